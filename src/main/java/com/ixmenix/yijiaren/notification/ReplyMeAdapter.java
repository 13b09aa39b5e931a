/*
 * Binds comments that reply to the user to rows showing the commenter's avatar, name, time, a
 * badge when is_accredit is set, the comment body, and a label and preview chosen by target_type.
 * Tapping the avatar opens the commenter's profile. openMeeting, called by the list's item click,
 * opens the screen for the commented target: a post, a demand or a company news item.
 */
package com.ixmenix.yijiaren.notification;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.home.CompanyZiXunActivity;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.quanzi.PostDetailsActivity;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class ReplyMeAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<Comment> mdata;
	
	public ReplyMeAdapter(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Keeps the given list itself, and addData later appends to it.
	 */
	public void setData(List data) {
		mdata = data;
		notifyDataSetChanged();
	}
	
	/**
	 * mdata must already be set by setData, or the first add fails.
	 */
	public void addData(List<Comment> newData) {
		for (int i = 0; i < newData.size(); i++) {
			mdata.add(newData.get(i));
		}
		notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return mdata == null ? 0 : mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Rows are inflated only when none is offered for reuse; otherwise the holder comes from
		// the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.article_comment_re, null);

			holder = new ViewHolder();
			holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
			holder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.text =(TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder)convertView.getTag();
		
		
		final Comment comment = (Comment)mdata.get(position);
		
		if (comment != null) {
			ImageManager.displayAvatar(comment.user.avatar, holder.avatar);
			holder.name.setText(comment.user.uName);
			holder.time.setText(comment.updated_at);
			if(comment.user.is_accredit){
				holder.vlogo.setVisibility(View.VISIBLE);
			}else {
				// GONE removes the badge's space, so names line up for users without it.
				holder.vlogo.setVisibility(View.GONE);
			}
			holder.content.setText(comment.body);
			// Label and preview text depend on what the comment replies to
			if(comment.target_type.equals("Demand")){
				holder.title.setText("有求必应：");
				holder.text.setText(comment.targets.title);
			}
			
			else if(comment.target_type.equals("Activity")){
				holder.title.setText("医学圈：");
				holder.text.setText(comment.targets.body);
				}
			else if(comment.target_type.equals("CompanySupply")){
				holder.title.setText("资讯中心：");
				holder.text.setText(comment.targets.title);
			}
			else {
				holder.title.setText("");
				holder.text.setText("");
			}
			
				
		}
		// The listener is set on every bind so a recycled avatar opens the user of its current
		// comment, captured in the final local.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendInfoActivity.startInstance(mContext, comment.user);
			}
		});

		return convertView;
	}
	
	public void openMeeting(int position) {
		Comment comment =(Comment)getItem(position);
		if (comment != null) {
			// Each target type goes to its own screen; any other type does nothing.
			if(comment.target_type.equals("Activity")){
				Intent intent=new Intent();
				intent.setClass(mContext, PostDetailsActivity.class);
				// The target id is passed as is under "postID" for posts; demands get it as a
				// String, and company items get it directly.
				intent.putExtra("postID", (comment.target_id));
				mContext.startActivity(intent);
				}
			else if(comment.target_type.equals("Demand")){
				mainServiceActivity.startInstance(mContext, "" + comment.target_id, "Demand");
			}
			else if(comment.target_type.equals("CompanySupply")){
				CompanyZiXunActivity.startInstance(mContext, (comment.target_id), "CompanySupply");
			}
		}
	}

	public static class ViewHolder {
		ImageView avatar;
		ImageView vlogo;
		TextView name;
		TextView title;
		TextView content;
		TextView time;
		TextView text;
	}
}
