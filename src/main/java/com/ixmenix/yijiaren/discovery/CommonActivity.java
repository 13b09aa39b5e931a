/*
 * Shows a list of users fetched for one user id, and opens that user's profile screen when a row
 * is tapped. startInstance stores the id in a static field and then launches the screen. onCreate
 * attaches a CommonAdapter to the list. reloadData then asks YiClient for the data and uses Gson
 * to parse the JSON reply into the adapter.
 */
package com.ixmenix.yijiaren.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.CommonRes;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class CommonActivity  extends BaseActivity {

	CommonAdapter cAdapter;
	/**
	 * This is the only way the id reaches the new screen, because startInstance puts no extra on
	 * the intent. A later startInstance call overwrites it for any instance that has not loaded
	 * yet.
	 */
	static String userid;
	public static void startInstance(Context context, String id) {
		userid=id;
		Intent i = new Intent(context, CommonActivity.class);
		context.startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfriend);
			
		ListView list_view=(ListView) findViewById(R.id.list_view);
			
		enableBackBtn(true);	
		cAdapter=new CommonAdapter(this.getContext());
		
		list_view.setAdapter(cAdapter);
		list_view.setOnItemClickListener(mItemClickListener);
		reloadData();
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			User user = (User) cAdapter.getItem(position);
			if (user != null) {
				FriendInfoActivity.startInstance(getContext(), user);
			}
		}
	};
	private void reloadData() {
       // The dialog is shown here and dismissed in the handler's onFinish, so it stays up for as
       // long as the request is pending.
       waitingDialog.show();
	   
	   YiClient.friendscommon(getContext(), userid, new SimpleJSONResponseHandler(this.getContext()) {

			@Override
			public void onSuccess(JSONObject response) {
				
				Gson gson = new Gson();
				CommonRes res = gson.fromJson(response.toString(),CommonRes.class);
				
				cAdapter.setData(res.friends);

				
			}

			@Override
			public void onFinish() {
				waitingDialog.dismiss();
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
				
			}
			
		});
	
	}

}
