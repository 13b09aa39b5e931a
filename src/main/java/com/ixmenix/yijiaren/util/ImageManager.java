/*
 * Sets up the shared Universal Image Loader instance and offers helpers that load images into
 * ImageViews. init must run before any display method, because it sets the static imageLoader and
 * the public options and listeners, which stay null until then. The getNewOptions overloads build
 * DisplayImageOptions that always cache in memory, with placeholders for loading, empty and failed
 * states when given. For empty URIs, the display helpers either skip the load or set a placeholder
 * instead of calling the loader.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixmenix.yijiaren.R;

public class ImageManager {
    /**
     * Default options using the launcher icon for the loading, empty and failed states, cached on
     * disk.
     */
    public static DisplayImageOptions options;
    /**
     * Options using the avatar placeholder for all three states, cached on disk.
     */
    public static DisplayImageOptions headLikeOptions;
    public static ImageLoadingListener animateFirstListener;
    /**
     * Built with pauseOnScroll and pauseOnFling both true, so loading stops while a list scrolls
     * or flings.
     */
    public static PauseOnScrollListener scrollListener;
    private static ImageLoader imageLoader;

    public static void init(Context context) {
        // Three worker threads below normal priority, a 100 * 1024 * 1024 = 104,857,600 byte disk
        // cache with MD5-hashed file names, and LIFO order so the most recently requested images
        // load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 线程优先级
                .denyCacheImageMultipleSizesInMemory()//拒绝缓存多个图片
                .threadPoolSize(3)// 线程池内线程的数量
                .diskCacheSize(100 * 1024 * 1024) //缓存的最大容量
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();// 开始构建

        //Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        options = getNewOptions(R.drawable.ic_launcher, true);
        headLikeOptions = getNewOptions(R.drawable.fake_avatar, true);
        animateFirstListener = new AnimateFirstDisplayListener();
        scrollListener = new PauseOnScrollListener(imageLoader, true, true);
    }

    /**
     * Uses one drawable for the loading, empty and failed states.
     */
    public static DisplayImageOptions getNewOptions(int defaultImg , boolean isCacheOnDisc) {
        return getNewOptions(defaultImg, defaultImg, defaultImg, isCacheOnDisc);
    }

    public static DisplayImageOptions getNewOptions(int stubImage, int emptyImage, int failImage) {
        return getNewOptions(stubImage, emptyImage, failImage, true);
    }

    public static DisplayImageOptions getNewOptions(int stubImage, int emptyImage, int failImage, boolean isCacheOnDisc) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(stubImage)
                .showImageForEmptyUri(emptyImage)
                .showImageOnFail(failImage)
                .cacheInMemory(true)
                .cacheOnDisk(isCacheOnDisc)
                .build();
    }

    /**
     * Caches in memory and on disk but sets no placeholder images.
     */
    public static DisplayImageOptions getNewOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Builds fresh options on each call; empty URIs are skipped by the overload this reaches.
     */
    public static void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, getNewOptions());
    }

    public static void displayAvatar(String uri, ImageView imageView) {
        // An empty or null URI shows the avatar placeholder. Otherwise the loader uses its default
        // display options, not headLikeOptions.
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageResource(R.drawable.fake_avatar);
        } else {
            imageLoader.displayImage(uri, imageView);
        }
    }


    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // An empty or null URI returns without touching the view, so it keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(uri)) {
            imageLoader.displayImage(uri, imageView, options, listener);
        }
    }


    /**
     * Fades the image in over 500 ms once loading succeeds with a bitmap. The view must be an
     * ImageView, since it is cast.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                FadeInBitmapDisplayer.animate((ImageView)view, 500);
            }
        }
    }


}
