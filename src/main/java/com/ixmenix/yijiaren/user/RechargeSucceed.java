/*
 * Shows a confirmation screen with an account, a full name and an amount, and closes when the
 * button is tapped. startInstance stores the three strings in static fields before starting the
 * activity, and onCreate copies them into the views, so they have to be set first.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

public class RechargeSucceed extends BaseActivity {
    TextView account;
    TextView fullname;
    TextView money;
    Button sure;
   /**
    * Shared by all instances; each startInstance call overwrites them.
    */
   static String enbalances,enalipay_account,enfull_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_succeed);
        showBackBtn();
        account = (TextView)findViewById(R.id.account);
        account.setText(enalipay_account);
        fullname = (TextView)findViewById(R.id.fullname);
        fullname.setText(enfull_name);
        money = (TextView)findViewById(R.id.money);
        // The amount is shown as given, after a yuan sign.
        money.setText("￥"+enbalances);
        sure = (Button)findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    public static void startInstance(Context context,String balances,String alipay_account,String full_name) {
        enbalances = balances;
        enalipay_account = alipay_account;
        enfull_name = full_name;
        Intent intent = new Intent(context, RechargeSucceed.class);
        context.startActivity(intent);
    }
}
