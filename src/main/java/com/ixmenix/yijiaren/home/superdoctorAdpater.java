package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Doctors;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

/**
 * Doctor rows (名医汇, followed doctors, doctor search): avatar, name, department and title,
 * hospital, speciality and follower count.
 */
public class superdoctorAdpater extends BaseAdapter {

	private List<Doctors> mData;
	private Context mcontext;

	public superdoctorAdpater(Context context) {
		mcontext = context;
	}

	public void setData(List<Doctors> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list given to setData, so setData must have run first with a list that
	 * accepts add.
	 */
	public void addData(List<Doctors> data) {
		for (int i = 0; i < data.size(); i++) {
			mData.add(data.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list means nothing has been loaded yet and counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.i_doctor, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.job = (TextView) convertView.findViewById(R.id.job);
			holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
			holder.good_at = (TextView) convertView.findViewById(R.id.good_at);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Doctors doctor = (Doctors) getItem(position);
		ImageManager.displayAvatar(doctor.user.avatar, holder.avatar);
		// Empty fields show "未知", as on the doctor's own screen.
		holder.name.setText(orUnknown(doctor.full_name));
		if (doctor.department != null && !doctor.department.equals("")) {
			holder.job.setText(doctor.department + " 丨 " + doctor.profession);
		} else {
			holder.job.setText("未知");
		}
		holder.hospital.setText(orUnknown(doctor.hospital));
		holder.good_at.setText("擅长：" + orUnknown(doctor.good_at));
		holder.count.setText(doctor.follow_count + "人关注");
		return convertView;
	}

	private static String orUnknown(String text) {
		return text != null && !text.equals("") ? text : "未知";
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView job;
		TextView hospital;
		TextView good_at;
		TextView count;
	}
}
