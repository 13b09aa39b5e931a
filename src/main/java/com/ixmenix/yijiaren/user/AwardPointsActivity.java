/*
 * Lets the logged-in user give points to another user, whose id arrives in the userid extra. On
 * start it fetches and shows the current user's point balance, and the second text view opens
 * HongBaoActivity. The sure method, which takes the clicked View, posts the receiver id, the typed
 * amount and the typed code. It finishes on success and shows the server's message on failure.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Points;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class AwardPointsActivity extends BaseActivity{
	private TextView myponits;
	private EditText awardpoint;
	private EditText code;
	private TextView text_view_2;
	private String user_id;
	int mLeftSeconds = 3;
	private Button sand_code;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_ponits);
		showBackBtn();
		 // Read once; sure sends this value as the receiving user's id.
		 user_id=getIntent().getStringExtra("userid");
		initview();
		getponits();
	}

	public void initview(){
		myponits=(TextView) findViewById(R.id.text_view_1);
		text_view_2=(TextView) findViewById(R.id.text_view_2);
		text_view_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AwardPointsActivity.this,HongBaoActivity.class));
			}
		});
		
		
		 awardpoint=(EditText) findViewById(R.id.edittext);
		 code=(EditText) findViewById(R.id.edittext_2);
	}
	
	public void getponits(){
		User user= Login.getLoginUser();
		// Fetches the balance of the logged-in user, not of user_id.
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getpoints(user.id),
				new SimpleJSONResponseHandler(getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						Points res = gson.fromJson(response.toString(), Points.class);	
						// If the fetch fails, the label keeps its layout text.
						myponits.setText(res.points);
					}

					@Override
					public void onFail(int code, String result) {
						super.onFail(code, result);
					}
		});
	}

	public void sure(View v){
		
		RequestParams params = new RequestParams();
	    params.put("user_id",user_id);
		// The amount and code are sent as entered. Any validation and its error text come from the
		// server and are shown by onFail.
		params.put("points",awardpoint.getText().toString());
		params.put("code",code.getText().toString());
		YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.giveponits(), params,
				new SimpleJSONResponseHandler(getContext()) {
			
			@Override
			public void onSuccess(JSONObject response) {
				Toast.makeText(getContext(), "赠送成功",Toast.LENGTH_LONG).show();
				AwardPointsActivity.this.finish();
			}

			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
				Toast.makeText(getContext(), result,Toast.LENGTH_LONG).show();
			}
		});	
		
	}
	
}
