/*
 * Builds the rows of a meeting info list: five title and value cells for id, name, QR code,
 * summary and password, followed by one section header. The Pos constants index both titles and
 * ItemEdtiableFlags, and MeetingInfoActivity uses them to pick which field to edit. setData
 * supplies the meeting and the edit mode together and refreshes the list.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Meeting;

public class MeetingInfoAdapter extends BaseAdapter {
	public static final int PosName = 1;
	public static final int PosQRCode = 2;
	public static final int PosIntro = 3;
	public static final int PosPassword = 4;
	/**
	 * Row index equals array index, so titles and ItemEdtiableFlags must keep the order of the Pos
	 * constants, with the id at 0.
	 */
	static final String[] titles = { "会议室ID:", "会议室名称:", "二维码:", "会议简介:", "密码:" };
	public static final boolean[] ItemEdtiableFlags = { false, true, false, true, true };

	private Meeting mMeeting;
	private boolean mInEditMode;
	private Context mContext;

	public MeetingInfoAdapter(Context ctx) {
		mContext = ctx;
	}

	public void setData(Meeting data, boolean editMode) {
		mMeeting = data;
		mInEditMode = editMode;
		notifyDataSetChanged();
	}

	public boolean ismInEditMode() {
		return mInEditMode;
	}

	@Override
	public int getCount() {
		// Adds one row beyond the titles. With five titles, positions 0 to 4 are cells and
		// position 5 is the header.
		return titles.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Rows are never recycled; each call inflates a new view, so the two row layouts cannot be
		// mixed up.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (position < titles.length) {
			view = inflater.inflate(R.layout.meeting_info_cell, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.title);
			tvTitle.setText(titles[position]);
			// Until setData supplies a meeting, cells show titles only.
			if (mMeeting != null) {
				TextView tvValue = (TextView) view.findViewById(R.id.value);
				switch (position) {
				case 0:
					tvValue.setText(mMeeting.id);
					break;
				case PosPassword:
					tvValue.setText(mMeeting.password);
					break;
				case PosName:
					tvValue.setText(mMeeting.name);
					break;
				case PosIntro:
					tvValue.setText(mMeeting.summary);
					break;
				case PosQRCode:
					tvValue.setText("");
					break;
				}
			}

			// The QR row always shows the indicator. Other rows show it only in edit mode and only
			// if flagged editable: the name at 1 qualifies, while the id at 0 never does.
			if (position == PosQRCode) {
				view.findViewById(R.id.edit_indicator).setVisibility(View.VISIBLE);
			} else if (mInEditMode && ItemEdtiableFlags[position]) {
				view.findViewById(R.id.edit_indicator).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.edit_indicator).setVisibility(View.INVISIBLE);
			}

		} else {
			view = inflater.inflate(R.layout.meeting_section_header, null);
			((TextView) view.findViewById(R.id.text)).setText("公告栏");
		}

		return view;
	}

}
