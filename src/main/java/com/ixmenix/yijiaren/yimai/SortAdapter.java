package com.ixmenix.yijiaren.yimai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 排序适配器，用于展示和操作listview 重写了getView方法-此适配器已带有索引，用于指示当前ListView所在位置的字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * firstname is the sorted copy built in getView. getItem and the section lookups read it, so
	 * they work only after getView has run once.
	 */
	private List<User> mData;
	private List<User> firstname;

	private Context mContext;

	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private String[] username;

	public SortAdapter(Context mContext) {
		this.mContext = mContext;
		characterParser = CharacterParser.getInstance();

	}

	public void setData(List<User> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return firstname.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 显示相应的view
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// 指定布局xml文件
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.catalog);
			viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.sign = (TextView) view.findViewById(R.id.sign);
			viewHolder.phone = (TextView) view.findViewById(R.id.phone);
			viewHolder.vlogo= (ImageView) view.findViewById(R.id.vlogo);


			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Each bind recomputes every sort letter and re-sorts the whole list. mData keeps its own
		// order, and rows are shown in sorted order.
		pinyinComparator = new PinyinComparator();
		firstname = new ArrayList<User>();

		for (int i = 0; i < mData.size(); i++) {
			// uName must give a non-empty pinyin string, or substring throws. The sort letter is
			// the first pinyin letter in upper case, or "#" when that is not A to Z.
			String pinyin = characterParser.getSelling(mData.get(i).uName);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mData.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				mData.get(i).setSortLetters("#");
			}
			firstname.add(mData.get(i));

		}
		// 根据a-z进行排序源数据
		Collections.sort(firstname, pinyinComparator);
		// position indexes the sorted list, not mData.
		User mContent = firstname.get(position);

		int section = getSectionForPosition(position);

		// The letter header appears only on the first row of each group. Sorted letters A, A, B
		// put headers on rows 0 and 2.
		if (position == getPositionForSection(section)) {
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(mContent.getSortLetters());
		} else {

			viewHolder.tvTitle.setVisibility(View.GONE);
		}
		// An avatar containing "http" is loaded as a URL, and anything else is treated as Base64
		// image data. avatar must not be null.
		if (mContent.avatar.contains("http")) {
			ImageManager.displayAvatar(mContent.avatar, viewHolder.avatar);
		} else {

			viewHolder.avatar.setImageBitmap(convertStringToIcon(mContent.avatar));
		}

		if (mContent.is_accredit == true) {

			viewHolder.vlogo.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vlogo.setVisibility(View.GONE);
		}

		viewHolder.name.setText(mContent.uName == null ? "未填写用户名" : mContent.uName);
		viewHolder.phone.setText("手机：" + mContent.mobile_phone);
		viewHolder.sign.setText(mContent.qianming == null ? "未填写签名" : mContent.qianming);

		return view;

	}



	/**
	 * Base64 字符串转为图片，失败时返回 null
	 */
	public static Bitmap convertStringToIcon(String st){
		Bitmap bitmap = null;
		try
		{
			// decodeByteArray also returns null when the bytes are not an image.
			byte[]arraybyte = Base64.decode(st, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(arraybyte, 0, arraybyte.length);
		}
		catch(Exception e){
		}
		return bitmap;
	}


	final static class ViewHolder {

		TextView tvTitle;
		TextView name, sign, phone;
		ImageView avatar;
		ImageView vlogo;
	}

	/**
	 * 获取ListView当前位置的字母的ASCII码
	 */
	@Override
	public int getSectionForPosition(int position) {

		// The section number is the character code of the sort letter, for example 'A' gives 65
		// and '#' gives 35.
		return firstname.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据ASCII码来获取显示位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose letter matches. Returns -1 if no row has that
		// letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = firstname.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获得字母
	 */
	private String getAlpha(String str) {
		// "zhang" gives "Z" and "1abc" gives "#". An empty or all-blank string makes substring
		// throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// No section labels are provided.
		return null;
	}

}
