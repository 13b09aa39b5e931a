/*
 * Backs a list of incoming boardroom requests. Each row shows the sender's avatar, the sender's
 * name, the boardroom's name and the request reason, plus a button that accepts the request.
 * setData installs the list and addData appends to it. After a successful accept, or a delete
 * through openMeeting, the request is removed from that same list and the view refreshes, so a row
 * disappears only once the server has answered with success.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.BoardroomRequests;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

public class MeetingDisposeAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so appends and removals here change that list
	 * too. It stays null until setData is called.
	 */
	protected List<BoardroomRequests> mData;
	private Context mContext;

	public MeetingDisposeAdapter(Context pContext) {
		mContext = pContext;
	}

	public void setData(List<BoardroomRequests> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * setData must have run first with a non-null, modifiable list, because items are appended to
	 * mData in place.
	 */
	public void addData(List<BoardroomRequests> data) {
		for (int i = 0; i < data.size(); i++) {
			mData.add(data.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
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
		ViewHolder vh;
		// A fresh row is inflated and its views are cached in a ViewHolder stored as the tag. A
		// recycled row reuses that holder and is cleared first, so the previous item's text and
		// avatar do not linger.
		if (convertView == null) {
			vh = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_meeting_dispose, null);
			vh.touxiang = (ImageView) convertView.findViewById(R.id.dispose_item_touxiang);
			vh.name = (TextView) convertView.findViewById(R.id.dispose_item_name);

			vh.qianming = (TextView) convertView.findViewById(R.id.dispose_item_qianming);

			vh.liuyan = (TextView) convertView.findViewById(R.id.dispose_item_liuyan);
			vh.sure= (Button) convertView.findViewById(R.id.dispose_item_sure);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			resetViewHolder(vh);
		}
		final BoardroomRequests boardroom = mData.get(position);
		// A null entry leaves the just-cleared row blank, with no listeners rebound.
		if (boardroom == null) {
			return convertView;
		}

		// The avatar loads only for a non-empty URL; otherwise the image cleared by
		// resetViewHolder stays empty.
		if (boardroom.sender_avatar != null && !boardroom.sender_avatar.equals("")) {
			ImageManager.displayImage(boardroom.sender_avatar, vh.touxiang);
		}
		vh.touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendInfoActivity.startInstance(mContext, "" + boardroom.sender_id);
			}
		});
		vh.name.setText(boardroom.sender_name);
		vh.qianming.setText(boardroom.boardroom_name);
		vh.liuyan.setText("留言：" + boardroom.reason);
		// The request travels on the button's tag, so the click handler reads whichever item was
		// last bound to this row.
		vh.sure.setTag(boardroom);
		vh.sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final BoardroomRequests boardroo = (BoardroomRequests) v.getTag();
		YiClient.myboardroom_accept(mContext, boardroo.id+"", new SimpleJSONResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject dataObj) {
				Toast.makeText(mContext,"成功",Toast.LENGTH_SHORT).show();
				// Removal is by object, not by position, so it still hits the right entry if the
				// list shifted while the request was in flight.
				mData.remove(boardroo);
				notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
			}
			@Override
			public void onFail(int code, String errMsg) {
				super.onFail(code, errMsg);
			}
			
		});
			}
		});

		return convertView;
	}

	/**
	 * Clears text and image only; getView sets both click listeners again on every bind.
	 */
	protected void resetViewHolder(ViewHolder p_ViewHolder) {

		p_ViewHolder.name.setText(null);
		p_ViewHolder.qianming.setText(null);
		p_ViewHolder.liuyan.setText(null);
		p_ViewHolder.touxiang.setImageDrawable(null);

	}

	public static class ViewHolder {
		TextView name;
		TextView qianming;
		TextView liuyan;
		ImageView touxiang;
		Button sure;
		

	}
	/**
	 * Sends a delete for the request at posi and, on success, removes that object from the list.
	 * posi must be a valid index into mData.
	 */
	public void openMeeting(int posi){
		final BoardroomRequests boardroom1 = mData.get(posi);
		//删除请求
		YiClient.delete_meetingdeny(mContext, boardroom1.id+"", new SimpleJSONResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				Toast.makeText(mContext,"删除成功",0).show();
				mData.remove(boardroom1);
				notifyDataSetChanged();
			}
		});
	}
}
