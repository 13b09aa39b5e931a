package com.ixmenix.yijiaren.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items; the item in the middle is the selected one. It works on the
 * caller's own list: dragging or flinging rotates that list in place so the selected item always
 * sits at index size()/2, and the caller may read it from there. onSelect reports the item the
 * wheel settles on after each drag or fling; setData and setSelected do not report.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /** Fraction of the release speed (px/s) added to the drag as a throw. */
    private static final float FLING_FACTOR = 0.12f;
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private onSelectListener mSelectListener;

    private Paint mPaint;
    private float mItemHeight;
    private float mMaxTextSize;
    private float mMinTextSize;

    private float mLastY;
    private float mMoveLen;
    private boolean mDragged;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * Shows datas, which the wheel keeps and rotates; its middle item starts selected.
     */
    public void setData(List<String> datas) {
        stopAnimation();
        mDataList = datas;
        mCurrentSelected = datas.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Rotates the list so the item now at index selected moves to the middle.
     */
    public void setSelected(int selected) {
        stopAnimation();
        mCurrentSelected = selected;
        int distance = mDataList.size() / 2 - mCurrentSelected;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                moveHeadToTail();
                mCurrentSelected--;
            }
        } else {
            for (int i = 0; i < distance; i++) {
                moveTailToHead();
                mCurrentSelected++;
            }
        }
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private void moveHeadToTail() {
        String head = mDataList.remove(0);
        mDataList.add(head);
    }

    private void moveTailToHead() {
        String tail = mDataList.remove(mDataList.size() - 1);
        mDataList.add(0, tail);
    }

    /**
     * Keeps the offset within half an item of the middle by rotating the list.
     */
    private void normalize() {
        while (mMoveLen > mItemHeight / 2) {
            moveTailToHead();
            mMoveLen -= mItemHeight;
        }
        while (mMoveLen < -mItemHeight / 2) {
            moveHeadToTail();
            mMoveLen += mItemHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mItemHeight * DEFAULT_VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int reach = (int) (centerY / mItemHeight) + 1;
        for (int k = -reach; k <= reach; k++) {
            int index = mCurrentSelected + k;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + k * mItemHeight + mMoveLen;
            float scale = Math.min(1f, Math.abs(y - centerY) / centerY);
            mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setAlpha((int) (255 - 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(index), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = mAnimator != null && mAnimator.isRunning();
                stopAnimation();
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                mDragged = true;
                normalize();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mDragged) {
                    settle(velocity);
                }
                break;
        }
        return true;
    }

    /**
     * Animates from the release point to the nearest item, thrown further by the release speed,
     * then reports the item in the middle.
     */
    private void settle(float velocity) {
        int steps = Math.round((mMoveLen + velocity * FLING_FACTOR) / mItemHeight);
        steps = Math.max(-mDataList.size(), Math.min(mDataList.size(), steps));
        float end = steps * mItemHeight;
        mAnimator = ValueAnimator.ofFloat(mMoveLen, end);
        mAnimator.setDuration(200 + 40 * Math.abs(steps));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float last = mMoveLen;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mMoveLen += value - last;
                last = value;
                normalize();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
