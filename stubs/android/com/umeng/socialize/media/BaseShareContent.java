// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: what is shared to one platform: text, title, link and image.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mImage;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	/**
	 * Sets the image, as setShareImage does.
	 */
	public void setShareMedia(UMImage image) {
		mImage = image;
	}
}
