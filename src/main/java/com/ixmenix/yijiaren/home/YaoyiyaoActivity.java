/*
 * Shows a quiz question after the device is shaken. While the activity is resumed, a ShakeHelper
 * listens for shakes, and each shake requests a random question number from the server. The JSON
 * reply is parsed with Gson and the question text is revealed. Tapping that text starts
 * AnswerQuestionActivity with the question, its five choices and the number that was requested.
 */
package com.ixmenix.yijiaren.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.choice;
import com.ixmenix.yijiaren.bean.questions;
import com.ixmenix.yijiaren.util.ShakeHelper;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.Random;

import org.json.JSONObject;

public class YaoyiyaoActivity extends BaseActivity {

	private TextView question;
	ShakeHelper mShakeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoyiyao);
		enableBackBtn(true);
		question = (TextView) findViewById(R.id.question);
	}

	  @Override
	    protected void onResume() {
	        super.onResume();
	        // Hides any question left from an earlier visit, so that only a fresh shake shows one.
	        question.setVisibility(View.GONE);
	        // A new helper is made on every resume and cancelled in onPause, so shakes are
	        // detected only while the screen is in the foreground.
	        mShakeHelper = new ShakeHelper(this, new ShakeHelper.ShakeHelperCallback() {
				
				@Override
				public void onShake() {
					// nextInt(4) yields 0 to 3, so the question number is 1 to 4. It is final so
					// the click listener can send it as "numb".
					final int i = (int) (new Random().nextInt(4) + 1);
									YiClient.getDefaultClient(getContext()).get(getContext(),
											YiURL.getquestions(i),
											new SimpleJSONResponseHandler(getContext()) {
												@Override
												public void onSuccess(JSONObject response) {
													Gson gson = new Gson();
													// The whole response object is mapped onto
													// questions, whose question text and choice object
													// supply the values shown and passed on.
													questions qes = gson.fromJson(
															response.toString(),questions.class);
													
													final String questions = qes.question;
													
													final choice answer = qes.choice;
													String a1 = answer.A;
													String a2 = answer.B;
													String a3 = answer.C;
													String a4 = answer.D;
													String a5 = answer.E;
													
													question.setVisibility(View.VISIBLE);
													question.setText(questions);
													// Each successful shake replaces this listener, so a
													// tap always opens the question shown most recently.
													question.setOnClickListener(new View.OnClickListener() {
														
														@Override
														public void onClick(View view) {
															Intent i2 = new Intent(getContext(), AnswerQuestionActivity.class);
															i2.putExtra("question", questions);
															i2.putExtra("a1", answer.A);
															i2.putExtra("a2", answer.B);
															i2.putExtra("a3", answer.C);
															i2.putExtra("a4", answer.D);
															i2.putExtra("a5", answer.E);
															i2.putExtra("numb", i);
															startActivity(i2);
														}
													});
													
												}
											});
					
					
				}
			});
	    }

	  @Override
	    protected void onPause() {
	        super.onPause();
	        // The null check and reset mean that onDestroy running after onPause skips a second
	        // cancel.
	        if (mShakeHelper != null) {
	            mShakeHelper.cancel();
	            mShakeHelper = null;
	        }
	    }

	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if (mShakeHelper != null) {
	            mShakeHelper.cancel();
	            mShakeHelper = null;
	        }
	    }
}
