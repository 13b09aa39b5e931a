package com.ixmenix.yijiaren.easemob.option;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.login.LaunchActivity;

/**
 * 默认的环信IM辅助类，使用DefaultChatOptions
 */
public class DefaultChatHelper extends AbsChatHelper {

	public DefaultChatHelper() {
		super();
	}

	@Override
	protected AbsChatOptions createModel() {
		return new DefaultChatOptions(mContext);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		leave("帐号已经被移除");
	}

	@Override
	protected void onConnectionConflict() {
		leave("帐号在其他设备登陆");
	}

	/**
	 * Shows the message and logs out of chat and the app to the launch screen, as an answer of
	 * code 4012 does; on the main thread, since the chat service tells its listeners on its own.
	 */
	private void leave(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				ChatHelper.logout();
				Login.logout(mContext);
				LaunchActivity.startInstance(mContext);
			}
		});
	}
}
