/*
 * Edits a list of education entries, built on the row handling in AbsEditActivity. Each row has
 * three text fields, start and end date labels, and two buttons. onCreate adds one row per Edu
 * passed in, and getResIntent reads all rows back into Edu objects. Clicks open a
 * ProvincesActivity picker whose result fills the first field, a list dialog of degrees, or a date
 * picker. Each click first records the row's position in mPosition, and the callback uses it to
 * find the row in mViewArray.
 */
package com.ixmenix.yijiaren.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.BaseListDialog;
import com.ixmenix.yijiaren.bean.Edu;
import com.ixmenix.yijiaren.widget.DateDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class EditEduActivity extends AbsEditActivity {

    public static final String ARG_EDU_LIST = "TEXT";
    public static final String RES_EDU_LIST = "TEXT";
    /**
     * Degree names from the degree_list resource, indexed by the list dialog's which argument.
     */
    private String[] mDegree;
    private DatePickerDialog mDialog;
    private boolean mIsStartDate;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Edu> edus = getIntent().getParcelableArrayListExtra(ARG_EDU_LIST);
        if (edus != null) {
            for (Edu edu : edus) {
                View view = addView();
                // Tag layout: text fields at 0 to 2, date labels at 3 and 4, and the two buttons
                // at 5 and 6.
                View[] childViews = (View[]) view.getTag();
                TextView edt0 = (TextView) childViews[0];
                edt0.setText(edu.text);
                TextView edt1 = (TextView) childViews[1];
                edt1.setText(edu.degree);
                TextView edt2 = (TextView) childViews[2];
                edt2.setText(edu.xibie);
                TextView textView1 = (TextView) childViews[3];
                textView1.setText(edu.start_at);
                TextView textView2 = (TextView) childViews[4];
                textView2.setText(edu.end_at);
            }
        }
        // Loaded after the rows are built, which works because it is read only when a degree
        // button is clicked.
        mDegree = getResources().getStringArray(R.array.degree_list);
    }

    @Override
    protected View addView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        final View parent = mInflater.inflate(R.layout.i_edu, mViewGroup, false);
        View[] childViews = {
                parent.findViewById(R.id.editText1),
                parent.findViewById(R.id.editText2),
                parent.findViewById(R.id.editText3),
                parent.findViewById(R.id.text_view_1),
                parent.findViewById(R.id.text_view_2),
                parent.findViewById(R.id.btn),
                parent.findViewById(R.id.btn2),
        };

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every clickable child carries its row's position number as its tag (set below),
                // so this picks the row the click came from.
                mPosition = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.btn:
                        // Request code 1 with type 1 as an extra; onActivityResult writes the
                        // returned TEXT_2 into the row's first field.
                        startActivityForResult(new Intent(EditEduActivity.this, ProvincesActivity.class).putExtra("type", 1), 1);
                        break;
                    case R.id.text_view_1:
                        mIsStartDate = true;
                        selectDate();
                        break;
                    case R.id.text_view_2:
                        mIsStartDate = false;
                        selectDate();
                        break;
                    case R.id.btn2:
                        BaseListDialog.getNew(EditEduActivity.this, "", mDegree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is looked up by mPosition when a degree is chosen, so it
                                // is the row whose button was clicked last.
                                View parent = mViewArray.get(mPosition);
                                View[] childViews = (View[]) parent.getTag();
                                TextView textView = (TextView) childViews[1];
                                textView.setText(mDegree[which]);
                            }
                        }).show(getSupportFragmentManager(), null);
                        break;
                }
            }
        };

        // Each row takes the next number. The number keys mViewArray and tags the four clickable
        // children, so callbacks still find the row after other rows are removed.
        int pos = mPositionFlag ++;
        View child = childViews[3];
        child.setTag(pos);
        child = childViews[4];
        child.setTag(pos);
        child = childViews[5];
        child.setTag(pos);
        child = childViews[6];
        child.setTag(pos);

        child = parent.findViewById(R.id.icon);
        child.setTag(parent);
        child.setOnClickListener(mRemoveListener);

        childViews[3].setOnClickListener(listener);
        childViews[4].setOnClickListener(listener);
        childViews[5].setOnClickListener(listener);
        childViews[6].setOnClickListener(listener);

        parent.setTag(childViews);
        parent.setTag(R.id.position, pos);
        // Inserted before the group's last child, which stays last; getResIntent stops one short
        // of the end to skip it.
        mViewGroup.addView(parent, mViewGroup.getChildCount() - 1);
        if (mViewArray == null) {
            mViewArray = new SparseArray<View>(3);
        }
        mViewArray.put(pos, parent);
        return parent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result, whatever its request code, is written into the first field of row
        // mPosition.
        if (resultCode == RESULT_OK) {
            String text1 = data.getStringExtra("TEXT_2");
            data.getIntExtra("ID_1", 0);

            View parent = mViewArray.get(mPosition);
            View[] childViews = (View[]) parent.getTag();

            TextView v1 = (TextView) childViews[0];
            v1.setText(text1);
        }
    }

    @Override
    protected Intent getResIntent() {
        Intent intent = null;
        // Returns null when no rows remain, since the only child left is then the trailing one.
        if (mViewGroup.getChildCount() > 1) {
            ArrayList<Edu> result = new ArrayList<Edu>(3);
            for (int i = 0; i < mViewGroup.getChildCount() - 1; ++i) {
                View parent = mViewGroup.getChildAt(i);
                View[] childViews = (View[]) parent.getTag();

                Edu res = new Edu();

                TextView edt0 = (TextView) childViews[0];
                res.text = edt0.getText().toString();

                TextView edt1 = (TextView) childViews[1];
                res.degree = edt1.getText().toString();

                TextView edt2 = (TextView) childViews[2];
                res.xibie = edt2.getText().toString();
                TextView edt3 = (TextView) childViews[3];
                res.start_at = edt3.getText().toString();
                TextView edt4 = (TextView) childViews[4];
                res.end_at = edt4.getText().toString();

                result.add(res);
            }
            intent = new Intent();
            intent.putParcelableArrayListExtra(RES_EDU_LIST, result);
        }

        return intent;
    }

    private void selectDate() {
        if (mDialog == null) {
            Calendar calendar = Calendar.getInstance();
            // DateDialog is assignable to this DatePickerDialog field; it is created once and
            // reused, starting on today's date.
            mDialog = new DateDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    View parent = mViewArray.get(mPosition);
                    View[] childViews = (View[]) parent.getTag();
                    // Indices 3 and 4 are the start and end labels. The month is zero-based, so
                    // September 2012 arrives as monthOfYear 8 and is written as "2012-9", with no
                    // day.
                    TextView edt2 = (TextView) childViews[mIsStartDate ? 3 : 4];
                    edt2.setText(year + "-" + (monthOfYear + 1));

                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        mDialog.show();
    }
}
