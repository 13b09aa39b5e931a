/*
 * Sets up the Easemob chat SDK once per app and forwards its connection events to subclass hooks.
 * onInit gets options from the subclass's createModel, falling back to DefaultChatOptions. It
 * returns false without touching the SDK when the current process name differs from the configured
 * app process. Otherwise it initializes EMChat, applies sandbox and debug mode, pushes the options
 * into the SDK, then registers the connection listener. mOptions is only set inside onInit, so
 * onInit must run before getModel, getHXId, getPassword, setHXId or setPassword. The user id and
 * password are read lazily from the options and cached.
 */
package com.ixmenix.yijiaren.easemob.option;

import android.app.ActivityManager;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.ixmenix.yijiaren.easemob.utils.Constant;
import com.ixmenix.yijiaren.util.CommonLog;

import java.util.List;

/**
 * 环信IM辅助类，需要实现的接口
 */
public abstract class AbsChatHelper {

	private static final String TAG = Constant.LOG_TAG;
	
	/**
	 * Holds the helper built most recently, because the constructor assigns it; a subclass
	 * constructed before getInstance is called becomes the instance that getInstance returns.
	 */
	protected static AbsChatHelper sHelper = null;
	
	protected Context mContext = null;
	protected AbsChatOptions mOptions = null;
	protected EMConnectionListener mConnectionListener = null;
	
	protected String mUserId = null;
	protected String mPassword = null;
	
	/**
	 * Set only at the end of a full init, so a call that returns early from a non-app process
	 * leaves it false and a later call will try again.
	 */
	private boolean mSdkInited = false;
	
	protected AbsChatHelper() {
		sHelper = this;
	}
	
	/**
	 * Returns false only when the process check fails; returns true once the SDK is initialized,
	 * including on every repeat call, which skips all setup.
	 */
	public synchronized boolean onInit(Context context) {
		if (!mSdkInited) {
			mContext = context;
			mOptions = createModel();
			if (mOptions == null) {
				mOptions = new DefaultChatOptions(mContext);
			}
			
			// Looks up this process's name by pid so that a second process of the app, for example
			// one hosting a remote service, is told apart from the main one.
			int pid = android.os.Process.myPid();
			String processAppName = getAppName(pid);
			CommonLog.i(TAG, "process app name : " + processAppName);
			// 如果app启用了远程的service，此application:onCreate会被调用2次
			// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
			// 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就立即返回
			if (processAppName == null || 
				!processAppName.equalsIgnoreCase(mOptions.getAppProcessName())) {
				CommonLog.e(TAG, "enter the service process!");
				return false;
			}
			
			EMChat.getInstance().init(context);
			// With auto-login off, the SDK does not log in at start; only isLogined reports
			// whether a session exists.
			EMChat.getInstance().setAutoLogin(false); // 不使用自动登录
	        if (mOptions.isSandboxMode()) {
	        	EMChat.getInstance().setEnv(EMChatConfig.EMEnvMode.EMSandboxMode);
	        }
			
			if (mOptions.isDebugMode()) {
				// set debug mode in development process
				EMChat.getInstance().setDebugMode(true);
			}
			
			// Both steps use EMChatManager, so they run only after EMChat.init above; options are
			// applied before the listener is added.
			initOptions();
			initListener();
			
			 mSdkInited = true;
		}
		
		return true;
	}
	
	public static AbsChatHelper getInstance() {
		if (sHelper == null) {
			sHelper = new DefaultChatHelper();
		}
		return sHelper;
	}
	
	public boolean isInited() {
		return getInstance().mSdkInited;
	}
	
	public AbsChatOptions getModel() {
		return mOptions;
	}
	
	/**
	 * The first call copies the id from the options; later calls return the cached value until
	 * setHXId replaces it.
	 */
	public String getHXId() {
		if (mUserId == null) {
			mUserId = mOptions.getHXId();
		}
		return mUserId;
	}
	
	public String getPassword() {
		if (mPassword == null) {
			mPassword = mOptions.getPwd();
		}
		return mPassword;
	}
	
