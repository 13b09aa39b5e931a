/*
 * Builds a 19-row list for one User: six basic rows, a section header, eight detail rows, a second
 * header and three contact rows. getView picks a layout for each position, getTitle maps a
 * position to its label through the same offsets, and getValue maps a position to a User field
 * through the Row constants, which must stay in step with those offsets. The tag row at position 8
 * does not show a joined string; it fills a flow layout with one coloured TextView per label.
 * setData must be called before the list is shown, because building any value row reads mUser.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.widget.XCFlowLatout3;

import java.util.List;

public class UserInfoNewAdapter extends BaseAdapter {

	/**
	 * Headers sit at position 6 (after the six basic rows) and at position 15 (after the eight
	 * detail rows plus the first header).
	 */
	public static final String[] SectionHeaders = { "详细资料", "联系方式"};

	public static final String[] BasicTitles = { 
		 "用户名",
		 "签名",
		 "所在城市",
		 "性别",
		 "行业",
		"个人简介"
	};

	public static final String[] DetailedTitles = { 
		"真实姓名",
		"个人标签",
		"教育经历",
		"职业经历",
		"出生日期",
		"兴趣爱好",
		"家乡",
		"支付宝账号"
	};

	public static final String[] CallMe = { 
		"微信号",
		"邮箱",
		"QQ",
	};
 
	/**
	 * Row constants are absolute list positions. Positions 6 and 15 belong to section headers, so
	 * detail rows start at 7 and contact rows at 16.
	 */
	public static final int RowUname=0;
	public static final int RowQianming=1;
	public static final int RowCity=2;
	public static final int RowSex=3;
	public static final int RowIndustry=4;
	public static final int RowMyself=5;
	public static final int RowName=7;
	public static final int RowBiaoQian=8;
	public static final int RowEducation=9;
	public static final int RowJob=10;
	public static final int RowBirthday=11;
	public static final int RowXingqu=12;
	public static final int RowHometown=13;
	public static final int RowPay=14;
	
	public static final int RowWechat = 16;
	public static final int RowEmail = 17;
	public static final int RowQQ = 18;

	private Context mContext;
	private User mUser;
	/**
	 * Holds the flow layout of the tag row built most recently; it is replaced each time that row
	 * is built.
	 */
	private XCFlowLatout3 mFlowLayout;

	public UserInfoNewAdapter(Context c) {
		mContext = c;
	}

	/**
	 * Replaces the shown user and asks the list to rebuild every row.
	 */
	public void setData(User user) {
		mUser = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 2 + 6 + 8 + 3 = 19 rows. Resizing any title array shifts every later position, but the
		// hardcoded Row constants do not move with it and must be changed by hand.
		int count = SectionHeaders.length + BasicTitles.length
				+ DetailedTitles.length + CallMe.length;
		return count;
	}

	/**
	 * Rows are looked up by position through getTitle and getValue, so no item object or id is
	 * provided.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is not reused, so each tag row
		// starts from a freshly inflated flow layout and labels are not added twice.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		// Position 6 (BasicTitles.length) and position 15 (6 + 8 + 1) are section headers that
		// show only their title text.
		if (position == BasicTitles.length
				|| position == BasicTitles.length + DetailedTitles.length + 1) {
			v = inflater.inflate(R.layout.user_info_section, null);
			((TextView) v.findViewById(R.id.text))
					.setText(getTitle(position));
		} else if (position == 8) {
			// Position 8 has the same value as RowBiaoQian. It shows the title plus one TextView
			// per user label instead of the joined string from getValue.
			v = inflater.inflate(R.layout.user_info_biaoqian, null);
			((TextView) v.findViewById(R.id.title)).setText(getTitle(position)
					+ ":");

			mFlowLayout = (XCFlowLatout3) v.findViewById(R.id.flowlayout);
			// One shared params object gives every tag a left margin of 10 and top and bottom
			// margins of 5; the flow layout arranges the tags.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.topMargin = 5;
			params.bottomMargin = 5;

			// Requires mUser.user_labels to be non-null; an empty list leaves the flow layout with
			// no tags.
			for (int i = 0; i < mUser.user_labels.size(); i++) {
				TextView tv = new TextView(mContext);
				// A label with zero praises shows its text alone. Otherwise it shows the text, a
				// bar and the count, so a label with 3 praises reads as its text followed by |3,
				// all in white.
				if (mUser.user_labels.get(i).praises_count==0) {
					tv.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text));
				} else {
					tv.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text+"|</font><font color='#FFFFFF'>"+mUser.user_labels.get(i).praises_count+"</font>"));
				}
				tv.setTextSize(15);
				tv.setPadding(5, 5, 5, 5);
				// White text on a blue background.
				tv.setBackgroundColor(Color.parseColor("#33b5e5"));
				mFlowLayout.addView(tv, params);
			}

		} else if(position==RowMyself||position==RowEducation||position==RowJob) {
			// Introduction, education and work rows (positions 5, 9 and 10) use the
			// user_info_cell3 layout.
			v = inflater.inflate(R.layout.user_info_cell3, null);
			((TextView) v.findViewById(R.id.title)).setText(getTitle(position)
					+ ":");
			CharSequence s = getValue(position);

			((TextView) v.findViewById(R.id.value)).setText(s);
			
		}else if(position==RowCity||position==RowHometown) {
			// City and hometown rows (positions 2 and 13) use the user_info_cell1 layout.
			v = inflater.inflate(R.layout.user_info_cell1, null);
			((TextView) v.findViewById(R.id.title)).setText(getTitle(position)
					+ ":");
			CharSequence s = getValue(position);

			((TextView) v.findViewById(R.id.value)).setText(s);
		} else {
			// All other rows, including the contact rows 16 to 18, use the default cell layout.
			v = inflater.inflate(R.layout.user_info_cell, null);
			((TextView) v.findViewById(R.id.title)).setText(getTitle(position)
					+ ":");
			CharSequence s = getValue(position);

			((TextView) v.findViewById(R.id.value)).setText(s);
		}

		return v;
	}

	/**
	 * Maps a position to its label with the same offsets as getView. For example, 9 gives
	 * DetailedTitles[9 - 7] (education), 15 gives the second header and 17 gives CallMe[17 - 16]
	 * (email).
	 */
	public String getTitle(int index) {
		if (index < BasicTitles.length) {
			return BasicTitles[index];
		}
		if (index == BasicTitles.length) {
			return SectionHeaders[0];
		}
		if (index < BasicTitles.length + DetailedTitles.length + 1) {
			return DetailedTitles[index - (BasicTitles.length + 1)];
		}
		if (index == BasicTitles.length + DetailedTitles.length + 1) {
			return SectionHeaders[1];
		}
		// Subtracting 6 + 2 + 8 = 16 accounts for both headers, so position 16 maps to CallMe[0].
		return CallMe[index - BasicTitles.length - SectionHeaders.length
				- DetailedTitles.length];
	}

	/**
	 * Dispatches on the absolute Row constants rather than the title offsets. Header positions 6
	 * and 15 fall through to the default and return an empty string.
	 */
	public String getValue(int index) {
		switch (index) {
		
		case RowName:
			return mUser.fullName;
			
			case RowUname:
				return mUser.uName;
				
				case RowQianming:
					return mUser.qianming;	
					
					
					case RowMyself:
						return mUser.showyouself;
						
						case RowHometown:
							return mUser.hometown;
							
							case RowIndustry:
								return mUser.hangye;
							
			case RowBirthday:
				return mUser.birth;
							
			case RowSex:
				// An empty or "m" sex field shows 男; any other value shows 女.
				if (TextUtils.isEmpty(mUser.sex) || mUser.sex.equals("m")) {
					return "男";
				} else {
					return "女";
				}

			case RowEmail:
				return mUser.email;
			case RowWechat:
				return mUser.wechat;
			case RowQQ:
				return "123456";
			case RowCity:
				return mUser.city;
			case RowXingqu:
				// List fields are joined into one comma-separated string.
				return getListString(mUser.xingqu);
			case RowEducation:
				return getListString(mUser.edus);
			case RowJob:
				return getListString(mUser.careers);
			case RowPay:
				return mUser.alipay;
			case RowBiaoQian:
				return getListString(mUser.user_labels);
			default:
				return "";
		}
	}

	/**
	 * Joins each element's toString with ", ", so a list of a, b and c becomes "a, b, c". A null
	 * or empty list gives an empty string, and the elements themselves must be non-null.
	 */
	private String getListString(List lst) {
		String s;	
		if(lst==null||lst.size()==0){
			return "";
		}else{
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Object object : lst) {
			if (!first) {
				sb.append(", ");
			}
			sb.append(object.toString());
			first = false;
		}
		s = sb.toString();
		}
		return s;
	}
}
