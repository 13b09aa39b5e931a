package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.YiBaseAdapter;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.util.ImageManager;

/**
 * Comment rows under an article. The row's "回复" view calls the host's reply(View) through
 * android:onClick and carries the Comment it answers as its tag.
 */
public class ArticleDetailAdapter extends YiBaseAdapter {

	public ArticleDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.i_article_comment, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.reply = convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment comment = (Comment) getItem(position);
		// A nested user wins over the flat user_avatar and user_name fields.
		if (comment.user != null) {
			ImageManager.displayAvatar(comment.user.avatar, holder.avatar);
			holder.name.setText(comment.user.uName);
		} else {
			ImageManager.displayAvatar(comment.user_avatar, holder.avatar);
			holder.name.setText(comment.user_name);
		}
		holder.time.setText(comment.updated_at);
		if (comment.quote_user_name != null) {
			holder.text.setText(Html.fromHtml("回复<font color=\"#0074cc\">"
					+ TextUtils.htmlEncode(comment.quote_user_name) + "</font> :"
					+ TextUtils.htmlEncode(String.valueOf(comment.body))));
		} else {
			holder.text.setText(comment.body);
		}
		// Set on every bind, so a recycled row answers the comment it now shows.
		holder.reply.setTag(comment);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView text;
		View reply;
	}
}
