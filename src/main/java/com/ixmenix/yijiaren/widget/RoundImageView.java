/*
 * An ImageView that always center-crops its picture and clips drawing to an ellipse fitted inside
 * the padding. The ellipse is a circle when the content area is square.
 */
package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable dr = getDrawable();
        if (dr == null) {
            // With no drawable, the image-drawing step is skipped entirely.
            return;
        }
        Path clipPath = new Path();
        // The rect starts from the clip bounds, is shifted by the left and top padding, then
        // shrunk by both paddings. A 100x100 view with 10 px padding on every side gives
        // (10,10,90,90) with radii 40 and 40, which is an 80 px circle.
        RectF rect = new RectF(canvas.getClipBounds());
        rect.offset(getPaddingLeft(), getPaddingTop());
        rect.right -= getPaddingLeft() + getPaddingRight();
        rect.bottom -= getPaddingTop() + getPaddingBottom();
        clipPath.addRoundRect(rect, rect.width() / 2, rect.height() / 2, Path.Direction.CCW);
        // The clip must be set before super.onDraw so the image is drawn inside it.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
