/*
 * Binds phone contacts into FriendAdapter rows and turns the date view into an action button whose
 * label depends on contacts.state: 0 invite, 1 add friend, 2 send message. A new row has its badge
 * hidden and its button enabled once. Each bind puts the Contacts object in the button's tag so
 * that the shared listener can tell which contact was tapped.
 */
package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Contacts;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class PhoneContactsAdapter extends FriendAdapter<Contacts> {

	public PhoneContactsAdapter(Context context, List<Contacts> list,
			View.OnClickListener listener) {
		super(context, list, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The one-time setup runs only for newly inflated rows; recycled rows keep it.
		if (convertView == null) {
			convertView = super.getView(position, null, parent);

			holder = (ViewHolder) convertView.getTag();

			holder.mBadgeView.setVisibility(View.GONE);
			enableBtn(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Contacts contacts = getItem(position);

		holder.mDateTextView.setTag(contacts);

		setNamePhone(holder, contacts);

		ImageManager.displayImage(contacts.avatar, holder.mImageView,
				ImageManager.headLikeOptions);

		// A state other than 0, 1 or 2 changes none of the labels, so a recycled row keeps its
		// earlier text.
		switch (contacts.state) {
		case 0:
			holder.mDateTextView.setText(R.string.invite_friend);
			// Clearing these fields stops a recycled row from showing a previous contact's
			// signature or message.
			holder.mOfficeTextView.setText(null);
			holder.mMsgTextView.setText(null);
			break;
		case 1:
			holder.mDateTextView.setText(R.string.add_to_friend);
			setQianMing(holder, contacts);
			holder.mMsgTextView.setText(null);
			break;
		case 2:
			holder.mDateTextView.setText(R.string.send_message);
			setQianMing(holder, contacts);
			int date = 12;
			holder.mMsgTextView.setText(mContext.getString(
					R.string.friend_date_format, date));
			break;
		}

		return convertView;
	}

	/**
	 * 设置 姓名+电话
	 */
	private void setNamePhone(ViewHolder holder, Contacts contacts) {
		// A null or empty name or phone becomes "", so the format never prints "null".
		String name = "", phone = "";
		if (!TextUtils.isEmpty(contacts.uName)) {
			name = contacts.uName;
		}
		if (!TextUtils.isEmpty(contacts.mobile_phone)) {
			phone = contacts.mobile_phone;
		}
		holder.mUserTextView.setText(mContext.getString(
				R.string.name_phone_format, name, phone));
	}

	/**
	 * 设置 签名
	 */
	private void setQianMing(ViewHolder holder, Contacts contacts) {
		String qianming = "";
		if (!TextUtils.isEmpty(contacts.qianming)) {
			qianming = contacts.qianming;
		}
		holder.mOfficeTextView.setText(qianming);
	}
}
