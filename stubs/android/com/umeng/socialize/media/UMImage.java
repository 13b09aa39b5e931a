// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: an image attached to a share, from a bitmap or a resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap mBitmap;
	private final int mResId;

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
		mResId = 0;
	}

	public UMImage(Context context, int resId) {
		mBitmap = null;
		mResId = resId;
	}
}
