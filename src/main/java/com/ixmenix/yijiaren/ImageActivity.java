/*
 * Shows a swipeable gallery of image paths passed in the launching Intent, either as a list or as
 * a single path, and can switch the current page to its full-size version. onCreate reads the
 * extras, restores the page index and attaches an ImagePagerAdapter to the ViewPager. mPosition is
 * shared by the page-change listener, the look button and the delete button. When the disc cache
 * already holds the version of a path without "mid_", or when the user taps look, the list entry
 * is rewritten in place and the whole list is handed to the adapter again. When code is "1", the
 * delete button returns the current index as the result under KEY.
 */
package com.ixmenix.yijiaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmenix.yijiaren.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity {
	public static final String ARG_LIST = "arg_image_list";
	public static final String ARG_PHOTO = "arg_image_one";
	public static final String ARG_CURRENT = "current";
	public static final String Code = "code";
	public static final String KEY = "KEY";
	private TextView delet;

	private TextView mTextView;
	private ImageView look;

	private ArrayList<String> mImageList;
	private int mPosition;

	private ImagePagerAdapter adapter;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_image);

		Intent intent = getIntent();
		mImageList = intent.getStringArrayListExtra(ARG_LIST);
		code = intent.getStringExtra("code");
		delet = (TextView) findViewById(R.id.delet);

		// The delete button is shown only for code "1"; for any other code it keeps the visibility
		// set in the layout.
		if (code.equals("1")) {
			delet.setVisibility(View.VISIBLE);
		}

		// A single photo is used only when no list extra was given; an empty or missing path
		// leaves the list null, so the check below finishes the activity.
		if (mImageList == null) {
			String path = intent.getStringExtra(ARG_PHOTO);
			if (!TextUtils.isEmpty(path)) {
				mImageList = new ArrayList<String>();
				mImageList.add(path);
			}
		}

		// A saved index is used ahead of the Intent's starting index, so a recreated activity
		// reopens on the page the user last saw.
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt("mPosition", 0);
		} else {
			mPosition = intent.getIntExtra(ARG_CURRENT, 0);
		}

		// The activity finishes before any view setup, so no later code indexes an empty list.
		if (mImageList == null || mImageList.isEmpty()) {
			finish();
			return;
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.a_image_vp_vp);
		mTextView = (TextView) findViewById(R.id.a_image_tv_length);
		look = (ImageView) findViewById(R.id.look);
		look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// replaceAll treats "mid_" as a regex and removes every match, so ".../mid_a.jpg"
				// becomes ".../a.jpg". The list itself is changed, which means the page keeps the
				// full-size path after it is swiped away and back.
				String path = mImageList.get(mPosition).replaceAll("mid_", "");
				mImageList.set(mPosition, path);
				adapter.setData(mImageList);
				look.setVisibility(View.GONE);
			}

		});
		if (delet != null) {
			delet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					// The index is sent as a decimal string, so position 3 becomes "3".
					intent.putExtra(KEY, "" + mPosition);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
		}

		adapter = new ImagePagerAdapter(getApplicationContext(), mImageList,
				this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(mPosition);

		// If the cache already has the full-size file, that version is shown at once and the look
		// button is hidden.
		if (ImageLoader.getInstance().getDiscCache()
				.get(mImageList.get(mPosition).replaceAll("mid_", "")) != null) {
			String path = mImageList.get(mPosition).replaceAll("mid_", "");
			mImageList.set(mPosition, path);
			adapter.setData(mImageList);
			look.setVisibility(View.GONE);
		} else {
			look.setVisibility(View.VISIBLE);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				// The shared index is updated first so that the counter, the cache check and both
				// buttons all act on the newly selected page.
				mPosition = i;
				setText(mPosition + 1);
				if (ImageLoader
						.getInstance()
						.getDiscCache()
						.get(mImageList.get(mPosition).replaceAll("mid_", "")) != null) {
					String path = mImageList.get(mPosition).replaceAll("mid_",
							"");
					mImageList.set(mPosition, path);
					adapter.setData(mImageList);
					look.setVisibility(View.GONE);
				} else {
					look.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		setText(mPosition + 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the same key that onCreate reads back.
			outState.putInt("mPosition", mPosition);
		}
	}

	/**
	 * Shows a 1-based position against the list size: index 0 of a 5-item list passes 1 and 5 to
	 * the format.
	 */
	private void setText(int current) {
		mTextView.setText(getString(R.string.photo_length_format, current,
				mImageList.size()));
	}

	/**
	 * Builds the Intent for the list form; i is stored as the code extra that decides whether
	 * delete is shown.
	 */
	public static Intent previewPhoto2(Context context, int current,
			ArrayList<String> list, String i) {
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra(ARG_LIST, list);
		intent.putExtra(ARG_CURRENT, current);
		intent.putExtra("code", i);
		return intent;
	}

	/**
	 * Builds the Intent for the single-path form; no ARG_CURRENT is set, so the gallery starts at
	 * index 0.
	 */
	public static Intent previewPhoto(Context context, String path, String i) {
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra(ARG_PHOTO, path);
		intent.putExtra("code", i);
		return intent;

	}

}
