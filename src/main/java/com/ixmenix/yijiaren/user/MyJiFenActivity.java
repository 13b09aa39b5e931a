/*
 * Shows the user's points balance, with two buttons that open the exchange screens and two
 * underlined texts that open the rule and FAQ pages in WebActivity. The balance is fetched in
 * onResume, so it reloads each time the screen returns to the foreground, including after the
 * screens opened from here close.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleTextHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

public class MyJiFenActivity extends BaseActivity implements View.OnClickListener{
    private User user;
    private User muser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myjifen_vip);
        showBackBtn();
        initview();
    }
    public void initview(){
        Button btn1=(Button)findViewById(R.id.duihuan_btn1);
        btn1.setOnClickListener(this);
        Button btn2=(Button)findViewById(R.id.duihuan_btn2);
        btn2.setOnClickListener(this);
        TextView jifenguize = (TextView)findViewById(R.id.jifenguize);
        // Setting only the underline flag on the text paint makes these two texts look like links.
        jifenguize.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jifenguize.setOnClickListener(this);
        TextView jifenproblem = (TextView)findViewById(R.id.jifenproblem);
        jifenproblem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jifenproblem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the login user on every resume. getUserInfo skips the request when the id is null.
        user= Login.getLoginUser();
        getUserInfo(user.id);

    }

    private void getUserInfo(String mid)
    {
        if(mid!=null){
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(mid), new SimpleTextHandler(this) {
                @Override
                protected void onResponse(String response) {
                    Gson g=new Gson();
                    // The raw response text is parsed into a User, and only its points value is
                    // shown.
                    muser=g.fromJson(response, User.class);
                    TextView points=(TextView)findViewById(R.id.points);
                    points.setText(String.valueOf(muser.points));
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        // One handler serves all four clickable views, dispatching on view id. Any other id does
        // nothing.
        switch(view.getId()){
            case R.id.duihuan_btn1:
                startActivity(new Intent(this,HongBaoActivity.class));
                break;
            case R.id.duihuan_btn2:
                startActivity(new Intent(this,JifentomoneyActivity.class));
                break;
            case R.id.jifenguize:
                WebActivity.startInstance(getContext(),"积分规则","http://www.points-app.example/ruleofpoints.html");
                break;
            case R.id.jifenproblem:
                WebActivity.startInstance(getContext(),"积分常见问题","http://www.points-app.example/questionofpoints.html");
                break;
        }
    }
}
