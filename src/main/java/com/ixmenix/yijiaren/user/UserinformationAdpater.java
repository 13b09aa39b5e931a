/*
 * Adapts one User to the same 19-row layout as UserInfoNewAdapter: six basic rows, a header at 6,
 * eight detail rows, a header at 15 and three contact rows. Unlike that adapter, every value row
 * uses one cell layout and any empty value is shown as 未设定. getTitle and getValue turn a position
 * into a label and a User field, and both rely on the Row constants matching the title-array
 * offsets. setData must run before rows are built, since getValue reads mUser without a check.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;

import java.util.List;

public class UserinformationAdpater extends BaseAdapter {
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
	 * Absolute positions; 6 and 15 are skipped because section headers occupy them.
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

	public UserinformationAdpater(Context c) {
		mContext = c;
	}

	/**
	 * Swaps the user and redraws all rows.
	 */
	public void setData(User user) {
		mUser = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 6 + 8 + 3 titles plus 2 headers gives 19 rows.
		int count = SectionHeaders.length + BasicTitles.length
				+ DetailedTitles.length + CallMe.length;
		return count;
	}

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

		// A fresh view is inflated on each call; convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		// Positions 6 and 15 are headers that show only their title.
		if (position == BasicTitles.length
				|| position == BasicTitles.length + DetailedTitles.length + 1) {
			v = inflater.inflate(R.layout.user_info_section, null);
			((TextView) v.findViewById(R.id.text))
					.setText(getTitle(position));
		} else {
			v = inflater.inflate(R.layout.user_info_cells, null);
			((TextView) v.findViewById(R.id.title)).setText(getTitle(position)
					+ ":");
			CharSequence s = getValue(position);
			// Null or empty field values are shown as 未设定.
			if (TextUtils.isEmpty(s)) {
				s = "未设定";
			}
			((TextView) v.findViewById(R.id.value)).setText(s);
		}

		return v;
	}

	/**
	 * Uses the same offsets as getView. Position 7 gives DetailedTitles[0], and 16 gives CallMe[16
	 * - 6 - 2 - 8] = CallMe[0].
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
		return CallMe[index - BasicTitles.length - SectionHeaders.length
				- DetailedTitles.length];
	}

	/**
	 * Header positions reach the default and return ""; list fields go through getListString.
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
				// Empty or "m" shows 男; anything else shows 女.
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
	 * Joins the elements' toString values with ", ", so two elements a and b give "a, b". A null
	 * or empty list returns 未设定 directly, the same text getView puts in place of empty values.
	 */
	private String getListString(List lst) {
		String s;	
		if(lst==null||lst.size()==0){
			return "未设定";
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
