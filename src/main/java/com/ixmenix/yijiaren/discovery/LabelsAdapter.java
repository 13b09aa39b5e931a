package com.ixmenix.yijiaren.discovery;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Hobby;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

/**
 * A user's labels as rows of "text|count". openMeeting praises the label at a position.
 */
public class LabelsAdapter extends BaseAdapter {
	private Context mContext;
	private List<Hobby> mData;

	public LabelsAdapter(Context context, List<Hobby> labels) {
		mContext = context;
		mData = labels;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_item, parent, false);
		}
		Hobby label = mData.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// Like the flow layout labels: a zero count shows the text alone.
		text.setText(label.praises_count == 0 ? label.text : label.text + "|" + label.praises_count);
		// Grey-blue marks a label the current user has already praised.
		text.setTextColor(label.is_praised ? Color.parseColor("#7e8da2") : Color.parseColor("#333333"));
		return convertView;
	}

	public void openMeeting(int position) {
		final Hobby label = mData.get(position);
		YiClient.praise(mContext, label.id, "UserLabel", new SimpleJSONResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject result) {
				label.praises_count++;
				label.is_praised = true;
				notifyDataSetChanged();
			}
		});
	}
}
