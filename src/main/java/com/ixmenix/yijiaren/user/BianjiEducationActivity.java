/*
 * Edits one education entry and hands it back to the screen that opened it. onCreate reads the
 * entry's id, school, major, degree and start and end text from the intent extras. initview fills
 * the TextViews, and getYear builds the year and month lists that both picker dialogs share. Each
 * row opens its own editor: a school chooser started for result, a text input dialog, a degree
 * list, or one of two year–month pickers, and each editor writes straight into its TextView. The
 * save button reads those TextViews back, checks them, and returns them under the KEY_ constants
 * with RESULT_OK. The delete button sends a delete request for the id and finishes with result
 * code 1.
 */
package com.ixmenix.yijiaren.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

public class BianjiEducationActivity extends BaseActivity implements View.OnClickListener {
    private PickerView pk;
    private PickerView pk2;
    private PickerView pk3;
    private PickerView pk4;
    /**
     * Holds the year and month cut from the start text when its picker opens. The confirm button
     * uses them for a wheel the user did not scroll; year2 and month2 play the same part for the
     * end picker.
     */
    private String month;
    private String month2;
    /**
     * Years feeds the start-year wheel and Years2 the end-year wheel. Data holds the twelve
     * two-digit months, and Data2 holds twelve blanks for the month wheel while the end year is
     * 至今.
     */
    private List<String> Years = new ArrayList<String>();
    private List<String> Years2 = new ArrayList<String>();
    private List<String> Data = new ArrayList<String>();
    private List<String> Data2 = new ArrayList<String>();
    private String year;
    private String year2;
    /**
     * Static, so one value is shared by the class and is overwritten by each onCreate, not kept
     * per screen.
     */
    public static String end_time;
    private boolean isflag = false;
    private String id;
    private String school_name;
    private String xibie;
    private String degree;
    private String star_time;

    private TextView school_text;
    private TextView zhuanye_text;
    private TextView xueli_text;
    private TextView time1_text;
    private TextView time2_text;
    private String[] mDegree;

    /**
     * Extra names of the result intent built on save, under which the caller reads the edited
     * entry back. KEY_Myschool is also the name read from the school chooser's result.
     */
    public static final String KEY_Myid = "KEY_Myid";
    public static final String KEY_Myschool = "KEY_Myedu";
    public static final String KEY_Myzhuanye = "KEY_Myzhuanye";
    public static final String KEY_Myxueli = "KEY_Myxueli";
    public static final String KEY_Mytime1 = "KEY_Mytime1";
    public static final String KEY_Mytime2 = "KEY_Mytime2";
    /**
     * Request code for the school chooser, matched again in onActivityResult.
     */
    public static final int Choice = 1;
    private static Activity activity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the school chooser's request is used, so a cancelled pick
        // leaves the school text as it was.
        if (requestCode == Choice && resultCode == Activity.RESULT_OK) {
            school_name = data.getStringExtra(KEY_Myschool);
            school_text.setText(school_name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_educationhistroy);
        showBackBtn();

        // The starting intent must carry extras. star_time and end_time must not be null, because
        // initview calls equals on them.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        Log.d("llllllll", id);
        school_name = getIntent().getExtras().getString("school_name");
        xibie = getIntent().getExtras().getString("zhuanye");
        degree = getIntent().getExtras().getString("xueli");
        star_time = getIntent().getExtras().getString("star_time");
        end_time = getIntent().getExtras().getString("end_time");
        // initview must run after the extras are read, since it shows them. The picker lists are
        // only needed once a time field is clicked.
        initview();
        mDegree = getResources().getStringArray(R.array.degree_list);
        getYear();
    }

