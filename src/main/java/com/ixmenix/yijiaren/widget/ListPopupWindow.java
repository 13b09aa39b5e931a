/*
 * Shows a dropdown popup whose content is a single ListView. The list is backed either by a string
 * array, wrapped in the inner TextAdapter, or by an adapter the caller supplies. Tapping a row
 * first calls the caller's item listener, if there is one, and then closes the popup. The height
 * wraps its content, while the width is left for the caller to set.
 */
package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.MyBaseAdapter;

import java.util.Arrays;
import java.util.List;

public class ListPopupWindow extends PopupWindow {

    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Arrays.asList gives a fixed-size list backed by the given array, so the rows mirror that
     * array.
     */
    public ListPopupWindow(Context context, String[] data, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.adapter = new TextAdapter(context, Arrays.asList(data));
        this.onItemClickListener = onItemClickListener;
        // Field initializers run before the constructor body, so mOnItemClickListener already
        // exists when init attaches it.
        init();
    }

    public ListPopupWindow(Context context, ListAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.onItemClickListener = onItemClickListener;
        init();
    }

    private ListAdapter adapter;

    //ListView的item点击事件监听器
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The caller's listener is optional. With null, a tap only closes the popup.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
            // Runs after forwarding, so every selection closes the popup.
            dismiss();
        }
    };

    private void init() {
        // The layout's root is cast straight to ListView, so in_listview must have a ListView as
        // its root. With a null parent, the root's XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.in_listview, null);
        setContentView(view);

        //给ListView设置Adapter和Item点击事件监听器
        ListView mListView = (ListView) view;
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(mOnItemClickListener);

        //设置高
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setHeight(h);
        this.setOutsideTouchable(true);
        // Focusable lets the popup take focus, so it receives key events such as Back.
        this.setFocusable(true);
        //设置点击PopupWindow外围可以消失
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

    }

    /**
     * Shows each string of the list in a TextView inflated from i_textview, using mInflater and
     * mList inherited from MyBaseAdapter.
     */
    private class TextAdapter extends MyBaseAdapter<String> {

        public TextAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // A recycled row is reused and only its text is replaced. A new one is inflated only
            // when nothing is recycled.
            if (convertView == null) {
                view = (TextView) mInflater.inflate(R.layout.i_textview, parent, false);
            } else {
                view = (TextView) convertView;
            }
            String str = mList.get(position);
            view.setText(str);
            return view;
        }
    }

}
