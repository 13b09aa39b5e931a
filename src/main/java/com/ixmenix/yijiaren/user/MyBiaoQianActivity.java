/*
 * Shows the logged-in user's labels as chips in a flow layout and lets the user add labels and
 * delete selected ones on the server. onCreate starts a profile request whose handler fills the
 * layout with an add button followed by one chip per label. Tapping a chip moves it into or out of
 * view1, the shared selection list that the delete menu action reads. Adding goes through a text
 * dialog and a server call, and its reply appends one chip. The back button reloads the profile
 * and returns the label list to the caller as the activity result.
 */
package com.ixmenix.yijiaren.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Hobby;
import com.ixmenix.yijiaren.bean.Labelres;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.XCFlowLayout2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBiaoQianActivity extends BaseActivity{

	private XCFlowLayout2 mFlowLayout;
	/**
	 * Chips currently selected for deletion. The chip click handlers add and remove entries, and
	 * the delete action empties it.
	 */
	private List<TextView> view1;
	private List<TextView> commit;
	private List<Hobby> list;
	/**
	 * Server ids of the chips being deleted. It is cleared and refilled on each confirmed delete,
	 * then passed to deletlabel.
	 */
	private List<Integer> ids;
	private User mUser;
	/**
	 * Extra key under which the reloaded label list is returned to the calling activity.
	 */
	public static final String KEY_MyBiaoQian = "KEY_MyBiaoQian";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_biaoqian);
        enableBackBtn(true);
        getUserInfo();
        initview();
    }

    @Override
    protected void enableBackBtn(boolean enable) {

        // Nothing changes when enable is false or there is no support action bar.
        // mIsBackBtnEnabled is set only on the path that installs the custom view.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && enable) {
            mIsBackBtnEnabled = true;
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar);
            TextView textView1 = (TextView) actionBar.getCustomView().findViewById(R.id.app_title);
            textView1.setText(getTitle());
            ImageButton backButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reload the labels and return them to the caller before closing
                    getUserInfo2();
                }
            });
        }
    }

    /**
     * Creates the selection and id lists that the chip click handlers and the delete action use.
     * onCreate calls it right after starting the profile request whose handler adds those chips.
     */
    public void initview()
    {
        mFlowLayout = (XCFlowLayout2) findViewById(R.id.flowlayout);
        view1 = new ArrayList<>();
        commit = new ArrayList<>();
        ids=new ArrayList<>();
    }

	/**
	 * Builds the chips from the loaded labels, and all children share one MarginLayoutParams
	 * instance. The loop runs list.size()+1 times: index 0 is the add button and index i shows
	 * label i-1, so 3 labels give 4 children.
	 */
	private void initviews() {
		mFlowLayout = (XCFlowLayout2) findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 10;
		lp.bottomMargin = 5;
		for (int i = 0; i < list.size()+1; i++) {
			// One-element array so the anonymous listener can change this chip's own state; true
			// means not selected.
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
                        DialogUtils.showTextInputDialog(getContext(), "添加标签不得超过10个字", "", "", "确定", new DialogUtils.TextInputDialogListener() {
                            @Override
                            public void onFinish(boolean isPositiveBtnClicked, String value) {
                                if (isPositiveBtnClicked) {
                                    // Whitespace-only input is rejected, but the value is sent
                                    // untrimmed. Accepted text is 1 to 10 characters.
                                    if (value.trim().equals("")) {
                                        Toast.makeText(getContext(), "您还没输入内容", Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (value.length() > 10) {
                                        Toast.makeText(getContext(), "标签字数不得超过10个字",
                                                Toast.LENGTH_LONG).show();
                                    } else if (mFlowLayout.getChildCount() - 1 >= 40) {
                                        Toast.makeText(getContext(), "标签数不得超过40个",
                                                Toast.LENGTH_LONG).show();
                                    } else
                                        addlabel(value);
                                }
                            }
                        });
                    }
                });
            }else {
                view.setText(list.get(i-1).text);
                view.setTextColor(Color.parseColor("#FFFFFF"));
                view.setTextSize(15);
                view.setPadding(5, 5, 5, 5);
                view.setBackgroundColor(Color.parseColor("#33b5e5"));
                // The view is its own tag, so the click handler gets the TextView back from the
                // clicked View.
                view.setTag(view);
                // The label's server id becomes the view id, and the delete action collects these
                // ids.
                view.setId(list.get(i-1).id);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextView tx = (TextView) v.getTag();
                        // The first tap greys the chip and adds it to the selection. A second tap
                        // restores the blue background and removes it.
                        if (flag2[0]) {
                            tx.setBackgroundColor(getResources().getColor(R.color.divider_color));
                            view1.add(tx);
                            flag2[0] = false;
                        } else {
                            tx.setBackgroundColor(Color.parseColor("#33b5e5"));
                            view1.remove(tx);
                            flag2[0] = true;
                        }

                    }
                });
            }
			mFlowLayout.addView(view, lp);
		}
	}
    /**
     * Appends one chip for a label the server has just created, styled and wired like the loaded
     * chips. It goes after every existing child, so the add button stays first.
     */
    private void initChildViews(String str,int id) {
        final boolean[] flag = {true};
        mFlowLayout = (XCFlowLayout2) findViewById(R.id.flowlayout);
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
        view.setId(id);
        mFlowLayout.addView(view, lp);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tx = (TextView) v.getTag();
                if (flag[0]) {
                    tx.setBackgroundColor(getResources().getColor(R.color.divider_color));
                    view1.add(tx);
                    flag[0] = false;
                } else {
                    tx.setBackgroundColor(Color.parseColor("#33b5e5"));
                    view1.remove(tx);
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
        // Without a logged-in user only a toast is shown and no chips are built. Otherwise the
        // response is parsed into a User, and its user_labels drive initviews.
        if (user == null) {
            Toast.makeText(getContext(), "user为null", Toast.LENGTH_LONG).show();
        } else {
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    mUser = gson.fromJson(response.toString(), User.class);
                    list = mUser.user_labels;
                    initviews();
                }
            });
        }
    }
    private void getUserInfo2()
    {

        User user = Login.getLoginUser();
        // The activity closes only when this request succeeds. A missing login or a failed request
        // leaves it open.
        if (user == null) {
            Toast.makeText(getContext(), "user为null", Toast.LENGTH_LONG).show();
        } else {
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    mUser = gson.fromJson(response.toString(), User.class);
                    list = mUser.user_labels;
                    Intent intent=new Intent();
                    // The cast requires the parsed list to be an ArrayList at runtime, which is
                    // what Gson creates for a List field.
                    intent.putParcelableArrayListExtra(KEY_MyBiaoQian, (ArrayList<? extends Parcelable>) list);
                    Log.d("hhhhhhhhh",list.size()+"");
                    // RESULT_OK together with the extra carries the fresh labels back to whoever
                    // started this screen.
                    MyBiaoQianActivity.this.setResult(Activity.RESULT_OK,intent);
                    MyBiaoQianActivity.this.finish();
                }
            });
        }
    }
    /***
     * 添加标签
     * @param text
     */
    private void addlabel(String text)
    {
        User user = Login.getLoginUser();
        // The new chip uses the text and id returned by the server, not the typed value, so its id
        // matches the server record for a later delete.
        YiClient.addlabels(this, user.id, text, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Labelres la = gson.fromJson(response.toString(), Labelres.class);
                Toast.makeText(getContext(), "添加成功", Toast.LENGTH_LONG).show();
                initChildViews(la.label.text,la.label.id);
            }

            @Override
            public void onFail(int errorCode, String message) {
                super.onFail(errorCode, message);
            }
            @Override
            public void onFinish() {
                // Runs after either outcome, dismissing waitingDialog once the base handling is
                // done.
                super.onFinish();
                waitingDialog.dismiss();
            }
        });

    }
    private void deletlabel(List ids)
    {
        // The caller has already removed these chips from the layout, so on success this only
        // shows a toast.
        YiClient.deletlabels(this, ids, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_LONG).show();
                Log.d("5555555555",response.toString());
            }
            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_delet:
                // An empty selection only shows a hint. Otherwise the user must confirm in a
                // dialog first.
                if(view1.size()==0) {
                    Toast.makeText(getContext(), "请选中要删除的标签", Toast.LENGTH_LONG).show();
                }else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("确定要删除已选中标签吗？");
                    dialog.setTitle("提示");
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The ids list is shared across deletes, so it is cleared before being
                            // refilled.
                            ids.clear();
                            // Walks the selection backwards, recording each chip's id and removing
                            // the chip from the layout. For example, selecting labels with ids 4
                            // then 9 gives ids [9, 4].
                            for (int j = view1.size() - 1; j >= 0; j--) {
                                ids.add(view1.get(j).getId());
                                mFlowLayout.removeView(view1.get(j));
                            }
                            // The selection is emptied before the request, so the next delete
                            // starts from nothing.
                            view1.clear();
                            Log.d("222222222222", ids.toString());
                            deletlabel(ids);
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                   }
                    // Both this case and the default report the menu event as handled.
                    return true;

            default:
                return true;
        }
    }

}
