package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.MyBaseAdapter;
import com.ixmenix.yijiaren.bean.AppRecom;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.ArrayList;

/**
 * Recommended apps: icon, name and description.
 */
public class AppRecomAdapter extends MyBaseAdapter<AppRecom> {

    public AppRecomAdapter(Context context, ArrayList<AppRecom> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.i_app_recom, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppRecom app = getItem(position);
        // An empty imgPath keeps the icon the layout shows.
        ImageManager.displayImage(app.imgPath, holder.icon, ImageManager.options);
        holder.name.setText(app.text);
        holder.info.setText(app.info);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
    }
}
