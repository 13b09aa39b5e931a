package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmenix.yijiaren.base.MyBaseAdapter;

import java.util.List;

/**
 * Rows of a paged history (points, balance, recharges, withdrawals), each row a layout of
 * TextViews: the host sets the first page and appends the next ones.
 */
public abstract class TextRowsAdapter<T> extends MyBaseAdapter<T> {
    private final int mLayout;
    private final int[] mIds;

    /**
     * ids are the row's TextViews, in the order texts gives their texts.
     */
    protected TextRowsAdapter(Context context, int layout, int... ids) {
        super(context, null);
        mLayout = layout;
        mIds = ids;
    }

    /**
     * The texts of item's row, one per id given to the constructor, in that order.
     */
    protected abstract String[] texts(T item);

    /**
     * The list is kept by reference, not copied. addData appends into it, so setData must be given
     * a non-null, modifiable list first.
     */
    public void setData(List<T> data) {
        mList = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        for (int i = 0; i < data.size(); i++) {
            mList.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView[] holder;
        if (view == null) {
            view = mInflater.inflate(mLayout, null);
            holder = new TextView[mIds.length];
            for (int k = 0; k < mIds.length; k++) {
                holder[k] = (TextView) view.findViewById(mIds[k]);
            }
            view.setTag(holder);
        } else {
            holder = (TextView[]) view.getTag();
        }
        String[] texts = texts(getItem(i));
        for (int k = 0; k < holder.length; k++) {
            holder[k].setText(texts[k]);
        }
        return view;
    }
}
