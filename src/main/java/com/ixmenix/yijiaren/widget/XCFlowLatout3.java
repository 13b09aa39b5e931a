package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout under its own name for the screens that use it; see XCFlowLayout.
 */
public class XCFlowLatout3 extends XCFlowLayout {

    public XCFlowLatout3(Context context) {
        super(context);
    }

    public XCFlowLatout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
