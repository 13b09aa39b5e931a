/*
 * Converts the user's points into account money, the reverse of the balance-to-points screen. On
 * open it loads the point total and shows it together with its money value, and duihuan posts the
 * entered points. A successful conversion reloads the totals and shows the new balance from the
 * reply in a dialog that only closes itself, so the screen stays open. Two texts open a rules web
 * page and the wallet screen.
 */
package com.ixmenix.yijiaren.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Points;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class JifentomoneyActivity extends BaseActivity {


    private EditText jifen;
    private TextView myponits;
    private TextView getmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_jifentomoney);
        showBackBtn();
        jifen = (EditText) findViewById(R.id.edittext);
        myponits = (TextView) findViewById(R.id.text_view_1);
        getmoney = (TextView) findViewById(R.id.howmuch);
        TextView textView1 = (TextView) findViewById(R.id.text_view_3);
        textView1.setText(Html.fromHtml(getString(R.string.hongbao_guize)));
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startInstance(getContext(), "积分规则", "http://www.app-host.example/ruleofpoints.html");
            }
        });
        TextView textView = (TextView) findViewById(R.id.text_view_2);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyQianBaoActivity.class));

            }
        });

        getmoney();

    }

    /**
     * Needs a logged-in user, because user.id is read directly; fetches the points for that id.
     */
    public void getmoney() {

        User user = Login.getLoginUser();

        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getpoints(user.id), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {

                Gson gson = new Gson();
                Points res = gson.fromJson(response.toString(), Points.class);
                // The points string must parse as an integer for the first text, for example
                // "250"; the money text divides it by 100, so 250 shows as 2.5.
                myponits.setText(Html.fromHtml(getString(R.string.my_jifen_format, Integer.parseInt(res.points))));
                getmoney.setText(Html.fromHtml(getString(R.string.rmb_1_point, Double.parseDouble(res.points) / 100)));

            }

            @Override
            public void onFail(int statusCode, String error_msg) {
                super.onFail(statusCode, error_msg);
            }
        });
    }


    public void duihuan(View v) {

        // Only an empty field shows the prompt; any other text is posted unchanged.
        if (jifen.getText().toString().equals(null)
                || jifen.getText().toString().equals("")) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    this);
            builder.setMessage("请输入金额");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        } else {
            RequestParams params = new RequestParams();
            params.put("points", jifen.getText().toString());
            YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.ponitstomoney(), params, new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    Points res = gson.fromJson(response.toString(), Points.class);
                    // Starts a reload of the points texts; the dialog uses the balance from this
                    // reply.
                    getmoney();
                    android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(
                            JifentomoneyActivity.this);
                    ab.setTitle("成功");
                    // user_balances is parsed to a double, so "12.50" is shown as 12.5.
                    ab.setMessage("恭喜您兑换成功,您的账户余额为" + Double.parseDouble(res.user_balances) + "元");
                    // 设置确认按钮
                    ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming only closes the dialog; the screen stays open for another
                            // conversion.
                            dialog.dismiss();
                        }
                    });
                    ab.show();
                }

                @Override
                public void onFail(int statusCode, String error_msg) {
                    // The server's error message is shown as a long toast in place of the default
                    // failure handling.
                    Toast.makeText(getContext(), error_msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
