package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.YiBaseAdapter;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.util.ImageManager;

/**
 * Article rows in the youqiu_list_cell layout, for article lists and a company's job list. Only
 * jobs carry a salary, so the salary line shows only for them.
 */
public class ArticleAdapter extends YiBaseAdapter {

	public ArticleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.youqiu_list_cell, null);
			holder = new ViewHolder();
			holder.jobimg = (ImageView) convertView.findViewById(R.id.jobimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.career_salary = (TextView) convertView.findViewById(R.id.career_salary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Article article = (Article) getItem(position);
		if (article.getThumb_s() != null && !article.getThumb_s().equals("")) {
			holder.jobimg.setVisibility(View.VISIBLE);
			ImageManager.displayAvatar(article.getThumb_s(), holder.jobimg);
		} else {
			holder.jobimg.setVisibility(View.GONE);
		}
		holder.name.setText(article.getTitle());
		holder.content.setText(article.getContent());
		holder.location.setText(article.getFrom());
		holder.time.setText(article.getUpdated_at());
		holder.type.setText(article.getAuthor());
		if (article.career_salary != null) {
			holder.career_salary.setVisibility(View.VISIBLE);
			holder.career_salary.setText("起薪：" + article.career_salary);
		} else {
			holder.career_salary.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView jobimg;
		TextView name;
		TextView content;
		TextView location;
		TextView time;
		TextView type;
		TextView career_salary;
	}
}
