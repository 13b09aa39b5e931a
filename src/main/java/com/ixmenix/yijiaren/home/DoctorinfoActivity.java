/*
 * Shows a doctor's profile, received as a Serializable extra, together with a list of articles
 * fetched by the doctor's full name. onCreate must read mdoctor before initview and fetchNotices,
 * because both dereference it. The adapter is created early so that the fetch callback can fill
 * it. initview fills the header fields, the score badge, the follow count and a follow toggle.
 * guanzhu and unguanzhu call the server and then update both the screen and the local Doctors
 * object, whose is_follow field decides which call the next tap makes. The options menu opens
 * RefereeActivity for this doctor, and startchat opens a chat with the doctor's user through
 * ChatHelper.
 */
package com.ixmenix.yijiaren.home;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Doctors;
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.bean.NoticeResponse;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.user.WebNewsActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.widget.BadgeView;

import java.util.List;

import org.json.JSONObject;

public class DoctorinfoActivity extends BaseActivity {

    private HomenewAdpter mAdpater;
	private ListView listView;

	/**
	 * This is read from the intent in onCreate, and the follow callbacks change its follow_count
	 * and is_follow.
	 */
	public Doctors mdoctor;

	private TextView count;
	private View dianzan_btn;
	private List<Notice> notices;


	/**
	 * Each toast is kept and reused, so repeated taps update one toast instead of queuing new
	 * ones.
	 */
	private Toast otoast,mtoast;
	private BadgeView badgeView;

