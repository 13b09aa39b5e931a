/*
 * Binds a list of Career entries to job_list rows showing the company text, the office and a date
 * range. setData replaces the whole list and triggers a redraw; until it is first called the list
 * counts as empty. getView reuses recycled rows through a holder kept in the view's tag.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Career;

import java.util.List;

public class JobHistroyadpater extends BaseAdapter {

    private Context mcontext;
    private List<Career> mData;

    public JobHistroyadpater(Context context) {
        mcontext = context;
    }

   public void setData(List<Career> data){
       mData = data;
       notifyDataSetChanged();
   }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // When a recycled view is passed in, this fresh holder is discarded for the one stored in
        // its tag.
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.job_list, null);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.bianji = (TextView) view.findViewById(R.id.bianji);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Career cr =(Career ) getItem(i);
        viewHolder.name.setText(cr.text);
        viewHolder.content.setText(cr.office);
        // Both dates empty shows the "未设置" text. Otherwise dates are cut to year-month: start
        // "2015-03-01" and end "2018-07-01" give "2015-03 至 2018-07", while an end beginning with
        // "至今" is shown whole.
        if(cr.startDate.equals("")&&cr.endDate.equals("")){
            viewHolder.time.setText("未设置");
        }else {
            if(!cr.endDate.substring(0,2).equals("至今")) {
                viewHolder.time.setText(cr.startDate.substring(0, 7) + " 至 " + cr.endDate.substring(0, 7));
            }else{
                viewHolder.time.setText(cr.startDate.substring(0, 7) + " 至 " + cr.endDate);
            }
        }
        return view;
    }

    static class ViewHolder {
        TextView name;
        TextView content;
        TextView time;
        TextView bianji;
    }
}
