/*
 * Lets the user pick one VIP plan and then either go on to payment or use the DaiFu mode. onCreate
 * reads month counts and prices from two parallel resource arrays, inflates one row per plan into
 * the group view, and tracks the chosen row in mPosition, which starts at 0. The DaiFu row flips
 * mIsDaiFu, which shows or hides a phone field and swaps the button label. The button reads the
 * plan at mPosition: in normal mode it opens PayActivity with the month and price, while in DaiFu
 * mode it only checks the entered phone number.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.ToastUtils;
import com.ixmenix.yijiaren.util.Utils;

import java.util.ArrayList;

public class BuyVipActivity extends BaseActivity {
    private Button mButton;
    private EditText mEditText;
    private ImageView mDaiFuImageView;
    private View mDaiFuGroup;
    
    private ArrayList<ImageView> mImageViews;
    private int[] mMonths;
    private String[] mMoneys;
    /**
     * Index of the selected plan row, which is also an index into mMonths, mMoneys and
     * mImageViews.
     */
    private int mPosition;
    private boolean mIsDaiFu;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_buy_vip);



        showBackBtn();

        // Created before the arrays are loaded. It only runs on a click, by which time onCreate
        // has filled mMonths and mMoneys.
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = mMonths[mPosition];
                String money = mMoneys[mPosition];
                if (mIsDaiFu) {
                    String phone = mEditText.getText().toString();
                    if (!Utils.matchesPhoneNum(phone)) {
                        ToastUtils.showMessageShort(BuyVipActivity.this, 
								R.string.input_enter_valid_phone_number);
                    }
                } else {
					// The plan is passed as an int month count and a price string, both taken from
					// the same index.
					startActivity(new Intent(BuyVipActivity.this, PayActivity.class)
							.putExtra("month", month)
							.putExtra("money", money));
                }
            }
        };
        
        mButton = (Button) findViewById(R.id.btn);
        mButton.setOnClickListener(onclick);
        
        ViewGroup group = (ViewGroup) findViewById(R.id.group);
        LayoutInflater inflater = LayoutInflater.from(this);
        mMonths = getResources().getIntArray(R.array.vip_month);
        mMoneys = getResources().getStringArray(R.array.vip_price);
        mImageViews = new ArrayList<ImageView>();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the row index set when the row was built. Only the old and the new
                // icons are redrawn, and clicking the selected row does nothing.
                int position = (Integer) v.getTag();
                if (position != mPosition) {
                    mImageViews.get(mPosition).setImageResource(R.drawable.icon_daifu_off);
                    mImageViews.get(position).setImageResource(R.drawable.icon_daifu_on);
                    mPosition = position;
                }
            }
        };
        // vip_price must have at least as many entries as vip_month, because the same index reads
        // both arrays.
        for (int i = 0; i < mMonths.length; i++) {
            View view = inflater.inflate(R.layout.i_buy_vip, group, false);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(Html.fromHtml(getString(
                    R.string.vip_month_format, mMonths[i], mMoneys[i])));
            ImageView imageView = (ImageView) view.findViewById(R.id.btn);
            mImageViews.add(imageView);
            view.setTag(i);
            view.setOnClickListener(onClickListener);
            group.addView(view);
        }
        // Row 0 is marked selected to match mPosition's initial 0, which needs at least one plan
        // in the array.
        mImageViews.get(0).setImageResource(R.drawable.icon_daifu_on);
        
        View view = findViewById(R.id.layout_1);
        mDaiFuGroup = findViewById(R.id.layout_2);
        mEditText = (EditText) mDaiFuGroup.findViewById(R.id.edittext);
        mDaiFuImageView = (ImageView) view.findViewById(R.id.icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsDaiFu) {
                    // INVISIBLE hides the phone field but keeps its space, so the layout does not
                    // shift when toggled.
                    mDaiFuGroup.setVisibility(View.INVISIBLE);
                    mDaiFuImageView.setImageResource(R.drawable.icon_daifu_off);
                    mButton.setText(R.string.next);
                } else {
                    mDaiFuGroup.setVisibility(View.VISIBLE);
                    mDaiFuImageView.setImageResource(R.drawable.icon_daifu_on);
                    mButton.setText(R.string.submit);
                }
                mIsDaiFu = !mIsDaiFu;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buy_vip, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
