/*
 * Shows privacy switches and keeps them in step with the server. On create it fetches whether
 * contact sharing is on and sets the switch. Flipping the switch posts a toggle request and then
 * sets the switch to the state the server returns. sharewhere posts a separate toggle whose
 * response is ignored, and one row opens the blacklist screen. Each request shows waitingDialog,
 * and its onFinish dismisses it.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.OnChangedListener;
import com.ixmenix.yijiaren.bean.share;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.SlipButton;
import com.ixmenix.yijiaren.yimai.BlackListActivity;

import org.json.JSONObject;

public class SecretActivity extends BaseActivity implements OnChangedListener{

    private  SlipButton upload_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secret_msg);
        showBackBtn();
        // The request goes out before upload_btn is looked up; its handler only touches the button
        // when the response arrives.
        sharecontactsinfo();
        upload_btn = (SlipButton) findViewById(R.id.upload_btn);
        // The listener ignores CheckState and sends a request with no parameters; the switch is
        // then set from the share_contacts value in the response.
        upload_btn.SetOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                sharecontactsswitch();
            }
        });
        initiew();
    }

    @Override
    public void OnChanged(boolean CheckState) {
        sharewhere();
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
                // The switch mirrors the server's share_contacts flag.
                if(res.share_contacts){
                    upload_btn.setChecked(true);
                }else {
                    upload_btn.setChecked(false);
                }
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
     * 开启关闭上传联系人
     */
    public void sharecontactsswitch(){
        waitingDialog.show();
        YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.sharecontactsswitch(), null,new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson =new Gson();
                share res = gson.fromJson(response.toString(),share.class);
                upload_btn.setChecked(res.share_contacts);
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
     * 开启关闭在哪里玩
     */
    public void sharewhere(){
        waitingDialog.show();
        YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.shareplay(), null,new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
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
    public void initiew(){
        // Opens the blacklist screen on tap.
        RelativeLayout blacklist = (RelativeLayout)findViewById(R.id.black_layout);
        blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), BlackListActivity.class));
            }
        });
    }
}
