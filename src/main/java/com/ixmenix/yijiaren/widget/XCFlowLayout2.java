package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout under its own name for the screens that use it; see XCFlowLayout.
 */
public class XCFlowLayout2 extends XCFlowLayout {

    public XCFlowLayout2(Context context) {
        super(context);
    }

    public XCFlowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
