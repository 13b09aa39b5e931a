/*
 * Builds and shows dialogs from layout resources: a custom list of tappable rows, a two-choice
 * alert built on that list, and two single-field input dialogs that report their result through
 * TextInputDialogListener. In showDialog the button strings and listeners are paired by index, and
 * each row's click calls its listener and then dismisses. The alert variant puts its title in the
 * first row with a do-nothing listener. The input dialogs focus the field and force the soft
 * keyboard open after showing, and both buttons hide it again before calling back. The dialog
 * methods show their dialog at once and none returns it.
 */
package com.ixmenix.yijiaren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;

public class DialogUtils {

    /**
     * Adds one row per entry of buttonArrays, and listeners must have at least as many entries,
     * since row n calls listeners[n]. With hasTitle, row 0 acts as a heading: its width is fixed
     * at 300dp and its taps do nothing.
     */
    public static void showDialog(Context context, final boolean hasTitle, String[] buttonArrays,
                                  final View.OnClickListener[] listeners) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        View v = inflater.inflate(R.layout.base_custom_dialog, null);

        View layout_dialog_root = v.findViewById(R.id.layout_dialog_root);
        LinearLayout layout_content = (LinearLayout) v.findViewById(R.id.layout_content);

        // Created before the loop so each row's click handler can capture it and dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dialog);

        for (int n = 0; n < buttonArrays.length; n++) {
            View dialogItem = inflater.inflate(R.layout.dialog_button_item, null);
            TextView text_view = (TextView) dialogItem.findViewById(R.id.text_view);
            View seperator = dialogItem.findViewById(R.id.seperator);
            View layout_button = dialogItem.findViewById(R.id.layout_button);

            if (hasTitle && (n == 0)) {
                // 300dp converted to pixels for the current screen; other rows keep the width from
                // their own layout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getPixels(context.getResources(), 300), LinearLayout.LayoutParams.WRAP_CONTENT);
                layout_button.setLayoutParams(params);
            }

            // The last row hides its separator so no divider trails the final button.
            if (n == (buttonArrays.length - 1)) {
                seperator.setVisibility(View.GONE);
            }

            layout_content.addView(dialogItem);
            // Copied into a final local so the anonymous listener captures this row's index rather
            // than the changing loop variable.
            final int index = n;
            text_view.setText(buttonArrays[index]);
            layout_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Taps on the title row are swallowed without dismissing. All other rows run
                    // their listener first, then close the dialog.
                    if (!hasTitle || (index != 0)) {
                        listeners[index].onClick(arg0);
                        dialog.dismiss();
                    }
                }
            });
        }

        // Tapping outside closes the dialog without calling any of the listeners.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        dialog.show();
    }

    public static void showDialog(Context context, String[] buttonArrays,
                                  final View.OnClickListener[] listeners) {
        showDialog(context, false, buttonArrays, listeners);
    }

    /**
     * Shows the title, then an OK row and a cancel row, through showDialog without the hasTitle
     * flag. Tapping the title row therefore runs the no-op listener and closes the dialog like any
     * other row. onClickOK and onClickCancel line up with indexes 1 and 2.
     */
    public static void showAlertDialog(Context context, String title, final View.OnClickListener onClickOK, final View.OnClickListener onClickCancel) {

        View.OnClickListener[] listeners = new View.OnClickListener[]{
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, onClickOK, onClickCancel
        };
        String[] text = new String[]{
                title,
                "确定",
                "取消"
        };
        showDialog(context,
                text,
                listeners);
    }

    public static void showAlertDialog(Context context, int title, final View.OnClickListener onClickOK, final View.OnClickListener onClickCancel) {
        // Resolves the string resource id and delegates to the String overload.
        showAlertDialog(context, context.getString(title), onClickOK, onClickCancel);
    }

    public static int getPixels(Resources r, float dipValue) {
        // Converts density-independent pixels to pixels and truncates toward zero. At density 2.0,
        // 300dp gives 600px and 10.3dp gives 20px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, r.getDisplayMetrics());
        return px;
    }

    /**
     * 弹出输入对话框
     *
     * @param activity
     * @param title          对话框标题
     * @param hint
     * @param defaultText    输入框中预先填入的文本
     * @param okButtonTitle  确认按钮标题
     * @param listener
     */
    public static void showTextInputDialog(final Activity activity, String title,
                                           String hint, String defaultText, String okButtonTitle,
                                           final TextInputDialogListener listener) {
        ViewGroup layout = (ViewGroup) activity.getLayoutInflater().inflate(
                R.layout.alert_dialog_edittext, null);
        final EditText editText = (EditText) layout.findViewById(R.id.edittext);
        // Hint and prefilled text are applied only when non-empty, so null or empty arguments
        // leave the layout's own values.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(defaultText)) {
            editText.setText(defaultText);
        }

        AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setTitle(
                title).setView(layout);

        // 确定按钮事件监听器
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The keyboard was forced open when the dialog appeared, so each button hides it
                // explicitly before reporting back.
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // The field's text is passed as typed, possibly empty, with successful set to
                // true.
                String text = editText.getText().toString();
                listener.onFinish(true, text);
            }
        };
        builder.setPositiveButton(okButtonTitle, okListener);

        // 取消按钮事件监听器
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // Cancelling always reports an empty string, so the flag, not the text, tells a
                // cancel apart from an empty confirm.
                listener.onFinish(false, "");
            }
        };
        builder.setNegativeButton("取消", cancelListener);
        AlertDialog dialog = builder.show();

        // Focus goes to the field after show so the keyboard forced open next types into it.
        editText.requestFocus();

        // 调出软键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the button
        // handlers do.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * 弹出数字输入对话框
     *
     * @param activity
     * @param title          对话框标题
     * @param hint
     * @param defaultText    输入框中预先填入的文本
     * @param okButtonTitle  确认按钮标题
     * @param listener
     */
    public static void shownNmberInputDialog(final Activity activity, String title,
                                             String hint, String defaultText, String okButtonTitle,
                                             final TextInputDialogListener listener) {
        // Follows the same flow as showTextInputDialog, differing only in the inflated layout,
        // which must also provide an EditText with id edittext.
        ViewGroup layout = (ViewGroup) activity.getLayoutInflater().inflate(
                R.layout.alert_dialog_editnumb, null);
        final EditText editText = (EditText) layout.findViewById(R.id.edittext);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(defaultText)) {
            editText.setText(defaultText);
        }

        AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setTitle(
                title).setView(layout);

        // 确定按钮事件监听器
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                String text = editText.getText().toString();
                listener.onFinish(true, text);
            }
        };
        builder.setPositiveButton(okButtonTitle, okListener);

        // 取消按钮事件监听器
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                listener.onFinish(false, "");
            }
        };
        builder.setNegativeButton("取消", cancelListener);
        AlertDialog dialog = builder.show();

        editText.requestFocus();

        // 调出软键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Receives the outcome of either input dialog. successful is true with the field's text on
     * confirm, and false with an empty string on cancel.
     */
    public static interface TextInputDialogListener {
        void onFinish(boolean successful, String text);
    }

}
