/*
 * Shorthand for showing a toast at once, from either a string resource id or text, at short or
 * long duration. Each call creates a new toast.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showMessageShort(Context context, int strId) {
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageLong(Context context, int strId) {
        Toast.makeText(context, strId, Toast.LENGTH_LONG).show();
    }

    public static void showMessageLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
