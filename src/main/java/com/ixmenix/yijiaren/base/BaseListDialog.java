/*
 * Shows a titled AlertDialog list of strings. getNew puts the title and items array into the
 * arguments Bundle and keeps the tap listener on the instance, and onCreateDialog rebuilds the
 * list from that Bundle.
 */
package com.ixmenix.yijiaren.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixmenix.yijiaren.R;

public class BaseListDialog extends BaseDialog {
    private DialogInterface.OnClickListener mClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No theme is passed here, unlike in the parent, so a style set with setStyle does not
        // reach this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle bundle = getArguments();

        // With no listener, tapping any item only dismisses the fragment; which is the tapped
        // item's index.
        if(mClickListener == null) mClickListener = new DefaultClickListener(this);

        builder.setTitle(bundle.getString("title"))
                .setItems(bundle.getStringArray("items"), mClickListener);
        return builder.create();
    }

    public static BaseListDialog getNew(Context context,
                                        String title, String[] items,
                                        DialogInterface.OnClickListener click){
        // Only the title gets a default; the items array is stored as given.
        title = TextUtils.isEmpty(title) ? context.getString(R.string.prompt) : title;

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putStringArray("items", items);

        BaseListDialog dialog = new BaseListDialog();
        dialog.setArguments(bundle);
        dialog.mClickListener = click;

        return dialog;
    }
}
