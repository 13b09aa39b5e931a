/*
 * Shows a payment summary for the month count and price passed in extras, a help text rendered
 * from HTML, and three option rows that behave as one radio group. Each row carries its index as a
 * tag. Tapping a different row turns the icon at mPosition off and the tapped row's icon on.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

import java.util.ArrayList;

public class PayActivity extends BaseActivity {

    public static final String ARG_MONTH = "month";
    public static final String ARG_MONEY = "money";
    /**
     * Index of the checked option; it starts at 0, so the first icon is treated as on.
     */
    private int mPosition;
    private ArrayList<ImageView> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pay);
        showBackBtn();
        Intent intent = getIntent();
        // -1 if the caller passed no month.
        int month = intent.getIntExtra(ARG_MONTH, -1);
        String money = intent.getStringExtra(ARG_MONEY);

        TextView textView = (TextView) findViewById(R.id.text_view_1);
        textView.setText(getString(R.string.pay_now_select_format, month));

        textView = (TextView) findViewById(R.id.text_view_2);
        textView.setText(getString(R.string.price_format, money));

        textView = (TextView) findViewById(R.id.text_view_3);
        textView.setText(Html.fromHtml(getString(R.string.see_pay_help)));

        int[] ids = {R.id.layout_1, R.id.layout_2, R.id.layout_3};
        int i = 0;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (position != mPosition) {
                    mList.get(mPosition).setImageResource(R.drawable.icon_daifu_off);
                    mList.get(position).setImageResource(R.drawable.icon_daifu_on);
                    mPosition = position;
                }
            }
        };
        for (int id : ids) {
            View view = findViewById(id);
            view.setOnClickListener(onClickListener);
            // Tags 0, 1, 2 follow the order of ids and must match the order of images below, since
            // the listener uses the tag to index mList.
            view.setTag(i++);
        }

        int[] images = {R.id.view1, R.id.view2, R.id.view3};
        // mList is filled after the listeners are set, which works because clicks only arrive
        // after onCreate returns.
        mList = new ArrayList<ImageView>();
        for (int id : images) {
            ImageView view = (ImageView) findViewById(id);
            mList.add(view);
        }
    }
}
