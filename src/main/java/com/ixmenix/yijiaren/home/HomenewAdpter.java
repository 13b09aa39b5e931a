/*
 * Adapts a list of Notice items to ListView rows from the notice_cell layout. Each row shows an
 * optional thumbnail, the source author, the title rendered from HTML and the update time. setData
 * replaces the backing list and addData appends to it, and each refreshes the view. getView
 * recycles rows through a tagged ViewHolder, and openMeetings opens a WebNewsActivity for one
 * notice.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.user.WebNewsActivity;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class HomenewAdpter extends BaseAdapter {

	private List<Notice> mData;
	private Context mContext;

	public HomenewAdpter(Context context) {
		this.mContext = context;
	}

	public void setData(List<Notice> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list given to setData, so setData must have run first with a list that
	 * supports add.
	 */
	public void addData(List<Notice> Data) {
		for (int i = 0; i < Data.size(); i++) {
			mData.add(Data.get(i));
		}
		notifyDataSetChanged();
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
		ViewHolder holder;

		// Inflates only when no view is recycled, and stores the holder as the tag so later calls
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.notice_cell, null);
			holder.jobimg = (ImageView) convertView.findViewById(R.id.jobimg);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.job_text = (TextView) convertView
					.findViewById(R.id.job_text);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = (Notice) getItem(position);
		if (notice != null) {
			if (notice.thumb_s != null&&!notice.thumb_s.equals("")) {
				holder.jobimg.setVisibility(View.VISIBLE);
				// Values containing "http" are loaded as URLs; any other text goes to the Base64
				// decoder.
				if(notice.thumb_s.contains("http")){
					ImageManager.displayAvatar(notice.thumb_s, holder.jobimg);
				}else{
					// thumbnail is sent inline as a Base64 encoded image
					holder.jobimg.setImageBitmap(convertStringToIcon(notice.thumb_s));
				}
			} else {
				// A recycled row must be hidden here, or it would keep the previous notice's
				// image.
				holder.jobimg.setVisibility(View.GONE);
			}
			holder.count.setText("来源：" + notice.author);
			holder.job_text.setText(Html.fromHtml(notice.title));
			holder.time.setText(notice.updated_at);
		}
		return convertView;
	}
	/**
	 * Returns null when the text is not valid Base64 or the bytes do not decode to an image, since
	 * any exception is swallowed.
	 */
	public static Bitmap convertStringToIcon(String st)  
	{  
	    Bitmap bitmap = null;  
	    try  
	    {  
	        byte[] bitmapArray;  
	        bitmapArray = Base64.decode(st, Base64.DEFAULT);  
	        bitmap =  
	                BitmapFactory.decodeByteArray(bitmapArray, 0,  
	                        bitmapArray.length);  
	    }  
	    catch (Exception e)  
	    {  
	    }  
	      
	    return bitmap;  
	}  

	public static class ViewHolder {
		ImageView jobimg;
		TextView count;
		TextView job_text;
		TextView time;
	}

	public void openMeetings(int position) {
		// Position 1 maps to element 0, so callers pass a position one ahead of the adapter's
		// indices.
		final Notice notice = mData.get(position - 1);
		WebNewsActivity.startInstance(mContext, "" + notice.id, "" + notice.title, removeAllSpace(notice.link), notice.content,
				("" + notice.thumb_s).trim());
	}
	public String removeAllSpace(String str) {
		// Strips only space characters, not tabs or line breaks.
		String tmpstr = str.replace(" ", "");
		return tmpstr;
	}

}
