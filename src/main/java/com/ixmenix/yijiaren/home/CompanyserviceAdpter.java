/*
 * Feeds a ListView with Companys entries. Each row shows an image, title, content, location,
 * update time and view count. setData installs the caller's list and addData appends into that
 * same list, so setData must come first and be given a mutable list. openMeetings opens the detail
 * screen for the entry at a given position.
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
import com.ixmenix.yijiaren.bean.Companys;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class CompanyserviceAdpter extends BaseAdapter
{
	private List<Companys> mData;

	private Context mcontext;
	
	public CompanyserviceAdpter(Context context)
	{
		mcontext=context;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * on the next redraw.
	 */
	public void setData(List<Companys> data)
	{
		mData = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Adds into the list from setData. Without an earlier setData this throws
	 * NullPointerException, and with an immutable list it throws UnsupportedOperationException.
	 */
	public void addData(List<Companys> data)
	{
		for(int i=0;i<data.size();i++)
		{
			mData.add(data.get(i));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// A missing list counts as empty, so the adapter can be attached before any data is set.
		return mData==null?0:mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new holder is made for every call, but a recycled row replaces it with the holder
		// cached in its tag.
		ViewHolder holder=new ViewHolder();
		LayoutInflater vi = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView==null)
		{
			convertView=vi.inflate(R.layout.youqiu_list_cell, null);
			holder.jobimg=(ImageView)convertView.findViewById(R.id.jobimg);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			holder.location=(TextView)convertView.findViewById(R.id.location);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.career_salary=(TextView)convertView.findViewById(R.id.career_salary);
			holder.type=(TextView)convertView.findViewById(R.id.type);
		} 
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Companys cs=(Companys)getItem(position);
		// image1_url is shown when it is non-empty; a null or empty value falls back to the
		// company avatar.
		if (cs.image1_url==null||cs.image1_url.equals("")){
			ImageManager.displayAvatar(cs.company_avatar_url,holder.jobimg);
		}else {
			ImageManager.displayAvatar(cs.image1_url,holder.jobimg);
		}
		holder.name.setText(cs.title);
		holder.content.setText(cs.content);
		holder.location.setText(cs.location+"/");
		holder.time.setText(cs.updated_at);
		holder.career_salary.setText("浏览数："+cs.view_count);
		// The tag is set again on every bind, which also stores the holder of a newly inflated
		// row.
		convertView.setTag(holder);
		
		return convertView;
	}

	/**
	 * Looks up the entry at index and opens its detail screen, using its id and the
	 * "CompanySupply" type.
	 */
	public void openMeetings(int index)
	{
		
		Companys cs=(Companys)getItem(index);
		CompanyZiXunActivity.startInstance(mcontext, cs.id,"CompanySupply");
		
	}


	static class ViewHolder {
		ImageView jobimg;
		TextView name;
		TextView content;
		TextView location;
		TextView time;
		TextView career_salary;
		TextView type;
		TextView pinjia;
	}
	
}
