/*
 * Backs a ListView with YouQiu entries, each drawn as a youqiu_list_cell row showing image, title,
 * content, location, update time and category. setData replaces the list and addData appends to
 * it; both call notifyDataSetChanged. A null list counts as zero rows. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class SeekAdpater extends BaseAdapter {

	private Context mContext;
	private List<YouQiu> mData;

	public SeekAdpater(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then asks the ListView to redraw.
	 */
	public void setData(List<YouQiu> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends into the list given to setData, so setData must first have been called with a list
	 * that accepts add. Appending three entries to five gives eight rows after the refresh.
	 */
	public void addData(List<YouQiu> data) {
		for (int i = 0; i < data.size(); i++) {
			this.mData.add(data.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setData the list is null, so the ListView sees zero rows and never calls getView.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? 0 : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when setData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = new ViewHolder();
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row looks up its child views once. A recycled row reuses the holder saved in its
		// tag at the end of this method.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.youqiu_list_cell,null);
			holder.jobimg = (ImageView) convertView.findViewById(R.id.jobimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.type = (TextView) convertView.findViewById(R.id.type);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YouQiu yq = (YouQiu) getItem(position);
		// The entry's first image is preferred; a null or empty image1_url falls back to the
		// poster's avatar.
		if (yq.image1_url != null && !yq.image1_url.equals("")) {
			ImageManager.displayAvatar(yq.image1_url, holder.jobimg);
		} else {
			ImageManager.displayAvatar(yq.user_avatar, holder.jobimg);
		}
		holder.name.setText(yq.title);
		holder.content.setText(yq.content);
		holder.location.setText(yq.location);
		// The update time is shown with a slash in front, for example "/" plus updated_at.
		holder.time.setText("/" + yq.updated_at);
		holder.type.setText(yq.category);
		// The tag is set on every call, so the holder stays with the view when it is recycled.
		convertView.setTag(holder);
		return convertView;
	}

	static class ViewHolder {
		ImageView jobimg;
		TextView name;
		TextView content;
		TextView location;
		TextView time;
		TextView type;
		TextView pinjia;
	}

}
