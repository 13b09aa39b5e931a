/*
 * Collects one job-history entry (company, position, start month and end month) and returns it to
 * the caller as an activity result. Company and position are typed into text dialogs. The two
 * dates come from bottom dialogs with a year wheel and a month wheel, whose picks are written as
 * year-month text into the date fields. The end dialog's year list opens with 至今, and the isflag
 * field carries across openings which month list the end month wheel starts with. The confirm
 * button parses both dates and rejects an end before the start or any blank field; only then does
 * it set RESULT_OK and finish.
 */
package com.ixmenix.yijiaren.user;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.widget.PickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChangeJobHistroyActivity  extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Extra keys for the result intent; the values written under them are the displayed texts of
	 * the four fields, such as a start of 2010-03 and an end of 至今.
	 */
	public static final String KEY_Mycompny="KEY_Myedu";
	public static final String KEY_Myjob="KEY_Myzhuanye";
	public static final String KEY_Mytime1="KEY_Mytime1";
	public static final String KEY_Mytime2="KEY_Mytime2";
	private TextView company_text,job_text,time1_text,time2_text;
	private PickerView pk,pk2,pk3,pk4;
	/**
	 * Years holds the current year down to 1949, so index i is the current year minus i. Years2
	 * puts 至今 at index 0 and then the same years. Data is the twelve two-digit months, and Data2
	 * is twelve blank entries used while 至今 is the end year.
	 */
	private List<String> Years=new ArrayList<String>();
	private List<String> Years2=new ArrayList<String>();
	private List<String> Data=new ArrayList<String>();
	private List<String> Data2=new ArrayList<String>();
	/**
	 * Becomes true once the end-year wheel lands on a real year, which makes the next end dialog
	 * start its month wheel with Data instead of Data2; it outlives each dialog.
	 */
	private boolean isflag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jobhistroy_two);
		showBackBtn();
		initview();
		// getYear appends without clearing, so it must run once per activity, and it runs before
		// any picker dialog can hand these lists to its wheels.
		getYear();
	}
	
	public void getYear()
	{
		int Year = Calendar.getInstance().get(Calendar.YEAR);
		for(int i=Year;i>=1949;i--)
		{
			Years.add(i+"");
		}
		// Starting one above the current year gives Years2 an extra slot at index 0, which is
		// filled with 至今 instead of a number.
		for(int i=Year+1;i>=1949;i--)
		{
			if(i==Year+1)
			{
				Years2.add("至今");
			}
			else 
			{
				Years2.add(i+"");
			}
		}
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
	
	
	public void initview()
	{
		View v1=findViewById(R.id.company_layout);
		v1.setOnClickListener(this);
		View v2=findViewById(R.id.job_layout);
		v2.setOnClickListener(this);
		company_text=(TextView) findViewById(R.id.company_text);
		job_text=(TextView) findViewById(R.id.job_text);
		time1_text=(TextView) findViewById(R.id.time1_text);
		time2_text=(TextView) findViewById(R.id.time2_text);
		time1_text.setOnClickListener(this);
		time2_text.setOnClickListener(this);
		Button myapprove=(Button)findViewById(R.id.myapprove);
		myapprove.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myapprove:
			
			// The pickers write "year-month" text such as 2010-03, which this pattern parses.
			// Placeholder start text fails to parse and ends in the catch, which asks for a time
			// and returns no result.
			DateFormat df=new SimpleDateFormat("yyyy-MM");
			try {
				Date dt1=df.parse(time1_text.getText().toString());
				// An open-ended 至今 end skips the order check; otherwise both texts parse to the
				// first day of their month, so equal months pass and only an earlier end month is
				// rejected.
				if(!time2_text.getText().equals("至今"))
				{
					Date dt2=df.parse(time2_text.getText().toString());
					if(dt2.getTime()<dt1.getTime())
					{
						Toast.makeText(getContext(), "日期选择有误", Toast.LENGTH_LONG).show();
						return;
					}
				}
				Intent mIntent = new Intent();
				mIntent.putExtra(KEY_Mycompny,company_text.getText().toString());
				mIntent.putExtra(KEY_Myjob,job_text.getText().toString());
				mIntent.putExtra(KEY_Mytime1,time1_text.getText().toString());
				mIntent.putExtra(KEY_Mytime2,time2_text.getText().toString());
				// Fields are checked in the order company, position, time; the first failing one
				// stops the submit with its own message, and the already-built intent is never
				// delivered.
				if(company_text.getText().toString().equals("")||company_text.getText()==null)
				{
					Toast.makeText(getContext(), "公司名不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				else if(job_text.getText().toString().equals("")||job_text.getText()==null)
				{
					Toast.makeText(getContext(), "职位名不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				else if(time1_text.getText().toString().equals("请选择")||time2_text.getText().toString().equals("请选择"))
				{
					Toast.makeText(getContext(), "时间不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			} catch (ParseException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "时间不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.time1_text:		
			changeBirthday();
			break;
		case R.id.time2_text:		
			changeBirthday2();
			break;
		case R.id.company_layout:
			changeStringProfile();
			break;
		case R.id.job_layout:
			changeStringProfile2();
			break;
		default:
			break;
		}
		
	}

	private void changeStringProfile() {
		
		// The dialog is seeded with the current company text; a cancel (ok false) leaves the field
		// unchanged.
		DialogUtils.showTextInputDialog(ChangeJobHistroyActivity.this, "添加公司名", "请输入公司名", company_text.getText().toString(), "确定", new DialogUtils.TextInputDialogListener() {
			@Override
			public void onFinish(boolean ok, String result) {
				if (ok) {
					company_text.setText(result);
				}
			}
		});
	}
	
	private void changeStringProfile2() {
		
		DialogUtils.showTextInputDialog(ChangeJobHistroyActivity.this, "添加职位", "请输入职位名称", job_text.getText().toString(), "确定", new DialogUtils.TextInputDialogListener() {
			@Override
			public void onFinish(boolean ok, String result) {
				if (ok) {
					job_text.setText(result);
				}
			}
		});
	}

	private void changeBirthday() {
		// A fresh layout is inflated on every opening, so the wheels and their tags start empty
		// each time and no pick from an earlier opening carries over.
		View  v1 = LayoutInflater.from(this).inflate(  R.layout.picker_two,null);
		pk=(PickerView) v1.findViewById(R.id.date);
		pk.setData(Years);  
		pk.setSelected(0);
		pk.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pk2=(PickerView) v1.findViewById(R.id.time);
		pk2.setData(Data);  
		pk.setSelected(0);
		pk2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Each selection is stored in its wheel's tag and read by the confirm button; a null tag
		// means that wheel was never moved in this dialog.
		pk.setOnSelectListener(new PickerView.onSelectListener() {  
            @Override  
            public void onSelect(String text) {  
               pk.setTag(text);
            }  
        });  
		pk2.setOnSelectListener(new PickerView.onSelectListener() {  
            @Override  
            public void onSelect(String text) {  
               pk2.setTag(text);
            }  
        });  
		final   AlertDialog   dialog   =   new   AlertDialog.Builder(this).create();  
        // The dialog is shown before its window gets the custom content, so the AlertDialog's own
        // layout, installed on first show, does not replace it. The width is then set to the full
        // display width.
        dialog.show();  
        Window   window   =   dialog.getWindow();  
        WindowManager m = getWindowManager();
 	   Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
 	   android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
 	   p.width = (int) (d.getWidth()); 
        window.setAttributes(p);
        window.setContentView( v1); 
		Button  no=(Button) window.findViewById(R.id.no1_btn);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		  Button  yes=(Button) window.findViewById(R.id.yes1_btn);
		  
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A wheel that was never moved contributes the entry it shows, which sits at
					// size()/2; a moved wheel contributes its value.
					if(pk.getTag()==null||pk2.getTag()==null)
					{
						
						// With an untouched month wheel, Data.size()/2 is 6, which gives 07. An
						// untouched year wheel gives the year at index Years.size()/2, about
						// halfway back from the current year to 1949.
						time1_text.setText((pk.getTag()==null?Years.get(Years.size()/2):pk.getTag().toString())+"-"+(pk2.getTag()==null?Data.get(Data.size()/2):pk2.getTag().toString()));
					}
					else 
					{
						time1_text.setText(pk.getTag().toString()+"-"+pk2.getTag().toString());
					}
					dialog.dismiss();
				}
			});
		  // The dialog sits at the bottom of the screen with no dimming behind it and uses the
		  // mystyle window animation.
		  window.getAttributes().dimAmount=0.0f;
		  window.setGravity(Gravity.BOTTOM);
		  window.setWindowAnimations(R.style.mystyle);
	}
	private void changeBirthday2() {
		View  v1 = LayoutInflater.from(this).inflate(  R.layout.picker_two,null);
		pk3=(PickerView) v1.findViewById(R.id.date);
		pk3.setData(Years2);  
		pk3.setSelected(0);
		pk3.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pk4=(PickerView) v1.findViewById(R.id.time);
		// The month wheel starts with blank entries unless the previous end dialog ended on a real
		// year.
		if(isflag)
		{
		 pk4.setData(Data); 
		 pk4.setSelected(0);
		}
		else
		{
			pk4.setData(Data2); 
			pk4.setSelected(0);
		}
		pk4.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pk3.setOnSelectListener(new PickerView.onSelectListener() {  
            @Override  
            public void onSelect(String text) {  
            	// Picking 至今 swaps the month wheel to the blank list, and any real year swaps it
            	// back to the months; isflag records which list is showing, for the next opening.
            	if(text.equals("至今"))
            	{
            		pk4.setData(Data2);
            		isflag=false;
            	}
            	else 
            	{
            		pk4.setData(Data);
            		isflag=true;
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
		final   AlertDialog   dialog   =   new   AlertDialog.Builder(this).create();  
        dialog.show();  
        Window   window   =   dialog.getWindow();  
        WindowManager m = getWindowManager();
 	   Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
 	   android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
 	   p.width = (int) (d.getWidth()); 
        window.setAttributes(p);
        window.setContentView( v1); 
		Button  no=(Button) window.findViewById(R.id.no1_btn);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		  Button  yes=(Button) window.findViewById(R.id.yes1_btn);
		  
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(pk3.getTag()==null||pk4.getTag()==null)
					{
						
						// An unmoved year wheel means 至今; a real year with an unmoved month wheel takes
						// the month it shows.
						if(pk3.getTag()==null||pk3.getTag().toString().equals("至今"))
						{
							time2_text.setText("至今");
						}
						else
						{
							// For a real year with an untouched month wheel, this takes
							// Data.get(6), which is 07, so the field reads the year followed by
							// -07.
							time2_text.setText(pk3.getTag().toString()+"-"+Data.get(Data.size()/2));
						}
					}
					else 
					{
						// When both wheels were moved, a 至今 year still drops the month, so the
						// field holds only 至今.
						if(pk3.getTag().toString().equals("至今"))
						{
							time2_text.setText(pk3.getTag().toString());
						}
						else
						{
							time2_text.setText(pk3.getTag().toString()+"-"+pk4.getTag().toString());
						}
						
					}
					dialog.dismiss();
				}
			});
		  window.getAttributes().dimAmount=0.0f;
		  window.setGravity(Gravity.BOTTOM);
		  window.setWindowAnimations(R.style.mystyle);
	}

}
