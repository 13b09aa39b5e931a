/*
 * Runs the settings screen: a contact-sharing switch kept in step with the server, plus actions
 * for the blacklist, password change, clearing local data, logout and the about page. The switch
 * works in two steps: a fetch on create sets it, and each flip posts a toggle and sets the switch
 * from the response. clear and logout each ask for confirmation in a BaseDialog before acting.
 * getFileSize sums the sizes of files under a directory.
 */
package com.ixmenix.yijiaren.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.BaseDialog;
import com.ixmenix.yijiaren.bean.OnChangedListener;
import com.ixmenix.yijiaren.bean.share;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.login.LaunchActivity;
import com.ixmenix.yijiaren.login.PasswordActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.SlipButton;
import com.ixmenix.yijiaren.yimai.BlackListActivity;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements OnChangedListener {
    TextView tvCache;
    private  SlipButton upload_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        showBackBtn();
        // Fetched before upload_btn is assigned; the handler touches the button only when the
        // response arrives.
        sharecontactsinfo();
        upload_btn = (SlipButton) findViewById(R.id.upload_btn);
        // CheckState is ignored. The request has no parameters, and the shown state comes from the
        // response.
        upload_btn.SetOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                sharecontactsswitch();
            }
        });
        RelativeLayout blacklist = (RelativeLayout)findViewById(R.id.black_layout);
        blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), BlackListActivity.class));
            }
        });
    }
    /**
     * 开启关闭上传联系人
     */
    public void sharecontactsswitch(){
        waitingDialog.show();
        YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.sharecontactsswitch(), null,new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson =new Gson();
                share res = gson.fromJson(response.toString(),share.class);
                // The server's share_contacts value replaces whatever state the tap left the
                // switch in.
                upload_btn.setChecked(res.share_contacts);
            }

            @Override
            public void onFinish() {
                // Closes the dialog shown before the request.
                waitingDialog.dismiss();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }

        });
    }
    /**
     * 获取上传联系人是否打开
     */
    public void sharecontactsinfo(){
        waitingDialog.show();
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.sharecontactsinfo(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                share res = gson.fromJson(response.toString(),share.class);
                // Sets the switch to the server's share_contacts flag.
                if(res.share_contacts){
                    upload_btn.setChecked(true);
                }else {
                    upload_btn.setChecked(false);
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

    @Override
    public void OnChanged(boolean CheckState) {

    }

    public void changePassword(View view) {
        // Passes the logged-in user's phone number and a page title to the password screen.
        PasswordActivity.startInstance(getContext(), Login.getLoginUser().mobile_phone, "修改密码");
    }

    public void clear(View view) {
        // Nothing is cleared until the user confirms the dialog.
        BaseDialog dlg = BaseDialog.getNew(this, R.string.clear_exit,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empties five preference files: userinfo, homenew, quanzinew, firendinfo and
                // chat. apply() updates memory at once and writes to disk in the background.
                SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = userinfo.edit();
                edit.clear();
                edit.apply();

                SharedPreferences homenew = getSharedPreferences("homenew", MODE_PRIVATE);
                SharedPreferences.Editor edit1 = homenew.edit();
                edit1.clear();
                edit1.apply();

                SharedPreferences quanzinew = getSharedPreferences("quanzinew", MODE_PRIVATE);
                SharedPreferences.Editor edit2 = quanzinew.edit();
                edit2.clear();
                edit2.apply();


                SharedPreferences firendinfo = getSharedPreferences("firendinfo", MODE_PRIVATE);
                SharedPreferences.Editor edit3 = firendinfo.edit();
                edit3.clear();
                edit3.apply();

                SharedPreferences chat = getSharedPreferences("chat", MODE_PRIVATE);
                SharedPreferences.Editor edit4 = chat.edit();
                edit4.clear();
                edit4.apply();
                // Only logs the result; no message is shown to the user.
                LogD("清除完毕");

            }
        });
        dlg.show(getSupportFragmentManager(), null);
    }

    public void logout(View view) {
        BaseDialog dlg = BaseDialog.getNew(this, R.string.prompt_exit,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the chat session first, then the app login, and then opens the launch
                // screen.
                ChatHelper.logout();
                Login.logout(getContext());
                LaunchActivity.startInstance(getContext());
            }
        });
        dlg.show(getSupportFragmentManager(), null);
    }

    public void openAbout(View view) {
        startActivity(new Intent(getContext(),AboutOurActivity.class));
    }
    /**
     * Adds up file lengths below f, recursing into subdirectories, while directory entries add
     * nothing themselves. Example: a folder with a 100-byte file and a subfolder holding a 50-byte
     * file gives 150. f is expected to be a directory, so that listFiles returns an array.
     */
    public long getFileSize(File f)throws Exception
    {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++)
        {
            if (flist[i].isDirectory())
            {
                size = size + getFileSize(flist[i]);
            } else
            {
                size = size + flist[i].length();
            }
        }
        return size;
    }
}
