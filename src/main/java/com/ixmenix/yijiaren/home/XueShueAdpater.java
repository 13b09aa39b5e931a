/*
 * Backs a list of notices, where each row shows a thumbnail, an HTML-rendered title, an update
 * time and an author line. setData replaces the list and addData appends to it, and both then tell
 * the list to redraw. getView reuses row views through a ViewHolder kept in each view's tag. A
 * thumbnail is either loaded from a URL or decoded from Base64 text, and openMeetings opens a
 * notice's link in WebNewsActivity.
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

public class XueShueAdpater extends BaseAdapter {

	/**
	 * Null until setData runs, and getCount reports zero rows while it is null.
	 */
	private List<Notice> mData;
	private Context mContext;
	public XueShueAdpater(Context context) {
		super();
		this.mContext= context;
	}

	public void setData(List<Notice> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	public void addData(List<Notice> data){
		// Appends in order to the list given to setData, so that call must come first and its list
		// must accept add.
		for(int i=0;i<data.size();i++){
			mData.add(data.get(i));
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mData==null?0:mData.size();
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
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder stored in its tag.
		if(convertView==null){
			holder= new ViewHolder();
			convertView= ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notice_cell_2, null);
			holder.jobimg= (ImageView) convertView.findViewById(R.id.jobimg);
			holder.job_text= (TextView) convertView.findViewById(R.id.job_text);
			holder.time= (TextView) convertView.findViewById(R.id.time);
			holder.author= (TextView) convertView.findViewById(R.id.author);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		Notice notice= (Notice) getItem(position);
		if (notice!=null) {
			
			// Both branches set visibility because a recycled row may still carry the previous
			// row's state. A value containing "http" is fetched as an image URL, and any other
			// value is decoded as Base64 bitmap data.
			if(notice.thumb_s != null && !notice.thumb_s.equals("")){
				holder.jobimg.setVisibility(View.VISIBLE);
				if(notice.thumb_s.contains("http")){
				ImageManager.displayAvatar(notice.thumb_s, holder.jobimg);
				}else{
					holder.jobimg.setImageBitmap(convertStringToIcon(notice.thumb_s));
				}
			}else{
				holder.jobimg.setVisibility(View.GONE);
			}
			// The title may hold HTML markup, which is rendered as styled text instead of shown
			// raw.
			holder.job_text.setText(Html.fromHtml(notice.title));
			
			holder.time.setText(notice.updated_at);
			holder.author.setText("作者："+notice.author);
		}
			
		return convertView;
	}

	/**
	 * Decodes with Base64 default flags (0). It returns null when decoding throws or the bytes are
	 * not an image, and the ImageView is then left empty.
	 */
	public static Bitmap convertStringToIcon(String st) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(st, 0);
			bitmap =
					BitmapFactory.decodeByteArray(bitmapArray, 0,
							bitmapArray.length);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}	
	
	/**
	 * 打开会议活动
	 */
	public void openMeetings(int position) {
		// The position is offset by one, so position 1 opens the first notice. The ("" + thumb_s)
		// concatenation turns a null thumbnail into the text "null" before trimming.
		Notice notice= mData.get(position - 1);
		WebNewsActivity.startInstance(mContext, notice.title, notice.link, ("" + notice.thumb_s).trim());
	}
	
	public static class ViewHolder{
		TextView job_text; 
		TextView time;
		TextView author; 
		ImageView jobimg;
	}
	
}
