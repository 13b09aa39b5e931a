/*
 * Shows the profile of another user, picked by the id in the starting intent. onCreate asks the
 * server for that user. When the reply arrives it is parsed into mUser, then reloadData fills the
 * header, counts and bottom buttons, and initviews draws the user's labels as coloured chips in
 * the flow layout. Each press of the toggle rebuilds the chips from mUser: initviews2 shows every
 * label, initviews3 only the first seven, and the toggle's own text records which state is on
 * screen. Tapping a chip sends a praise for that label through openMeeting, which on success
 * updates only that chip's text and colour.
 */
package com.ixmenix.yijiaren.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.user.AwardPointsActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.SimpleTextHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.XCFlowLatout3;
import com.ixmenix.yijiaren.yimai.ApplyFriendActivty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 陌生人信息界面.
 */

public class UnFriendInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the profile's user id. startInstance writes it, onCreate reads it, and
     * the add-friend button passes the same key on to the friend request screen.
     */
    public static String ExtraUserId = "userId";

    /**
     * Starts this screen for the given user id. A null id makes getUserInfo skip loading, so the
     * layout stays unfilled.
     */
    public static void startInstance(Context context, String userId) {
        Intent i = new Intent(context, UnFriendInfoActivity.class);
        i.putExtra(ExtraUserId, userId);
        context.startActivity(i);
    }

    /**
     * Id taken from the starting intent. mUser stays null until getUserInfo's response handler
     * parses the server reply.
     */
    private String mUserId;
    private User mUser;
    private XCFlowLatout3 mFlowLayout;
    Button chatButton, contactButton;
    LinearLayout downbtnlayout;
    GridView mygridview;
    LabelsAdapter label;
    private static TextView textView;
    private TextView more;
    private boolean flag;
    /**
     * Every label chip built by the latest pass, including chips past the seventh that the
     * collapsed view leaves out of the layout. initviews2 and initviews3 clear it and refill it.
     */
    private List<TextView> view1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfriend_info);
        enableBackBtn(true);
        // A missing extra gives null, which getUserInfo treats as nothing to load.
        mUserId = getIntent().getStringExtra(ExtraUserId);
        // initviews, run from the reply handler, reads view1 and more, and both are set up on the
        // next lines.
        getUserInfo(mUserId);
        view1 = new ArrayList<>();
        more = (TextView) findViewById(R.id.more);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more:
                // The toggle's text is the only expand/collapse state. Text ending in 更多 means the
                // list is collapsed, so this click expands it and initviews2 sets the text to 收起.
                // Any other text collapses the list, and initviews3 sets the text back to 更多.
                if(more.getText().toString().endsWith("更多")){
                    initviews2();
                }else {
                    initviews3();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one chip per entry in mUser.user_labels. Every chip goes into view1, but only indices
     * 0 to 6 are added to the flow layout. Colour shows whether the current user has already
     * praised the label, and the count is added to the text only when above zero; the four
     * branches differ only in these two points. It runs once per loaded profile, after reloadData,
     * and adds to the layout without clearing it first.
     */
    private void initviews() {

        mFlowLayout = (XCFlowLatout3) findViewById(R.id.flowlayout);
        // One margin set is passed to every addView call in the loop: 5 on the left, right and
        // bottom, and 10 on top.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 10;
        lp.bottomMargin = 5;
        for (int i = 0; i < mUser.user_labels.size(); i++) {
            // Praised labels get the grey-blue #7e8da2 background and unpraised ones #0082e6.
            // openMeeting switches a chip to the grey-blue colour after a successful praise.
            if (mUser.user_labels.get(i).is_praised == true) {
                // A zero count shows just the label text. Otherwise the text is followed by a bar
                // and the count, so a label Java with 3 praises reads Java|3.
                if(mUser.user_labels.get(i).praises_count==0){
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#7e8da2"));
                    // Every click handler and openMeeting rely on this tag layout. The default tag
                    // holds the chip itself, R.id.account holds its label text, and R.id.about
                    // holds its praise count as an Integer. The view id is the server's label id,
                    // which becomes the praise request's id.
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // v.getTag() returns the chip itself, so btn_view is the same view as
                            // v. Its id supplies the label id for the praise request.
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );

                        }
                    });
                    // Only indices 0 to 6 are laid out, so the collapsed view shows at most seven
                    // chips. Later chips exist only in view1.
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }else {
                    // Same chip as the branch above, with a bar and the praise count appended to
                    // the label text.
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text+"|</font><font color='#FFFFFF'>"+mUser.user_labels.get(i).praises_count+"</font>"));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#7e8da2"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                        }
                    });
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }
            } else {
                // Unpraised labels: the same two text forms as above, with the #0082e6 background.
                if(mUser.user_labels.get(i).praises_count==0){
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#0082e6"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                        }
                    });
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }else {
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text+"|</font><font color='#FFFFFF'>"+mUser.user_labels.get(i).praises_count+"</font>"));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#0082e6"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                        }
                    });
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }
            }
        }
        // view1 holds all labels, so the toggle shows once there are more than seven. In onClick,
        // its text decides whether the next click expands or collapses.
        if(view1.size()>7){
            more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expanded state. It relabels the toggle, discards the current chips and view1 entries, then
     * rebuilds a chip for every label with the same colours, text and tags as initviews. All chips
     * are added to the layout, with no index limit. The chips are built from the values loaded
     * into mUser, not from the chips currently on screen.
     */
    private void initviews2() {

        more.setText("收起");
        mFlowLayout = (XCFlowLatout3) findViewById(R.id.flowlayout);
        // Clearing both first keeps the previous pass's chips from sitting next to the new ones in
        // view1 and in the layout.
        view1.clear();
        mFlowLayout.removeAllViews();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 10;
        lp.bottomMargin = 5;
        for (int i = 0; i < mUser.user_labels.size(); i++) {
            // Same four-way split as initviews: the is_praised flag picks the colour, and a zero
            // or non-zero count picks the text form.
            if (mUser.user_labels.get(i).is_praised == true) {
                if(mUser.user_labels.get(i).praises_count==0){
                    final TextView view = new TextView(getContext());
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#7e8da2"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                            Log.d("22222222222222", "false");
                        }
                    });
                    // No i <= 6 check here, so every label is shown. For example, ten labels put
                    // ten chips on screen.
                    mFlowLayout.addView(view, lp);

                }else {
                    final TextView view = new TextView(getContext());
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text+"|</font><font color='#FFFFFF'>"+mUser.user_labels.get(i).praises_count+"</font>"));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#7e8da2"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                            Log.d("22222222222222", "false");
                        }
                    });
                    mFlowLayout.addView(view, lp);
                }
            } else {
                // Unpraised labels get #0082e6, as in initviews, and their click handlers likewise
                // call openMeeting with the chip's label id.
                if(mUser.user_labels.get(i).praises_count==0){
                    final TextView view = new TextView(getContext());
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#0082e6"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                            Log.d("11111111", "false");
                        }
                    });
                    mFlowLayout.addView(view, lp);

                }else {
                    final TextView view = new TextView(getContext());
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text+"|</font><font color='#FFFFFF'>"+mUser.user_labels.get(i).praises_count+"</font>"));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#0082e6"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                            Log.d("11111111", "false");
                        }
                    });
                    mFlowLayout.addView(view, lp);
                }
            }
        }
    }

    /**
     * Collapsed state, the reverse of initviews2. It sets the toggle back to 更多, clears view1 and
     * the layout, and rebuilds every chip. Only indices 0 to 6 are laid out, exactly as in
     * initviews, while view1 again receives every chip.
     */
    private void initviews3() {
        more.setText("更多");
        mFlowLayout = (XCFlowLatout3) findViewById(R.id.flowlayout);
        view1.clear();
        mFlowLayout.removeAllViews();
        mFlowLayout = (XCFlowLatout3) findViewById(R.id.flowlayout);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 10;
        lp.bottomMargin = 5;
        for (int i = 0; i < mUser.user_labels.size(); i++) {
            if (mUser.user_labels.get(i).is_praised == true) {
                if(mUser.user_labels.get(i).praises_count==0){
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#7e8da2"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );

                        }
                    });
                    // Same seven-chip limit as initviews. With ten labels, indices 7 to 9 are
                    // built into view1 but not shown.
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }else {
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text+"|</font><font color='#FFFFFF'>"+mUser.user_labels.get(i).praises_count+"</font>"));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#7e8da2"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                        }
                    });
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }
            } else {
                // Unpraised branch, built like its counterpart in initviews, including the index
                // limit on adding to the layout.
                if(mUser.user_labels.get(i).praises_count==0){
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#0082e6"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                        }
                    });
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }else {
                    final TextView view = new TextView(this);
                    view.setText(Html.fromHtml("<font color='#FFFFFF'>"+mUser.user_labels.get(i).text+"|</font><font color='#FFFFFF'>"+mUser.user_labels.get(i).praises_count+"</font>"));
                    view.setTextSize(15);
                    view.setPadding(5, 5, 5,5);
                    view.setBackgroundColor(Color.parseColor("#0082e6"));
                    view.setTag(view);
                    view.setTag(R.id.account,mUser.user_labels.get(i).text);
                    view.setTag(R.id.about,mUser.user_labels.get(i).praises_count);
                    view.setId(mUser.user_labels.get(i).id);
                    view1.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView btn_view = (TextView)v.getTag();
                            openMeeting(((TextView) v.getTag()).getId(),btn_view );
                        }
                    });
                    if (i <= 6) {
                        mFlowLayout.addView(view, lp);
                    }
                }
            }
        }
    }

    /**
     * Opens a chat with the shown user, and does nothing if the profile has not been parsed yet.
     */
    public void onUserButtonClick() {
        if (mUser != null) {
            ChatHelper.startChat(this, mUser);
        }
    }

    /**
     * reload data.
     */
    private void reloadData() {
        // Everything below reads mUser, so a null profile leaves the screen as laid out.
        if (mUser != null) {
            ImageManager.displayAvatar(mUser.avatar, (ImageView) findViewById(R.id.avatar));
            // The vlogo badge is shown only for users whose is_accredit flag is set, and hidden
            // otherwise.
            if (mUser.is_accredit) {
                findViewById(R.id.vlogo).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.vlogo).setVisibility(View.GONE);
            }

            // The avatar URL is stored on the view's tag so the click handler reads it when the
            // avatar is tapped.
            findViewById(R.id.avatar).setTag(mUser.avatar);
            findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every thumb_ from the URL so the preview gets the full image; for
                    // example, a/thumb_p.jpg becomes a/p.jpg.
                    String url = ((String) v.getTag()).replaceAll("thumb_", "");
                    startActivity(ImageActivity.previewPhoto(getContext(), url, "2"));
                }
            });
            String uName;
            // A null name is shown as 未命名 and is never passed to setText.
            if(mUser.uName==null){
                uName="未命名";
            }else {
                uName=mUser.uName;
            }

            ((TextView)findViewById(R.id.name)).setText(uName);
            ((TextView)findViewById(R.id.sign)).setText(mUser.qianming);
            ((TextView) findViewById(R.id.location)).setText(mUser.city);
            // 他的有求(3)
            ((TextView) findViewById(R.id.demandcounts)).setText("Ta的有求(" + mUser.demand_counts + ")");
            ((TextView) findViewById(R.id.demandcounts)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens OtherYqActivity with this profile's id, the same id whose count the
                    // label shows.
                    OtherYqActivity.startInstance(getContext(),mUser.id);
                }
            });

            // 共同好友(3)
            ((TextView) findViewById(R.id.friendscount)).setText("共同好友(" + mUser.common_friends_count + ")");
            ((TextView) findViewById(R.id.friendscount)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CommonActivity with this profile's id; the label above shows
                    // common_friends_count from the same reply.
                    CommonActivity.startInstance(getContext(),mUser.id);
                }
            });
            // showyouself and hangye must be non-null, because equals is called on them. An empty
            // value shows placeholder text instead.
            if(mUser.showyouself.equals("")){
                ((TextView) findViewById(R.id.descriptions)).setText("未填写");
            }else {
                ((TextView) findViewById(R.id.descriptions)).setText(mUser.showyouself);
            }
            // Same empty check as above, with its own placeholder for the industry field.
            if(mUser.hangye.equals("")){
                ((TextView) findViewById(R.id.industry)).setText("尚未填写");
            }else {

                ((TextView) findViewById(R.id.industry)).setText(mUser.hangye);
            }


            chatButton = (Button) findViewById(R.id.sendmsg_button);
            contactButton = (Button)findViewById(R.id.add_contact_button);
            downbtnlayout = (LinearLayout)findViewById(R.id.downbtn_layout);
            // Login.getLoginUser() must return a logged-in user here. When the profile is the
            // viewer's own, the whole bottom bar with the chat and contact buttons is hidden.
            if (mUser.id.equals(Login.getLoginUser().id)){
                downbtnlayout.setVisibility(View.GONE);
            }else {
                downbtnlayout.setVisibility(View.VISIBLE);
                chatButton.setText("发消息");
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUserButtonClick();
                    }
                });
                // Friends get a send-points button and others an add-friend button. The flag comes
                // from the loaded reply, so it reflects friendship as of load time.
                if (mUser.is_friend_of_current_user){
                    contactButton.setText("送积分");
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), AwardPointsActivity.class);
                            // The id goes under the key userid, unlike the ExtraUserId key used
                            // for the friend request below.
                            intent.putExtra("userid",mUser.id);
                            startActivity(intent);
                        }
                    });
                }else {
                    contactButton.setText("添加好友");
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getContext(), ApplyFriendActivty.class);
                            // The id sent here is the one from this screen's intent, under the
                            // same ExtraUserId key.
                            i.putExtra(ExtraUserId,mUserId);
                            // The request's result goes to the screen that opened this profile.
                            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(i);
                        }
                    });
                }

            }


        }

    }
    /**
     * Sends a praise for the label with the given id, typed as UserLabel. On success the chip is
     * redrawn from its tags: its text becomes the label text, a bar and the tagged count plus one,
     * and its background switches to the praised colour. For example, a chip tagged with count 0
     * shows Java|1 after success.
     */
    public void openMeeting(int id, final TextView view) {
        YiClient.praise(getContext(),id,"UserLabel",new SimpleJSONResponseHandler(getContext()){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Relies on the tags set when the chip was built: a String under R.id.account and
                // an Integer under R.id.about. Anything else stored there would fail these casts.
                view.setText(Html.fromHtml("<font color='#FFFFFF'>"+(String)view.getTag(R.id.account)+"|</font><font color='#FFFFFF'>"+((((Integer)view.getTag(R.id.about))+1)+"</font>")));
                view.setBackgroundColor(Color.parseColor("#7e8da2"));
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                super.onFail(errorCode, errorInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * load data, the response is user object.
     */
    private void getUserInfo(String userId) {
        // A null id sends no request, so mUser stays null and nothing is drawn.
        if (userId != null) {
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(userId), new SimpleTextHandler(this) {
                @Override
                protected void onResponse(String response) {
                    // The reply is parsed into mUser before either drawing step, because
                    // reloadData and initviews both read it. initviews also loops over
                    // user_labels, so the reply must include that list.
                    Gson gson = new Gson();
                    mUser = gson.fromJson(response, User.class);
                    reloadData();
                    initviews();
                }

            });
        }
    }

}
