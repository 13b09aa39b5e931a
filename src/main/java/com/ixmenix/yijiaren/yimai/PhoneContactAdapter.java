package com.ixmenix.yijiaren.yimai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Contacts;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

/**
 * Lists phone contacts. The button's action depends on each contact's state.
 */
public class PhoneContactAdapter extends BaseAdapter {
	
	public static class ViewHolder {
		ImageView avatar;
		TextView name, sign, phone, age;
		Button addButton;
	}
	
	private Context mContext;
	private List<Contacts> mData;

	public PhoneContactAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<Contacts> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int i) {		
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.user_list_cell, null);
			
			ViewHolder holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.sign = (TextView) view.findViewById(R.id.sign);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.age = (TextView) view.findViewById(R.id.age);
			holder.addButton = (Button) view.findViewById(R.id.add_button);
			
			view.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		
		Contacts user = mData.get(i);
		ImageManager.displayAvatar(user.avatar, holder.avatar);
		holder.name.setText(user.uName == null ? "未填写用户名" : user.uName);
		holder.phone.setText("手机：" + user.mobile_phone);
		holder.sign.setText(user.qianming == null ? "未填写签名" : user.qianming);
		holder.age.setText("友龄：100天");
		// The tag carries the contact, so the shared click handler knows which row was tapped.
		holder.addButton.setTag(user);
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onUserButtonClick(view);
			}
		});
		
		// 0：未注册，短信邀请；1：可加为好友；其他：已是好友
		switch (user.state) {
			case 0:
				holder.addButton.setText("短信邀请");
				holder.addButton.setEnabled(true);
				break;
			case 1:
				holder.addButton.setText("加为好友");
				holder.addButton.setEnabled(true);
				break;
			default:
				holder.addButton.setText("好友");
				holder.addButton.setEnabled(false);
				break;
		}
		return view;
	}
	
	public void onUserButtonClick(View view) {
		// Disabled immediately to stop repeat taps. A rebind enables it again for states 0 and 1.
		view.setEnabled(false);
		Contacts contact = (Contacts) view.getTag();
		if (contact != null) {
			switch (contact.state) {
				case 0:
					inviteContact(contact);
					break;
				case 1:
					// contact.id must hold a decimal integer, otherwise parseInt throws.
					YiClient.addFriend(mContext, Integer.parseInt(contact.id),"");
					break;
				default:
					break;
			}
		}
	}
	
	private void inviteContact(Contacts contact) {
		// smsto: addresses the contact's number, and sms_body pre-fills the text. mContext must be
		// able to start activities.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.mobile_phone));
		sendIntent.putExtra("sms_body", "加入医家人吧");
		mContext.startActivity(sendIntent);
	}
}
