/*
 * Lists doctors matching the query passed in the "doctor" extra and opens a doctor's details on
 * tap. loadnews posts the query to the doctors endpoint, stores the returned list in doctors and
 * hands it to the adapter, so list positions index doctors. The details screen is started for a
 * result, and a RESULT_OK return reloads the list.
 */
package com.ixmenix.yijiaren.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Doctor;
import com.ixmenix.yijiaren.bean.Doctors;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class SearchDoctorResultActivity extends BaseActivity {
	/**
	 * Extra key under which the tapped Doctors object is passed to DoctorinfoActivity.
	 */
	public static String SER_KEY = "type";
	private List<Doctors> doctors;
	private superdoctorAdpater mAdapter;
	private String doctor;
	/**
	 * Request code for the details screen; onActivityResult reloads only when both it and
	 * RESULT_OK match.
	 */
	public static final int Key=1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Key
				&& resultCode == Activity.RESULT_OK) {
			loadnews();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();

		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new superdoctorAdpater(this);
		listView.setAdapter(mAdapter);
		doctor=getIntent().getStringExtra("doctor");
		loadnews();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getContext(),
						DoctorinfoActivity.class);
				Bundle bundle = new Bundle();
				// doctors is the same list given to the adapter, so the row position arg2 indexes
				// it directly.
				Doctors user =doctors.get(arg2);
				bundle.putSerializable(SER_KEY, user);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						Key);


			}
		});
	}

	public void loadnews() {
		// The dialog is shown for every load, including reloads, and onFinish closes it once the
		// request ends.
		waitingDialog.show();
		RequestParams params = new RequestParams();
		// The search text from the starting intent is the only parameter.
		params.put("q", doctor);

		YiClient.getDefaultClient(getContext())
				.post(getContext(),
						YiURL.getdoctors(),
						params, new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						Doctor res = gson.fromJson(response.toString(),
								Doctor.class);

						doctors = res.doctors;
						mAdapter.setData(doctors);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}
				});
	}
}
