/*
 * Edits one work-history entry handed in through intent extras, then either returns the edited
 * values to the caller or deletes the entry on the server. onCreate reads the extras, initview
 * shows them and wires the clicks, and getYear fills the year and month lists that the two picker
 * dialogs read later. Company and job names change through text input dialogs, and the start and
 * end months through bottom picker dialogs that write yyyy-MM or 至今 back into the text views.
 * Nothing is sent until the confirm button checks the texts and finishes with RESULT_OK and five
 * extras; the delete button calls the server and finishes with result code 1.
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
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.PickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BiajiJobhistroyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys for the result intent; the caller must read the result through these constants,
     * because their string values are what travel in the intent.
     */
    public static final String KEY_Mycompny = "KEY_Myedu";
    public static final String KEY_Myjob = "KEY_Myzhuanye";
    public static final String KEY_Mytime1 = "KEY_Mytime1";
    public static final String KEY_Mytime2 = "KEY_Mytime2";
    public static final String KEY_Myid = "KEY_Myid";
    /**
     * Static, so one value is shared by every instance of this activity, and each onCreate
     * overwrites it with the end_time extra.
     */
    public static String end_time;
    private PickerView pk;
    private PickerView pk2;
    private PickerView pk3;
    private PickerView pk4;
    /**
     * Start-year wheel entries, from the current year down to 1949.
     */
    private List<String> Years = new ArrayList<String>();
    /**
     * End-year wheel entries: 至今 first, then the same years as Years, so it is one entry longer.
     */
    private List<String> Years2 = new ArrayList<String>();
    /**
     * Month wheel entries 01 to 12, matching the MM part of the yyyy-MM texts.
     */
    private List<String> Data = new ArrayList<String>();
    /**
     * Twelve blanks shown on the end-month wheel while the end year is 至今, keeping the wheel the
     * same length as Data.
     */
    private List<String> Data2 = new ArrayList<String>();
    private TextView company_text;
    private TextView job_text;
    private TextView time1_text;
    private TextView time2_text;
    private String company_name;
    private String job_name;
    private String star_time;
    /**
     * Year and month parsed from the text views when a picker opens; they keep their values
     * between openings and serve as fallbacks when only one wheel is moved.
     */
    private String month2;
    private String month;
    private String year2;
    private String year;
    private boolean isflag = false;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_jobhistroy);
        showBackBtn();
        // All five extras must be present: initview calls equals on star_time and end_time, and
        // getString gives null for a missing key, so an empty string is the way to pass no date.
        id = this.getIntent().getExtras().getString("id");
        company_name = this.getIntent().getExtras().getString("company_name");
        job_name = this.getIntent().getExtras().getString("job_name");
        star_time = this.getIntent().getExtras().getString("star_time");
        end_time = this.getIntent().getExtras().getString("end_time");
        initview();
        // Runs after initview, which works because the lists are only read when a picker dialog
        // opens from a click.
        getYear();
    }

    /**
     * 获取年份
     */
    public void getYear() {
        // Each call appends to the lists, so it must run only once per activity or the wheels
        // would show repeated entries. With current year Y, Years gets Y down to 1949, that is Y -
        // 1948 entries.
        Calendar ca = Calendar.getInstance();// 获取年月日
        int year = ca.get(Calendar.YEAR);// 获取年份
        for (int i = year; i >= 1949; i--) {
            Years.add(i + "");
        }
        // The first pass (i == year + 1) puts 至今 at index 0 of Years2, which changeBirthday2
        // selects when the end text is 至今; the remaining passes add the same years as Years.
        for (int i = year + 1; i >= 1949; i--) {
            if (i == year + 1) {
                Years2.add("至今");
            } else {
                Years2.add(i + "");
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

    public void initview() {
        View company = findViewById(R.id.company_layout);
        company.setOnClickListener(this);
        View job = findViewById(R.id.job_layout);
        job.setOnClickListener(this);
        company_text = (TextView) findViewById(R.id.company_text);
        company_text.setText(company_name);
        job_text = (TextView) findViewById(R.id.job_text);
        job_text.setText(job_name);
        time1_text = (TextView) findViewById(R.id.time1_text);
        // An empty start shows the 请选择 placeholder; being shorter than seven characters, it is
        // never parsed as a preselection by the picker.
        if (star_time.equals("")) {
            time1_text.setText("请选择");
        } else {
            time1_text.setText(star_time);
        }
        time2_text = (TextView) findViewById(R.id.time2_text);
        if (end_time.equals("")) {
            time2_text.setText("请选择");
        } else {
            time2_text.setText(end_time);
        }
        time1_text.setOnClickListener(this);
        time2_text.setOnClickListener(this);
        Button btn = (Button) findViewById(R.id.myapprove);
        btn.setOnClickListener(this);
        Button delet = (Button) findViewById(R.id.delet);
        delet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and delete cases finish the activity; the others just change the text
        // views.
        switch (v.getId()) {
            case R.id.company_layout:
                changeStringProfile();
                break;
            case R.id.job_layout:
                changeStringProfile2();
                break;
            case R.id.delet:
                deletjobhistroy();
                break;
            case R.id.myapprove:
                DateFormat df = new SimpleDateFormat("yyyy-MM");
                try {
                    // When the start text is still 请选择, parse throws ParseException, which the
                    // catch below only prints, so the click then does nothing visible.
                    Date dt1 = df.parse(time1_text.getText().toString());
                    // A 至今 end skips parsing and the order check, since it has no month to
                    // compare.
                    if (!time2_text.getText().equals("至今")) {
                        Date dt2 = df.parse(time2_text.getText().toString());
                        // Strict less-than, so an end in the same month as the start is accepted.
                        if (dt2.getTime() < dt1.getTime()) {
                            Toast.makeText(this.getContext(), "日期选择有误", Toast.LENGTH_LONG).show();
                        } else if (company_text.getText().toString().equals("")) {
                            Toast.makeText(this.getContext(), "公司名不能为空", Toast.LENGTH_LONG).show();
                        } else if (job_text.getText().toString().equals("")) {
                            Toast.makeText(this.getContext(), "职位名不能为空", Toast.LENGTH_LONG).show();
                        } else {
                            // The result carries the entry id and the four texts exactly as shown,
                            // with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra(KEY_Myid, id);
                            intent.putExtra(KEY_Mycompny, company_text.getText().toString());
                            intent.putExtra(KEY_Myjob, job_text.getText().toString());
                            intent.putExtra(KEY_Mytime1, time1_text.getText().toString());
                            intent.putExtra(KEY_Mytime2, time2_text.getText().toString());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        if (company_text.getText().toString().equals("") || company_text.getText() == null) {
                            Toast.makeText(this.getContext(), "公司名不能为空", Toast.LENGTH_LONG).show();
                        } else {
                            if (job_text.getText().toString().equals("") || job_text.getText() == null) {
                                Toast.makeText(this.getContext(), "职位名不能为空", Toast.LENGTH_LONG).show();
                            } else {
                                if (time1_text.getText().toString().equals("请选择") || time2_text.getText().toString().equals("请选择")) {
                                    Toast.makeText(this.getContext(), "时间不能为空", Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra(KEY_Myid, id);
                                    intent.putExtra(KEY_Mycompny, company_text.getText().toString());
                                    intent.putExtra(KEY_Myjob, job_text.getText().toString());
                                    intent.putExtra(KEY_Mytime1, time1_text.getText().toString());
                                    intent.putExtra(KEY_Mytime2, time2_text.getText().toString());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.time1_text:
                changeBirthday();
                break;
            case R.id.time2_text:
                changeBirthday2();
                break;
        }
    }

    public void deletjobhistroy() {
        // Sends a DELETE for this entry's id; only on success does the activity finish, with
        // result code 1 and no extras, so the caller can tell a delete from a save, whose
        // RESULT_OK is -1.
        YiClient.getDefaultClient(getContext()).delete(getContext(), YiURL.deletjobinfo(id), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(BiajiJobhistroyActivity.this.getContext(), "删除成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 改变公司名称
     */
    private void changeStringProfile() {
        // The dialog is prefilled with the current name; cancelling leaves it unchanged, and the
        // new name stays local until confirm returns it.
        DialogUtils.showTextInputDialog(this, "更改公司名", "请输入公司名", company_text.getText().toString(), "确定", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                if (ok) {
                    company_text.setText(result);
                }
            }
        });
    }

    /**
     * 改变职位
     */
    private void changeStringProfile2() {
        // Same flow as the company dialog, for the job title text.
        DialogUtils.showTextInputDialog(this, "更改职位", "请输入职位名称", job_text.getText().toString(), "确定", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                if (ok) {
                    job_text.setText(result);
                }
            }
        });
    }

    /**
     * 更改开始时间日期
     */
    private void changeBirthday() {
        // A fresh view on every opening, so both wheel tags start null and are set only when the
        // user scrolls that wheel, since onSelect stores the shown text as the tag.
        View v1 = LayoutInflater.from(this).inflate(R.layout.picker_two, null);
        pk = (PickerView) v1.findViewById(R.id.date);
        pk.setData(Years);
        // 仅当已有 yyyy-MM 格式的日期时才预选
        if (time1_text.getText().length() >= 7) {
            for (int i = 0; i < Years.size(); i++) {
                // year is reassigned from the text on each pass; when the text is the placeholder
                // it keeps its earlier value, possibly null, and it is the fallback when only the
                // month wheel moves.
                year = time1_text.getText().toString().substring(0, 4);
                if (Years.get(i).equals(year)) {
                    pk.setSelected(i);
                }
            }
        }
        pk.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                pk.setTag(text);
            }
        });
        pk.setBackgroundColor(Color.parseColor("#FFFFFF"));
        pk2 = (PickerView) v1.findViewById(R.id.time);
        pk2.setData(Data);
        if (time1_text.getText().length() >= 7) {
            for (int i = 0; i < Data.size(); i++) {
                // month is parsed from characters 5 to 7 of yyyy-MM, e.g. the 05 of a text ending
                // in -05, and selects the matching entry of Data.
                month = time1_text.getText().toString().substring(5, 7);
                if (Data.get(i).equals(month)) {
                    pk2.setSelected(i);
                }
            }
        }
        pk2.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                pk2.setTag(text);
            }
        });
        pk2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // show comes before setContentView so the dialog's own layout, installed when it is shown,
        // does not replace the picker view; the window is then widened to the screen width.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = d.getWidth();
        window.setAttributes(lp);
        window.setContentView(v1);
        // The buttons are looked up in the window only after setContentView has put the picker
        // layout into it.
        Button no = (Button) window.findViewById(R.id.no1_btn);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button yes = (Button) window.findViewById(R.id.yes1_btn);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both wheels moved gives year-month. Only the year moved takes the parsed month
                // or, if none was ever parsed, Data.get(12 / 2), which is 07. Only the month moved
                // takes the parsed year or the middle entry of Years. Neither moved leaves the
                // text unchanged.
                if (pk.getTag() != null && pk2.getTag() != null) {
                    time1_text.setText(pk.getTag() + "-" + pk2.getTag());
                }
                if (pk.getTag() != null && pk2.getTag() == null) {
                    time1_text.setText(pk.getTag() + "-" + (month == null ? Data.get(Data.size() / 2) : month));
                }
                if (pk.getTag() == null && pk2.getTag() != null) {
                    time1_text.setText((year == null ? Years.get(Years.size() / 2) : year) + "-" + pk2.getTag());
                }
                if (pk.getTag() == null && pk2.getTag() == null) {

                }
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams wl = window.getAttributes();
        // Sets no dimming behind the dialog, which sits at the bottom edge and uses the mystyle
        // animation.
        wl.dimAmount = 0.0f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
    }

    /**
     * 更改结束日期
     */
    private void changeBirthday2() {
        View v1 = LayoutInflater.from(this).inflate(R.layout.picker_two, null);
        pk3 = (PickerView) v1.findViewById(R.id.date);
        pk3.setData(Years2);
        // An end of 至今 selects index 0, the 至今 entry; otherwise the year part of a yyyy-MM text is
        // matched. year2 keeps its earlier value when the text is 至今 or the placeholder.
        for (int i = 0; i < Years2.size(); i++) {
            if (!time2_text.getText().toString().equals("至今")) {
                if (time2_text.getText().length() >= 7) {
                    year2 = time2_text.getText().toString().substring(0, 4);
                    if (Years2.get(i).equals(year2)) {
                        pk3.setSelected(i);
                    }
                }
            } else {
                pk3.setSelected(0);
            }
        }
        pk3.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                pk3.setTag(text);
            }
        });
        pk3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        pk4 = (PickerView) v1.findViewById(R.id.time);
        // The month wheel starts with months only when the end is not 至今; otherwise it shows the
        // blanks of Data2.
        if (!time2_text.getText().toString().equals("至今")) {
            pk4.setData(Data);
            if (time2_text.getText().length() >= 7) {
                for (int i = 0; i < Data.size(); i++) {
                    // month2 comes from characters 5 to 7 of the end text and is the fallback when
                    // only the year wheel moves.
                    month2 = time2_text.getText().toString().substring(5, 7);
                    if (Data.get(i).equals(month2)) {
                        pk4.setSelected(i);
                    }
                }
            }
            pk4.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    pk4.setTag(text);
                }
            });
        } else {
            pk4.setData(Data2);
        }
        pk4.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Replaces the year listener set above so that moving the year also swaps the month wheel:
        // 至今 gives blanks, any year gives 01 to 12. The tag is still stored as before.
        pk3.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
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
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = d.getWidth();
        window.setAttributes(lp);
        window.setContentView(v1);
        Button no = (Button) window.findViewById(R.id.no1_btn);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button yes = (Button) window.findViewById(R.id.yes1_btn);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With both wheels moved, a 至今 year wins and the month tag is ignored.
                if (pk3.getTag() != null && pk4.getTag() != null) {
                    time2_text.setText(pk3.getTag().toString().equals("至今") ? "至今" : pk3.getTag() + "-" + pk4.getTag());
                }
                // Only the year moved: 至今 is written as is; a year takes the parsed month2, or 01
                // when no end month was ever parsed.
                if (pk3.getTag() != null && pk4.getTag() == null) {
                    if (pk3.getTag().toString().equals("至今")) {
                        time2_text.setText(pk3.getTag().toString());
                    } else {
                        if (month2 == null) {
                            time2_text.setText(pk3.getTag() + "-01");
                        } else {
                            time2_text.setText(pk3.getTag() + "-" + month2);
                        }
                    }
                }
                if (pk3.getTag() == null && pk4.getTag() != null) {
                    // The year comes from year2, which is set from the existing end text when the
                    // dialog opens, or else from the year the wheel shows. A blank month means the
                    // year wheel still shows 至今.
                    time2_text.setText(pk4.getTag().toString().equals("") ? "至今"
                            : (year2 == null ? Years2.get(Years2.size() / 2) : year2) + "-" + pk4.getTag());
                }
                // Neither wheel moved, so the end text stays as it was before the dialog opened.
                if (pk3.getTag() == null && pk4.getTag() == null) {

                }
                dialog.dismiss();
            }
        });
        // Same bottom placement, no dimming and animation as the start picker.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.0f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
    }

}
