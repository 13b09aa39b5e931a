/*
 * Binds Article items to rows of the youqiu_list_cell layout, showing thumbnail, title, content,
 * origin, update time and author. setData replaces the backing list and refreshes the view, and a
 * null list shows no rows.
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
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class ProductmsgAdpater extends BaseAdapter {

	private List<Article> mData;
	private Context mContext;

	public ProductmsgAdpater(Context context) {
		this.mContext = context;
	}

	public void setData(List<Article> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes setData has supplied a list; positions come from getCount, so they stay within
		// range.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but it is replaced when a recycled view already
		// carries one in its tag.
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a newly inflated row needs its views looked up; recycled rows rely on the holder
		// stored by the setTag call below.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.youqiu_list_cell, null);
			holder.jobimg = (ImageView) convertView.findViewById(R.id.jobimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.location = (TextView) convertView
					.findViewById(R.id.location);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.type = (TextView) convertView.findViewById(R.id.type);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article atc = (Article) getItem(position);
		ImageManager.displayAvatar(atc.getThumb_s(), holder.jobimg);
		holder.name.setText(atc.getTitle());
		holder.content.setText(atc.getContent());
		holder.location.setText(atc.getFrom());
		holder.time.setText(atc.getUpdated_at());
		holder.type.setText(atc.getAuthor());
		// Setting the tag after binding is what lets the else branch above read a holder when this
		// view is recycled.
		convertView.setTag(holder);
		return convertView;
	}

	static class ViewHolder {
		ImageView jobimg;
		TextView name;
		TextView content;
		TextView location;
		TextView type;
		TextView pinjia;
		TextView time;
	}

}
