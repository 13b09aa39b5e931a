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

/**
 * One company's info posts (ZiXunActivity), in the same rows as CompanyserviceAdpter.
 */
public class ZiXunAdpater extends BaseAdapter
{
	private List<Companys> mData;

	private Context mcontext;

	public ZiXunAdpater(Context context)
	{
		mcontext=context;
	}

	public void setData(List<Companys> data)
	{
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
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
		ViewHolder holder;
		if (convertView==null)
		{
			LayoutInflater vi = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=vi.inflate(R.layout.youqiu_list_cell, null);
			holder=new ViewHolder();
			holder.jobimg=(ImageView)convertView.findViewById(R.id.jobimg);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			holder.location=(TextView)convertView.findViewById(R.id.location);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.career_salary=(TextView)convertView.findViewById(R.id.career_salary);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}

		Companys cs=(Companys)getItem(position);
		// A missing or empty first image falls back to the company avatar.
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

		return convertView;
	}

	static class ViewHolder {
		ImageView jobimg;
		TextView name;
		TextView content;
		TextView location;
		TextView time;
		TextView career_salary;
	}

}
