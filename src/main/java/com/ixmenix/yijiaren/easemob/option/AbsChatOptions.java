package com.ixmenix.yijiaren.easemob.option;

/**
 * 环信IM的配置：保存登录帐号，以及初始化SDK时用到的各项设置
 */
public abstract class AbsChatOptions {

	/**
	 * 应用主进程的名称，SDK只在这个进程里初始化
	 */
	public abstract String getAppProcessName();

	public abstract String getHXId();

	public abstract String getPwd();

	/**
	 * @return 是否保存成功
	 */
	public abstract boolean saveHXId(String hxId);

	/**
	 * 传入null时清除已保存的密码
	 * @return 是否保存成功
	 */
	public abstract boolean savePassword(String pwd);

	public boolean isSandboxMode() {
		return false;
	}

	public boolean isDebugMode() {
		return false;
	}

	// 好友请求是否自动同意
	public boolean getAcceptInvitationAlways() {
		return false;
	}

	// 是否从环信后台获取好友（好友关系由本应用的服务器管理）
	public boolean getUseHXRoster() {
		return false;
	}

	// 新消息到来时是否有声音和震动提示
	public boolean getSettingMsgNotification() {
		return true;
	}

	// 是否开启扬声器
	public boolean getSettingMsgSpeaker() {
		return true;
	}

	// 是否需要已读回执
	public boolean getRequireReadAck() {
		return true;
	}

	// 是否需要已送达回执
	public boolean getRequireDeliveryAck() {
		return false;
	}
}
