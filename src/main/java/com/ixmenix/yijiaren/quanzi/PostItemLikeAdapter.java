package com.ixmenix.yijiaren.quanzi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Praises;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;

import java.util.List;

/**
 * Rows for the likes under a post: who liked it and when. A tap on the name opens that user.
 */
public class PostItemLikeAdapter extends BaseAdapter {

	private List<Praises> mData;
	Context mContext;

	public PostItemLikeAdapter(Context context, List<Praises> praises) {
		mContext = context;
		mData = praises;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.post_like_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.time = (TextView) view.findViewById(R.id.time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Praises praise = mData.get(position);
		holder.name.setText(praise.user_name);
		holder.name.setTag(praise.user_id);
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = (Integer) view.getTag();
				FriendInfoActivity.startInstance(mContext, "" + id);
			}
		});
		holder.time.setText(praise.updated_at);
		return view;
	}

	public static class ViewHolder {
		TextView name;
		TextView time;
	}
}
