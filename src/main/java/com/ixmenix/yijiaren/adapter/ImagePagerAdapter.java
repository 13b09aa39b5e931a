package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.ArrayList;

/**
 * One full-screen image per page, loaded by URL through the image cache. Tapping an image closes
 * the viewer.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mList;
    private ImageActivity mActivity;

    public ImagePagerAdapter(Context context, ArrayList<String> list, ImageActivity activity) {
        mContext = context;
        mList = list;
        mActivity = activity;
    }

    /**
     * Every page is rebuilt, so the current page loads its (possibly changed) URL again.
     */
    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        ImageManager.displayImage(mList.get(position), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
