// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the content of a share to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
