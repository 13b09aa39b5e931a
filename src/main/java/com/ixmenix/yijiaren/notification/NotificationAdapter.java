/*
 * Binds system notices (Sysnotice) to rows that show the body and update time, with the body
 * greyed once a notice is read. The adapter keeps the caller's list as its backing store, and
 * setData, addData, remove and the single-item setData all change that same list and refresh.
 * openMeetings marks a notice read on the server and, on success, updates the row and may open a
 * points or money screen. openMeeting asks for confirmation, deletes the notice on the server, and
 * removes it locally only after the server succeeds.
 */
package com.ixmenix.yijiaren.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Sysnotice;
import com.ixmenix.yijiaren.user.MoneyMainActivity;
import com.ixmenix.yijiaren.user.PointsHistoryActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<Sysnotice> idata;
	
	public NotificationAdapter(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Stores the given list itself, not a copy; later appends and removals act on the caller's
	 * list.
	 */
	public void setData(List data) {
		idata = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Needs a list already set and a position inside it; the item is replaced in place.
	 */
	public void setData(Sysnotice sys,int position){
		idata.set(position, sys);
		notifyDataSetChanged();
	}
	
	public void remove(int pos) {
		idata.remove(pos);
		notifyDataSetChanged();		
	}
	
	/**
	 * Appends to the list given to setData, so setData must have been called first.
	 */
	public void addData(List<Sysnotice> data) {
		for (int i = 0; i < data.size(); i++) {
			idata.add(data.get(i));
		}
		notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return idata == null ? 0 : idata.size();
	}

	@Override
	public Object getItem(int position) {
		return idata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		 ViewHolder holder;
         if (view == null) {
             holder = new ViewHolder();
             LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             view = inflater.inflate(R.layout.activity_notic_item, null);
             holder.touxiang = (ImageView) view.findViewById(R.id.chat_mainitem_touxiang);
             holder.name = (TextView) view.findViewById(R.id.chat_mainitem_name);
             holder.qianming = (TextView) view.findViewById(R.id.chat_mainitem_qianming);
              view.setTag(holder);
         }
         else {
             holder = (ViewHolder) view.getTag();
             // A recycled row is cleared before binding, so a null notice shows blank text instead
             // of the previous row's text.
             resetViewHolder(holder);
        }
         Sysnotice sys = (Sysnotice)idata.get(position);
         if(sys != null){
        	 // Read notices are shown greyed out
        	 if(sys.is_read)
      			holder.name.setTextColor(Color.parseColor("#b2b2b2"));
        	 else
        		holder.name.setTextColor(Color.parseColor("#000000"));
        	 holder.name.setText(sys.body);
        	 holder.qianming.setText(sys.updated_at);
         }
         
        return view;
	}
	
	protected void resetViewHolder(ViewHolder holder) {
        holder.name.setText(null);
        holder.qianming.setText(null); 
	}
     
	
	public void openMeeting(int position) {
		// The notice object is captured here so the callback can still refer to it after the
		// dialog is closed.
		final Sysnotice sys=idata.get(position);
		AlertDialog dialog = new AlertDialog.Builder(mContext)
        .setTitle("删除提示")
        .setMessage("确认删除该消息？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	YiClient.delete_notices(mContext, "" +sys.id, new SimpleJSONResponseHandler(mContext) {
                		@Override
            			public void onSuccess(JSONObject response) {
                			// Removing by object rather than by index deletes the right notice
                			// even if positions changed while the request was running.
                			idata.remove(sys);
                			notifyDataSetChanged();
            			}
                		} );
                } 
        }).setNegativeButton("取消", null).create();
	    dialog.show();        
	}
	
	public void openMeetings(int position){
		final Sysnotice sys=idata.get(position);
		final int index=position;
		// Only notices whose user_id equals the logged-in user's id, parsed as an int, are marked;
		// for other notices a tap does nothing.
		if (sys.user_id == Integer.parseInt(Login.getLoginUser().id)) {
			YiClient.mark(mContext, "" + sys.id, new SimpleJSONResponseHandler(mContext) {
				@Override
				public void onSuccess(JSONObject response) {
					sys.is_read=true;
					// Replaces the item at the tapped index so the row redraws in the read colour.
					setData(sys, index);	
					// The body text picks the follow-up screen: "积分" opens the points history and
					// "零钱" opens the money screen; a body containing both opens both.
					if(sys.body.contains("积分"))
						mContext.startActivity(new Intent(mContext,PointsHistoryActivity.class));
					if(sys.body.contains("零钱"))
						mContext.startActivity(new Intent(mContext,MoneyMainActivity.class));
				}
			});
		}
	}
	
	public static class ViewHolder {
         ImageView touxiang;
         TextView name;
         TextView qianming;
	}


}
