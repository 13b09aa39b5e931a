package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small round label, white text on red by default, such as an unread count. Given a target view,
 * it is drawn over the target's corner: show() wraps the target in a FrameLayout in the target's
 * place in its parent (once; a later badge on the same target replaces the earlier one). Without a
 * target, e.g. declared in a layout, it is an ordinary view.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.RED;

    private View mTarget;
    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mBadgeMargin;
    private int mBadgeColor = DEFAULT_BADGE_COLOR;
    private boolean mIsAttached;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The badge stays hidden until show().
     */
    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        init();
        setVisibility(View.GONE);
    }

    private void init() {
        mBadgeMargin = dipToPixels(DEFAULT_MARGIN_DIP);
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingH = dipToPixels(5);
        setPadding(paddingH, 0, paddingH, 0);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(makeBackground());
    }

    private ShapeDrawable makeBackground() {
        float r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] outer = new float[]{r, r, r, r, r, r, r, r};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outer, null, null));
        drawable.getPaint().setColor(mBadgeColor);
        return drawable;
    }

    public void setBadgeBackgroundColor(int color) {
        mBadgeColor = color;
        setBackgroundDrawable(makeBackground());
    }

    /**
     * One of the POSITION_ constants; applies at the next show().
     */
    public void setBadgePosition(int position) {
        if (position != mBadgePosition) {
            mIsAttached = false;
        }
        mBadgePosition = position;
    }

    public void show() {
        if (mTarget != null && !mIsAttached) {
            applyTo(mTarget);
        }
        setVisibility(View.VISIBLE);
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        BadgeContainer container;
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof BadgeView) {
                    container.removeViewAt(i);
                }
            }
        } else {
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            container = new BadgeContainer(getContext());
            parent.addView(container, index, lp);
            container.addView(target);
        }
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                badgeParams.gravity = Gravity.LEFT | Gravity.TOP;
                badgeParams.setMargins(mBadgeMargin, mBadgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                badgeParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                badgeParams.setMargins(mBadgeMargin, 0, 0, mBadgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                badgeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                badgeParams.setMargins(0, 0, mBadgeMargin, mBadgeMargin);
                break;
            case POSITION_CENTER:
                badgeParams.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                badgeParams.gravity = Gravity.RIGHT | Gravity.TOP;
                badgeParams.setMargins(0, mBadgeMargin, mBadgeMargin, 0);
                break;
        }
        container.addView(this, badgeParams);
        mIsAttached = true;
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    /**
     * The FrameLayout that takes a badged target's place in its parent.
     */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
