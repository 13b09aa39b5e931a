/*
 * Binds career Article items to list rows. setData keeps the given list and addData appends into
 * that same list, each then telling the ListView to redraw; getCount is 0 until setData has been
 * called. getView inflates a row when no recycled view is given and otherwise reuses the holder
 * stored in the view's tag.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class CareerAdapter extends BaseAdapter {

	/**
	 * Held by reference from setData, so setData must run before addData appends into it.
	 */
	private List<Article>mData; 
	private Context mcontext;

	
	public CareerAdapter(Context context ) { 
		mcontext=context;
	}

	/**
	 * 设置数据
	 */
	public void setData(List<Article> data) { 
		mData = data; 
		notifyDataSetChanged();
	}

	/**
	 * 添加更多信息
	 */
	public void addData(List<Article> data) { 
		for (int i = 0; i < data.size(); i++) {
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
		// The id is simply the position, since items carry no id of their own here.
		return (long)position; 
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater)mcontext.getSystemService("layout_inflater");
		if (convertView == null) { 
			convertView = inflater.inflate(R.layout.youqiu_list_cell, null);
			holder.jobimg = (ImageView) convertView.findViewById(R.id.jobimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.location=(TextView)convertView.findViewById(R.id.location);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.career_salary=(TextView)convertView.findViewById(R.id.career_salary);
			holder.type=(TextView)convertView.findViewById(R.id.type);

		}else{ 
			// A recycled row carries the holder stored as its tag when it was last bound.
			holder = (ViewHolder) convertView.getTag(); 
		}

		Article cs =  (Article) getItem(position);
		// The image is shown only for a non-null, non-empty thumbnail; otherwise it is hidden so a
		// recycled row doesn't keep an earlier image.
		if (cs.thumb_s != null
				&& !cs.thumb_s.equals("")) {
			holder.jobimg.setVisibility(View.VISIBLE);
			ImageManager.displayAvatar(cs.thumb_s, holder.jobimg);
		} else {
			holder.jobimg.setVisibility(View.GONE);
		}
		 holder.career_salary.setText("起薪："+cs.career_salary);
		 holder.name.setText(cs.title);
		 holder.content.setText(cs.content);
		 holder.location.setText(cs.from+"/");
		 holder.time.setText(cs.updated_at);
		 // Storing the holder on every bind lets the next reuse of this row find its views without
		 // lookups.
		 convertView.setTag(holder);
		 return convertView; 
	}

	static class ViewHolder{
		ImageView jobimg;
		TextView name;
		TextView content;
		TextView location;
		TextView time;
		TextView career_salary;
		TextView type;

	}
}
