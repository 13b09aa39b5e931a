package com.ixmenix.yijiaren.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item of a multi-type list that gives its own row type and builds its own row view.
 */
public interface MultiItemIF {

    /**
     * Row type, from 0 up to the adapter's type count minus one.
     */
    int getItemType();

    View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Object... objs);
}
