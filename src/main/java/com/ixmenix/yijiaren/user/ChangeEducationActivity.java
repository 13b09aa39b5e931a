/*
 * Collects one education record on an Android screen and hands it back to the caller as a result.
 * Taps go through onClick: the school comes from another activity via onActivityResult, the major
 * from a text dialog, the degree from a list dialog, and the start and end months from bottom
 * picker dialogs built over lists that getYear fills during onCreate. The confirm button checks
 * the month order and the required fields. It then puts the five texts into an Intent under the
 * KEY_ constants and finishes with RESULT_OK. Picker tags and isflag carry the user's picks from a
 * picker's listeners to its confirm button.
 */
package com.ixmenix.yijiaren.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.BaseListDialog;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.widget.PickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChangeEducationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the school picker; onActivityResult acts only on results that carry it.
	 */
	public static final int Choice = 1;
	private TextView school_text, zhuanye_text, xueli_text, time1_text, time2_text;
	private PickerView pk, pk2, pk3, pk4;
	private String universitie;
	private String[] mDegree;
	/**
	 * Extra keys for the returned record. KEY_Myschool is also the key under which the school
	 * picker's result is read in onActivityResult.
	 */
	public static final String KEY_Myschool = "KEY_Myedu";
	public static final String KEY_Myzhuanye = "KEY_Myzhuanye";
	public static final String KEY_Myxueli = "KEY_Myxueli";
	public static final String KEY_Mytime1 = "KEY_Mytime1";
	public static final String KEY_Mytime2 = "KEY_Mytime2";
	/**
	 * Set in onCreate and exposed through Instance().
	 */
	private static Activity activity;
	private static String provice;

	/**
	 * Returns the live instance, or null before any onCreate has run or after it was destroyed.
	 */
	public static Activity Instance() {
		return activity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and RESULT_OK must match. The returned school then replaces the
		// shown one and is kept in universitie; data is read without a null check, so a RESULT_OK
		// reply must carry an Intent.
		if (requestCode == Choice && resultCode == Activity.RESULT_OK) {
			universitie = data.getStringExtra(KEY_Myschool);
			school_text.setText(universitie);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_education);
		showBackBtn();
		// initview looks up views in the layout, so setContentView must run before it.
		initview();
		activity = this;
		mDegree = getResources().getStringArray(R.array.degree_list);
		// Called once here; calling getYear again would append a second copy of every list entry.
		getYear();
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points at this instance, so destroying an older instance
		// leaves a newer one registered.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Picker column contents filled by getYear: Years and Data feed the start picker, Years2 and
	 * Data2 the end picker.
	 */
	private List<String> Years = new ArrayList<String>();
	private List<String> Years2 = new ArrayList<String>();
	private List<String> Data = new ArrayList<String>();
	private List<String> Data2 = new ArrayList<String>();

	/**
	 * Years runs from the current year down to 1949 inclusive, so its size is year − 1948. Years2
	 * is one entry longer: index 0 is "至今" in place of next year, so Years2[i+1] equals Years[i].
	 */
	public void getYear() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		for (int i = year; i >= 1949; i--) {
			Years.add(i + "");
		}
		// The end-year list starts with "至今" (up to now) in place of next year
		for (int i = year + 1; i >= 1949; i--) {
			if (i == year + 1)
				Years2.add("至今");
			else
				Years2.add(i + "");
		}
		// Months are two-digit so that the picked text matches the yyyy-MM pattern parsed on
		// confirm.
		Data.add("01");
		Data.add("02");
		Data.add("03");
		Data.add("04");
		Data.add("05");
		Data.add("06");
		Data.add("07");
		Data.add("08");
		Data.add("09");
		Data.add("10");
		Data.add("11");
		Data.add("12");
		// Blank months, shown while "至今" is selected
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
		Data2.add("");
	}

	/**
	 * Binds the three row layouts, both date texts and the confirm button to onClick; the
	 * TextViews kept here are the ones validation reads and the result is built from.
	 */
	public void initview() {
		View view1 = findViewById(R.id.school_layout);
		view1.setOnClickListener(this);
		View view2 = findViewById(R.id.zhuanye_layout);
		view2.setOnClickListener(this);
		View view3 = findViewById(R.id.xueli_layout);
		view3.setOnClickListener(this);
		school_text = (TextView) findViewById(R.id.school_text);
		zhuanye_text = (TextView) findViewById(R.id.zhuanye_text);
		xueli_text = (TextView) findViewById(R.id.xueli_text);
		time1_text = (TextView) findViewById(R.id.time1_text);
		time2_text = (TextView) findViewById(R.id.time2_text);
		time1_text.setOnClickListener(this);
		time2_text.setOnClickListener(this);
		Button myapprove = (Button) findViewById(R.id.myapprove);
		myapprove.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myapprove:
			// Matches the text the pickers write: a year tag, "-", then a two-digit month such as
			// "03".
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
			try {
				// Parsing the start date first means an unpicked start ("请选择" is not yyyy-MM)
				// throws ParseException, so saving only asks the user to pick the date.
				Date dt1 = df.parse(time1_text.getText().toString());
				// An end of "至今" skips both the end-date parse and the order check; only the
				// required fields are checked.
				if (time2_text.getText().equals("至今")) {
					if (school_text.getText().toString().equals("") || school_text.getText() == null) {
						Toast.makeText(getContext(), "请填写学院名称", Toast.LENGTH_LONG).show();
					} else if (zhuanye_text.getText().toString().equals("") || zhuanye_text.getText() == null) {
						Toast.makeText(getContext(), "请填写专业名称", Toast.LENGTH_LONG).show();
					} else if (xueli_text.getText().toString().equals("") || xueli_text.getText() == null) {
						Toast.makeText(getContext(), "请填写学历", Toast.LENGTH_LONG).show();
					} else if (time1_text.getText().toString().equals("请选择") || time1_text.getText() == null) {
						Toast.makeText(getContext(), "请填写日期", Toast.LENGTH_LONG).show();
					} else if (time2_text.getText().toString().equals("请选择") || time2_text.getText() == null) {
						Toast.makeText(getContext(), "请填写日期", Toast.LENGTH_LONG).show();
					} else {
						// The end value returned may be "至今" rather than a yyyy-MM month.
						Intent intent = new Intent();
						intent.putExtra(KEY_Myschool, school_text.getText().toString());
						intent.putExtra(KEY_Myzhuanye, zhuanye_text.getText().toString());
						intent.putExtra(KEY_Myxueli, xueli_text.getText().toString());
						intent.putExtra(KEY_Mytime1, time1_text.getText().toString());
						intent.putExtra(KEY_Mytime2, time2_text.getText().toString());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else {
					Date dt2 = df.parse(time2_text.getText().toString());
					// An end month earlier than the start month is rejected; the same month on
					// both ends is accepted. The required fields are checked next.
					if (dt2.getTime() < dt1.getTime()) {
						Toast.makeText(getContext(), "日期选择有误", Toast.LENGTH_LONG).show();
					} else if (school_text.getText().toString().equals("")) {
						Toast.makeText(getContext(), "请填写学院名称", Toast.LENGTH_LONG).show();
					} else if (zhuanye_text.getText().toString().equals("")) {
						Toast.makeText(getContext(), "请填写专业名称", Toast.LENGTH_LONG).show();
					} else if (xueli_text.getText().toString().equals("")) {
						Toast.makeText(getContext(), "请填写学历", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra(KEY_Myschool, school_text.getText().toString());
						intent.putExtra(KEY_Myzhuanye, zhuanye_text.getText().toString());
						intent.putExtra(KEY_Myxueli, xueli_text.getText().toString());
						intent.putExtra(KEY_Mytime1, time1_text.getText().toString());
						intent.putExtra(KEY_Mytime2, time2_text.getText().toString());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "请填写日期", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.school_layout:
			// The chosen school comes back to onActivityResult under request code Choice.
			Intent intent = new Intent(getContext(), ChoicedreegActivity.class);
			intent.putExtra("eid", "1");
			startActivityForResult(intent, Choice);
			break;
		case R.id.zhuanye_layout:
			changeStringProfile2();
			break;
		case R.id.xueli_layout:
			changeStringProfile3();
			break;
		case R.id.time1_text:
			changeBirthday();
			break;
		case R.id.time2_text:
			changeBirthday2();
			break;
		default:
			break;
		}
	}

	private void changeStringProfile2() {
		// The dialog opens prefilled with the current major, and only a confirmed entry replaces
		// it.
		DialogUtils.showTextInputDialog(this, "添加专业", "请输入专业名", zhuanye_text.getText().toString(), "确定", new DialogUtils.TextInputDialogListener() {
			@Override
			public void onFinish(boolean ok, String result) {
				if (ok) {
					zhuanye_text.setText(result);
				}
			}
		});
	}

	private void changeStringProfile3() {
		BaseListDialog.getNew(this, "选择学历", mDegree, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes mDegree, the same array the dialog lists, so it stays in range.
				xueli_text.setText(mDegree[which]);
			}
		}).show(getSupportFragmentManager(), null);
	}

	private void changeBirthday() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// A fresh view is inflated on each opening, so pk and pk2 are new pickers whose tags start
		// null.
		final View v1 = inflater.inflate(R.layout.picker_two, null);
		pk = (PickerView) v1.findViewById(R.id.date);
		pk.setData(Years);
		pk.setSelected(0);
		pk.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pk2 = (PickerView) v1.findViewById(R.id.time);
		pk2.setData(Data);
		pk.setSelected(0);
		pk2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pk.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The tag carries the scrolled value to the confirm button.
				pk.setTag(text);
			}
		});
		pk2.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				pk2.setTag(text);
			}
		});
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window is sized and given content; the width is set to
		// the display width so the sheet spans the screen.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = d.getWidth();
		window.setAttributes(lp);
		window.setContentView(v1);
		Button no = (Button) window.findViewById(R.id.no1_btn);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button yes = (Button) window.findViewById(R.id.yes1_btn);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The tags hold the last value scrolled to and stay null until the user moves a
				// column. A column not scrolled falls back to the entry it shows, at size()/2.
				time1_text.setText((pk.getTag() != null ? pk.getTag().toString() : Years.get(Years.size() / 2)) + "-"
						+ (pk2.getTag() != null ? pk2.getTag().toString() : Data.get(Data.size() / 2)));
				dialog.dismiss();
			}
		});
		// No dimming behind the sheet; it sits at the bottom and uses the mystyle animations.
		window.getAttributes().dimAmount = 0f;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
	}

	/**
	 * Whether the last end year picked was a real year rather than "至今". It outlives the dialog
	 * and decides which month list the next opening shows.
	 */
	private boolean isflag = false;

	private void changeBirthday2() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View v1 = inflater.inflate(R.layout.picker_two, null);
		pk3 = (PickerView) v1.findViewById(R.id.date);
		pk3.setData(Years2);
		pk3.setSelected(0);
		pk3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pk4 = (PickerView) v1.findViewById(R.id.time);
		// Real months after a year was picked last time, blank months otherwise, including the
		// first opening.
		if (isflag) {
			pk4.setData(Data);
			pk4.setSelected(0);
		} else {
			pk4.setData(Data2);
			pk4.setSelected(0);
		}
		pk4.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pk3.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Choosing "至今" swaps the month column to blanks and any year swaps it back to
				// real months; isflag records which one for the next opening.
				if (text.equals("至今")) {
					pk4.setData(Data2);
					isflag = false;
				} else {
					pk4.setData(Data);
					isflag = true;
				}
				pk3.setTag(text);
			}
		});
		pk4.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				pk4.setTag(text);
			}
		});
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = d.getWidth();
		window.setAttributes(lp);
		window.setContentView(v1);
		Button no = (Button) window.findViewById(R.id.no1_btn);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button yes = (Button) window.findViewById(R.id.yes1_btn);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An unscrolled year column means 至今; a year with an unscrolled month column takes
				// the month it shows.
				if (pk3.getTag() != null && pk4.getTag() != null) {
					// Both columns moved: "至今" is written alone, ignoring the blank month, while a
					// year is joined with the scrolled month.
					if (pk3.getTag().toString().equals("至今")) {
						time2_text.setText(pk3.getTag().toString());
					} else {
						time2_text.setText(pk3.getTag().toString() + "-" + pk4.getTag().toString());
					}
				} else {
					if (pk3.getTag() == null || pk3.getTag().toString().equals("至今")) {
						time2_text.setText("至今");
					} else {
						// Data.size()/2 is 6, so a picked year with an unscrolled month becomes
						// that year followed by "-07".
						time2_text.setText(pk3.getTag().toString() + "-" + Data.get(Data.size() / 2));
					}
				}
				dialog.dismiss();
			}
		});
		window.getAttributes().dimAmount = 0f;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
	}
}
