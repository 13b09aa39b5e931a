/*
 * Builds a header row from the order_view layout that shows an info text, an order text and an
 * image. Each of the three values comes from styled attributes, with a default style as fallback.
 * Tapping the order text or the image opens a ListPopupWindow under the order text, listing the
 * strings of R.array.fiter. A chosen row goes to the listener given through
 * setOrderOnClickListener, and the popup then closes.
 */
package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;

public class OrderView extends RelativeLayout {

    private String mInfoText;

    private String mOrderText;

    private Drawable mImg;

    private TextView mTextView;

    private TextView mOrderTextView;

    private ImageView mSkipImageView;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private ListPopupWindow mPopupWindow;

    /**
     * The popup is created on the first tap only, and later taps reuse it. Its width is fixed at
     * creation as the order text width plus the image width, for example 120 px + 40 px = 160 px.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPopupWindow == null) {
                mPopupWindow = new ListPopupWindow(getContext(),
                        getResources().getStringArray(R.array.fiter),mOnItemClickListener);
                mPopupWindow.setWidth(mOrderTextView.getWidth() + mSkipImageView.getWidth());
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                mPopupWindow.setHeight(-2);
            }
            mPopupWindow.showAsDropDown(mOrderTextView);
        }
    };

    public OrderView(Context context) {
        super(context);
        initFromAttributes(context, null, 0);
        init();
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
        init();
    }

    public OrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle);
        init();
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Indices 0, 1 and 2 follow the attribute order in R.styleable.OrderView.
        // Style_DefaultOrderView supplies any value the XML omits, and the TypedArray is recycled
        // once all three are read.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OrderView, defStyle, R.style.Style_DefaultOrderView);
        mInfoText = a.getString(0);
        mOrderText = a.getString(1);
        mImg = a.getDrawable(2);
        a.recycle();
        // The minimum height is read from a dimension resource, converted to whole pixels.
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.min_layout_height);
        setMinimumHeight(height);
        setBackgroundResource(R.color.gray_normal_color);
    }

    private void init() {
        // The guard ensures order_view is inflated and bound only once.
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.order_view, this, true);
            mTextView = (TextView) findViewById(R.id.text);
            mOrderTextView = (TextView) findViewById(R.id.text_sequence);
            mSkipImageView = (ImageView) findViewById(R.id.skip);
            mTextView.setText(mInfoText);
            mOrderTextView.setText(mOrderText);
            mSkipImageView.setImageDrawable(mImg);
            mOrderTextView.setOnClickListener(mOnClickListener);
            mSkipImageView.setOnClickListener(mOnClickListener);
        }
    }


    /**
     * Must be called before the first tap, because the popup captures the listener when it is
     * created and is never rebuilt.
     */
    public void setOrderOnClickListener(AdapterView.OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    /**
     * The setters update both the field and the bound view. They rely on init having found the
     * child views, which every constructor ensures.
     */
    public void setInfoText(String text) {
        mInfoText = text;
        mTextView.setText(mInfoText);
    }

    public void setOrderText(String text) {
        mOrderText = text;
        mOrderTextView.setText(mOrderText);
    }

    public void setImg(Drawable img) {
        mImg = img;
        mSkipImageView.setImageDrawable(mImg);
    }


}