    /**
     * Appends to the lists without clearing them, so it must run once per screen. For a current
     * year Y, Years holds Y down to 1949, which is Y−1948 entries, newest first.
     */
    public void getYear() {
        int count = 1949;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        for (int i = year; i >= count; i--) {
            Years.add(i + "");
        }
        // Starts one past the current year and turns that first slot into 至今. Years2 is therefore
        // 至今 followed by the same years as Years, one entry longer.
        for (int i = year + 1; i >= count; i--) {
            if (i == (year + 1)) {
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
        // Twelve blanks keep the end month wheel the same length as Data while it shows nothing.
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
        View schol_layout = findViewById(R.id.school_layout);
        schol_layout.setOnClickListener(this);
        View zhuanye_layout = findViewById(R.id.zhuanye_layout);
        zhuanye_layout.setOnClickListener(this);
        View xueli_layout = findViewById(R.id.xueli_layout);
        xueli_layout.setOnClickListener(this);

        school_text = (TextView)findViewById(R.id.school_text);
        school_text.setText(school_name);

        zhuanye_text = (TextView)findViewById(R.id.zhuanye_text);
        zhuanye_text.setText(xibie);
        xueli_text = (TextView)findViewById(R.id.xueli_text);
        xueli_text.setText(degree);
        time1_text = (TextView)findViewById(R.id.time1_text);
        // An empty time shows the placeholder 请选择. The save check treats that placeholder as
        // unset, and the yyyy-MM parse rejects it.
        if (star_time.equals("")) {
            time1_text.setText("请选择");
        } else {
            time1_text.setText(star_time);
        }
        time2_text = (TextView)findViewById(R.id.time2_text);
        if (end_time.equals("")) {
            time2_text.setText("请选择");
        } else {
            time2_text.setText(end_time);
        }

        time1_text.setOnClickListener(this);
        time2_text.setOnClickListener(this);

        Button myapprove = (Button)findViewById(R.id.myapprove);
        myapprove.setOnClickListener(this);

        Button delet = (Button)findViewById(R.id.delet);
        delet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_layout:
                // The chosen school comes back through onActivityResult under request code Choice.
                Intent intent = new Intent(getContext(), ChoicedreegActivity.class);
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
            case R.id.myapprove:
                // The start time is parsed first. If it still reads 请选择, parsing throws, the catch
                // below shows the date message, and nothing is saved.
                DateFormat df = new SimpleDateFormat("yyyy-MM");
                try {
                    Date dt1 = df.parse(time1_text.getText().toString());
                    // Both branches check the text fields. The dated branch below also checks
                    // the order of the two dates.
                    if (time2_text.getText().equals("至今")) {
                        if (!school_text.getText().toString().equals("") && school_text.getText() != null) {
                            if (!zhuanye_text.getText().toString().equals("") && zhuanye_text.getText() != null) {
                                if (!xueli_text.getText().toString().equals("") && xueli_text.getText() != null) {
                                    if (!time1_text.getText().toString().equals("请选择") && time1_text.getText() != null) {
                                        if (!time2_text.getText().toString().equals("请选择") && time2_text.getText() != null) {
                                            // The end time is returned as the literal text 至今 in
                                            // this branch. The caller receives the TextViews'
                                            // text, not the parsed dates.
                                            Intent intent1 = new Intent();
                                            intent1.putExtra(KEY_Myid, id);
                                            intent1.putExtra(KEY_Myschool, school_text.getText().toString());
                                            intent1.putExtra(KEY_Myzhuanye, zhuanye_text.getText().toString());
                                            intent1.putExtra(KEY_Myxueli, xueli_text.getText().toString());
                                            intent1.putExtra(KEY_Mytime1, time1_text.getText().toString());
                                            intent1.putExtra(KEY_Mytime2, time2_text.getText().toString());
                                            // setResult must come before finish so that the
                                            // caller's onActivityResult gets this intent.
                                            setResult(RESULT_OK, intent1);
                                            finish();
                                        } else {
                                            Toast.makeText(getContext(), "请填写日期", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "请填写日期", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "请填写学历", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getContext(), "请填写专业名称", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "请填写学院名称", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Parsing the end text throws when it still reads 请选择, which leads to the
                        // date message in the catch. The comparison is strict, so an end month
                        // equal to the start month passes.
                        Date dt2 = df.parse(time2_text.getText().toString());
                        if (dt2.getTime() < dt1.getTime()) {
                            Toast.makeText(getContext(), "日期选择有误", Toast.LENGTH_LONG).show();
                        } else if (school_text.getText().toString().equals("")) {
                            Toast.makeText(getContext(), "请填写学院名称", Toast.LENGTH_LONG).show();
                        } else if (zhuanye_text.getText().toString().equals("")) {
                            Toast.makeText(getContext(), "请填写专业名称", Toast.LENGTH_LONG).show();
                        } else if (xueli_text.getText().toString().equals("")) {
                            Toast.makeText(getContext(), "请填写学历", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent1 = new Intent();
                            intent1.putExtra(KEY_Myid, id);
                            intent1.putExtra(KEY_Myschool, school_text.getText().toString());
                            intent1.putExtra(KEY_Myzhuanye, zhuanye_text.getText().toString());
                            intent1.putExtra(KEY_Myxueli, xueli_text.getText().toString());
                            intent1.putExtra(KEY_Mytime1, time1_text.getText().toString());
                            intent1.putExtra(KEY_Mytime2, time2_text.getText().toString());
                            setResult(RESULT_OK, intent1);
                            finish();
                        }
                    }
                } catch (ParseException e) {
                    // Any unparsable start or end text ends here, and the screen stays open with
                    // its edits.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "请填写日期", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.delet:
                deleteduhistroy();
                break;
        }
    }

    /**
     * Only the success path is handled here. Result code 1 equals Activity.RESULT_FIRST_USER,
     * which differs from RESULT_OK (−1), so the caller can tell a deletion from a save.
     */
    public void deleteduhistroy() {
        YiClient.getDefaultClient(getContext())
                .delete(getContext(), YiURL.deleteduinfo(id), new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Toast.makeText(BianjiEducationActivity.this.getContext(), "删除成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        BianjiEducationActivity.this.setResult(1, intent);
                        BianjiEducationActivity.this.finish();
                    }
                });

    }

    private void changeStringProfile2() {
        // The current major is prefilled. A cancelled dialog (ok false) leaves the text unchanged.
        DialogUtils.showTextInputDialog(this, "添加专业", "请输入专业名", 
                zhuanye_text.getText().toString(),"确定",
                new DialogUtils.TextInputDialogListener() {
                    @Override
                    public void onFinish(boolean ok, String result) {
                        if (ok) {
                            zhuanye_text.setText(result);
                        }
                    }
        });
    }

    private void changeStringProfile3() {
        // which indexes mDegree, the same array the dialog lists, so the chosen label is copied
        // into the degree text.
        BaseListDialog.getNew(this, "选择学历", mDegree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                xueli_text.setText(mDegree[which]);
            }
        }).show(getSupportFragmentManager(), null);
    }

    /**
     * Start-time picker. A wheel's tag is set only when the user scrolls it. An untouched wheel
     * falls back to the year or month parsed from the current text, or to its first row when the
     * text holds no date.
     */
    private void changeBirthday() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.picker_two, null);
        pk = (PickerView)v.findViewById(R.id.date);
        // Years is newest first, so row 0, the default selection, is the current year.
        pk.setData(Years);
        pk.setSelected(0);
        // preselect only when the text already holds a "yyyy-MM" date
        for (int i = 0; i < Years.size() && time1_text.getText().length() >= 4; i++) {
            // Reassigned on every pass but always the same four characters. If the text is 请选择
            // (three characters), the loop is skipped and year keeps its earlier value, which is
            // null on the first opening.
            year = time1_text.getText().toString().substring(0, 4);
            if ((Years.get(i)).equals(year)) {
                pk.setSelected(i);
            }
        }
        pk.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // The tag records the row the user scrolled to. Each opening inflates a fresh
                // view, so the tags start out null.
                pk.setTag(text);
            }
        });
        pk.setBackgroundColor(Color.parseColor("#FFFFFF"));

        pk2 = (PickerView)v.findViewById(R.id.time);
        pk2.setData(Data);
        pk2.setSelected(0);
        for (int i = 0; i < Data.size() && time1_text.getText().length() >= 7; i++) {
            // Characters 5–7 of a yyyy-MM text are the month. The loop only runs when the text has
            // at least seven characters.
            month = time1_text.getText().toString().substring(5, 7);
            if ((Data.get(i)).equals(month)) {
                pk2.setSelected(i);
            }
        }
        pk2.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                pk2.setTag(text);
            }
        });
        pk2.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // The dialog is shown before its window is set up. setContentView then replaces the window
        // content with the picker layout, which is why the buttons are looked up through the
        // window.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int)d.getWidth();
        window.setAttributes(lp);
        window.setContentView(v);

        Button no = (Button)window.findViewById(R.id.no1_btn);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        Button yes = (Button)window.findViewById(R.id.yes1_btn);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Four cases, by which wheels were scrolled. Each wheel that was not scrolled
                // falls back to the year or month field.
                if (pk.getTag() != null && pk2.getTag() != null) {
                    time1_text.setText(pk.getTag() + "-" + pk2.getTag());
                }
                if (pk.getTag() != null && pk2.getTag() == null) {
                    // When month is null, the fallback is the middle of Data: Data.size()/2 = 12/2
                    // = 6, which is "07".
                    time1_text.setText(pk.getTag() + "-" + (month == null ? Data.get(Data.size() / 2) : month));
                }
                if (pk.getTag() == null && pk2.getTag() != null) {
                    // When year is null, the fallback is the middle of Years,
                    // Years.get(Years.size()/2), not the row the wheel showed.
                    time1_text.setText((year == null ? Years.get(Years.size() / 2) : year) + "-" + pk2.getTag());
                }
                // With neither wheel scrolled, the start text stays as it was.
                if (pk.getTag() == null && pk2.getTag() == null) {
                }

                dialog.dismiss();
            }
        });

        window.getAttributes().dimAmount = 0f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

    }

    /**
     * End-time picker. The year wheel offers 至今 first, and the month wheel shows blanks whenever
     * 至今 is the year, so that 至今 is saved alone. The parsed year2 and month2 serve as fallbacks
     * for the wheel the user did not scroll.
     */
    private void changeBirthday2() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.picker_two, null);
        pk3 = (PickerView)v.findViewById(R.id.date);
        pk3.setData(Years2);
        // A 至今 text, or one shorter than four characters such as 请选择, selects row 0, 至今. A dated
        // text selects its year.
        for (int i = 0; i < Years2.size(); i++) {
            if (!time2_text.getText().toString().equals("至今") && time2_text.getText().length() >= 4) {
                year2 = time2_text.getText().toString().substring(0, 4);
                if ((Years2.get(i)).equals(year2)) {
                    pk3.setSelected(i);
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

        pk4 = (PickerView)v.findViewById(R.id.time);
        // Real months are shown only when the current end text is a yyyy-MM date. Otherwise the
        // month wheel starts with the blank Data2.
        if (!time2_text.getText().toString().equals("至今") && time2_text.getText().length() >= 7) {
            pk4.setData(Data);
            for (int i = 0; i < Data.size(); i++) {
                month2 = time2_text.getText().toString().substring(5, 7);
                if ((Data.get(i)).equals(month2)) {
                    pk4.setSelected(i);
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
        // The year listener is set again here so that scrolling the year also swaps the month
        // wheel: blanks for 至今, months for any year.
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

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int)d.getWidth();
        window.setAttributes(lp);
        window.setContentView(v);

        Button no = (Button)window.findViewById(R.id.no1_btn);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        Button yes = (Button)window.findViewById(R.id.yes1_btn);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (pk3.getTag() != null && pk4.getTag() != null) {
                    // A year of 至今 wins over any month tag, so the result is just 至今.
                    time2_text.setText(pk3.getTag().toString().equals("至今") ? "至今" : pk3.getTag() + "-" + pk4.getTag());
                }
                if (pk3.getTag() != null && pk4.getTag() == null) {

                    // Only the year moved. 至今 is kept alone; otherwise the month comes from the
                    // old end text, or "01" when there was none.
                    if (pk3.getTag().toString().equals("至今")) {
                        time2_text.setText(pk3.getTag().toString());
                    } else if (month2 == null) {
                        time2_text.setText(pk3.getTag() + "-" + "01");
                    } else {
                        time2_text.setText(pk3.getTag() + "-" + month2);
                    }
                }
                if (pk3.getTag() == null && pk4.getTag() != null) {
                    // Only the month moved, so year2 comes from the old end text. A blank month
                    // means the year wheel still shows 至今.
                    time2_text.setText(pk4.getTag().toString().equals("") ? "至今" : year2 + "-" + pk4.getTag());
                }
                // With neither wheel scrolled, the end text stays as it was.
                if (pk3.getTag() == null && pk4.getTag() == null) {
                }

                dialog.dismiss();
            }
        });

        window.getAttributes().dimAmount = 0f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

    }

}
