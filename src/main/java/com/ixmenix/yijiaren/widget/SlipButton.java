/*
 * An on/off switch drawn from two bitmaps and driven by touch. A press inside the bitmap starts a
 * slide, moves track the finger, and the release position decides the new state. onDraw reads the
 * shared flags to choose which bitmap to draw. A registered OnChangedListener hears only changes
 * made by touch.
 */
package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.OnChangedListener;

public class SlipButton extends View implements View.OnTouchListener {

	// 继承View重写onDraw方法

	private Bitmap bg_on, bg_off;// 开关图片

	private boolean NowChoose = false;// 记录当前开关状态

	private boolean OnSlip = false;// 记录用户是否在滑动的变量

	private float DownX, NowX;// 按下时的x，当前的x

	private boolean isChgLsnOn = false;

	private OnChangedListener ChgLsn;

	public SlipButton(Context context) {
		super(context);

		init();

	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();

	}

	public boolean isChecked() {
		return NowChoose;
	}

	/**
	 * Changes the state and redraws without notifying the listener.
	 */
	public void setChecked(boolean check) {
		NowChoose = check;
		invalidate();
	}

	// 初始化
	private void init() {

		// 载入图片资源

		bg_on = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.images_on);

		bg_off = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.images_off);

		// 设置监听，因为继承了View，所以当前本类就是一个View
		this.setOnTouchListener(this);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// An identity matrix draws the bitmap unscaled at the top-left. The on bitmap shows
		// whenever the switch is checked, and while unchecked it previews as on once a slide
		// passes half the bitmap width.
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		{
			// 滑动到前半段与后半段的背景不同，在此做个判断
			if ((!OnSlip || NowX < (bg_on.getWidth() / 2)) && !NowChoose) {

				canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景

			} else {

				canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景

			}

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean LastChoose;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:// 滑动按下允许滑动

			// A press outside the on bitmap's area returns false, so the rest of that gesture is
			// not delivered to this listener.
			if (event.getX() > bg_on.getWidth()
					|| event.getY() > bg_on.getHeight()) {
				return false;
			}

			OnSlip = true;

			DownX = event.getX();

			NowX = DownX;

			break;

		case MotionEvent.ACTION_MOVE:

			NowX = event.getX();

			break;

		case MotionEvent.ACTION_UP:// 松开处理

			OnSlip = false;

			// The previous state is kept so the listener fires only on a real change. A release at
			// or past half the bitmap width switches on: with an 80 px bitmap, release at 40 px or
			// more gives true, and integer division also makes half of 81 px equal 40.
			LastChoose = NowChoose;

			// 判断当前开关状态
			if (event.getX() >= (bg_on.getWidth() / 2)) {

				NowChoose = true;

			} else {

				NowChoose = false;

			}

			// 若状态发生变化则产生事件

			if (isChgLsnOn && (LastChoose != NowChoose)) {

				ChgLsn.OnChanged(NowChoose);

			}

			break;

		default:

		}

		// 重画控件

		invalidate();

		return true;

	}

	public void SetOnChangedListener(OnChangedListener l) {

		isChgLsnOn = true;

		ChgLsn = l;

	}

}
