// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	GENERIC, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
