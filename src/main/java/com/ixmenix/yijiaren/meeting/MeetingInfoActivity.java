/*
 * Loads one boardroom by id and shows its name, owner, summary, notice, avatar, member grid and a
 * QR code of the id. onCreate wires the views and reads the creator flag from the intent. onResume
 * calls resetData every time; it fetches the detail, fills the views and only then chains
 * getmembers, so changes made on other screens appear when the user returns. The add and delete
 * image actions and the edit menu depend on the creator flag, while the bottom button serves both
 * creators and members. update resends name, password and summary together and then reloads.
 */
package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Meeting;
import com.ixmenix.yijiaren.bean.Members;
import com.ixmenix.yijiaren.bean.OnChangedListener;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.widget.QRDialog;
import com.ixmenix.yijiaren.widget.SlipButton;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows a boardroom's details, member grid and QR code. The Creator flag decides whether
 * edit, member and delete actions are offered.
 */
public class MeetingInfoActivity extends BaseActivity {
	/**
	 * Set from EXTRA_CREATOR of the intent that started this screen.
	 */
	private boolean Creator = false;
	public static String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";
	public static String EXTRA_CREATOR = "EXTRA_CREATOR";
	private Meeting mMeeting;
	private String meetingId;
	private ImageView meeting_avatar;
	private GridView mygridview;
	private TextView meeting_name;
	private TextView meeting_user_name;
	private TextView meeting_summary;
	private TextView meeting_nocie;
	private SlipButton isShowNoice;
	private ImageView meetingencode;
	private Members members;
	private Button meeting_out_btn;
	private ImageView addimage;
	private ImageView deleteimage;
	private LinearLayout linear;
	/**
	 * Set only by startInstance1. It is the activity that is finished together with this one after
	 * a successful delete.
	 */
	private static MeetingLiveActivity contet;
	private MembersAdapter membersAdapter;

	/**
	 * ctx must be a MeetingLiveActivity, because it is cast and kept in contet. The screen opens
	 * for a result with request code 100, which update answers with RESULT_OK.
	 */
	public static void startInstance1(Activity ctx, String meetingId, boolean Management) {
		contet = (MeetingLiveActivity) ctx;
		Intent intent = new Intent(ctx, MeetingInfoActivity.class);
		intent.putExtra(EXTRA_MEETING_ID, meetingId);
		intent.putExtra(EXTRA_CREATOR, Management);
		ctx.startActivityForResult(intent, 100);

	}

	/**
	 * Opens the screen without a result and leaves contet unchanged.
	 */
	public static void startInstance(Activity ctx, String meetingId, boolean Management) {
		Intent intent = new Intent(ctx, MeetingInfoActivity.class);
		intent.putExtra(EXTRA_MEETING_ID, meetingId);
		intent.putExtra(EXTRA_CREATOR, Management);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_info);
		meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
		Creator = getIntent().getBooleanExtra(EXTRA_CREATOR, false);
		linear = (LinearLayout) findViewById(R.id.linear);
		showBackBtn();
		
