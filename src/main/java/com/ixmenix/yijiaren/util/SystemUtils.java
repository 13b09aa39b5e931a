/*
 * Converts a dp value to pixels for the given resources' display density, dropping any fraction.
 */
package com.ixmenix.yijiaren.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class SystemUtils {


    public static int getPixels(Resources r, int dipValue) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
        return px;
    }
}
