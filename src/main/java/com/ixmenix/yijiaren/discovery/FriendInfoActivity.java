/*
 * Shows a user's profile and labels, and sends callers either to this screen or to
 * UnFriendInfoActivity. The two static starters first fetch the user. Your own profile always
 * opens here, and other users open here only when is_friend_of_current_user is true. onCreate
 * fetches again by the intent's id, fills the fields in reloadData and lays out labels in
 * initviews. Labels are TextViews in a flow layout with the first seven drawn, and the "more"
 * toggle either fetches again and draws all of them (initviews2) or goes back to seven
 * (initviews3). Tapping a label sends a praise and raises its shown count in place, and the
 * action-bar menu opens a popup for posts, blacklisting or deleting the friend.
 */
package com.ixmenix.yijiaren.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Labelres;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.quanzi.LookQuanziActivity;
import com.ixmenix.yijiaren.user.AwardPointsActivity;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.DialogUtils.TextInputDialogListener;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.SimpleTextHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.XCFlowLayout4;
import com.ixmenix.yijiaren.yimai.ApplyFriendActivty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendInfoActivity extends BaseActivity implements OnClickListener{

    /**
     * Intent extra key for the profile's user id. Both starters, onCreate and the friend-request
     * screen opened from the bottom button all read or write it.
     */
    public static String ExtraUserId = "userId";
    /**
     * mUserId comes from the launching intent, and mUser stays null until the getUserInfo response
     * has been parsed.
     */
    private String mUserId;
    private User mUser;
    Button chatButton;
    /**
     * Set when a touch on the popup's content dismisses it; the next menu press then only clears
     * it instead of reopening the popup.
     */
    private boolean isTouch = false;
    Button contactButton;
    LinearLayout downbtnlayout;
    private PopupWindow popupwindow;
    private boolean flag;
    private TextView more;
    private XCFlowLayout4 mFlowLayout;
    LabelsAdapter label;
    /**
     * Every label view built for the current layout mode, including those not drawn when
     * collapsed; its size drives the "more" toggle and the 40-label limit.
     */
    private List<TextView> view1;
    /**
     * Label views added through the add-label dialog on this screen, filled by initChildViews and
     * cleared by getinfo.
     */
    private List<TextView> view2;
    /**
     * Shared by both starters: holds whichever user response was parsed last, across all callers.
     */
    private static User u;
    private static TextView textView;
    public static void startInstance(Context context, User user) {
    	// The callback reads cont when the response arrives. It is a local copy, so it always
    	// holds this call's context.
    	final Context cont=context;
    	// The signed-in user's own profile opens at once without a request. Every other id is
    	// fetched first, and the handler is given the context cast to BaseActivity, so context
    	// must be one.
    	if(user.id.equals(Login.getLoginUser().id)){
    		Intent i=new Intent(context,FriendInfoActivity.class);
        	i.putExtra(ExtraUserId, user.id);
        	context.startActivity(i);
    	}else{
    		YiClient.getDefaultClient(context).get(context, YiURL.userInfo(user.id), new
    			    SimpleTextHandler((BaseActivity) context) {
						@Override
						protected void onResponse(String result) {
							Gson g=new Gson();
			    			u= g.fromJson(result, User.class);
			    			// The fetched flag picks the screen: friends open this activity, and
			    			// anyone else opens UnFriendInfoActivity.
			    			if(u.is_friend_of_current_user){
			    				Intent i=new Intent(cont,FriendInfoActivity.class);
			                	i.putExtra(ExtraUserId, u.id);
			                	cont.startActivity(i); 
			    			}else {
			    				Intent i=new Intent(cont,UnFriendInfoActivity.class);
			                	i.putExtra(ExtraUserId, u.id);
			                	// For a result: the friend request sent from there comes back to
			                	// lists that mark requested users (DiscoveryActivity, RandomMatchActivity).
			                	((Activity) cont).startActivityForResult(i, DiscoveryActivity.REQUESTCODE);
			    			}
			    		} }) ;
    	}
    }
   /**
    * A null id starts nothing. Unlike the User overload, the own-profile check runs only after the
    * fetch, and a non-friend is opened with plain startActivity, so no result comes back.
    */
   public static void startInstance(Context context, String mUserId) {
	   final Context cont=context; 
	   BaseActivity activity = (BaseActivity) context;
	   if (mUserId!=null){
		   	YiClient.getDefaultClient(context).get(context, YiURL.userInfo(mUserId), new
	    			    SimpleTextHandler(activity) {
							@Override
							protected void onResponse(String result) {
								Gson g=new Gson();
				    			u= g.fromJson(result, User.class);
				    			if(u.id.equals(Login.getLoginUser().id)){
				    				Intent i=new Intent(cont,FriendInfoActivity.class);
				                	i.putExtra(ExtraUserId, u.id);
				                	cont.startActivity(i); 
									
				    			}else{
				    				if(u.is_friend_of_current_user){// 是否是好友 
					    				Intent i=new Intent(cont,FriendInfoActivity.class);
					                	i.putExtra(ExtraUserId, u.id);
					                	cont.startActivity(i); 
					    			}else {
					    				Intent i=new Intent(cont,UnFriendInfoActivity.class);
					                	i.putExtra(ExtraUserId, u.id);
					                	cont.startActivity(i);
					    			}
				    			}
				    		} }) ; 
	   }
	   
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        enableBackBtn(true);
        // The id is read from the intent and the request is issued before the label lists and
        // toggle are set up; the response handler calls reloadData and initviews, which use them.
        mUserId = getIntent().getStringExtra(ExtraUserId);
        getUserInfo(mUserId);
        view1 = new ArrayList<TextView>();
		view2 = new ArrayList<TextView>();
		more = (TextView) findViewById(R.id.more);
		more.setOnClickListener(this);
	}
	/**
	 * Fetches the user again so the expanded view reflects current labels and praise counts. It
	 * needs mUser already set, which holds because the toggle only appears after initviews has run
	 * on the first response.
	 */
	public void getinfo() {
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.userInfo(mUser.id) , new
			    SimpleJSONResponseHandler(getContext()) {
			public void onSuccess(JSONObject result) {
				Gson g=new Gson();
				mUser=g.fromJson(result.toString(), User.class);
				// The refetched user already includes the labels added on this screen.
				view2.clear();
				initviews2();
			} }) ;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.more:
			// The toggle's own text records the mode: text ending in 更多 means collapsed, so a tap
			// expands via a fresh fetch; any other text means expanded, so a tap collapses with
			// the data already held.
			if (more.getText().toString().endsWith("更多")) {
				getinfo();
			} else {
				initviews3();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Passes a tapped list position on to the adapter held in label.
	 */
	private OnItemClickListener mItemClickListener=new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           label.openMeeting(position);
        }
    };
	/**
	 * Builds a view for every label but adds only indices 0 to 6 to the layout, so all labels land
	 * in view1 while at most seven are drawn. Example: 10 labels give 7 drawn views, view1 size
	 * 10, and the toggle becomes visible.
	 */
	private void initviews() {
        mFlowLayout = (XCFlowLayout4)findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < mUser.user_labels.size(); i++) {
			TextView view = new TextView(this);
					// A label with no praises shows only its text; otherwise the text and count
					// are joined by a bar, e.g. text "Java" with 2 praises shows "Java|2".
					if (mUser.user_labels.get(i).praises_count==0) {
						view.setText(Html
								.fromHtml("<font color='#FFFFFF'>"
										+ mUser.user_labels.get(i).text));
					}else {
						view.setText(Html
								.fromHtml("<font color='#FFFFFF'>"
										+ mUser.user_labels.get(i).text
										+ "|</font><font color='#FFFFFF'>"
										+ mUser.user_labels.get(i).praises_count
										+ "</font>"));
					}
					
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					// Labels the current user already praised get the first background colour, all
					// others the second; a successful praise switches a view to the first.
					if (mUser.user_labels.get(i).is_praised) {
						view.setBackgroundColor(Color.parseColor("#7e8da2"));
					} else {
						view.setBackgroundColor(Color.parseColor("#0082e6"));
					}
					// The view tags itself, so the click handler can get it back from v.getTag();
					// the keyed tags keep the bare text and count that openMeeting needs to
					// rebuild the text after a praise.
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					// The label's server id becomes the view id and is sent as the praise target
					// by the click handler.
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							TextView view2 = (TextView) v.getTag();
							openMeeting(((TextView) v.getTag()).getId(), view2);
						}
					});
					// i <= 6 draws the first seven labels (indices 0 to 6) and leaves the rest
					// only in view1.
					if(i<=6){
						mFlowLayout.addView(view, lp); 
					}
			
		}
		// The toggle shows once view1 holds more than seven labels, when some are off screen.
		if (view1.size() > 7) {
			more.setVisibility(View.VISIBLE); 
		}
	}

	/**
	 * Expanded mode: clears view1 and the layout, then draws every label with no limit. The four
	 * branches differ only in background colour (praised or not) and whether the count is shown,
	 * and each sets the same tags and click handler as initviews.
	 */
	private void initviews2() {
		more.setText("收起");
        mFlowLayout = (XCFlowLayout4)findViewById(R.id.flowlayout);
        // Clearing view1 first keeps its size equal to the rebuilt set, so the 40-label check in
        // the add dialog counts each label once.
        view1.clear();
		mFlowLayout.removeAllViews();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < mUser.user_labels.size(); i++) {
			if (mUser.user_labels.get(i).is_praised) {
				if (mUser.user_labels.get(i).praises_count==0) {
					TextView view = new TextView(getContext());
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#7e8da2"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        TextView view2 =(TextView)v.getTag();
	                        openMeeting(((TextView)v.getTag()).getId(), view2);
	                        Log.d("22222222222222", "false");
	                    }

	                });
					mFlowLayout.addView(view, lp);
				}else {
					TextView view = new TextView(getContext());
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text
									+ "|</font><font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).praises_count
									+ "</font>"));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#7e8da2"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        TextView view2 =(TextView)v.getTag();
	                        openMeeting(((TextView)v.getTag()).getId(), view2);
	                        Log.d("22222222222222", "false");
	                    }

	                });
					mFlowLayout.addView(view, lp);
				}
			

			} else {
				if (mUser.user_labels.get(i).praises_count==0) {
					TextView view = new TextView(getContext());
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#0082e6"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        TextView view2 =(TextView)v.getTag();
	                        openMeeting(((TextView)v.getTag()).getId(), view2);
	                        Log.d("11111111", "false");
	                    }

	                });
					mFlowLayout.addView(view, lp);
				}else {
					TextView view = new TextView(getContext());
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text
									+ "|</font><font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).praises_count
									+ "</font>"));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#0082e6"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        TextView view2 =(TextView)v.getTag();
	                        openMeeting(((TextView)v.getTag()).getId(), view2);
	                        Log.d("11111111", "false");
	                    }

	                });
					mFlowLayout.addView(view, lp);
				}
				
			}
		}
		if (view2 != null) {
			for (int i = 0; i < view2.size(); i++) {
				TextView view = new TextView(getContext());
				String[] aa = view2.get(i).getText().toString().split("\\|");
				view.setText(Html
						.fromHtml("<font color='#FFFFFF'>"
								+ aa[0]));
				view.setTextSize(15.0F);
				view.setPadding(5, 5, 5, 5);
				view.setBackgroundColor(Color.parseColor("#0082e6"));
				view.setTag(view);
				view.setTag(R.id.account, aa[0]);
				view.setTag(R.id.about, 0);
				view.setId(((TextView) view2.get(i).getTag()).getId());
				view1.add(view);
				view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView view2 =(TextView)v.getTag();
                        openMeeting(((TextView)v.getTag()).getId(), view2);
                        Log.d("11111111", "false");
                    }

                });
				mFlowLayout.addView(view, lp);
			}
		}
	}

	/**
	 * Collapsed mode: rebuilds every label into view1 but draws only indices 0 to 6, as initviews
	 * does. removeAllViews runs on mFlowLayout before it is looked up again, so this relies on
	 * initviews having set the field.
	 */
	private void initviews3() {
		more.setText("更多");
		view1.clear();
		mFlowLayout.removeAllViews();
		mFlowLayout = (XCFlowLayout4)findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < mUser.user_labels.size(); i++) {
			if (mUser.user_labels.get(i).is_praised) {
				if (mUser.user_labels.get(i).praises_count==0) {
					TextView view = new TextView(this);
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#7e8da2"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView view2 = (TextView) v.getTag();
							openMeeting(((TextView) v.getTag()).getId(), view2);
						}
					
					});

					if(i<=6){
						mFlowLayout.addView(view, lp); 
					}
					
				}else {
					TextView view = new TextView(this);
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text
									+ "|</font><font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).praises_count
									+ "</font>"));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#7e8da2"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView view2 = (TextView) v.getTag();
							openMeeting(((TextView) v.getTag()).getId(), view2);
						}
					
					});

					if(i<=6){
						mFlowLayout.addView(view, lp); 
					}
				}
				
			} else {
				if (mUser.user_labels.get(i).praises_count==0) {
					TextView view = new TextView(this);
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#0082e6"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView view2 = (TextView) v.getTag();
							openMeeting(((TextView) v.getTag()).getId(), view2);
						}
					
					});
					if(i<=6){
						mFlowLayout.addView(view, lp); 
					}
					
				}else {
					TextView view = new TextView(this);
					view.setText(Html
							.fromHtml("<font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).text
									+ "|</font><font color='#FFFFFF'>"
									+ mUser.user_labels.get(i).praises_count
									+ "</font>"));
					view.setTextSize(15.0F);
					view.setPadding(5, 5, 5, 5);
					view.setBackgroundColor(Color.parseColor("#0082e6"));
					view.setTag(view);
					view.setTag(R.id.account, mUser.user_labels.get(i).text);
					view.setTag(R.id.about, mUser.user_labels.get(i).praises_count);
					view.setId(mUser.user_labels.get(i).id);
					view1.add(view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView view2 = (TextView) v.getTag();
							openMeeting(((TextView) v.getTag()).getId(), view2);
						}
					
					});
					if(i<=6){
						mFlowLayout.addView(view, lp); 
					}
					
				}
				
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_friend_info, menu);
		setTitle("详细资料");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the popup item, so the menu event counts as handled; other items go to
		// the base class.
		boolean flag=false;
		switch (item.getItemId()) {
		case R.id.action_menu_home_btn:
			// A popup is built and shown below the menu button only when isTouch is clear. After a
			// touch-dismissal, this press just clears the flag, so the next press opens it again.
			if (!isTouch) {
				initmPopupWindowView();
				popupwindow.showAsDropDown(
						findViewById(R.id.action_menu_home_btn), 0, 0);
			}
			isTouch = false;
			flag=true;
			break;
		default:
			flag= super.onOptionsItemSelected(item);
			break;
		}

		return flag;
	}

	/**
	 * Builds a fresh popup on every call, replacing the popupwindow field. Outside touches may
	 * dismiss it, and a touch on its content dismisses it, nulls the field and sets isTouch.
	 */
	public void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.chat_friend_pop, null, false);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setOutsideTouchable用来设置PopupWindow弹出窗体是否可触摸的，默认为false
		popupwindow.setOutsideTouchable(true);
		// 监听视图
		customView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();// 关闭
					popupwindow = null;
					isTouch = true;
				}
				// Returning false leaves the touch unconsumed, so it is not swallowed by this
				// listener.
				return false;
			}
		});
		
		LinearLayout tv1 = (LinearLayout) customView.findViewById(R.id.action_look_list);
		LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.action_black_list);
		LinearLayout tv3 = (LinearLayout) customView.findViewById(R.id.action_deletfriend);
		// On your own profile the blacklist and delete entries are hidden, leaving only the
		// LookQuanziActivity entry.
		if(mUserId.equals(Login.getLoginUser().id)){
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
		}else{
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
		}
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LookQuanziActivity.stance(getContext(),mUserId);
				popupwindow.dismiss();
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addToBlacklist();
				popupwindow.dismiss();
			}
		});
		tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting asks for confirmation first. The popup is dismissed straight away while
				// the dialog stays open, and only the positive button calls DeletFriend.
				new AlertDialog.Builder(getContext()).setTitle("删除提示").setMessage("确定要删除该好友么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeletFriend();
					}
				}).setNegativeButton("取消", null).show();
				popupwindow.dismiss();
			}
		});
	}

	/**
	 * 加入黑名单
	 */
	private void addToBlacklist() {
		// Posts target_user_id to the blacklist endpoint; a null mUserId sends nothing.
		if (mUserId != null) {
			RequestParams params = new RequestParams();
			params.put("target_user_id", mUserId);
			YiClient.getDefaultClient(this).post(this, YiURL.blacklist(), params, new SimpleTextHandler(this,null,"该用户已加入‘黑名单’") {
				@Override
				protected void onResponse(String result) {
					// Any response text containing "error" counts as failure. On success the chat
					// button, assigned in reloadData, is disabled.
					if(result.contains("error")) {
						Toast.makeText(getContext(), "加入'黑名单'失败", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getContext(), "已成功加入‘黑名单’", Toast.LENGTH_SHORT).show();
						chatButton.setEnabled(false);
					}
				}
			});
		}
	}

	/**
	 * 删除好友
	 */
	private void DeletFriend() {
		if (mUserId != null) {
			RequestParams params = new RequestParams();
			params.put("target_user_id", mUserId);
			// Sends a DELETE with the token headers through HttpManager rather than YiClient. On
			// success the toast shows and finish closes this screen.
			HttpManager.delete(this,YiURL.Deletfriends(mUserId),HttpManager.getTokenHeaders(this), params, new SimpleJSONResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject result) {
					Toast.makeText(getContext(), "删除成功", Toast.LENGTH_LONG).show();
					finish();
				}
			});
		}
	}

	/**
	 * Starts a chat only once the profile has loaded; before that a tap does nothing.
	 */
	public void onUserButtonClick() {
		if (mUser != null) {
			ChatHelper.startChat(this, mUser);
		}
	}

	/**
	 * Copies every profile field into the layout and wires its click targets. It does nothing
	 * while mUser is null, and getUserInfo calls it only after parsing the response.
	 */
	private void reloadData() {
		if (mUser != null) {
			ImageManager.displayAvatar(mUser.avatar, (ImageView) findViewById(R.id.avatar));
			if (mUser.is_accredit) {
				findViewById(R.id.vlogo).setVisibility(View.VISIBLE); 
			} else {
				findViewById(R.id.vlogo).setVisibility(View.GONE);
			}
			// The avatar view's tag holds the avatar URL so the click handler can read it back.
			findViewById(R.id.avatar).setTag(mUser.avatar);
			findViewById(R.id.avatar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Removes every "thumb_" from the URL before previewing, e.g.
					// ".../thumb_a.jpg" becomes ".../a.jpg".
					String u= ((String) arg0.getTag()).replaceAll("thumb_", "");
					startActivity(ImageActivity.previewPhoto(getContext(), u,"2"));
				}
			});
			
			// A null name falls back to a fixed placeholder.
			String name;
            if (mUser.uName==null){
                name="未命名";
            }else {
                name=mUser.uName;
            }
			((TextView) findViewById(R.id.name)).setText(name);
			((TextView) findViewById(R.id.sign)).setText(mUser.qianming);
			((TextView) findViewById(R.id.location)).setText(mUser.city);
			((TextView) findViewById(R.id.demandcounts)).setText("Ta的有求(" + mUser.demand_counts + ")");
			((TextView) findViewById(R.id.demandcounts)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					OtherYqActivity.startInstance(getContext(), mUser.id);
				}
			});
			((TextView) findViewById(R.id.friendscount)).setText("共同好友(" + mUser.common_friends_count + ")");
			((TextView) findViewById(R.id.friendscount)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CommonActivity.startInstance(getContext(), mUser.id);
					
				}
			});
			// Text fields compare against "" and show a placeholder when empty.
			if (mUser.showyouself.equals("")) {
				((TextView) findViewById(R.id.descriptions)).setText("未填写");
			} else {
				((TextView) findViewById(R.id.descriptions)).setText(mUser.showyouself);
			}
			if (mUser.hangye.equals("")) {
				((TextView) findViewById(R.id.industry)).setText("尚未填写");
			} else {
				((TextView) findViewById(R.id.industry)).setText(mUser.hangye);
			}
			
			 // The number is trimmed and also stored as the view's tag; a tap fires ACTION_CALL,
			 // which dials directly and which Android allows only with the call-phone permission.
			 if (!mUser.mobile_phone.equals("")){
				 ((TextView) findViewById(R.id.mobilephone)).setText(mUser.mobile_phone.trim());
				 ((TextView) findViewById(R.id.mobilephone)).setTag(mUser.mobile_phone.trim());
				 ((TextView) findViewById(R.id.mobilephone)).setOnClickListener(new OnClickListener() {
					//打电话
						
						@Override
						public void onClick(View arg0) {
							String phone=(String) arg0.getTag();
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					});
			 }else {
				 ((TextView) findViewById(R.id.mobilephone)).setText("未填写");
			 }
			 if (!mUser.wechat.equals("")){
				 ((TextView) findViewById(R.id.wechataccount)).setText(mUser.wechat);
			 }else {
				 ((TextView) findViewById(R.id.wechataccount)).setText("未填写");
			 }
			 if (!mUser.email.equals("")){
				 ((TextView) findViewById(R.id.email)).setText(mUser.email);
			 }else {
				 ((TextView) findViewById(R.id.email)).setText("未填写");
			 }
			 if (!mUser.fullName.equals("")){
				 ((TextView) findViewById(R.id.fullname)).setText(mUser.fullName);
				 }else {
					 ((TextView) findViewById(R.id.fullname)).setText("未填写");
				 }	
			 // "m" and "f" map to their display words and "" to a placeholder; any other value
			 // leaves the field's text unchanged.
			 if (mUser.sex.equals("")){
				 ((TextView) findViewById(R.id.sex)).setText("未填写");
			 }else if (mUser.sex.equals("m")) {
				 ((TextView) findViewById(R.id.sex)).setText("男");
			 }else if (mUser.sex.equals("f")) {
				 ((TextView) findViewById(R.id.sex)).setText("女");
			 }
			 String educations="";
			// An empty list prints as "[]", so empty and null both reveal the hint view. Each
			// entry becomes "start/end" over "school/department", entries separated by a newline,
			// e.g. 2010, 2014, A, B gives "2010/2014\nA/B".
			if (mUser.edus!=null&&!mUser.edus.toString().equals("[]")) {
				for (int i = 0; i < mUser.edus.size(); i++) {
					String     education= mUser.edus.get(i).start_at+"/"+mUser.edus.get(i).end_at+"\n"+mUser.edus.get(i).text+"/"+mUser.edus.get(i).xibie;
					if(i==0){
						educations+=education;
					}else{
						educations+="\n"+education; 
					}
				}
				((TextView) findViewById(R.id.teach)).setText(educations);
			}else {
				((TextView) findViewById(R.id.hidd_1)).setVisibility(View.VISIBLE);
			}
			 String vocation="";
					// Same joining as education: "start/end" over "company/office", one entry per
					// pair of lines, with hint view hidd_2 for an empty list.
					if (mUser.careers!=null&&!mUser.careers.toString().equals("[]")) {
						for (int i = 0; i < mUser.careers.size(); i++) {
							String           vo= mUser.careers.get(i).startDate+"/"+mUser.careers.get(i).endDate+"\n"+mUser.careers.get(i).text+"/"+mUser.careers.get(i).office;
							if(i==0){
								vocation+=vo;
							}else{
								vocation+="\n"+vo; 
							}
						}
						((TextView) findViewById(R.id.vocation)).setText(vocation);
					}else {
						((TextView) findViewById(R.id.hidd_2)).setVisibility(View.VISIBLE);
					}
			 if (!mUser.birth.equals("")){
				 ((TextView) findViewById(R.id.birthday)).setText(mUser.birth);
			 }else {
				 ((TextView) findViewById(R.id.birthday)).setText("未添加");
			 }
			 String hobbies="";
					 // Hobbies are joined on one line with two spaces between them, e.g. "Tea
					 // Chess".
					 if (mUser.xingqu!=null&&!mUser.xingqu.toString().equals("[]")) {
						 for (int i = 0; i < mUser.xingqu.size(); i++) {
							 String           hobby= mUser.xingqu.get(i).text;
							 if(i==0){
								 hobbies+=hobby;
							 }else{
								 hobbies+="  "+hobby; 
							 }
						 }
						 ((TextView) findViewById(R.id.hobby)).setText(hobbies);
					 }else {
						 ((TextView) findViewById(R.id.hobby)).setText("未添加");
					 }
			if (!mUser.hometown.equals("")){
				 ((TextView) findViewById(R.id.hometown)).setText(mUser.hometown);
			 }else {
				 ((TextView) findViewById(R.id.hometown)).setText("未填写");
			 }
			// The add-label button checks friendship at tap time from the loaded mUser, and a
			// value that passes the checks goes to addlabel.
			findViewById(R.id.addlabels).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Adding is allowed only when is_friend_of_current_user is true. A value is
					// rejected when blank, when longer than 10 characters, or when view1 already
					// holds 40 labels.
					if (mUser.is_friend_of_current_user) {
						DialogUtils.showTextInputDialog(getContext(), "添加标签不得超过10个字", "输入标签名", null, "发表", new TextInputDialogListener() {
							
							@Override
							public void onFinish(boolean success, String value) {
								if (success) {
									if (value.trim().equals("")) {
										Toast.makeText(getContext(),
												"您还没输入内容", Toast.LENGTH_SHORT).show();
									} else if (value.length() > 10) {
										Toast.makeText(getContext(),
												"标签字数不得超过10个字", Toast.LENGTH_LONG)
												.show();
									} else if (view1.size() >= 40) {
										Toast.makeText(getContext(),
												"标签数不得超过40个", Toast.LENGTH_LONG)
												.show();
									} else {
										addlabel(value);
									}
								}
							}
						});
					} else {
						Toast.makeText(getContext(), "只能给自己或者好友添加标签", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			

	        chatButton = (Button) findViewById(R.id.sendmsg_button);
	        contactButton = (Button) findViewById(R.id.add_contact_button);
	        downbtnlayout=(LinearLayout) findViewById(R.id.downbtn_layout);
	        // The bottom buttons show only on someone else's profile. The chat button always
	        // starts a chat; the second button depends on friendship.
	        if(!mUser.id.equals(Login.getLoginUser().id)){
	        	downbtnlayout.setVisibility(View.VISIBLE);
	        	chatButton.setText("发消息");
				chatButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						onUserButtonClick();
					}
				});
				
				// A friend gets the points screen, passed the id under "userid"; a non-friend gets
				// the friend-request screen under ExtraUserId.
				if (mUser.is_friend_of_current_user) {
					contactButton.setText("送积分");
					contactButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(), AwardPointsActivity.class);
							intent.putExtra("userid", mUser.id);
							startActivity(intent);
						}
					});
				} else {
					contactButton.setText("添加好友");
					contactButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i=new Intent(getContext(),ApplyFriendActivty.class);
							i.putExtra(ExtraUserId, mUserId);
							startActivity(i);
						}
					});
				}
	        }else{
	        	downbtnlayout.setVisibility(View.GONE);
	        }
		}
	}
	/**
	 * Shows a label just returned by the add request. It goes into both view1 and view2, so the
	 * expanded view can append it later. It is drawn only while view1 holds seven or fewer labels
	 * after adding, and the toggle shows once view1 holds more than seven.
	 */
	private void initChildViews(String text, int ponis, int id) {
		mFlowLayout = (XCFlowLayout4)findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		TextView view = new TextView(this);
		view.setText(Html.fromHtml("<font color='#FFFFFF'>" + text));
		view.setTextSize(15.0F);
		view.setPadding(5, 5, 5, 5);
		view.setBackgroundColor(Color.parseColor("#0082e6"));
		view.setTag(R.id.text, text);
		view.setTag(R.id.text2, ponis);
		view.setTag(view);
		view1.add(view);
		view2.add(view);
		// view1 already holds the new view here, so it is drawn only while the total is seven or
		// fewer. Example: 6 before gives 7, which is drawn; 7 before gives 8, which is not drawn
		// and shows the toggle.
		if (view1.size() <= 7) {
			mFlowLayout.addView(view, lp);
		}
		if (view1.size() > 7) {
			more.setVisibility(View.VISIBLE);
		}
		// The server id is captured by the handler rather than set as the view id, and praising
		// goes through openMeeting2 because this view keeps its text and count under the text and
		// text2 tags.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView view2 = (TextView) v.getTag();
				openMeeting2(id, view2);
			}
		});
	}
	/**
	 * Sends the new label for the shown user. On success the returned label's text, praise count
	 * and id are handed to initChildViews, so what is drawn is what the server returned.
	 */
	private void addlabel(String name) {// 添加标签
		YiClient.addlabels(this, mUser.id, name, new
			    SimpleJSONResponseHandler(this) {
			public void onSuccess(JSONObject result) {
				Gson g=new Gson();
				Labelres la=g.fromJson(result.toString(), Labelres.class);
				initChildViews(la.label.text, la.label.praises_count,
						la.label.id);
			}
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
			public void onFinish() {
				super.onFinish();
			} }) ;
	}
	/**
	 * Praises label id as a "UserLabel" target. On success the text is rebuilt from the account
	 * and about tags with the count plus one, e.g. "Java" with 2 becomes "Java|3", and the
	 * background switches to the praised colour.
	 */
	public void openMeeting(int id, final TextView view) {
		YiClient.praise(getContext(), id, "UserLabel", new
			    SimpleJSONResponseHandler(getContext()) {
					public void onSuccess(JSONObject result) {
						view.setText(Html.fromHtml("<font color='#FFFFFF'>"
								+ view.getTag(R.id.account)
								+ "|</font><font color='#FFFFFF'>"
								+ ((int) view.getTag(R.id.about) + 1)
								+ "</font>"));
						view.setBackgroundColor(Color.parseColor("#7e8da2"));
					}
					public void onFail(int code, String result) {
						super.onFail(code, result);
					}
					public void onFinish() {
						super.onFinish();
					} }) ;
	}
	/**
	 * Same as openMeeting, but reads the text and text2 tags that initChildViews sets, e.g. a new
	 * label with 0 praises becomes "Name|1".
	 */
	public void openMeeting2(int id, final TextView view) {
		YiClient.praise(getContext(), id, "UserLabel", new
			    SimpleJSONResponseHandler(getContext()) {
					public void onSuccess(JSONObject result) {
						view.setText(Html.fromHtml("<font color='#FFFFFF'>"
								+ view.getTag(R.id.text)
								+ "|</font><font color='#FFFFFF'>"
								+ ((int) view.getTag(R.id.text2) + 1)
								+ "</font>"));
						view.setBackgroundColor(Color.parseColor("#7e8da2"));
					}
					public void onFail(int code, String result) {
						super.onFail(code, result);
					}
					public void onFinish() {
						super.onFinish();
					} }) ;
	}

	/**
	 * A null id sends nothing. The response is parsed into mUser before reloadData and initviews
	 * run, since both read it.
	 */
	private void getUserInfo(String userId) {
		if (userId != null) {
			   YiClient.getDefaultClient(this).get(this, YiURL.userInfo(userId), new
				    SimpleTextHandler(this) {
						@Override
						protected void onResponse(String result) {
							Gson g=new Gson();
			    			FriendInfoActivity.this.mUser= g.fromJson(result, User.class);
			    			reloadData();
			    			initviews();
						} }) ;
		}
	}
    /**
     * Joins items' toString values with ", ", e.g. [a, b] gives "a, b"; null or an empty list
     * returns the fixed placeholder instead.
     */
    private String getListString(List list) {
        String result = null;
        if (list == null || list.size() == 0) {
            result = "未设定";
        } else {
            StringBuffer sb = new StringBuffer();
            boolean first = true;
            for (Object item : list) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(item.toString());
                first = false;
            }
            result = sb.toString();
        }
        return result;
    }

}
