/*
 * Shows two full-screen splash images one after the other and then opens MainActivity. Each call
 * to showNext shows the image at mPos, advances mPos and arms a one-shot Timer that calls showNext
 * again after 2000 ms. A direct call to showNext advances at once, because any pending timer is
 * cancelled first. The images come from the "ad1" and "ad2" SharedPreferences entries when both
 * are set; otherwise built-in drawables are used. onPause cancels a pending timer and onResume
 * restarts it.
 */
package com.ixmenix.yijiaren.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.PeiZhi;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity{

	public SharedPreferences sp;
	private ImageView shownext;
	/**
	 * Index of the next image to show: 0 is the first, 1 is the second, and 2 or more starts
	 * MainActivity.
	 */
	private int mPos = 0;
	public List<PeiZhi> list;
	private final int Total = 2;
	private String Ad_isupdate = "0";
	private Timer mTimer;
	/**
	 * True only when onPause cancelled a timer that was still pending, so onResume knows to
	 * restart it.
	 */
	private boolean mTimerPaused = false;

	public static void startInstance(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		shownext = (ImageView) findViewById(R.id.shownext);
		showNext(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mTimerPaused) {
			mTimerPaused = false;
			// The restarted timer waits a full 2000 ms again, not just the time that was left.
			startTimer();
		}
	}

	@Override
	protected void onPause() {
		// Must be read before stopTimer sets mTimer to null.
		mTimerPaused = mTimer != null;
		stopTimer();
		super.onPause();
	}

	public void showNext(View view) {
		// Cancelling first means a direct call does not also leave the earlier timer to fire and
		// skip one more image.
		stopTimer();
		if (mPos < Total) {
			sp = getContext().getSharedPreferences("SP", Activity.MODE_PRIVATE);
			String url1 = sp.getString("ad1", "");
			String url2 = sp.getString("ad2", "");
			// Ad images are used only when both entries are non-empty. For example, if ad1 is set
			// and ad2 is "", both steps show the default drawables.
			if (url1==null||url1.equals("")||url2==null||url2.equals("")) {
				if(mPos==0) {
					((ImageView) findViewById(R.id.image_view)).setImageResource(R.drawable.default_start_01);
				}
				if(mPos==1){
					// The second step also changes the background of shownext.
					shownext.setBackgroundResource(R.drawable.tiyan0);
					((ImageView) findViewById(R.id.image_view)).setImageResource(R.drawable.default_start_02);
				}
				startTimer();
				mPos++;
			}else{
				if(mPos==0) {
					ImageView iv = (ImageView) findViewById(R.id.image_view);
					ImageManager.displayImage(url1, iv);
				}
				if(mPos==1){
					shownext.setBackgroundResource(R.drawable.tiyan0);
					ImageView iv = (ImageView) findViewById(R.id.image_view);
					ImageManager.displayImage(url2, iv);
				}
				startTimer();
				mPos++;
			}
		}
		else {
			// This activity is not finished and mPos stays at 2, so any later call to showNext
			// starts MainActivity again.
			MainActivity.startInstance(this);
		}
	}

	private void startTimer() {
		stopTimer();
		mTimer = new Timer();
		// The TimerTask runs once, on the Timer's own thread. It hands showNext to the UI thread
		// with runOnUiThread because showNext changes views.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showNext(null);
					}
				});
			}
		}, 2000);
	}

	/**
	 * Setting mTimer to null after cancel keeps the rule that a non-null mTimer means a timer is
	 * pending.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
