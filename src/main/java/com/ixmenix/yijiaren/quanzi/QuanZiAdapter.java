/*
 * Binds a list of News items to list rows and reuses inflated rows through a ViewHolder kept in
 * each row's tag. Each row shows the poster's name, the body, the praise and reply counts and the
 * creation time. Tapping the avatar opens ProfileActivity. Tapping the praise count sends an agree
 * request through YiClient, and on success the owning BaseNewsActivity reloads its data. The
 * adapter keeps the list reference it was given, so the caller owns that list.
 */
package com.ixmenix.yijiaren.quanzi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.News;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class QuanZiAdapter extends BaseAdapter{
	
	/**
	 * Owning activity. It serves as the context for inflation and requests, and it receives
	 * reloadNetData after a successful praise.
	 */
	BaseNewsActivity context;
	private ArrayList<News> data;
	
	public QuanZiAdapter(BaseNewsActivity context, ArrayList<News> newsList){
		this.context=context;
		data=newsList;
	}
	
	@Override
	public int getCount() {
		// The row count follows the shared list's current size, so the caller must call
		// notifyDataSetChanged after changing that list.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 // A null convertView means no row is available for reuse. The row is inflated, its child
		 // views are looked up once and they are kept in a ViewHolder tag, so recycled rows skip
		 // findViewById.
		 if (convertView==null) {
			 convertView = ((LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.list_item_news, null );
	         viewHolder=new ViewHolder();
	         viewHolder.image_view_avatar=(ImageView) convertView.findViewById(R.id.avatar);
	         viewHolder.text_view_name=(TextView) convertView.findViewById(R.id.name);
	         viewHolder.text_view_title=(TextView) convertView.findViewById(R.id.text_view_title);
	         viewHolder.text_view_description=(TextView) convertView.findViewById(R.id.text_view_description);
	         viewHolder.text_view_up_number=(TextView) convertView.findViewById(R.id.text_view_up_number);
	         viewHolder.text_view_reply_number=(TextView) convertView.findViewById(R.id.text_view_reply_number);
	         viewHolder.text_view_time=(TextView) convertView.findViewById(R.id.text_view_time);
	         viewHolder.layout_sub_messages=(LinearLayout) convertView.findViewById(R.id.layout_sub_messages);
	         convertView.setTag( viewHolder );
            } else {
            	viewHolder=(ViewHolder) convertView.getTag();
            }
		 
		 // The avatar opens the profile screen without reference to the row's item.
		 viewHolder.image_view_avatar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ProfileActivity.startInstance(context);
			}
			 
		 });
		 // Declared final so the praise listener below can capture it.
		 final News item=data.get(position);
		 
		 // A null user name is replaced with a fixed placeholder label.
		 if(item.user.name==null){
			 viewHolder.text_view_name.setText("未知");
		 }else{
			 viewHolder.text_view_name.setText(item.user.name);
		 }

         viewHolder.text_view_description.setText(item.body);         
         // Each count is appended to a fixed label prefix; for example, praises_count 5 shows the
         // prefix followed by 5.
         viewHolder.text_view_up_number.setText("赞"+item.praises_count);
         viewHolder.text_view_reply_number.setText("回复"+item.comments_count);
         viewHolder.text_view_time.setText(item.created_at);
         // The listener is replaced on every bind, so a recycled row sends the agree request for
         // the item now at this position, not for the item it first showed.
         viewHolder.text_view_up_number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YiClient.agree(context, item.id, "Message",
						new SimpleJSONResponseHandler(context){

							@Override
							public void onSuccess(JSONObject response) {
								// Reloads the activity's whole list so the new count appears; the
								// row is not updated in place.
								context.reloadNetData();
							}
					
							@Override
							public void onFinish() {
								super.onFinish();
							}	
				});
			}
		});
         // The sub-message area is always hidden, including on rows reused from earlier binds.
         viewHolder.layout_sub_messages.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches one row's child views; one instance lives in the tag of each inflated row.
	 */
	public static class ViewHolder{
		//头像
		ImageView image_view_avatar;
		//名字
		TextView text_view_name;
		//标题
		TextView text_view_title;
		//详情
		TextView text_view_description;
		//赞
		TextView text_view_up_number;
		//回应数目
		TextView text_view_reply_number;
		//时间
		TextView text_view_time;
		//评论
		LinearLayout layout_sub_messages;
	}

}
