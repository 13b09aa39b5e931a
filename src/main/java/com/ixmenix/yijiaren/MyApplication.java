/*
 * Runs process-wide setup once when the application starts: the image manager first, then the
 * easemob chat helper, then JPush in debug mode.
 */
package com.ixmenix.yijiaren;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.util.CommonLog;
import com.ixmenix.yijiaren.util.ImageManager;

public class MyApplication extends Application {
	
	private static final String TAG = "JPush";
	
	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		ImageManager.init(this);
		// easemob
		if(ChatHelper.getInstance().onInit(this)){
			CommonLog.i(CommonLog.makeLogTag(MyApplication.class), "环信初始化成功");
		}else {
			CommonLog.i(CommonLog.makeLogTag(MyApplication.class), "环信初始化失败");
		}

		//jpush
		JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
	}

}
