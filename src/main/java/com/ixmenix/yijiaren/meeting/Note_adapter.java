/*
 * Renders Note rows from a list owned by NoteActivity. A long press asks for confirmation and then
 * calls YiClient.cancel_favorite with "Message" and the note's id. On success the activity reloads
 * the whole list from the server. The activity reference gives access to its waitingDialog and
 * reloadNetData.
 */
package com.ixmenix.yijiaren.meeting;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Note;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class Note_adapter extends BaseAdapter {
    /**
     * The same list instance as NoteActivity.data; the activity fills it and notifies this
     * adapter.
     */
    ArrayList<Note> data;
    
    public Note_adapter(NoteActivity context, ArrayList<Note> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    /**
     * Typed as NoteActivity rather than Context because the callbacks need its waitingDialog and
     * reloadNetData.
     */
    private NoteActivity context;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.note_item, null);
        }
        // look up the views of this row, which may be a recycled one
        name = (TextView) convertView.findViewById(R.id.name);
        people = (TextView) convertView.findViewById(R.id.people);
        room = (TextView) convertView.findViewById(R.id.class_);
        time = (TextView) convertView.findViewById(R.id.time);
        // Marked final so the listeners below capture the note bound to this row at this moment.
        final Note item = data.get(position);
        name.setText(item.body);
        people.setText("发言人:" + item.sender_name);
        room.setText("会议室:" + item.boardroom_name);
        time.setText(item.created_at);
        // A new listener is set on every bind and replaces the old one. A recycled row therefore
        // always removes the note it currently shows.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showAlertDialog(context, "确定要移除该条笔记吗？", new View
                        .OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {
                        context.waitingDialog.show();
                        YiClient.cancel_favorite(context,"Message", item.id, new SimpleJSONResponseHandler(context) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Log.d("net_debug",response.toString());
                                // After a removal the list is fetched again instead of being
                                // edited locally, so the rows follow the server's state.
                                context.reloadNetData();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                context.waitingDialog.dismiss();
                            }
                        });
                    }
                }, new View.OnClickListener() {
                    // The second button only closes the dialog and does nothing else.
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling can still run.
                return false;
            }
        });
        return convertView;
    }

    /**
     * These fields are reassigned on every getView call and point only at the views of the row
     * bound last.
     */
    private TextView name, people, room, time;
}
