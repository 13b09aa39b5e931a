/*
 * Main screen that hosts five tab pages and shows red dots and an action bar badge for new server
 * activity. onCreate builds the tabs, registers receivers, fills mDots, initialises push, chat
 * login and location, fetches client config, then starts mythread. That thread posts message 1 to
 * handler, so getnewtime runs on the main thread and compares server timestamps against those
 * stored in the "TIME" preferences. The result lights dots and sets `code`, which
 * onPrepareOptionsMenu reads to choose the action bar. The savetimemesg methods re-fetch the same
 * data and store a subset as seen, and other components can toggle dots or switch pages by
 * broadcast.
 */
package com.ixmenix.yijiaren;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.bean.ClientResponse;
import com.ixmenix.yijiaren.bean.Dakares;
import com.ixmenix.yijiaren.bean.NewTime;
import com.ixmenix.yijiaren.bean.PeiZhi;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.SearchAllActivity;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.easemob.ChatListActivity;
import com.ixmenix.yijiaren.easemob.utils.DefaultNewMessageBroadcastReceiver;
import com.ixmenix.yijiaren.home.HomeNewActivity;
import com.ixmenix.yijiaren.home.YaoyiyaoActivity;
import com.ixmenix.yijiaren.notification.NotificationActivity;
import com.ixmenix.yijiaren.quanzi.QuanziNewActivity;
import com.ixmenix.yijiaren.user.FeedbackActivity;
import com.ixmenix.yijiaren.user.ToolsActivity;
import com.ixmenix.yijiaren.user.UserActivity;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.yimai.YimaiActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends ActivityGroup so each tab's activity can run inside this one through
 * getLocalActivityManager in initViews.
 */
public class MainActivity extends ActivityGroup  {

	/**
	 * Broadcast actions and extras handled by `receiver`: ACTION_DOT carries ACTION_DOT_POSITION
	 * and ACTION_DOT_VISIBLE, and ACTION_OPEN_PAGE carries EXTRA_PAGE_INDEX.
	 */
	public static String ACTION_DOT = "action_dot";
	public static String ACTION_DOT_VISIBLE = "action_dot_visible";
	public static String ACTION_DOT_POSITION = "action_dot_position";
	public static String ACTION_OPEN_PAGE = "action_open_page";
	public static String EXTRA_PAGE_INDEX = "extra_page_index";
	public static String ACTION_LOGIN_OVER = "action_login_over";