		isShowNoice = (SlipButton) findViewById(R.id.is_show_noice);
		meetingencode = (ImageView) findViewById(R.id.meetingencode);
		// Needs meetingId, so this call must stay after the intent extras are read.
		CreatQRm(meetingencode);
		meetingencode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showQRm();
			}
		});
		meeting_name = (TextView) findViewById(R.id.meeting_name);
		meeting_user_name = (TextView) findViewById(R.id.meeting_user_name);
		meeting_summary = (TextView) findViewById(R.id.meeting_summary);
		meeting_nocie = (TextView) findViewById(R.id.meeting_nocie);
		meeting_avatar = (ImageView) findViewById(R.id.meeting_avatar);
		meeting_out_btn = (Button) findViewById(R.id.meeting_out_btn);
		// The id rides on the button's tag and is read back on click.
		meeting_out_btn.setTag(meetingId);
		meeting_out_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String metingid = (String) v.getTag();
				new AlertDialog.Builder(MeetingInfoActivity.this).setTitle("删除提示").setMessage("确认删除或退出该圈子？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The same server call runs whether the button reads as delete
								// (creator) or exit (member).
								YiClient.deletesboardroom(MeetingInfoActivity.this, metingid, new SimpleJSONResponseHandler(MeetingInfoActivity.this) {
									@Override
									public void onSuccess(JSONObject response) {
										Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
										// Closes this screen and, if one was stored through
										// startInstance1, the activity held in contet.
										finish();
										if (MeetingInfoActivity.contet != null) {
											MeetingInfoActivity.contet.finish();
										}

									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										super.onFailure(statusCode, headers, responseBody, error);
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}

								});

							}
						}).setNegativeButton("取消", null).show();

			}
		});
		mygridview = (GridView) findViewById(R.id.mygridview);
		addimage = (ImageView) findViewById(R.id.add_image);
		addimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-creators get only a toast; creators open the next screen with this
				// boardroom's id.
				if (Creator) {
					AddcommentActivity.startInstance(getContext(), meetingId);
				} else {
					Toast.makeText(getContext(), "权限不够", Toast.LENGTH_SHORT).show();
				}
			}

		});
		deleteimage = (ImageView) findViewById(R.id.delete_image);
		deleteimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Creator) {
					DeletecommentActivity.startInstance(getContext(), meetingId);
				} else {
					Toast.makeText(getContext(), "权限不够", Toast.LENGTH_SHORT).show();
				}
			}
		});

		isShowNoice.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				isShow();

			}
		});
		// The creator layout is the default. For members, the button is relabelled as exit and the
		// linear section is hidden.
		if (!Creator) {
			meeting_out_btn.setText("退出");
			linear.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only creators get the edit menu and the title.
		if (Creator) {
			getMenuInflater().inflate(R.menu.menu_live_edit, menu);
			setTitle("圈子信息");
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean hr = false;
		switch (item.getItemId()) {

		case R.id.action_meeting_edit:
			MeetingInfoEditActivity.startInstance(getContext(), meetingId);
			hr = true;
			break;
		default:
			hr = super.onOptionsItemSelected(item);
			break;
		}
		return hr;
	}

	/**
	 * Shows waitingDialog until the request's onFinish. On success the JSON is parsed with Gson
	 * into mMeeting and the views are filled. Members are fetched only after that, so the grid
	 * always loads after the detail.
	 */
	void resetData() {
		waitingDialog.show();
		YiClient.boardroom_detail(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject dataObj) {
				Gson gs = new Gson();
				mMeeting = gs.fromJson(dataObj.toString(), Meeting.class);
				meeting_name.setText(mMeeting.name);
				meeting_user_name.setText(mMeeting.user.uName);

				meeting_user_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FriendInfoActivity.startInstance(getContext(), mMeeting.user.id);
					}
				});
				meeting_summary.setText(mMeeting.summary);
				meeting_nocie.setText(mMeeting.notice);
				ImageManager.displayImage(mMeeting.avatar, meeting_avatar);
				isShowNoice.setChecked(mMeeting.show_notice);
				getmembers();
			}

			@Override
			public void onFinish() {
				waitingDialog.dismiss();
			}

			@Override
			public void onFail(int code, String errMsg) {
				super.onFail(code, errMsg);
			}
		});
	}

	/**
	 * The switch's new state is not sent; the request carries only meetingId, and success changes
	 * nothing on screen.
	 */
	void isShow() {
		waitingDialog.show();
		YiClient.switch_notice(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject dataObj) {

			}

			@Override
			public void onFinish() {

				waitingDialog.dismiss();
			}

			@Override
			public void onFail(int code, String errMsg) {
				super.onFail(code, errMsg);
			}
		});
	}

	/**
	 * Each success builds a new MembersAdapter from the parsed list and replaces the grid's
	 * adapter. This request shows no waiting dialog.
	 */
	void getmembers() {

		YiClient.boardroom_members(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject dataObj) {
				
				LogD(dataObj.toString());

				Gson gs1 = new Gson();
				members = gs1.fromJson(dataObj.toString(), Members.class);
				membersAdapter = new MembersAdapter(members.members, getContext());
				mygridview.setAdapter(membersAdapter);
			}

			@Override
			public void onFail(int code, String errMsg) {
				super.onFail(code, errMsg);
			}
		});

	}

	/**
	 * Draws a 100 by 100 QR bitmap of the string that QRCodeUtils.Uri builds from the id.
	 */
	public void CreatQRm(ImageView image) {
		image.setImageBitmap(QRCodeUtils.createQRCodeBitmap(QRCodeUtils.Uri(meetingId), 100, 100));
	}

	/**
	 * Shows the same encoded string in a QRDialog.
	 */
	private void showQRm() {
		QRDialog.getNew(QRCodeUtils.Uri(meetingId)).show(getSupportFragmentManager(), null);
	}

	/**
	 * pos is one of MeetingInfoAdapter's row constants, and mMeeting must already be loaded. Each
	 * case opens a text dialog prefilled with the current value; on OK it calls update with that
	 * field replaced and the other two taken from mMeeting. Other positions, such as PosQRCode, do
	 * nothing.
	 */
	private void updateItem(int pos) {

		switch (pos) {
		case MeetingInfoAdapter.PosName:
			DialogUtils.showTextInputDialog(MeetingInfoActivity.this, "修改名字", "", mMeeting.name, "OK", new DialogUtils.TextInputDialogListener() {

				@Override
				public void onFinish(boolean ok, String result) {
					if (ok) {
						update(result, mMeeting.password, mMeeting.summary);
					}
				}
			});
			break;
		case MeetingInfoAdapter.PosIntro:
			DialogUtils.showTextInputDialog(MeetingInfoActivity.this, "修改简介", "", mMeeting.summary, "OK", new DialogUtils.TextInputDialogListener() {

				@Override
				public void onFinish(boolean ok, String result) {
					if (ok) {
						update(mMeeting.name, mMeeting.password, result);
					}
				}
			});
			break;
		case MeetingInfoAdapter.PosPassword:
			DialogUtils.showTextInputDialog(MeetingInfoActivity.this, "修改密码", "", mMeeting.password, "OK", new DialogUtils.TextInputDialogListener() {

				@Override
				public void onFinish(boolean ok, String result) {
					if (ok) {
						update(mMeeting.name, result, mMeeting.summary);
					}
				}
			});

			break;
		}
	}

	/**
	 * The server receives all three fields every time, so callers pass the unchanged ones from
	 * mMeeting. On success the result is set to RESULT_OK for a caller that used startInstance1,
	 * and resetData reloads the screen.
	 */
	private void update(String name, String password, String summary) {
		waitingDialog.show();
		YiClient.update_boardroom(getContext(), meetingId, password, name, summary, new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject dataObj) {
				Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				resetData();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				waitingDialog.dismiss();
			}


		});
	}
}