	/**
	 * A null id is ignored, and the cache changes only when saveHXId reports success, so a failed
	 * save keeps the old id.
	 */
	public void setHXId(String hxId) {
		if (hxId != null && mOptions.saveHXId(hxId)) {
			mUserId = hxId;
		}
	}
	
	/**
	 * Unlike setHXId, null is passed through; logout uses this to clear the password, and a null
	 * cache makes the next getPassword read from the options again.
	 */
	public void setPassword(String password) {
		if (mOptions.savePassword(password)) {
			mPassword = password;
		}
	}

	protected void initOptions() {
		CommonLog.d(TAG, "init HuanXin Options");
		
		// Changes the SDK's own options object in place rather than building a new one.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setAcceptInvitationAlways(mOptions.getAcceptInvitationAlways());
		// 是否从环信后台获取好友
		options.setUseRoster(mOptions.getUseHXRoster());
		// 设置新消息到来时是否有声音和震动提示
		options.setNotifyBySoundAndVibrate(mOptions.getSettingMsgNotification());
		// 设置新消息提示是否为声音提示
		options.setNoticeBySound(true);
		// 设置新消息提示是否为震动提示
		options.setNoticedByVibrate(true);
		// 设置是否开启声音
		options.setUseSpeaker(mOptions.getSettingMsgSpeaker());
		// 设置是否需要已读回执
		options.setRequireAck(mOptions.getRequireReadAck());
		// 设置是否需要已送达回执
		options.setRequireDeliveryAck(mOptions.getRequireDeliveryAck());
		// 设置通知栏点击监听
		options.setOnNotificationClickListener(getNotificationClickListener());
		// 设置新消息提示文字内容
		options.setNotifyText(getMessageNotifyListener()); // 这里自定义消息提示的内容
	    options.setShowNotificationInBackgroud(true); // 让新消息提示在后台时也显示
	}

	protected void initListener() {
		CommonLog.d(TAG, "init listener");
		// Sorts disconnects by error code: account removal and login from another device each get
		// their own hook, and every other code goes to onConnectionDisconnected.
		mConnectionListener = new EMConnectionListener() {
		    @Override
		    public void onDisconnected(int error) {
				if (error == -1023) {
					// 显示帐号已经被移除
					onCurrentAccountRemoved();
				} else if (error == -1014) {
					// 显示帐号在其他设备登陆
					onConnectionConflict();
				} else {
					onConnectionDisconnected(error);
				}
		    }

		    @Override
		    public void onConnected() {
		    	// 已连接到服务器
		    	onConnectionConnected();
		    }
		};
		EMChatManager.getInstance().addConnectionListener(mConnectionListener);
	}

	// ==================================================
	
	public void logout(final EMCallBack callback) {
		// 清除密码
		setPassword(null);
        // The caller's callback may be null. Success, progress and errors are passed on to it.
        EMChatManager.getInstance().logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
			}
			
			@Override
			public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
			}
			
			@Override
			public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
			}
		});
	}
	
	// ==================================================

	/**
	 * 判断是否已登录聊天服务器
	 */
	public boolean isLogined() {
		// Reflects the SDK's login state, which is separate from mSdkInited.
		return EMChat.getInstance().isLoggedIn();
	}
	
	
	// ==================================================
	
	protected abstract AbsChatOptions createModel();
	
	/**
	 * Subclasses override this to customise the notification text; whatever it returns, including
	 * this null, goes straight to setNotifyText in initOptions.
	 */
	protected OnMessageNotifyListener getMessageNotifyListener() {
		return null;
	}
	
	protected OnNotificationClickListener getNotificationClickListener() {
		return null;
	}
	
	// ==================================================
	
	protected void onCurrentAccountRemoved() {
	}

	protected void onConnectionConflict() {
	}

	protected void onConnectionConnected() {
	}

	protected void onConnectionDisconnected(int error) {
	}
	
	// ==================================================
	
    private String getAppName(int pID) {
    	// Returns the name of the running process whose pid matches, or null when none matches;
    	// onInit treats null as a non-app process.
    	String processName = null;
    	ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : l) {
        	if (info.pid == pID) {
        		processName = info.processName;
        		return processName;
            }
        }
        return processName;
    }
}
