/*
 * Converts the user's account balance into points. On open it loads the balance and shows it
 * together with its point equivalent, and duihuan posts the entered amount for conversion. After a
 * successful conversion it reloads the balance, shows the new point total from the reply in a
 * dialog, and closes the screen when the dialog is confirmed. Two texts open a rules web page and
 * the wallet screen.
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
import com.ixmenix.yijiaren.bean.Balance;
import com.ixmenix.yijiaren.bean.Points;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

import java.math.BigDecimal;

public class HongBaoActivity extends BaseActivity {


    private EditText money;
    private TextView littlemoney;
    private TextView howmanyponits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hong_bao);
        showBackBtn();
        money = (EditText) findViewById(R.id.edittext);
        littlemoney = (TextView) findViewById(R.id.text_view_1);
        howmanyponits = (TextView) findViewById(R.id.howmuch);
        // The listener set on this same view further down replaces this one.
        findViewById(R.id.text_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView textView = (TextView) findViewById(R.id.text_view_3);
        textView.setText(Html.fromHtml(getString(R.string.hongbao_guize)));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startInstance(getContext(), "积分规则", "http://www.app-host.example/ruleofpoints.html");
            }
        });
        // Opens the wallet screen; it replaces the empty listener set above on the same view.
        TextView textView1 = (TextView) findViewById(R.id.text_view_2);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyQianBaoActivity.class));

            }
        });
        getbanlance();


    }

    /**
     * Needs a logged-in user, because user.id is read directly; fetches the balance for that id
     * and fills both texts from the reply.
     */
    public void getbanlance() {

        User user = Login.getLoginUser();
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getbalance(user.id), null, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {

                Gson gson = new Gson();

                Balance nb = gson.fromJson(response.toString(), Balance.class);

                littlemoney.setText(Html.fromHtml(getString(R.string.my_hongbao_format, Double.parseDouble(nb.balance))));
                // Points are the balance times 100, truncated: a balance of 12.345 becomes 1234.5
                // and shows as 1234.
                howmanyponits.setText(Html.fromHtml(getString(R.string.rmb_2_point, BigDecimal.valueOf(Double.parseDouble(nb.balance)).movePointRight(2).intValue())));

            }

            @Override
            public void onFail(int statusCode, String error_msg) {
                super.onFail(statusCode, error_msg);
            }
        });
    }


    public void duihuan(View v) {

        // Only an empty field shows the prompt; any other text is posted unchanged as the balances
        // parameter.
        if (money.getText().toString().equals(null) || money.getText().toString().equals("")) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("请输入金额");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });builder.show();

        }else {
            RequestParams params = new RequestParams();
            params.put("balances", money.getText().toString());
            YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.moneytoponits(), params, new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    // Starts a balance reload; the dialog below shows the new point total taken
                    // from this reply.
                    getbanlance();
                    Gson gson = new Gson();
                    Points res = gson.fromJson(response.toString(), Points.class);
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HongBaoActivity.this);
                    builder.setMessage("恭喜您兑换成功,您的剩余积分为" + res.user_points + "分");
                    builder.setTitle("成功");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming closes the screen as well as the dialog.
                            finish();
                        }
                    });builder.show();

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
