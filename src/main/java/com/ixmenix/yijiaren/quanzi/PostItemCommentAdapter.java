/*
 * Supplies a ListView with comment rows showing name, avatar, time and body. A reply shows the
 * quoted user's name in color before the body. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag. setData swaps in a list and redraws. Tapping a name opens that user's
 * FriendInfoActivity.
 */
package com.ixmenix.yijiaren.quanzi;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.SimpleComment;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class PostItemCommentAdapter extends BaseAdapter {

	private List<SimpleComment> mData; // 定义Adapter的数据源
	boolean mShowLikesAsFavorites = false;
	static Activity ac;
	Context mContext;

	public PostItemCommentAdapter(Context context,
			List<SimpleComment> comments, Activity activity) {
		mData = comments;
		ac = activity;
		mContext = context;
		mShowLikesAsFavorites = false;
	}

	/**
	 * Callers that change a list in place pass it back here, because notifyDataSetChanged is what
	 * makes the ListView redraw.
	 */
	public void setData(List<SimpleComment> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflation only happens when the ListView has no recycled row to offer.
		if (view == null) {
			// 这里是第一次调用，所以需要生成一个View，就要操作xml文件，开销比较大
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(
					R.layout.activity_quanzi_item_comments, null);

			holder = new ViewHolder();
			holder.name = (TextView) view
					.findViewById(R.id.quanzi_commentitem_name);
			holder.touxiang = (ImageView) view
					.findViewById(R.id.quanzi_commentitem_touxiang);
			holder.commentitem3 = (TextView) view
					.findViewById(R.id.quanzi_commentitem_3);
			holder.time = (TextView) view
					.findViewById(R.id.quanzi_commentitem_time);
			// 为View设置一个子View的缓存
			view.setTag(holder);
		} else {
			// 已经缓存过这个View了，直接拿出来用
			// 这里注意强转类型
			holder = (ViewHolder) view.getTag();
		}

		SimpleComment comment = mData.get(position);
		if (comment != null) {
			holder.name.setText(comment.user_name);
			// The listener reads this tag back as an Integer.
			holder.name.setTag(comment.user_id);
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int id = (Integer) view.getTag();
					FriendInfoActivity.startInstance(mContext, "" + id);
				}
			});

			ImageManager.displayAvatar(comment.user_avatar, holder.touxiang);
			holder.time.setText(comment.updated_at);

			// Recycled rows keep their old text, so the body is cleared first. Without this, a
			// comment with a null body would show an earlier row's text.
			holder.commentitem3.setText("");
			if (comment.quote_user_name != null
					&& !comment.quote_user_name.equals("")) {
				if (comment.body != null) {
					// Both the quoted name and the body are HTML-encoded before Html.fromHtml, so
					// characters such as < show as text. Only the font tag added here is read as
					// markup.
					holder.commentitem3.setText(Html.fromHtml("回复"
							+ "<font color=\"#0074cc\">"
							+ TextUtils.htmlEncode(comment.quote_user_name) + "</font>" + " ："
							+ TextUtils.htmlEncode(comment.body)));
				}
			} else {
				if (comment.body != null) {
					holder.commentitem3.setText(comment.body);
				}
			}
		}
		return view;
	}

	public static class ViewHolder {
		TextView name;
		ImageView touxiang;
		TextView commentitem3;
		TextView time;
	}
}
