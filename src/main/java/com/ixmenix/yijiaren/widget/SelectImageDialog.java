/*
 * A two-entry dialog: a click on view1 goes to the listener set by setCameraClick, and a click on
 * view2 goes to the one set by setDCIMClick. Either click then closes the dialog. The window width
 * and gravity are applied inside show, so setWindowGravity and setWindowScale only take effect on
 * the next show.
 */
package com.ixmenix.yijiaren.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixmenix.yijiaren.R;

public class SelectImageDialog extends Dialog implements View.OnClickListener {

	public SelectImageDialog(Context context) {
		super(context, R.style.dialog);
		init();
	}

	protected Context mContext;
	private int mGravity = Gravity.CENTER;
	/**
	 * The fraction of the screen width given to the dialog. With the default 0.75, a 1080 px wide
	 * screen gives an 810 px wide dialog.
	 */
	private double mScale = 0.75d;

	private void init() {
		mContext = getContext();
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.d_select_image, null);
		setContentView(v);
		v.findViewById(R.id.view1).setOnClickListener(this);
		v.findViewById(R.id.view2).setOnClickListener(this);
	}

	@Override
	public void show() {
		windowDeploy();
		super.show();
	}

	private void windowDeploy() {
		Window window = getWindow();
		// The transparent window background leaves only the inflated layout's own background
		// visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The width is recomputed from the current display metrics on each show, so it follows
		// rotation between shows.
		wl.width = (int) (mContext.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels * mScale);
		wl.gravity = mGravity;
		window.setAttributes(wl);
	}

	protected void setWindowGravity(int gravity) {
		mGravity = gravity;
	}

	protected void setWindowScale(double scale) {
		mScale = scale;
	}

	private View.OnClickListener mCameraClick;
	private View.OnClickListener mDCIMClick;

	public void setCameraClick(View.OnClickListener click) {
		mCameraClick = click;
	}

	public void setDCIMClick(View.OnClickListener click) {
		mDCIMClick = click;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view1:
			if (mCameraClick != null) {
				mCameraClick.onClick(v);
			}
			break;
		case R.id.view2:
			if (mDCIMClick != null) {
				mDCIMClick.onClick(v);

			}
			break;
		}
		// Reached for both entries whether or not a listener was set, so a click always closes the
		// dialog.
		dismiss();
	}
}
