/*
 * Lets one list show rows of several layouts by asking each item for its type and its row view.
 * The extra objects given to the constructor are handed to every item.
 */
package com.ixmenix.yijiaren.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixmenix.yijiaren.internal.MultiItemIF;

import java.util.List;

public class MultiBaseAdapter<T extends MultiItemIF> extends MyBaseAdapter<T> {
    /**
     * Each type an item returns must be below this count, because the list recycles views per
     * type.
     */
    private int mViewTypeCount;
    private Object[] mObjs;
    public MultiBaseAdapter(Context context, List<T> list, int typeCount, Object... obj) {
        super(context, list);
        mViewTypeCount = typeCount;
        mObjs = obj;
    }

    @Override public int getItemViewType(int position) {
        // Out-of-range positions and null items map to type 0.
        int type = 0;
        if(mList != null && position >= 0 && position < mList.size()){
            MultiItemIF item = mList.get(position);
            if(item != null) type = item.getItemType();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiItemIF bean = mList.get(position);
        // The item inflates or rebinds the row itself, and mObjs is forwarded unchanged.
        return bean.getItemView(position, convertView, parent, mInflater, mObjs);
    }
}