	private BroadcastReceiver mMsgReceiver;
	private ActionBar actionBar;
	private TabHost mTabHost;
	private PopupWindow popupwindow;
	/**
	 * Latest NewTime parsed by getnewtime, replaced on every poll.
	 */
	private NewTime nt;
	/**
	 * Action bar layout inflated once in onCreate; getnewtime and onPrepareOptionsMenu make its
	 * img_1 badge visible and install it as the custom view.
	 */
	private View actionbarview;
	private ImageView img_1;
	/**
	 * Index 0 to 4 of the tab being shown, matching the TabHost order and mDots; page 3 gets the
	 * action_main action bar instead of action_bar_main.
	 */
	private int currentPage = 0;
	/**
	 * Set when a touch on the popup's content dismissed it, so the next home-button selection only
	 * resets the flag instead of reopening the popup.
	 */
	private boolean isTouch = false;
	/**
	 * "TIME" preferences holding the last timestamps the user has seen; read by getnewtime and
	 * written by the savetimemesg methods.
	 */
	public SharedPreferences time;
	/**
	 * Client config entries from the last successful getconfig response.
	 */
	public List<PeiZhi>list;
	/**
	 * "SP" preferences where getconfig stores the selected config values.
	 */
	public SharedPreferences sp;
	// Polls the server for new notification times every ten minutes while logged in
	public Thread mythread = new Thread() {
		@Override
		public void run() {
			// A do-while, so the first poll is queued immediately on start, before login is
			// checked.
			do {
				// Posting to handler rather than calling getnewtime directly keeps the view
				// updates in getnewtime on the main thread.
				handler.sendEmptyMessage(1);
				try {
					// 600000 ms is ten minutes. The loop ends when interrupted, or after the sleep
					// that follows a logout, so one more poll can be queued after logging out.
					sleep(600000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			} while (Login.isLogined());
		}
	};
	/**
	 * Created without a Looper argument, so it binds to the thread constructing the activity, the
	 * main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 接收消息并且去更新UI线程上的控件内容
			switch (msg.what) {
			case 1:
				getnewtime();
				break;
			}
		}
	};
	/**
	 * True after page 3 is opened; it forces the next switch to another tab to refresh the menu
	 * even while `code` is true.
	 */
	private boolean flag =false;
	/**
	 * Static and filled in onCreate; indices 0 to 4 match the bottom tabs, and every dot update in
	 * this class goes through this array.
	 */
	public static View[] mDots = new View[5];
	/**
	 * NEW_TASK lets a non-activity context start it, and CLEAR_TASK with it removes every activity
	 * already in the task so this screen becomes its root.
	 */
	public static void startInstance(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The page-switch path of `receiver` uses mTabHost, which initViews sets right after this.
		registerReceivers();
		// Screen size is published through Login's static fields for use elsewhere.
		Login.SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		Login.SCREEN_HEIGHT = getWindowManager().getDefaultDisplay()
				.getHeight();
		initViews();

		actionbarview = LayoutInflater.from(getContext()).inflate(
				R.layout.action_bar_main, null);
		actionBar = getActionBar();
 
		// Dots must be looked up before mythread starts at the end of onCreate, since each poll
		// result indexes into this array.
		mDots[0] = findViewById(R.id.img_1);
		mDots[1] = findViewById(R.id.img_2);
		mDots[2] = findViewById(R.id.img_3);
		mDots[3] = findViewById(R.id.img_4);
		mDots[4] = findViewById(R.id.img_5);

		ChatHelper.loginIfNeeded();
		updateLocation(this);
		// JPush is initialised before getregid, which reads the registration ID from it.
		init();
		getregid();
		getconfig();
		mythread.start();
	}

	

	/**
	 * Takes each config value from a fixed position counted from the end of client_configs, so the
	 * list needs at least four entries; with six entries, Ad_1 comes from index 4, Ad_2 from 5,
	 * Enable_withdraw from 3 and Slogan_link from 2.
	 */
	public void getconfig() {

		YiClient.getDefaultClient(getContext()).get(getContext(),
				 YiURL.getclientmessage(),
				new SimpleJSONResponseHandler(getContext()) {

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						ClientResponse res = gson.fromJson(
								response.toString(), ClientResponse.class);
						list=res.client_configs;
						Context ctx = getContext();
						// Also assigns the sp field, so sp stays null until the first successful
						// response.
						sp = ctx.getSharedPreferences("SP", Context.MODE_PRIVATE);
						SharedPreferences.Editor localEditor = sp.edit();
						localEditor.putString("ad1", res.client_configs.get(res.client_configs.size()-2).Ad_1);
						localEditor.putString("ad2", res.client_configs.get(res.client_configs.size()-1).Ad_2);
						localEditor.putString("Enable_withdraw", res.client_configs.get(res.client_configs.size()-3).Enable_withdraw);
						localEditor.putString("Slogan_link", res.client_configs.get(res.client_configs.size()-4).Slogan_link);	
						// commit writes synchronously before returning, on the callback's thread.
						localEditor.commit();
					}
				});

	}
	/**
	 * Initialised with the application context, not the activity.
	 */
	private void init() {

		JPushInterface.init(getApplicationContext());
	}

	/**
	 * Runs only for a logged-in user. On first run, when "TIME" holds no last_user_notice_at, it
	 * only stores a baseline through savetimemesg and changes no dots; later polls compare each
	 * server field with its stored value.
	 */
	public void getnewtime() {
		User user = Login.getLoginUser();
		if (user != null) {


		YiClient.getDefaultClient(getContext()).get(getContext(),
				YiURL.getnewtime(),
				new SimpleJSONResponseHandler(getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						nt = gson.fromJson(response.toString(),
								NewTime.class);
						// Same "TIME" file the savetimemesg methods write, so values they store
						// become the baseline for the next comparison.
						time = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);

						if (time.getString("last_user_notice_at", "").equals("")) {
							savetimemesg(); 
						} else {

												
							// The friend-request dot depends only on whether the server value is
							// empty, not on a stored value.
							if (nt.last_friend_request_at.equals("")) {
								mDots[2].setVisibility(View.GONE);
							} else {
								mDots[2].setVisibility(View.VISIBLE); 
							}
							// The activity dot follows the server's unread count directly; the
							// stored unread_activity_count is not compared here.
							if (nt.unread_activity_count != 0) {
								mDots[1].setVisibility(View.VISIBLE);
							} else {
								mDots[1].setVisibility(View.GONE);
							}
							// A changed comment-reply time raises the badge; on page 3 the action
							// bar is switched to action_main first.
							if (!nt.last_comment_reply_at.equals(time.getString(
									"last_comment_reply_at", ""))) {
								code = true;
								if (currentPage == 3) {
									actionBar.setDisplayShowHomeEnabled(false);
									actionBar.setDisplayShowTitleEnabled(false);
									actionBar.setDisplayHomeAsUpEnabled(false);
									actionBar.setDisplayShowCustomEnabled(true);
									actionBar.setCustomView(R.layout.action_main);
									img_1 = (ImageView) actionbarview
											.findViewById(R.id.img_1);
									img_1.setVisibility(View.VISIBLE);

								} else {
									img_1 = (ImageView) actionbarview
											.findViewById(R.id.img_1);
									img_1.setVisibility(View.VISIBLE);
									actionBar.setCustomView(actionbarview);
									// The activity's findViewById searches the whole window, which
									// includes the action bar's custom view, so these lookups find
									// the views just installed.
									findViewById(R.id.lin_find)
											.setOnClickListener(
													new View.OnClickListener() {
				
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	getContext(),
																	SearchAllActivity.class);
															// `type` tells the search screen which tab it was
															// opened from.
															intent.putExtra(
																	"code",
																	type);
															startActivity(intent);
				
														}
													});
									findViewById(R.id.noticy)
											.setOnClickListener(
													new View.OnClickListener() {
				
														public void onClick(
																View v) {
															img_1.setVisibility(View.INVISIBLE);
															Intent intent = new Intent(
																	MainActivity.this,
																	NotificationActivity.class);
															startActivity(intent);
															// Acknowledging from this alert stores only
															// last_comment_reply_at, through savetimemesg5.
															savetimemesg5();
															code = false;
				
														}
													});
								}
								// Outside page 3 a fresh action_bar_main is inflated into a local
								// that shadows the field, so img_1 ends up on the new view, and
								// these listeners replace those set just above.
								if (currentPage != 3) {
								View actionbarview = LayoutInflater
										.from(getContext()).inflate(
												R.layout.action_bar_main, null);
								img_1 = (ImageView) actionbarview
										.findViewById(R.id.img_1);
								img_1.setVisibility(View.VISIBLE);
								actionBar.setCustomView(actionbarview);
							findViewById(R.id.lin_find).setOnClickListener(
										new View.OnClickListener() {

											public void onClick(View v) {
												Intent intent = new Intent(
														getContext(),
														SearchAllActivity.class);
												intent.putExtra("code", type);
												startActivity(intent);

											}
										});
								findViewById(R.id.noticy).setOnClickListener(
										new View.OnClickListener() {

											public void onClick(View v) {
												img_1.setVisibility(View.INVISIBLE);
												Intent intent = new Intent(
														MainActivity.this,
														NotificationActivity.class);
												startActivity(intent);
												savetimemesg5();
												code = false;

											}
										});
								}
							} else {
								// When the comment-reply time is unchanged, `code` becomes whether
								// the notice time changed.
								if (!nt.last_user_notice_at.equals(time
										.getString("last_user_notice_at", ""))) {
									code = true;

								} else {
									code = false;
								}
							}
							// Together with the block above, `code` ends true when either time
							// differs; for example, with comment reply unchanged and notice
							// changed, the first block sets it true from the notice check and this
							// block sets it true again.
							if (!nt.last_user_notice_at.equals(time.getString(
									"last_user_notice_at", ""))) {
								code = true;
								if (currentPage == 3) {
									actionBar.setDisplayShowHomeEnabled(false);
									actionBar.setDisplayShowTitleEnabled(false);
									actionBar.setDisplayHomeAsUpEnabled(false);
									actionBar.setDisplayShowCustomEnabled(true);
									actionBar.setCustomView(R.layout.action_main);
									img_1 = (ImageView) actionbarview
											.findViewById(R.id.img_1);
									img_1.setVisibility(View.VISIBLE);

								} else {
									img_1 = (ImageView) actionbarview
											.findViewById(R.id.img_1);
									img_1.setVisibility(View.VISIBLE);
									actionBar.setCustomView(actionbarview);
									findViewById(R.id.lin_find)
											.setOnClickListener(
													new View.OnClickListener() {

														public void onClick(
																View v) {
															Intent intent = new Intent(
																	getContext(),
																	SearchAllActivity.class);
															intent.putExtra(
																	"code",
																	type);
															startActivity(intent);

														}
													});
									findViewById(R.id.noticy)
											.setOnClickListener(
													new View.OnClickListener() {

														public void onClick(
																View v) {
															img_1.setVisibility(View.INVISIBLE);
															Intent intent = new Intent(
																	MainActivity.this,
																	NotificationActivity.class);
															startActivity(intent);
															// Acknowledging from this alert stores both notice
															// and comment-reply times through savetimemesg6.
															savetimemesg6();
															code = false;

														}
													});
								}
								if (currentPage != 3) {
								View actionbarview = LayoutInflater
										.from(getContext()).inflate(
												R.layout.action_bar_main, null);
								img_1 = (ImageView) actionbarview
										.findViewById(R.id.img_1);
								img_1.setVisibility(View.VISIBLE);
								actionBar.setCustomView(actionbarview);

								findViewById(R.id.lin_find).setOnClickListener(
										new View.OnClickListener() {

											public void onClick(View v) {
												Intent intent = new Intent(
														getContext(),
														SearchAllActivity.class);
												intent.putExtra("code", type);
												startActivity(intent);

											}
										});
								findViewById(R.id.noticy).setOnClickListener(
										new View.OnClickListener() {

											public void onClick(View v) {
												img_1.setVisibility(View.INVISIBLE);
												Intent intent = new Intent(
														MainActivity.this,
														NotificationActivity.class);
												startActivity(intent);
												savetimemesg6();
												code = false;

											}
										});
								}

							} else {
								// When the notice time is unchanged, `code` falls back to whether
								// the comment-reply time changed.
								if (!nt.last_comment_reply_at.equals(time.getString(
										"last_comment_reply_at", ""))) {
									code = true;

								} else {
									code = false;
								}
							}

							// Dot 4 shows while the direct-seed time differs from the stored one.
							if (!nt.last_direct_seed_at.equals(time.getString(
									"last_direct_seed_at", ""))) {
								mDots[4].setVisibility(View.VISIBLE);

							} else {
								mDots[4].setVisibility(View.GONE);
							}
							// Dot 3 is driven by the demand-bid time, and by bingo_count just
							// below.
							if (!nt.last_demand_bid_at.equals(time.getString(
									"last_demand_bid_at", ""))) {
								mDots[3].setVisibility(View.VISIBLE);

							} else {
								mDots[3].setVisibility(View.GONE);
							}
							// This runs after the bid check and only lights the same dot. So dot 3 shows
							// when either the bid timestamp or bingo_count changed.
							if (nt.bingo_count != time.getInt("bingo_count", 0)) {
								mDots[3].setVisibility(View.VISIBLE);
							}

						}
					}

				});
		}

	}
	/**
	 * Re-fetches and stores every field as the new seen baseline; the keys match those compared in
	 * getnewtime. Like the other savetimemesg methods, it stores the values current at call time,
	 * so anything that arrived after the last poll is marked seen too.
	 */
	public void savetimemesg(){
		YiClient.getDefaultClient(getContext()).get(getContext(),
				 YiURL.getnewtime(),
				new SimpleJSONResponseHandler(getContext()) {


					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NewTime nt = gson.fromJson(
								response.toString(), NewTime.class);
						SharedPreferences	dbtime = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);
						SharedPreferences.Editor localEditor = dbtime.edit();
						localEditor.putString("last_user_notice_at",nt.last_user_notice_at );
						localEditor.putString("last_comment_reply_at", nt.last_comment_reply_at);
						localEditor.putInt("unread_activity_count", nt.unread_activity_count);
						localEditor.putString("last_direct_seed_at", nt.last_direct_seed_at);
						localEditor.putString("last_friend_request_at", nt.last_friend_request_at);
						localEditor.putString("last_demand_bid_at", nt.last_demand_bid_at);
						localEditor.putInt("bingo_count", nt.bingo_count);
						localEditor.putString("last_user_point_at", nt.last_user_point_at);
						localEditor.commit();
					}
				});
	}
	/**
	 * Stores only the unread activity count; called from the second tab while dot 1 shows.
	 */
	public void savetimemesg1(){
		YiClient.getDefaultClient(getContext()).get(getContext(),
				 YiURL.getnewtime(),
				new SimpleJSONResponseHandler(getContext()) {


					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NewTime nt = gson.fromJson(
								response.toString(), NewTime.class);
						SharedPreferences	dbtime = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);
						SharedPreferences.Editor localEditor = dbtime.edit();
						localEditor.putInt("unread_activity_count", nt.unread_activity_count);
						localEditor.commit();
					}
				});
	}
	
	/**
	 * Stores the two values that drive dot 3, so after the fourth tab acknowledges them the next
	 * poll leaves that dot hidden.
	 */
	public void savetimemesg4(){
		YiClient.getDefaultClient(getContext()).get(getContext(),
				YiURL.getnewtime(),
				new SimpleJSONResponseHandler(getContext()) {


					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NewTime nt = gson.fromJson(
								response.toString(), NewTime.class);
						SharedPreferences	dbtime = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);
						SharedPreferences.Editor localEditor = dbtime.edit();
						localEditor.putString("last_demand_bid_at", nt.last_demand_bid_at);
						localEditor.putInt("bingo_count", nt.bingo_count);
						localEditor.commit();
					}
				});
	}
	
	/**
	 * Stores only the comment-reply time; the notice time stays as it was.
	 */
	public void savetimemesg5(){
		YiClient.getDefaultClient(getContext()).get(getContext(),
				 YiURL.getnewtime(),
				new SimpleJSONResponseHandler(getContext()) {


					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NewTime nt = gson.fromJson(
								response.toString(), NewTime.class);
						SharedPreferences	dbtime = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);
						SharedPreferences.Editor localEditor = dbtime.edit();
						localEditor.putString("last_comment_reply_at", nt.last_comment_reply_at);
						localEditor.commit();
					}
				});
	}
	/**
	 * Stores notice and comment-reply times, the two values that set `code`.
	 */
	public void savetimemesg6(){
		YiClient.getDefaultClient(getContext()).get(getContext(),
				 YiURL.getnewtime(),
				new SimpleJSONResponseHandler(getContext()) {


					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NewTime nt = gson.fromJson(
								response.toString(), NewTime.class);
						SharedPreferences	dbtime = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);
						SharedPreferences.Editor localEditor = dbtime.edit();
						localEditor.putString("last_user_notice_at",nt.last_user_notice_at );
						localEditor.putString("last_comment_reply_at", nt.last_comment_reply_at);
						localEditor.commit();
					}
				});
	}
	/**
	 * Sends the JPush registration ID to the server only when it is neither null nor empty;
	 * otherwise it only logs. Results are logged and not used further.
	 */
	public void getregid() {
		final String id = JPushInterface.getRegistrationID(this);
		RequestParams params = new RequestParams();
		params.put("jpush_id", id);
		if (id != null && !id.equals("")) {
			YiClient.getDefaultClient(getContext()).post(getContext(),
					YiURL.postregid(),params,
					new SimpleJSONResponseHandler(getContext()) {

						@Override
						public void onSuccess(JSONObject response) {
							Log.d("成功...................", id);
						}
						@Override
						public void onFail(int code, String result) {
							super.onFail(code, result);
							Log.d(code+"aaaaaaaaaaaaaaaaa", result);
							Log.d("失败.....................", id);
						}
					});
		} else {
			Log.d("获取id失败", "id为" + id);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * interrupt wakes mythread from its sleep so its catch returns, removeMessages drops any poll
	 * already queued so getnewtime does not run after destroy, and both receivers are released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mythread.interrupt();
		handler.removeMessages(1);
		unregisterReceivers();
	}

	
	/**
	 * True while the notice or comment-reply time differs from what is stored;
	 * onPrepareOptionsMenu shows the badged action bar while it is set, and notification clicks
	 * clear it.
	 */
	public boolean code = false;
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (currentPage == 3) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);			
			actionBar.setCustomView(R.layout.action_main);

		} else {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			// With `code` set, the shared actionbarview is reused with its badge visible;
			// otherwise action_bar_main is inflated again by resource id, giving a view whose
			// badge is in its layout default.
			if (code) {
				img_1 = (ImageView) actionbarview.findViewById(R.id.img_1);
				img_1.setVisibility(View.VISIBLE);
				actionBar.setCustomView(actionbarview);

				findViewById(R.id.noticy).setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								img_1.setVisibility(View.INVISIBLE);
								Intent intent = new Intent(MainActivity.this,
										NotificationActivity.class);
								startActivity(intent);
								savetimemesg6();
								code = false;

							}
						});
			} else {

				actionBar.setCustomView(R.layout.action_bar_main);

				findViewById(R.id.noticy).setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {

								Intent intent = new Intent(MainActivity.this,
										NotificationActivity.class);
								startActivity(intent);

							}
						});

			}
			findViewById(R.id.lin_find).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(getContext(),
									SearchAllActivity.class);
							intent.putExtra("code", type);
							startActivity(intent);

						}
					});

			// Cleared first because this runs on every invalidate, and inflating onto the old
			// items would duplicate them.
			menu.clear();
			getMenuInflater().inflate(R.menu.menu_home, menu);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Reflectively calls the platform MenuBuilder's setOptionalIconsVisible(true) so overflow
	 * items show icons. A missing method is only logged; any other reflection failure is rethrown
	 * as a RuntimeException.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * Menu actions open screens or send a clock-in request; the home button opens the popup built
	 * by initmPopupWindowView. Unknown items fall through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnVal = true;

		switch (item.getItemId()) {
		case R.id.action_yaoyiyao: {
			Intent intent = new Intent(this, YaoyiyaoActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.daka: {

			YiClient.clockIns(getContext(), new SimpleJSONResponseHandler(
					getContext()) {

				@Override
				public void onSuccess(JSONObject response) {
					Gson gson = new Gson();
					Dakares dakares = gson.fromJson(response.toString(),
							Dakares.class);
					Toast.makeText(getContext(), "打卡成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFail(int code, String result) {
					super.onFail(code, result);

				}

				@Override
				public void onFinish() {

				}
			});

		}
			break;
		case R.id.action_feedback: {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.action_menu_home_btn:
			// Example: with the popup showing, a touch on its content dismisses it and sets
			// isTouch, so the following selection here clears the flag instead of reopening it.
			if (!isTouch) {
				initmPopupWindowView();
				popupwindow.showAsDropDown(
						findViewById(R.id.action_menu_home_btn), 0, 0);

			}
			isTouch = false;
			break;
		case R.id.action_goju: {
			Intent intent = new Intent(this, ToolsActivity.class);
			startActivity(intent);
		}
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;
	}

	/**
	 * Builds a new PopupWindow on every call; its three entries repeat the shake, clock-in and
	 * feedback menu actions and dismiss the popup after acting.
	 */
	public void initmPopupWindowView() {

		View customView = getLayoutInflater().inflate(R.layout.chat_main_pop,
				null, false);

		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		popupwindow.setOutsideTouchable(true);

		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The popupwindow field is cleared when the popup is dismissed here; the next
				// home-button selection builds a new one.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
					isTouch = true;
				}

				return false;
			}
		});

		/** 在这里可以实现自定义视图的功能 */
		LinearLayout tv1 = (LinearLayout) customView
				.findViewById(R.id.action_yaoyiyao);
		LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.daka);
		LinearLayout tv4 = (LinearLayout) customView
				.findViewById(R.id.action_feedback);

		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						YaoyiyaoActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Success only shows a toast; failure goes to the base handler's onFail.
				YiClient.clockIns(getContext(),
						new SimpleJSONResponseHandler(getContext()) {

							@Override
							public void onSuccess(
									JSONObject response) {
								Gson gson = new Gson();
								Dakares dakares = gson.fromJson(
										response.toString(),
										Dakares.class);
								Toast.makeText(getContext(), "打卡成功", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFail(int code,
									String result) {
								super.onFail(code, result);

							}

							@Override
							public void onFinish() {

							}
						});
				popupwindow.dismiss();
				
			}
		});
	 
		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						FeedbackActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
			}
		});

	}

	/**
	 * Only results for REQ_SCAN with RESULT_OK are handled; the text under the "SCAN_RESULT" extra
	 * is passed to QRCodeUtils.openQRUri. The superclass is still called for every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { //通二维码扫描返回的结果
		if (requestCode == REQ_SCAN && resultCode == RESULT_OK) {               

			String result = data.getStringExtra("SCAN_RESULT");
			QRCodeUtils.openQRUri(getContext(), result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registers the chat new-message receiver, tells the chat SDK the app is initialised, then
	 * listens for ACTION_DOT and ACTION_OPEN_PAGE; unregisterReceivers must release both.
	 */
	private void registerReceivers() {
		mMsgReceiver = new DefaultNewMessageBroadcastReceiver() {

		}.register(this, 3);
		EMChat.getInstance().setAppInited();
		IntentFilter filter = new IntentFilter(ACTION_DOT);
		filter.addAction(ACTION_OPEN_PAGE);
		registerReceiver(receiver, filter);
	}

	private void unregisterReceivers() {
		unregisterReceiver(mMsgReceiver);
		unregisterReceiver(receiver);
	}

	/**
	 * Hides with INVISIBLE, which keeps layout space, while getnewtime hides with GONE; visibility
	 * is only set when it would change.
	 */
	private void showDot(int index, boolean show) {
		if (show) {
			if (mDots[index].getVisibility() != View.VISIBLE) {
				mDots[index].setVisibility(View.VISIBLE);
			}
		} else {
			if (mDots[index].getVisibility() != View.INVISIBLE) {
				mDots[index].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A missing position defaults to -1 and is ignored, as is any index of 5 or more. For page
	 * switches, a missing index opens page 0, and only indices 0 to 3 switch tabs.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_DOT.equals(intent.getAction())) {
				int index = intent.getIntExtra(ACTION_DOT_POSITION, -1);
				if (index == -1 || index >= mDots.length) {
					return;
				}
				boolean show = intent.getBooleanExtra(ACTION_DOT_VISIBLE, false);
				showDot(index, show);
			} else if (intent.getAction().equals(ACTION_OPEN_PAGE)) {
				int index = intent.getIntExtra(EXTRA_PAGE_INDEX, 0);
				if (index == 0) {
					onClickLayout1(null);
				} else if (index == 1) {
					onClickLayout2(null);
				} else if (index == 2) {
					onClickLayout3(null);
				} else if (index == 3) {
					onClickLayout4(null);
				}
			}
		}

	};
    /**
     * Search code for the current tab: tabs 1, 2, 3 and 5 set "7", "8", "10" and "9", and the
     * fourth tab leaves the previous value. Being static, it is shared by all instances.
     */
    private static String  type="7";
	/**
	 * Consumes every menu key event, down and up, so the hardware menu key never reaches the
	 * default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.KEYCODE_MENU) {
			Log.d("进了", "进了");
			return true;
		}
		return super.dispatchKeyEvent(event);

	}
    

	/**
	 * Tab 1 handler, called from the layout with a view or from `receiver` with null. While `code`
	 * is true the menu is not refreshed, keeping the badged action bar, unless coming from page 3;
	 * for example, when leaving page 3 flag is true, so the menu refreshes and flag resets.
	 */
	public void onClickLayout1(View v) {
		currentPage = 0;
		mTabHost.setCurrentTab(0);
		type="7";
		if(code==false||flag==true){
		refreshMenuItem();
		flag =false;
		}
		resetBottomButton();		
		setTitle("医家人");
	}

	/**
	 * Also broadcasts action_refresh_haoyou_news so the page reloads, and acknowledges the unread
	 * count while dot 1 shows; the dot itself is left to the next poll.
	 */
	public void onClickLayout2(View v) {
		type="8";
		currentPage = 1;
		mTabHost.setCurrentTab(1);
		if(code==false||flag==true){
			refreshMenuItem();
			flag =false;
		}
		resetBottomButton();

		final Intent intent_refresh = new Intent(
				"action_refresh_haoyou_news");
		sendBroadcast(intent_refresh);
		
		setTitle("动态");
		if(mDots[1].getVisibility()==View.VISIBLE){
			savetimemesg1();
		}
	}

	/**
	 * Third tab; same menu-refresh rule as the first tab.
	 */
	public void onClickLayout3(View v) {
		type="10";
		currentPage = 2;
		mTabHost.setCurrentTab(2);
		if(code==false||flag==true){
			refreshMenuItem();
			flag =false;
		}
		resetBottomButton();
		setTitle("医脉");
	}

	/**
	 * Always refreshes the menu, since page 3 uses its own action bar, and sets flag so the next
	 * tab change refreshes again. A visible dot 3 is hidden and its values acknowledged through
	 * savetimemesg4.
	 */
	public void onClickLayout4(View v) {
		currentPage = 3;
		mTabHost.setCurrentTab(3);
		refreshMenuItem();
		resetBottomButton();
		flag =true;
		setTitle("我的");
		if(mDots[3].getVisibility()==View.VISIBLE){
			mDots[3].setVisibility(View.GONE);
			savetimemesg4();
		}
	}

	/**
	 * Fifth tab, the chat list; same menu-refresh rule as the first tab.
	 */
	public void onClickLayout5(View v) {
		type="9";
		currentPage = 4;
		mTabHost.setCurrentTab(4);
		if(code==false||flag==true){
			refreshMenuItem();
			flag =false;
		}
		resetBottomButton();
		setTitle("消息");
	}

	/**
	 * setup with the local activity manager is needed before adding tabs whose content is an
	 * Intent. The order of addTab fixes the indices 0 to 4 used by currentPage, mDots and the
	 * onClickLayout methods.
	 */
	void initViews() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());
		mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, HomeNewActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, QuanziNewActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator("3")
				.setContent(new Intent(this, YimaiActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("4").setIndicator("4")
				.setContent(new Intent(this, UserActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("5").setIndicator("5")
				.setContent(new Intent(this, ChatListActivity.class)));

		resetBottomButton();

	}

	/**
	 * Marks the bottom layout and icon at currentPage as selected and every other one as
	 * unselected, so selector drawables show the active tab.
	 */
	private void resetBottomButton() {

		int[] layouts = { R.id.bottom_1, R.id.bottom_2, R.id.bottom_3,
				R.id.bottom_4, R.id.bottom_5 };
		int[] icons = { R.id.bottom_1_icon, R.id.bottom_2_icon,
				R.id.bottom_3_icon, R.id.bottom_4_icon, R.id.bottom_5_icon };
		for (int i = 0; i < layouts.length; ++i) {
			boolean selected = i == currentPage ? true : false;
			findViewById(layouts[i]).setSelected(selected);
			findViewById(icons[i]).setSelected(selected);
		}

	}

	/**
	 * Gives anonymous handlers the enclosing activity as their context.
	 */
	public Activity getContext() {
		return MainActivity.this;
	}
	/**
	 * Request code matched in onActivityResult for scanner results.
	 */
	private static final int REQ_SCAN = 100;  
	/**
	 * invalidateOptionsMenu exists from Honeycomb on; on older versions this does nothing.
	 */
	@SuppressLint("NewApi")
	private void refreshMenuItem() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		}
	}

	/**
	 * Lets other components show or hide a dot; only a MainActivity whose `receiver` is registered
	 * reacts to it.
	 */
	public static void sendDotBroadcast(Context context, int index, boolean show) {
		Intent intent = new Intent(ACTION_DOT);
		intent.putExtra(ACTION_DOT_POSITION, index);
		intent.putExtra(ACTION_DOT_VISIBLE, show);
		context.sendBroadcast(intent);
	}
	
	/*** 获取用户手机当前位置 **/
		LocationManager mLocationManager;
	
	/**
	 * Only location changes are used; each is uploaded through uploadLocation.
	 */
	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			uploadLocation(location);
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onProviderDisabled(String provider) {}
	};
	
	/**
	 * Tries the last known network fix, then GPS, and uploads the first found. With neither, it
	 * asks the best enabled coarse-accuracy provider for one update delivered on the main looper;
	 * with no provider it only logs.
	 */
	private void updateLocation(Context context) {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		Location location = null;

		location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}		
        if (location != null) {
			uploadLocation(location);
			Log.i("location", "use last known location");
		} else {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			String provider = mLocationManager.getBestProvider(criteria, true);
			if (provider != null) {
				mLocationManager.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
				Log.i("location", "requested location update");
			} else {
				Log.e("location", "can't find provider");
			}
		}
	}
	
	/**
	 * Needs both a location and a logged-in user. Coordinates are stored on the User object as
	 * strings, for example latitude 31.23 becomes "31.23", then sent to the server; success is
	 * only logged.
	 */
	private void uploadLocation(Location location) {
		if (location == null || Login.getLoginUser() == null) {
			Log.e("location", "get location failed");
			return ;
		}
		Log.d("location", "last: " + location.getLatitude() + ", " + location.getLongitude());
		User user = Login.getLoginUser();
		user.lat = location.getLatitude() + "";
		user.lon = location.getLongitude() + "";
		
        YiClient.update_loaction(MainActivity.this, user.lat, user.lon, new SimpleJSONResponseHandler(MainActivity.this) {
				@Override
				public void onSuccess(JSONObject response) {
					Log.i("location", "last location updated to server");
				}
			});
	}
	
}
