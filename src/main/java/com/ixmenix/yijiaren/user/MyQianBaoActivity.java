/*
 * Wallet screen: fetches the logged-in user's balance each time the screen resumes and shows it.
 * Its clickable controls lead to two help pages, the give-money screen and the withdraw screen.
 * The withdraw button is greyed and made non-clickable when the stored "Enable_withdraw"
 * preference is exactly "0". The raw balance from the latest fetch is kept in money so it can be
 * handed to the withdraw screen.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Balance;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

/**
 * 我的钱包页面
 */
public class MyQianBaoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Preferences file "SP", read once in onCreate for the withdraw switch.
	 */
	public SharedPreferences sp;
	/**
	 * Raw balance string from the last successful fetch; it stays null until the first response
	 * arrives.
	 */
	String money;

	TextView mymoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqianbao);
		showBackBtn();

		TextView mproblem=(TextView)findViewById(R.id.qianbaoproblem);
		mproblem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mproblem.setOnClickListener(this);

		TextView mCompetence=(TextView)findViewById(R.id.qianbaoguize);
		mCompetence.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mCompetence.setOnClickListener(this);

		Button duihuan1 = (Button) findViewById(R.id.duihuan_btn1);
		duihuan1.setOnClickListener(this);

		Button duihuan2 = (Button) findViewById(R.id.duihuan_btn2);
		duihuan2.setOnClickListener(this);

		mymoney=(TextView)findViewById(R.id.points);

		sp=getContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
		// A missing key yields "" and leaves withdraw enabled; only an exact "0" disables it.
		if(sp.getString("Enable_withdraw","").equals("0")){
			duihuan2.setText("提现(即将开放)");
			// setOnClickListener above marks the button clickable, so setClickable(false) has to
			// come after it to take effect.
			duihuan2.setClickable(false);
			duihuan2.setBackgroundColor(Color.parseColor("#e8e8e8"));
			duihuan2.setTextColor(Color.parseColor("#1199fc"));
		}

	}
	
	public void getbanlance() {
		User user = Login.getLoginUser();
		// The balance URL is built from the logged-in user's id, so a user must already be logged
		// in.
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getbalance(user.id), null ,
	        new SimpleJSONResponseHandler(getContext()) {
	          @Override
	          public void onSuccess(JSONObject response) {
	        	  Gson gson = new Gson();
	        	  Balance nb = gson.fromJson(response.toString(), Balance.class);
					money = nb.balance;
	        	  // A null or empty balance is shown as "0.0", while money keeps the raw value,
	        	  // which onClick turns into "0".
	        	  if (nb.balance == null || nb.balance.equals("")){
		        	  mymoney.setText("0.0");
	        	  } else {
	        		  mymoney.setText("" + nb.balance);
	        	  }
	          }
	    });
	}
	
	protected void onResume(){
	  	super.onResume();
	  	// Refetching on every resume updates the balance after returning from the give-money or
	  	// withdraw screens.
	  	getbanlance();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.qianbaoproblem:
				WebActivity.startInstance(getContext(), "钱包常见问题", "http://www.app.example/questionofwallets.html");
				break;
			case R.id.qianbaoguize:
				WebActivity.startInstance(getContext(), "钱包规则", "http://www.app.example/ruleofwallets.html");
				break;
			case R.id.duihuan_btn1:
				startActivity(new Intent(getContext(), GiveMoneyActivity.class));
				break;
			case R.id.duihuan_btn2:
				intent = new Intent(this, GetMoneyActivity.class);
				// This passes the balance from the last completed fetch, or "0" while none has
				// arrived (GetMoneyActivity parses it as the limit).
				intent.putExtra("money", money == null || money.equals("") ? "0" : money);
				startActivity(intent);
				break;
		}
	}
}
