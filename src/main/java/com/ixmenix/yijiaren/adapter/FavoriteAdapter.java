/*
 * Shows a user's favorites in favorite_cell rows and opens the matching detail screen when a row
 * is chosen. Both getView and openMeeting branch on the same three target_type strings: "Article",
 * "Demand" and "CompanySupply". Each type takes its image URL and text from different fields of
 * favorite.targets. Rows reuse their child views through a ViewHolder kept in the view's tag.
 */
package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.bean.Favorite;
import com.ixmenix.yijiaren.home.ArticlezhaopinActivity;
import com.ixmenix.yijiaren.home.CompanyZiXunActivity;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.util.ImageManager;

public class FavoriteAdapter extends YiBaseAdapter {

	private boolean mIsInEdit;

	public FavoriteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Children are looked up once, when the row is inflated, and reused from the holder
		// afterwards.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorite_cell, parent,
					false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.detailed = (TextView) convertView
					.findViewById(R.id.detailed);
			holder.category = (TextView) convertView
					.findViewById(R.id.category);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Favorite favorite = (Favorite) getItem(position);
		// updated_at appears in the detail line for every type.
		final String time = favorite.targets.updated_at;
		// Each branch sets the image visibility explicitly, because a recycled row may still show
		// the previous item's state. Any other target_type leaves the row exactly as it was.
		if (favorite.target_type.equals("Article")) {
			// A null or empty thumbnail hides the image view rather than showing a blank space.
			if (favorite.targets.thumb_s != null
					&& !favorite.targets.thumb_s.equals("")) {
				holder.image.setVisibility(View.VISIBLE);
				ImageManager.displayAvatar(favorite.targets.thumb_s,
						holder.image);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			holder.title.setText(favorite.targets.title);
			holder.content.setText(favorite.targets.author);
			holder.detailed.setText(favorite.targets.from + " " + time);
		} else if (favorite.target_type.equals("Demand")) {

			if (favorite.targets.image1_url != null
					&& !favorite.targets.image1_url.equals("")) {
				holder.image.setVisibility(View.VISIBLE);
				ImageManager.displayAvatar(favorite.targets.image1_url,
						holder.image);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			holder.title.setText(favorite.targets.title);
			holder.content.setText(favorite.targets.content);
			// For example, location "A", time "t" and view_count 5 give "A  t  5浏览".
			holder.detailed.setText(favorite.targets.location + "  " + time
					+ "  " + favorite.targets.view_count + "浏览");
		} else if (favorite.target_type.equals("CompanySupply")) {
			if (favorite.targets.company_avatar_url != null
					&& !favorite.targets.company_avatar_url.equals("")) {
				holder.image.setVisibility(View.VISIBLE);
				ImageManager.displayAvatar(favorite.targets.company_avatar_url,
						holder.image);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			holder.title.setText(favorite.targets.title);
			holder.content.setText(favorite.targets.content);
			holder.detailed.setText(favorite.targets.location + "  " + time
					+ "  " + favorite.targets.view_count + "浏览");
		}
		return convertView;
	}

	public void setIsInEdit(boolean isInEdit) {
		mIsInEdit = isInEdit;
	}

	/**
	 * Looks up the item at the given list position and opens the detail screen for its type. Null
	 * items and unknown types do nothing.
	 */
	public void openMeeting(int position) {
		Favorite favorite = (Favorite) getItem(position);
		if (favorite != null) {
			if (favorite.target_type.equals("Demand")) {
				mainServiceActivity.startInstance(mContext,
						favorite.target_id, favorite.target_type);
			} else if (favorite.target_type.equals("Article")) {
				// Article favorites are rebuilt into an Article object; the numeric id becomes a
				// string through concatenation.
				Article article = new Article();
				article.setId(favorite.targets.id + "");
				article.setTitle(favorite.targets.title);
				article.setLink(favorite.targets.link);
				article.is_favorited = favorite.targets.is_favorited;
				article.setContent(favorite.targets.content);
				ArticlezhaopinActivity.startInstance(mContext,
						article);
			} else if (favorite.target_type.equals("CompanySupply")) {
				// target_id is parsed here, so a non-numeric id throws NumberFormatException.
				CompanyZiXunActivity.startInstance(mContext,
						Integer.parseInt(favorite.target_id),
						favorite.target_type);
			}
		}
	}

	private class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView content;
		public TextView detailed;
		public TextView category;

	}

}
