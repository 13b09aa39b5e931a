package com.ixmenix.yijiaren.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.BaseDialog;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.Utils;

/**
 * Dialog that shows the "text" argument as a QR code. Create it through getNew so that the
 * argument is set.
 */
public class QRDialog extends BaseDialog {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        Bundle bundle = getArguments();
        // If there are no arguments or the text is empty, the dialog has no content view and shows
        // nothing.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("text"))) {
            ImageView image = new ImageView(getActivity());
            // The bitmap size comes from 200dp, converted through Utils.dip2px.
            Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(bundle.getString("text"), Utils.dip2px(getActivity(), 200));
            image.setImageBitmap(bitmap);
            dialog.setContentView(image);
        }
        return dialog;

    }

    public static QRDialog getNew(String text) {
        Bundle b = new Bundle();
        b.putString("text", text);
        QRDialog mqr = new QRDialog();
        mqr.setArguments(b);
        return mqr;
    }
}
