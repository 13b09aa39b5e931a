/*
 * Adapts a list of YouQiu entries for a ListView, keeping a ViewHolder in each row's tag so views
 * are looked up only when a row is first inflated. Each row shows an image, title, content, a
 * detail line and a category. Tapping the row area opens mainServiceActivity for that entry with
 * the type "Demand".
 */
package com.ixmenix.yijiaren.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class OtherYqAdpater extends BaseAdapter {

	private Context mContext;
	private List<YouQiu> mData;

	public OtherYqAdpater(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the list outright and refreshes the view. Null is accepted and shows no rows,
	 * because getCount returns 0 for it.
	 */
	public void setData(List<YouQiu> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// setData must first have been called with a non-null list.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.otheryouqiu, null);

			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.detailed = (TextView) convertView
					.findViewById(R.id.detailed);
			viewHolder.category = (TextView) convertView
					.findViewById(R.id.category);

			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);

			viewHolder.youqiurel = (RelativeLayout) convertView
					.findViewById(R.id.youqiurel);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		YouQiu yq = (YouQiu) getItem(position);

		if (yq != null) {
			// Fall back to the poster's avatar when the item has no image
			if (yq.image1_url.equals("")) {

				ImageManager.displayAvatar(yq.user_avatar, viewHolder.image);

			} else {
				ImageManager.displayImage(yq.image1_url,
						viewHolder.image);
			}
			viewHolder.title.setText(yq.title);
			viewHolder.content.setText(yq.content);
			String time = yq.updated_at;
			// Joins location, update time and view count with slashes, with a fixed label placed
			// before the count. For example, location A, time T and count 5 give "A/T/" followed
			// by the label and then 5.
			viewHolder.detailed.setText(yq.location + "/" + time + "/阅读数："
					+ yq.view_count + "");
			viewHolder.category.setText(yq.category);
			// The id travels in the tag, so onClick reads the id of whichever entry the recycled
			// row shows now. The id must be a String for the cast in onClick to succeed.
			viewHolder.youqiurel.setTag(yq.id);
			viewHolder.youqiurel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = (String) v.getTag();

					mainServiceActivity.startInstance(mContext, id, "Demand");
				}

			});

		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView detailed;
		TextView category;
		TextView content;
		RelativeLayout youqiurel;

	}

}
