/*
 * Lists Company entries in youqiu_list_cell rows. setData replaces the list reference, addData and
 * remove change that same list in place, and each calls notifyDataSetChanged so the list redraws.
 * getView binds avatar, name, summary, location and rating, reusing rows through a ViewHolder kept
 * in the view tag.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Company;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class CompanymsgAdpater extends BaseAdapter {
    private Context mcontext;
    private List<Company> mData;

    public CompanymsgAdpater(Context context) {
        mcontext = context;
    }

    /**
     * Keeps the caller's list itself, so later addData and remove also change that list.
     */
    public void setData(List<Company> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list set by setData, so setData must run first.
     */
    public void addData(List<Company> data) {
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        mData.remove(pos);
        notifyDataSetChanged();
    }

    public void setjoin(int joincount) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift when remove drops an earlier row.
        return position;
    }


    private Company yq;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();

        LayoutInflater inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null view means a fresh row whose children are looked up once; a reused row gets its
        // holder back from the tag.
        if (view == null) {

            view = inflater.inflate(R.layout.youqiu_list_cell, null);
            viewHolder.jobimg = (ImageView) view.findViewById(R.id.jobimg);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.location = (TextView) view.findViewById(R.id.location);
            viewHolder.career_salary = (TextView) view
                    .findViewById(R.id.career_salary);
            viewHolder.type = (TextView) view.findViewById(R.id.type);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        yq = (Company) getItem(position);
        ImageManager.displayAvatar(yq.avatar, viewHolder.jobimg);
        viewHolder.name.setText(yq.name);
        viewHolder.content.setText(yq.summary);
        viewHolder.location.setText(yq.location);
        viewHolder.career_salary.setText("综合评价：" + yq.influences);
        // Storing the holder in the tag lets the next reuse of this row skip the findViewById
        // lookups.
        view.setTag(viewHolder);
        return view;
    }

    static class ViewHolder {
        ImageView jobimg;
        TextView name;
        TextView type;
        TextView location;
        TextView content;
        TextView career_salary;
        TextView pinjia;
    }

    public void openMeetings(int position) {
        Company com1 = (Company) getItem(position);
        // Opens the detail activity through startInstance with the row company's id.
        Company_messageActivity.startInstance(mcontext, com1.id);
    }
}
