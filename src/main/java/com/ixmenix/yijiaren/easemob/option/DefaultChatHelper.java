package com.ixmenix.yijiaren.easemob.option;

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
}
