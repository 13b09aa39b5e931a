/*
 * Edits a list of career entries, each a row with two text fields and two date labels, built on
 * the row handling in AbsEditActivity. onCreate rebuilds one row per Career passed in, addView
 * creates and registers a row, and getResIntent reads every row back into Career objects. Each row
 * gets a position number that keys it in mViewArray. The date and result callbacks find their row
 * through mPosition, which a click sets before the dialog opens.
 */
package com.ixmenix.yijiaren.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Career;

import java.util.ArrayList;
import java.util.Calendar;

public class EditCareerActivity extends AbsEditActivity {

    public static final String ARG_CAREER_LIST = "TEXT";
    public static final String RES_CAREER_LIST = "TEXT";
    private DatePickerDialog mDialog;
    /**
     * Which label of the row the pending date pick writes to: true for the start date, false for
     * the end date.
     */
    private boolean mIsStartDate;
    /**
     * Position number of the row whose date label was last tapped; the date and activity-result
     * callbacks read it later.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra nothing is prefilled and the screen starts with no rows.
        ArrayList<Career> edus = getIntent().getParcelableArrayListExtra(ARG_CAREER_LIST);
        if (edus != null) {
            for (Career career : edus) {
                View view = addView();
                // addView stores the row's child views as its tag, in order: two text fields, then
                // the start and end date labels.
                View[] childViews = (View[]) view.getTag();
                TextView edt0 = (TextView) childViews[0];
                edt0.setText(career.text);
                TextView edt1 = (TextView) childViews[1];
                edt1.setText(career.office);
                TextView textView1 = (TextView) childViews[2];
                textView1.setText(career.startDate);
                TextView textView2 = (TextView) childViews[3];
                textView2.setText(career.endDate);
            }
        }
    }

    @Override
    protected View addView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        final View parent = mInflater.inflate(R.layout.i_career, mViewGroup, false);
        View[] childViews = {
                parent.findViewById(R.id.editText1),
                parent.findViewById(R.id.editText2),
                parent.findViewById(R.id.text_view_1),
                parent.findViewById(R.id.text_view_2),
        };

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row's position number set in addView; storing it here lets
                // onDateSet find the row after the dialog closes.
                mPosition = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.text_view_1:
                        mIsStartDate = true;
                        selectDate();
                        break;
                    case R.id.text_view_2:
                        mIsStartDate = false;
                        selectDate();
                        break;
                }
            }
        };

        // Each added row takes the next number, so keys in mViewArray stay tied to their rows even
        // after other rows are removed.
        int pos = mPositionFlag ++;
        View child = childViews[2];
        child.setTag(pos);
        child = childViews[3];
        child.setTag(pos);

        // The remove icon carries its row as its tag, so the shared mRemoveListener knows which
        // row to drop.
        child = parent.findViewById(R.id.icon);
        child.setTag(parent);
        child.setOnClickListener(mRemoveListener);

        childViews[2].setOnClickListener(listener);
        childViews[3].setOnClickListener(listener);

        parent.setTag(childViews);
        parent.setTag(R.id.position, pos);
        // Inserted before the group's last child, which stays at the end; getResIntent skips that
        // last child for the same reason.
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
        if (resultCode == RESULT_OK) {
            // The returned text replaces the first field of the row mPosition last pointed to.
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
        // When only the trailing child is left there are no rows, and null is returned instead of
        // an empty list.
        if (mViewGroup.getChildCount() > 1) {
            ArrayList<Career> result = new ArrayList<Career>(3);
            for (int i = 0; i < mViewGroup.getChildCount() - 1; ++i) {
                View parent = mViewGroup.getChildAt(i);
                View[] childViews = (View[]) parent.getTag();

                Career res = new Career();

                TextView edt0 = (TextView) childViews[0];
                res.text = edt0.getText().toString();

                TextView edt1 = (TextView) childViews[1];
                res.office = edt1.getText().toString();

                TextView edt2 = (TextView) childViews[2];
                res.startDate = edt2.getText().toString();
                TextView edt3 = (TextView) childViews[3];
                res.endDate = edt3.getText().toString();

                result.add(res);
            }
            intent = new Intent();
            intent.putParcelableArrayListExtra(RES_CAREER_LIST, result);
        }

        return intent;
    }


    private void selectDate() {
        // Built once and reused; the first time, it opens on today's date.
        if (mDialog == null) {
            Calendar calendar = Calendar.getInstance();
            mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    View parent = mViewArray.get(mPosition);
                    View[] childViews = (View[]) parent.getTag();
                    TextView edt2 = (TextView) childViews[mIsStartDate ? 2 : 3];
                    // The picker's month is zero-based, so March 2015 arrives as monthOfYear 2 and
                    // is written as "2015-3". The day is dropped and the month is not zero-padded.
                    edt2.setText(year + "-" + (monthOfYear + 1));

                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        mDialog.show();
    }
}
