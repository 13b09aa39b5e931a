/*
 * Lets the user edit their list of interests as chips and hand the result to UserInfoNewActivity.
 * onCreate starts two requests: getUserInfo builds the chips, and getkey fills the hobby list that
 * the add button's bottom picker shows. Unlike the label screen, view1 here holds the chips to
 * keep. Every loaded or added chip starts in it, and tapping a chip takes it out or puts it back.
 * The commit menu action sends the texts in view1 in order.
 */
package com.ixmenix.yijiaren.user;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Hobby;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.key;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.PickerView;
import com.ixmenix.yijiaren.widget.XCFlowLayout4;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyHobbyActivity extends BaseActivity {

	private XCFlowLayout4 mFlowLayout;
	private User mUser;
	private String[] hoobys;
	private List<TextView> view1;
	private List<TextView> commit;
	private List<Hobby> list;
	private PickerView pk;
	/**
	 * Keywords from getkey in server order. The picker displays them, and the confirm button reads
	 * from this list.
	 */
	private List<String> hobby= new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_hobby);
		showBackBtn();
		getUserInfo();
		initview();
		getkey();
		setTitle("兴趣");
	}

    /**
     * Requests the keywords for the value 兴趣 and appends each one to hobby. On failure it shows
     * the server message and leaves hobby unchanged.
     */
    public void getkey()
    {
        RequestParams params=new RequestParams();
        params.put("value","兴趣");
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getkey(), params, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson=new Gson();
                key res=gson.fromJson(response.toString(), key.class);
               String[] key1=res.keys;
                for(int i=0;i<key1.length;i++)
                {
                    hobby.add(res.keys[i]);
                }
            }
            @Override
            public void onFail(int errorCode, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
	public void initview()
	{
		mFlowLayout = (XCFlowLayout4) findViewById(R.id.flowlayout);
		view1 = new ArrayList<>();
		commit = new ArrayList<>();
	}

	private void initviews() {
		mFlowLayout = (XCFlowLayout4) findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 10;
		lp.bottomMargin = 5;
		// Index 0 is the add button, and index i shows interest i-1.
		for (int i = 0; i < list.size()+1; i++) {
			final boolean[] flag2 = {true};
			TextView view = new TextView(this);
            if(i==0){

                view.setText("+添加");
                view.setTextColor(getResources().getColor(R.color.divider_color));
                view.setTextSize(20);
                view.setPadding(5, 5, 5, 5);
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is shown before its window content is replaced with the
                        // picker layout. The buttons are then looked up in that window.
                        View pickerLayout=LayoutInflater.from(MyHobbyActivity.this).inflate(R.layout.picker_layout,null);
                        pk= (PickerView) pickerLayout.findViewById(R.id.xinqu_select);
                        pk.setData(hobby);
                        final AlertDialog dialog=new AlertDialog.Builder(MyHobbyActivity.this).create();
                        dialog.show();
                        Window window=dialog.getWindow();
                        window.setContentView(pickerLayout);
                        Button no=(Button)window.findViewById(R.id.no_btn);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                             dialog.dismiss();
                            }
                        });
                        Button yes=(Button)window.findViewById(R.id.yes_btn);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With no keywords loaded, confirming just closes the dialog.
                                if (hobby.isEmpty()) {
                                    dialog.dismiss();
                                    return;
                                }
                                boolean isflag=true;
                                int i=0;
                                for(TextView str:view1)
                                {
                                    String info=str.getText().toString();
                                    // The chosen keyword is always the middle entry of hobby, at
                                    // index size/2; with 7 keywords that is index 3. It is refused
                                    // if a kept chip already shows the same text. Chips tapped out
                                    // of view1 are not checked.
                                    if(info.equals(hobby.get(hobby.size()/2)))
                                    {
                                        Toast.makeText(getContext(),"该标签已存在",Toast.LENGTH_LONG).show();
                                        isflag=false;
                                        break;
                                    }
                                    i++;
                                }
                                // On success a chip is appended, and the dialog is left open.
                                if(isflag)
                                    initChildViews(hobby.get(hobby.size()/2));
                            }
                        });
                        // No background dimming, docked at the bottom, animated with mystyle.
                        window.getAttributes().dimAmount=0.0f;
                        window.setGravity(Gravity.BOTTOM);
                        window.setWindowAnimations(R.style.mystyle);

                    }
                });
            }else {
                view.setText(list.get(i-1).text);
                view.setTextColor(Color.parseColor("#FFFFFF"));
                view.setTextSize(15);
                view.setPadding(5, 5, 5, 5);
                view.setBackgroundColor(Color.parseColor("#33b5e5"));
                view.setTag(view);
                view.setId(list.get(i-1).id);
                // Loaded interests start as kept, so committing without any taps returns all of
                // them.
                view1.add(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextView tx = (TextView) v.getTag();
                        // The first tap greys the chip and drops it from view1. A second tap
                        // restores it and appends it at the end, which changes the commit order.
                        if (flag2[0]) {
                            tx.setBackgroundColor(getResources().getColor(R.color.divider_color));
                            view1.remove(tx);
                            flag2[0] = false;
                        } else {
                            tx.setBackgroundColor(Color.parseColor("#33b5e5"));
                            view1.add(tx);
                            flag2[0] = true;
                        }

                    }
                });
            }
			mFlowLayout.addView(view, lp);
		}
	}
    /**
     * Appends a chip for a picked keyword and adds it to view1. It gets no view id, since only its
     * text is committed.
     */
    private void initChildViews(String str) {
        final boolean[] flag = {true};
        mFlowLayout = (XCFlowLayout4) findViewById(R.id.flowlayout);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 10;
        lp.bottomMargin = 5;
        TextView view = new TextView(this);
        view.setText(str);
        view.setTextColor(Color.parseColor("#FFFFFF"));
        view.setTextSize(15);
        view.setPadding(5, 5, 5, 5);
        view.setBackgroundColor(Color.parseColor("#33b5e5"));
        view.setTag(view);
        view1.add(view);
        mFlowLayout.addView(view, lp);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tx = (TextView) v.getTag();
                if (flag[0]) {
                    tx.setBackgroundColor(getResources().getColor(R.color.divider_color));
                    view1.remove(tx);
                    flag[0] = false;
                } else {
                    tx.setBackgroundColor(Color.parseColor("#33b5e5"));
                    view1.add(tx);
                    flag[0] = true;
                }

            }
        });

    }
	/**
	 * 查看个人信息
	 */
	private void getUserInfo()
	{

        User user = Login.getLoginUser();
        if (user == null) {
            Toast.makeText(getContext(), "user为null", Toast.LENGTH_LONG).show();
        } else {
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    mUser = gson.fromJson(response.toString(), User.class);
                    // The xingqu list of the profile supplies the chips.
                    list = mUser.xingqu;
					initviews();
                }
            });
        }
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_commit:
                // Copies the kept chip texts into hoobys in view1 order. For example, chips A and
                // B with A tapped out give [B].
                hoobys=new String[view1.size()];
                for(int i=0;i<view1.size();i++)
                {
                    hoobys[i]=view1.get(i).getText().toString();
                }
                        // Passes the texts to UserInfoNewActivity, then calls finish on whatever
                        // UserInfoNewActivity.Instance() returns and on getContext().
                        UserInfoNewActivity.startInstance(getContext(), hoobys);
                        UserInfoNewActivity.Instance().finish();
                        getContext().finish();
                return true;

            default:
                return true;
        }
    }
}
