/*
 * Shows one multiple-choice question passed in through intent extras and submits the chosen
 * letter. Each of the up to five options gets a lettered radio button, or is hidden when missing.
 * Picking a button stores the first character of its label in check. commit posts that letter to
 * the URL for question numb, shows the server's answer field as a toast and closes the screen.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.answermesg;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class AnswerQuestionActivity  extends BaseActivity{
	private String question; 
	private String a1;
	private String a2;
	private String a3;
	private String a4;
	private String a5;
	private int numb;
	private TextView text_qes;
	private RadioButton rd1;
	private RadioButton rd2;
	private RadioButton rd3;
	private RadioButton rd4;
	private RadioButton rd5;
	private RadioGroup radiogroup;
	private RadioButton checkbtn;
	private String check;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_question);
		showBackBtn();
		question = getIntent().getStringExtra("question");
		a1 = getIntent().getStringExtra("a1");
		a2 = getIntent().getStringExtra("a2");
		a3 = getIntent().getStringExtra("a3");
		a4 = getIntent().getStringExtra("a4");
		a5 = getIntent().getStringExtra("a5");
		// Defaults to 0 when the extra is absent, so the request then targets question 0.
		numb = getIntent().getIntExtra("numb", 0);
		initvew();
	}
	public void initvew(){
		text_qes = (TextView) findViewById(R.id.question);
		text_qes.setText(question);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
		rd1 = (RadioButton) findViewById(R.id.rd_1);
		rd2 = (RadioButton) findViewById(R.id.rd_2);
		rd3 = (RadioButton) findViewById(R.id.rd_3);
		rd4 = (RadioButton) findViewById(R.id.rd_4);
		rd5 = (RadioButton) findViewById(R.id.rd_5);
		// An option is hidden when it is null or exactly one space. Letters stay fixed to their
		// slots, so with a3 = " " the buttons read A, B, D, E.
		if (a1 != null && !a1.equals(" ")) {
			rd1.setText("A："+a1);
		}else {
			rd1.setVisibility(View.GONE);
		}
		if (a2 != null && !a2.equals(" ")) {
			rd2.setText("B："+a2);
		}else {
			rd2.setVisibility(View.GONE);
		}
		if (a3 != null && !a3.equals(" ")) {
			rd3.setText("C："+a3);
		}else {
			rd3.setVisibility(View.GONE);
		}
		if (a4 != null && !a4.equals(" ")) {
			rd4.setText("D："+a4);
		}else {
			rd4.setVisibility(View.GONE);
		}
		if (a5 != null && !a5.equals(" ")) {
			rd5.setText("E："+a5);
		}else {
			rd5.setVisibility(View.GONE);
		}
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkbtn = (RadioButton) findViewById(group.getCheckedRadioButtonId());
				// Labels are built as letter plus colon, so "B：Yes" yields "B"; this letter is the
				// value sent as the answer.
				check = checkbtn.getText().toString().substring(0,1);
			}
		});
	}
	/**
	 * Has the single-View signature of a click handler. It sends nothing, and only shows a prompt,
	 * when no option has been picked yet.
	 */
	public void commit(View view){
		RequestParams params = new RequestParams();
		params.put("answer", check);
		if (check != null && !check.equals("")) {
			YiClient.getDefaultClient(getContext()).post(getContext(), 
					YiURL.getquestions(numb), params,
					new SimpleJSONResponseHandler(getContext()) {

						@Override
						public void onSuccess(JSONObject response) {
							Gson gson = new Gson();
							answermesg qes = gson.fromJson(response.toString(),answermesg.class);
							// The answer field of the reply is shown to the user as the toast
							// text, and then the activity finishes.
							String flag = qes.answer;
							Toast.makeText(getContext(), flag, Toast.LENGTH_LONG).show();
							finish();
						}
			});
		}else {
			Toast.makeText(getContext(), "请选择答案", Toast.LENGTH_LONG).show();
		}
	}
}
