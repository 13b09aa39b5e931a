package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.MyBaseAdapter;

import java.util.List;

/**
 * One pane of a two-pane chooser (ChoiceLeftPaneAdapter, ChoiceRightPaneAdapter): one TextView row
 * per item. The selected row is highlighted and its name goes to the host through pick.
 */
public abstract class ChoicePaneAdapter<T> extends MyBaseAdapter<T> {
    /**
     * -1 while nothing is selected in the current list.
     */
    private int select_item = -1;

    protected ChoicePaneAdapter(Context context) {
        super(context, null);
    }

    /**
     * The text of item's row.
     */
    protected abstract String name(T item);

    /**
     * Hands the name of the row just selected to the host.
     */
    protected abstract void pick(String name);

    /**
     * Colours row as the selected one or as another.
     */
    protected abstract void mark(TextView row, boolean selected);

    /**
     * A layout whose root is the row's TextView.
     */
    protected int rowLayout() {
        return R.layout.i_textview;
    }

    /**
     * Replaces the rows, none selected, without redrawing.
     */
    protected void setRows(List<T> rows) {
        mList = rows;
        select_item = -1;
    }

    protected void select(int position) {
        select_item = position;
        pick(name(mList.get(position)));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) (view == null ? mInflater.inflate(rowLayout(), viewGroup, false) : view);
        textView.setText(name(getItem(i)));
        mark(textView, i == select_item);
        return textView;
    }
}
