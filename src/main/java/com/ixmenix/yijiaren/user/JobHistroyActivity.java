/*
 * Shows the logged-in user's career entries in a list and routes adding and editing through two
 * editor screens. onCreate fetches the user profile with getUserInfo, which stores the careers and
 * hands them to the adapter. Tapping a row opens BiajiJobhistroyActivity with that entry's fields,
 * and the add menu item opens ChangeJobHistroyActivity. onActivityResult tells the two apart by
 * request code and sends a create or update request; each success refetches the profile, so the
 * list always mirrors the server. The custom back button refetches once more and returns the
 * careers to the caller before finishing.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Career;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JobHistroyActivity extends BaseActivity {

    private JobHistroyadpater mAdpater;
    /**
     * Career list from the last successful profile fetch; it is null until then, and the row click
     * handler indexes into it by position.
     */
    private List<Career> careers;
    /**
     * Request code for adding a new entry.
     */
    public static final int REQUSET1 = 1;
    /**
     * Request code for editing an existing entry; the same code also receives result code 1 (see
     * onActivityResult).
     */
    public static final int REQUSET2 = 3;

    /**
     * Extra key under which the career list is returned to whoever started this screen.
     */
    public static final String KEY_MyJob = "KEY_MyJob";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both editors return the company, position and start/end year-month under the same extra
        // keys; only an edit also carries the entry id.
        if(requestCode == REQUSET1 && resultCode == RESULT_OK){
            String mcompany = data.getStringExtra("KEY_Myedu");
            String mjob = data.getStringExtra("KEY_Myzhuanye");
            String time1 = data.getStringExtra("KEY_Mytime1");
            String time2 = data.getStringExtra("KEY_Mytime2");
            updateCarres(mcompany,mjob,time1,time2);
        }
        if(requestCode == REQUSET2 &&resultCode==RESULT_OK){
            String mid = data.getStringExtra("KEY_Myid");
            String mcompany = data.getStringExtra("KEY_Myedu");
            String mjob = data.getStringExtra("KEY_Myzhuanye");
            String time1 = data.getStringExtra("KEY_Mytime1");
            String time2 = data.getStringExtra("KEY_Mytime2");
            changeCarres(mid,mcompany,mjob,time1,time2);
        }
        // A result code of 1 from the edit screen sends no request and only reloads the list.
        if(requestCode==REQUSET2&&resultCode==1) {
            getUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        enableBackBtn(true);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdpater = new JobHistroyadpater(this);
        listView.setAdapter(mAdpater);
        getUserInfo();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BiajiJobhistroyActivity.class);
                // The extras read careers at the tapped position, which matches the adapter's rows
                // because both come from the same fetched list.
                intent.putExtra("id",careers.get(position).id);
                intent.putExtra("company_name",careers.get(position).text);
                intent.putExtra("job_name",careers.get(position).office);
                // The start date is cut to its first seven characters, e.g. "2015-03-01" becomes
                // "2015-03", the year-month form the editor sends back.
                intent.putExtra("star_time",careers.get(position).startDate.substring(0,7));
                // An end date beginning with "至今" is passed whole instead of being cut.
                if(!careers.get(position).endDate.substring(0,2).equals("至今")) {
                    intent.putExtra("end_time", careers.get(position).endDate.substring(0, 7));
                }else{
                    intent.putExtra("end_time",careers.get(position).endDate);
                }
                startActivityForResult(intent, REQUSET2);
            }
        });
        setTitle("职业经历");

    }


    @Override
    protected void enableBackBtn(boolean enable) {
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
            ImageButton backButton = (ImageButton) actionBar.getCustomView().findViewById(
                    R.id.back_button);
            // Back reloads the careers and returns them to the caller
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getUserInfo2();
                }
            });
        }
    }

    /**
     * Refetches the profile and, on success, stores its careers, returns them under KEY_MyJob with
     * RESULT_OK and finishes; finish is called only from onSuccess, and without a user id no
     * request is sent.
     */
    private void getUserInfo2() {
        User user = Login.getLoginUser();
        if(user.id != null) {
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson() ;
                    User mUser = gson.fromJson(response.toString(), User.class) ;
                    careers = mUser.careers;
                    Intent intent = new Intent();
                    // The cast relies on Gson building a List field as an ArrayList;
                    // putParcelableArrayListExtra also needs Career to be Parcelable.
                    intent.putParcelableArrayListExtra(KEY_MyJob, (ArrayList<? extends android.os.Parcelable>) careers);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                @Override
                public void onFail(int code, String result) {
                    super.onFail(code, result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }
    /**
     * The single refresh path: used at startup and after every successful add or edit; with no
     * user id nothing is requested and the list stays as it was.
     */
    private void getUserInfo() {
        User user = Login.getLoginUser();
        if(user.id != null) {
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson() ;
                    User mUser = gson.fromJson(response.toString(), User.class) ;
                    careers = mUser.careers;
                    // The adapter gets the same list object as careers, so the click handler and
                    // the rows index identical entries.
                    mAdpater.setData(careers);

                }
                @Override
                public void onFail(int code, String result) {
                    super.onFail(code, result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // menu_compose supplies the action_add item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_compose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add: {
                Intent intent = new Intent(getContext(),ChangeJobHistroyActivity.class);
                startActivityForResult(intent, REQUSET1);
                break;
            }
            default:
                break;
        }
        // Reports every item as handled, including ones not matched above.
        return true;
    }


    /**
     * Creates a new career entry. Dates get a day appended, e.g. start "2015-03" is sent as
     * "2015-03-01"; an end of "至今" is sent unchanged. YiClient takes office before company, the
     * reverse of this method's parameters. A success toast is followed by a list reload.
     */
    public void updateCarres(String company, String office, String star, String end){
        YiClient.addjobinfo(this, office, company, star+"-01",end.equals("至今")?end:end+"-01", new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(JobHistroyActivity.this.getContext(),"更新成功",Toast.LENGTH_LONG).show();
                getUserInfo();
            }
        });
    }

    /**
     * Updates the entry with the given id, using the same date rule and argument order as
     * updateCarres, then reloads the list on success.
     */
    public void changeCarres(String id,String company,String office,String star,String end){
        YiClient.changejobinfo(this,id,office,company, star+"-01",end.equals("至今")?end:end+"-01",
                new SimpleJSONResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Toast.makeText(JobHistroyActivity.this.getContext(),"修改成功",Toast.LENGTH_LONG).show();
                        getUserInfo();
                    }
                });

    }

}
