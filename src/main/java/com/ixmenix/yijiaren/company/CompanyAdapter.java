package com.ixmenix.yijiaren.company;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

/**
 * The notice board rows under CompanyActivity's shortcut headers, in notice_cell rows.
 */
public class CompanyAdapter extends BaseAdapter {

	private List<Notice> mData;
	private Context mContext;

	public CompanyAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<Notice> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows until the notices arrive.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notice_cell, null);
			holder.jobimg = (ImageView) convertView.findViewById(R.id.jobimg);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.job_text = (TextView) convertView.findViewById(R.id.job_text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = (Notice) getItem(position);
		if (notice.thumb_s != null && !notice.thumb_s.equals("")) {
			holder.jobimg.setVisibility(View.VISIBLE);
			ImageManager.displayAvatar(notice.thumb_s, holder.jobimg);
		} else {
			holder.jobimg.setVisibility(View.GONE);
		}
		holder.count.setText(count(notice));
		holder.job_text.setText(Html.fromHtml(notice.title));
		holder.time.setText(notice.updated_at);
		return convertView;
	}

	/**
	 * The count line of notice's row: here its source.
	 */
	protected String count(Notice notice) {
		return "来源：" + notice.author;
	}

	static class ViewHolder {
		ImageView jobimg;
		TextView count;
		TextView job_text;
		TextView time;
	}
}
