/*
 * Fetches notes through YiClient.get_note and shows them in a Note_adapter. The adapter holds the
 * same list object as data, so reloadNetData refills that list in place and notifies the adapter.
 * init must run before reloadNetData because the success callback uses note_adapter. reloadNetData
 * is public so the adapter can reload after a note is removed.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Note;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteActivity extends BaseActivity {
    private ListView listView;
    private Note_adapter note_adapter;
    /**
     * The same list instance is given to the adapter, so it must be changed in place and never
     * replaced.
     */
    ArrayList<Note> data = new ArrayList<>();
    public static void startInstance(Context context){
        Intent intent = new Intent(context, NoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        showBackBtn();

        init();
        reloadNetData();
    }


    public void reloadNetData(){
        waitingDialog.show();
        YiClient.get_note(this,new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject response) {

                JSONArray notes = response.optJSONArray("notes");
                // The list is cleared even when the response has no notes array, so a missing
                // array leaves the screen empty.
                data.clear();
                if(notes != null) {
                    Gson gson = new Gson();
                    // A TypeToken carries the full List<Note> type, which a plain class literal
                    // cannot express because of generic erasure.
                    data.addAll(gson.<List<Note>>fromJson(notes.toString(),
                            new TypeToken<List<Note>>() {
                            }.getType()));
                }

                note_adapter.notifyDataSetChanged();
            }
        });
    }



    private void init() {
        listView = (ListView) findViewById(R.id.listView2);
        note_adapter = new Note_adapter(this, data);
        listView.setAdapter(note_adapter);


    }
}
