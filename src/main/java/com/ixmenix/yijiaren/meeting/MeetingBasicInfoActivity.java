/*
 * Shows one meeting's details: name, creator, summary, avatar, member and friend counts, and a QR
 * code built from the meeting id. onCreate reads the id and creator flag from the intent, binds
 * the views and draws the QR image. onResume calls resetData each time, which fetches the detail
 * into mMeeting and fills the views. The action button then enters the live screen for members.
 * For others, isapply shows either a pending label or an apply button that opens
 * ApplyMeetingActivity.
 */
package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Meeting;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.widget.QRDialog;

import org.json.JSONObject;

public class MeetingBasicInfoActivity extends BaseActivity {

    //申請加入群
    private TextView meeting_name, meeting_user_name, meeting_summary ,comment_count;
    private ImageView meeting_avatar;
    private Button meeting_shenqing;
    /**
     * Intent key for the meeting id read in onCreate.
     */
    public static String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";
    private String meetingId;
    private ImageView meetingencode;
    /**
     * Intent key for the creator flag. A missing flag reads as false.
     */
    public static String EXTRA_CREATOR = "EXTRA_CREATOR";
    /**
     * Whether the user created this meeting, from the intent that started this screen; it is
     * passed on when entering the live screen.
     */
    private boolean Creator;

    /**
     * Both overloads start this class with Creator as an extra.
     */
    public static void startInstance(Activity context, String meetingId, boolean creator) {
        Intent intent = new Intent(context, MeetingBasicInfoActivity.class);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        intent.putExtra(EXTRA_CREATOR, creator);
        context.startActivity(intent);
    }

    /**
     * MeetingAdapter.openMeeting holds only a Context, so it resolves to this overload.
     */
    public static void startInstance(Context context, String meetingId, boolean creator) {
        Intent intent = new Intent(context, MeetingBasicInfoActivity.class);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        intent.putExtra(EXTRA_CREATOR, creator);
        context.startActivity(intent);
    }

    /**
     * Set only when a detail reply parses. It stays null until then, and the button handlers and
     * isapply read it.
     */
    private Meeting mMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_basic_information);

        meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
        Creator = getIntent().getBooleanExtra(EXTRA_CREATOR, false);
        showBackBtn();
        meeting_name = (TextView) findViewById(R.id.meeting_name);
        meeting_user_name = (TextView) findViewById(R.id.meeting_user_name);
        meetingencode = (ImageView) findViewById(R.id.meetingencode);
        // The QR image depends only on meetingId, so it is drawn before any network reply.
        CreatQRm(meetingencode);
        meetingencode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showQRm();
            }
        });
        meeting_summary = (TextView) findViewById(R.id.meeting_summary);
        meeting_avatar = (ImageView) findViewById(R.id.meeting_avatar);
        meeting_shenqing = (Button) findViewById(R.id.meeting_shenqing);
        comment_count = (TextView) findViewById(R.id.comment_count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume updates the button after returning from another screen, for
        // example showing the pending state after applying.
        resetData();
    }

    void resetData() {
        // Dismissed in onFinish after either outcome.
        waitingDialog.show();

        YiClient.boardroom_detail(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {

            @Override
            public void onSuccess(JSONObject response) {
                LogD(response.toString());

                Gson gson = new Gson();
                mMeeting = gson.fromJson(response.toString(), Meeting.class);
                meeting_name.setText(mMeeting.name);
                // Expects the reply to include a user object. Tapping the creator name opens that
                // user's profile.
                meeting_user_name.setText(mMeeting.user.uName);
                meeting_user_name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FriendInfoActivity.startInstance(getContext(), mMeeting.user.id);
                    }
                });
                meeting_summary.setText(mMeeting.summary);
                ImageManager.displayImage(mMeeting.avatar, meeting_avatar);
                // For example, members_count 12 and friends_count 3 give "共有12人，已有3个好友加入".
                comment_count.setText("共有"+ mMeeting.members_count +"人，已有"+ mMeeting.friends_count +"个好友加入");
                if(mMeeting.is_member){
                    meeting_shenqing.setBackgroundColor(Color.parseColor("#1199Fc"));
                    meeting_shenqing.setText("进入圈子");
                    // The click handler casts this tag to String, so mMeeting.id must be a String.
                    meeting_shenqing.setTag(mMeeting.id);
                    meeting_shenqing.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String mid=(String)v.getTag();
                            // Creator is passed on to the live screen. Finishing removes this
                            // screen from the back stack, so pressing back from the live screen
                            // does not return here.
                            MeetingLiveActivity.startInstance( getContext(), mid ,mMeeting.name, Creator);
                            finish();
                        }
                    });
                }else{
                    isapply();
                }
            }

            @Override
            public void onFinish() {
            waitingDialog.dismiss();
        }
            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Needs mMeeting to be set, so it is called only from the detail success handler for
     * non-members.
     */
    void isapply() {
        // A pending request shows a grey label with no click action.
        if (mMeeting.is_request) {
            // Clears any listener an earlier resume may have set, so a pending button cannot open
            // the apply screen again.
            meeting_shenqing.setOnClickListener(null);
            meeting_shenqing.setText("等待审核");
            meeting_shenqing.setBackgroundColor(Color.parseColor("#d9d9d9"));
        } else {
            meeting_shenqing.setBackgroundColor(Color.parseColor("#1199Fc"));
            meeting_shenqing.setText("申请加入");
            meeting_shenqing.setTag(mMeeting.id);
            meeting_shenqing.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Intent i = new Intent(getContext(), ApplyMeetingActivity.class);
                    // Uses the id from the intent under "id", the same key MeetingAdapter uses for
                    // this screen.
                    i.putExtra("id", meetingId);
                    startActivity(i);
                }
            });

        }
    }

    private void showQRm() {
        // Shows the same QR content as the inline image, in a dialog added through the support
        // fragment manager without a tag.
        QRDialog.getNew(QRCodeUtils.Uri(meetingId)).show(getSupportFragmentManager(), null);
    }
    public void CreatQRm(ImageView view) {
        // Builds a 100 by 100 pixel QR bitmap from the same Uri that showQRm uses.
        Bitmap bitmap =QRCodeUtils.createQRCodeBitmap(QRCodeUtils.Uri(meetingId),100 ,100);

        view.setImageBitmap(bitmap);
    }

}
