package com.ixmenix.yijiaren.easemob.utils;

/**
 * 程序中的常量
 */
public class Constant {
	
    /**
	 * 日志标签
	 */
	public static final String LOG_TAG = "easemob";
	
	/**
	 * 账号已被移除
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	
	
	/**
	 * 添加、拨打语音电话需要使用的值
	 */
	// 是否为视频通话扩展
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	// 是否为声音通话扩展
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
	
	/**
	 * 联系人相关
	 */
	// 群名称
	public static final String GROUP_USERNAME = "item_groups";
	// 本地记录新的朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	
}
