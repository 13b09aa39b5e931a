/*
 * Binds a list of Edu records to education list cells, showing the school text, degree, department
 * and a date range. The inflated child views are stored as the cell's tag, so a recycled cell
 * skips the findViewById lookups. setData swaps the list and tells the list view to redraw.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Edu;

import java.util.List;

public class EducationAdpater extends BaseAdapter {

	static class ViewHolder {
		TextView name, xueli, content, time, bianji;
	}

	private Context mcontext;

	private List<Edu> mData;

	public EducationAdpater(Context context) {
		mcontext = context;
	}

	public void setData(List<Edu> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no data set yet, the list shows zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// This fresh holder is used only for a newly inflated cell. A recycled cell replaces it
		// with the holder from its tag.
		ViewHolder viewHolder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (view == null) {
			view = inflater.inflate(R.layout.edu_list_cell, null);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.xueli = (TextView) view.findViewById(R.id.xueli);
			viewHolder.content = (TextView) view.findViewById(R.id.content);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.bianji = (TextView) view.findViewById(R.id.bianji);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Edu edu = (Edu) getItem(i);

		viewHolder.name.setText(edu.text);
		viewHolder.xueli.setText(" " + edu.degree);
		viewHolder.content.setText(edu.xibie);

		// Both dates empty shows a "not set" label. Otherwise start_at must have at least 7
		// characters and end_at at least 2, or substring throws. For example, "2010-09-01" and
		// "2014-07-01" show "2010-09 至 2014-07". An end_at beginning with "至今" is shown in full
		// instead of being cut to 7 characters.
		if (edu.start_at.equals("") && edu.end_at.equals("")) {
			viewHolder.time.setText("未设置");
		} else {
			if (!edu.end_at.substring(0, 2).equals("至今")) {
				viewHolder.time.setText(edu.start_at.substring(0, 7) + " 至 "
						+ edu.end_at.substring(0, 7));
			} else {
				viewHolder.time.setText(edu.start_at.substring(0, 7) + " 至 "
						+ edu.end_at);
			}
		}

		return view;
	}
}