	public static final int POSITION_BOTTOM_RIGHT = 4;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info);
		enableBackBtn(true);


		// The extra must be present and must carry a non-null user, because initview dereferences
		// mdoctor.user right away.
		mdoctor = (Doctors) getIntent().getSerializableExtra(
				superdoctorActivity.SER_KEY);

		listView = (ListView) findViewById(R.id.list_view);

		mAdpater = new HomenewAdpter(DoctorinfoActivity.this);

		initview();
		fetchNotices();

		actionBar = getActionBar();





		// notices is filled only by the fetch callback, which is also what attaches the adapter,
		// so no row can be tapped before it is set.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {

				WebNewsActivity.startInstance(getContext(), notices.get(position).id+"", "学术文章", notices.get(position).link,notices.get(position).content);

			}
		});

		setTitle("专家介绍");

	}

	/**
	 * Replaces the support action bar content with a custom layout. Its title text is copied from
	 * getTitle() at the moment this runs.
	 */
	@Override
	protected void enableBackBtn(boolean enable) {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && enable) {
			mIsBackBtnEnabled = true;
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);

			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.action_bar);

			TextView title = (TextView) actionBar.getCustomView().findViewById(
					R.id.app_title);
			title.setText(getTitle());

			ImageButton backBtn = (ImageButton) actionBar.getCustomView()
					.findViewById(R.id.back_button);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back button ends the screen with RESULT_OK and an empty intent.
					Intent resultIntent = new Intent();
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			});

		}

	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps items from being added twice when the menu is prepared again.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_doctor_list, menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				Intent intent = new Intent(getContext(), RefereeActivity.class);
				// The doctor id is passed as a string extra named "doctor_id".
				intent.putExtra("doctor_id",mdoctor.id+"");
				startActivity(intent);
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void initview() {
		// A logged-in user is required, since me.id is read below.
		final User me = Login.getLoginUser();

			ImageView header_img = (ImageView) findViewById(R.id.header_img);

		    ImageManager.displayAvatar(mdoctor.user.avatar,header_img);



		View anchor = findViewById(R.id.rel);
		// The badge is anchored to the view with id rel and shows the doctor user's scores.
		badgeView = new BadgeView(getContext(), anchor);
		badgeView.setBadgePosition(POSITION_BOTTOM_RIGHT);

		badgeView.setText(mdoctor.user.scores+"");
		badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.blue_light));
		badgeView.setTextSize(14);
		badgeView.show();

		    TextView name = (TextView)findViewById(R.id.name);

		    // Each text field shows "未知" when its value is null or empty.
		    if (mdoctor.full_name != null && !mdoctor.full_name.equals("")){

		    	name.setText(mdoctor.full_name);
		    }else{
		    	name.setText("未知");
		    }

		    TextView job = (TextView)findViewById(R.id.job);

		    if (mdoctor.department != null && !mdoctor.department.equals("")){

		    	job.setText(mdoctor.department+" 丨 "+mdoctor.profession);
		    }else{
		    	job.setText("未知");
		    }

		    TextView hospital = (TextView)findViewById(R.id.hospital);

		    if (mdoctor.hospital != null && !mdoctor.hospital.equals("")){

		    	hospital.setText(mdoctor.hospital);
		    }else{
		    	hospital.setText("未知");
		    }

		    TextView good_at = (TextView)findViewById(R.id.good_at_text);

		    if (mdoctor.good_at != null && !mdoctor.good_at.equals("")){
		    	good_at.setText(mdoctor.good_at);
		    }else{
		    	good_at.setText("未知");
		    }

		    TextView info = (TextView)findViewById(R.id.info_text);

		    if (mdoctor.introduction != null && !mdoctor.introduction.equals("")){
		    	info.setText(mdoctor.introduction);
		    }else{
		    	info.setText("未知");
		    }

		    // The post and info buttons are hidden when the user id is "0" or belongs to the
		    // viewer. Only in the other case does a header tap open the profile.
		    if (mdoctor.user.id.equals("0") ||  mdoctor.user.id.equals(me.id)) {
		    	View post_btn =  findViewById(R.id.post_btn);
		        TextView info_btn = (TextView)findViewById(R.id.info_btn);
				post_btn.setVisibility(View.GONE);
				info_btn.setVisibility(View.GONE);} else {

					View header = findViewById(R.id.header_layout);

					header.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							FriendInfoActivity.startInstance(getContext(), mdoctor.user.id);

						}
					});
			     }

		    count = (TextView)findViewById(R.id.count);

		    count.setText(mdoctor.follow_count+"");


		    dianzan_btn = findViewById(R.id.dianzan_btn);

		    // The initial background reflects is_follow: shape_4 means followed, and the green
		    // drawable means not followed.
		    if (mdoctor.is_follow) {
		    	dianzan_btn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_4));
		    } else {
		        dianzan_btn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_text_color_green));
		    }

		    dianzan_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The branch depends on the local is_follow flag, which only a successful
					// callback flips.
					if (mdoctor.is_follow) {
						unguanzhu(mdoctor);
					} else {
						guanzhu(mdoctor);
					}


				}
			});

	}

	 /**
	  * Sends a follow request. On success it shows follow_count + 1 and then stores that value, so
	  * a count of 5 becomes 6 both on screen and in the model. On failure nothing local changes.
	  */
	 public void guanzhu(final Doctors doctors){

			YiClient.addfollowcount(getContext(),doctors.id,new SimpleJSONResponseHandler(getContext()) {
				@Override
				public void onSuccess(JSONObject jo) {

					dianzan_btn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_4));

					count.setText(""+(doctors.follow_count + 1));

					if (mtoast != null) {

						mtoast.setText("关注成功");

					} else {

						mtoast = Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT);
					}
					mtoast.show();


					doctors.follow_count = doctors.follow_count + 1;

					doctors.is_follow = true;
				}

				@Override
				public void onFail(int code, String message)
				{
					super.onFail(code, message);
				}
			});

	 }

	 /**
	  * Mirrors guanzhu. On success a count of 6 shows and stores 5, and is_follow becomes false.
	  */
	 public void unguanzhu(final Doctors doctors){

			YiClient.deletfollowcount(getContext(),doctors.id,new SimpleJSONResponseHandler(getContext()) {
				@Override
				public void onSuccess(JSONObject jo) {

					dianzan_btn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_text_color_green));

					count.setText(""+(doctors.follow_count - 1));

					if (otoast != null) {

						otoast.setText("取消关注");

					} else {

						otoast = Toast.makeText(getContext(), "取消关注", Toast.LENGTH_SHORT);
					}
					otoast.show();

					doctors.follow_count = doctors.follow_count - 1;

					doctors.is_follow = false;

				}
			});

	 }

	private void fetchNotices() {

		// The inherited waitingDialog is dismissed in onFinish, so it closes after both success
		// and failure.
		waitingDialog.show();
		// The articles are requested with the "health" type and the doctor's full name.
		YiClient.company_notices3(getContext(),"health",mdoctor.full_name,
				new SimpleJSONResponseHandler(getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NoticeResponse res = gson.fromJson(response.toString(),
								NoticeResponse.class);

						// Kept in a field so the item click handler indexes the same list the
						// adapter shows.
						notices = res.news;

						mAdpater.setData(notices);

						// The adapter is attached only once the data has arrived, and then the
						// list height is fixed to fit all the rows.
						listView.setAdapter(mAdpater);
						setListViewHeight(listView);


					}

					@Override
					public void onFinish() {
						super.onFinish();

						waitingDialog.dismiss();
					}

					@Override
					public void onFail(int code, String result) {
						super.onFail(code, result);
					}
				});

	}

	 /**
	  * Gives the ListView a fixed height covering every row. Each row is inflated fresh and
	  * measured with unspecified bounds, the heights are summed, and one divider per gap plus 300
	  * is added. For example, three rows of 100 with a divider of 2 give 300 + 4 + 300 = 604.
	  */
	 public void setListViewHeight(ListView listView)
     {
		 if (mAdpater!=null){
			 int totalHeight = 0;
			 int len = mAdpater.getCount();

			 for (int i = 0; i < len; i++) {

				 View listItem = mAdpater.getView(i, null, listView);
				 listItem.measure(0, 0);
				 totalHeight += listItem.getMeasuredHeight();
			 }

			 ViewGroup.LayoutParams params = listView.getLayoutParams();
			 params.height = totalHeight
					 + (listView.getDividerHeight() * (mAdpater.getCount() - 1) + 300);

			 listView.setLayoutParams(params);
		 }
     }

	/**
	 * Starts a chat with the doctor's user account.
	 */
	public void  startchat(View v){

		ChatHelper.startChat(getContext(), mdoctor.user);

	}
	
}
