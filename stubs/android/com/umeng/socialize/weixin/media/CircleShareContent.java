// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the content of a share to WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
