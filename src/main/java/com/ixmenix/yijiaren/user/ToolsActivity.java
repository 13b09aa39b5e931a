/*
 * Loads the common tool list once in onCreate through YiClient.tools, parses it with Gson into a
 * ToolResponse and hands the tools to ToolAdapter. Tapping a row opens WebActivity with that
 * tool's name, link and icon. The list has no header or footer, so a click position indexes the
 * adapter directly.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.YiBaseAdapter;
import com.ixmenix.yijiaren.bean.Tool;
import com.ixmenix.yijiaren.bean.ToolResponse;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class ToolsActivity extends BaseActivity {

    ToolAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        showBackBtn();

        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ToolAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Tool tool = (Tool) mAdapter.getItem(position);
                WebActivity.startInstance(getContext(),tool.name,tool.link,tool.icon);
            }
        });

        reloadData();
    }

    private void reloadData() {
        YiClient.tools(getContext(), "common", new SimpleJSONResponseHandler(getContext()) {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ToolResponse res = gson.fromJson(response.toString(), ToolResponse.class);
                mAdapter.setData(res.tools);
            }

            @Override
            public void onFinish() {
                // Dismisses the waitingDialog inherited from BaseActivity; placing this in
                // onFinish covers both the success and the failure path.
                waitingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Row adapter for Tool items: each getView call inflates a list_view_gongju row, puts the tool
     * name in its text view and loads the icon URL through ImageManager.
     */
    public static class ToolAdapter extends YiBaseAdapter {
        public ToolAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_view_gongju, parent, false);
            Tool tool  = (Tool) getItem(position);
            ((TextView)view.findViewById(R.id.text)).setText(tool.name);
            ImageManager.displayImage(tool.icon, (ImageView)view.findViewById(R.id.icon));
            return view;
        }
    }
}
