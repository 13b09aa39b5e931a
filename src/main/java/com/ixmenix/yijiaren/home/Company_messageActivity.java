/*
 * Shows one company's profile fetched from the server and sends the user to its related screens.
 * startInstance puts the id both in the static mcompanyid and in an intent extra. onCreate reads
 * it, inflates the custom action bar view and opens the "company" preferences, then
 * fetchCompanyList loads the JSON into the company field. It flags unread notices by comparing
 * timestamps stored in those preferences, and calls initview to fill and wire the layout. The
 * click handlers attached in initview read company and exist only after a successful load; guanzhu
 * toggles following and re-fetches to refresh the count.
 */
package com.ixmenix.yijiaren.home;

import android.support.v7.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Company;
import com.ixmenix.yijiaren.user.WebActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class Company_messageActivity extends BaseActivity implements View.OnClickListener {

    private boolean isTouch = false;
    /**
     * Service categories by position: rel_1 to rel_4 pass entries 0 to 3 as the "type" extra to
     * CompanyServicesActivity.
     */
    private String[] types = {"售前咨询", "售后服务", "报修", "投诉"};
    private Button like;
    private Button sixin;
    /**
     * Parsed server response; stays null until the first fetch succeeds, and is replaced again
     * after each follow toggle.
     */
    private Company company;
    private ImageView img_1;
    private View actionbarview;
    /**
     * Static so the value outlives the instance: startInstance writes it, and onCreate uses it as
     * the fallback when the intent has no companyid extra.
     */
    public static int mcompanyid;
    private ActionBar actionBar;
    /**
     * Preferences file "company", mapping a company id (as a string) to the notices_updated_at
     * value saved when the user last opened the notices.
     */
    public SharedPreferences shp;

    /**
     * Company Activity.
     *
     * @param context   the caller context.
     * @param companyid company id.
     */

    public static void startInstance(final Context context, final int companyid) {
        mcompanyid = companyid;
        Intent i=new Intent(context, Company_messageActivity.class);
        i.putExtra("companyid", companyid);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_nalmor);
        showBackBtn();
        actionBar = getSupportActionBar();
        actionbarview = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_company_gongao, null);
        shp = getContext().getSharedPreferences("company", Context.MODE_PRIVATE);
        // The default is the static value, so an intent without the extra reuses the id from the
        // last startInstance call, or 0 if it was never set.
        mcompanyid = getIntent().getIntExtra("companyid", mcompanyid);
        // The request is asynchronous; initview runs only from its success callback, so the
        // profile is filled once the response arrives.
        fetchCompanyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view is attached before findViewById so the activity-wide lookup can reach
        // noticy and back_button inside the action bar.
        actionBar.setCustomView(actionbarview);
        findViewById(R.id.noticy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu can be created before the fetch returns; this guard stops the handler
                // from reading a company that is still null.
                if (company == null) {
                    return;
                }
                shp = getContext().getSharedPreferences("company", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shp.edit();
                // Saving the current notices timestamp marks the notices as read, so the next
                // fetch finds the values equal and keeps the unread marker hidden.
                editor.putString(company.id + "", company.notices_updated_at);
                editor.commit();
                Intent intent = new Intent(getContext(), GongaoActivity.class);
                intent.putExtra("companyid", company.id + "");
                startActivity(intent);
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return true;
    }

    /**
     * Strips only the plain space character, e.g. "a b c" becomes "abc"; tabs and other whitespace
     * stay.
     */
    public String removeAllSpace(String text) {
        String tmpstr = text.replace(" ", "");
        return tmpstr;
    }

    /**
     * Fills every profile field from company and attaches all click listeners, so it must run only
     * after company is set, as fetchCompanyList's success handler does.
     */
    public void initview() {
        View all_layout = findViewById(R.id.all_layout);
        all_layout.setVisibility(View.VISIBLE);
        View two_button = findViewById(R.id.two_button);
        two_button.setVisibility(View.VISIBLE);
        ImageView company_avart = (ImageView) findViewById(R.id.company_avart);
        ImageManager.displayAvatar(company.avatar, company_avart);
        TextView company_name = (TextView) findViewById(R.id.company_name);
        company_name.setText(company.name);
        TextView company_loaction = (TextView) findViewById(R.id.company_loaction);
        company_loaction.setText(company.location);
        TextView company_type = (TextView) findViewById(R.id.company_type);
        company_type.setText(company.industry);
        TextView jianjie_conent = (TextView) findViewById(R.id.jianjie_conent);
        jianjie_conent.setText(company.summary);
        TextView pinjia = (TextView) findViewById(R.id.company_pinjiadefen);
        pinjia.setText(company.influences + "");
        jianjie_conent.setText(company.summary);
        TextView guanwang = (TextView) findViewById(R.id.guanwang_url);
        guanwang.setText(company.url_company);
        guanwang.setTextColor(Color.parseColor("#0082E6"));
        guanwang.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        guanwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startInstance(getContext(), "官网", "http://" + removeAllSpace(company.url_company));

            }
        });
        TextView phone = (TextView) findViewById(R.id.phonenumber);
        // Only a non-empty number becomes a styled, clickable link; otherwise a placeholder is
        // shown and no listener is attached.
        if (company.mobile_phone != null && !company.mobile_phone.equals("")) {
            phone.setText(company.mobile_phone);
            phone.setTextColor(Color.parseColor("#0082E6"));
            phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The trimmed number travels in the view tag, so the listener reads it from the
            // clicked view rather than from company.
            phone.setTag(company.mobile_phone.trim());

            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = (String) view.getTag();
                    Intent intent = new Intent();
                    // ACTION_CALL places the call directly instead of only opening the dialer.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });
        } else {
            phone.setText("未填写");
        }

        TextView email = (TextView) findViewById(R.id.email_text);
        // Email, address and WeChat follow the same rule: null or empty shows the placeholder text
        // instead.
        if (company.email != null && !company.email.equals("")) {
            email.setText(company.email);
        } else {
            email.setText("未填写");
        }
        TextView address = (TextView) findViewById(R.id.address_text);
        if (company.address != null && !company.address.equals("")) {
            address.setText(company.address);
        } else {
            address.setText("未填写");
        }

        TextView weixin = (TextView) findViewById(R.id.weixin_text);
        if (company.wechat_account != null && !company.wechat_account.equals("")) {
            weixin.setText(company.wechat_account);
        } else {
            weixin.setText("未填写");
        }
        like = (Button) findViewById(R.id.company_btn_guanzhu);
        // The label pairs the follow state with the count, e.g. is_joined true and joins_count 12
        // gives "已关注(12)".
        if (company.is_joined) {
            like.setText("已关注(" + company.joins_count + ")");
        } else {
            like.setText("加关注(" + company.joins_count + ")");
        }

        // The activity itself handles these buttons and the four service rows, dispatching on view
        // id in onClick.
        like.setOnClickListener(this);
        sixin = (Button) findViewById(R.id.company_btn_sixin);
        sixin.setOnClickListener(this);
        final View click = findViewById(R.id.layout_12);
        final View message = findViewById(R.id.layout_10);
        final TextView jiantou = (TextView) findViewById(R.id.jiantou);
        final TextView more = (TextView) findViewById(R.id.more);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expanded state lives only in the label text: "展开" means collapsed, so a
                // click shows layout_10, switches the label and flips the arrow; any other text
                // collapses it again.
                if (more.getText().toString().equals("展开")) {
                    message.setVisibility(View.VISIBLE);
                    more.setText("收起");
                    jiantou.setBackground(getResources().getDrawable(R.drawable.upjiantou));
                } else {
                    message.setVisibility(View.GONE);
                    more.setText("展开");
                    jiantou.setBackground(getResources().getDrawable(R.drawable.jiantou));
                }

            }
        });

        Button youqiu = (Button) findViewById(R.id.company_btn_youqiu);
        // Counts come from the loaded company, e.g. supplies_count 3 shows "资讯(3)"; these labels
        // are set only here.
        youqiu.setText("资讯(" + company.supplies_count + ")");
        youqiu.setOnClickListener(this);
        Button guanzhu = (Button) findViewById(R.id.his_guanzhu);
        guanzhu.setText("招聘(" + company.articles_count + ")");
        guanzhu.setOnClickListener(this);

        View rel_1 = findViewById(R.id.rel_1);
        rel_1.setOnClickListener(this);
        View rel_2 = findViewById(R.id.rel_2);
        rel_2.setOnClickListener(this);
        View rel_3 = findViewById(R.id.rel_3);
        rel_3.setOnClickListener(this);
        View rel_4 = findViewById(R.id.rel_4);
        rel_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch reads company; these listeners are attached in initview, after company has
        // been set.
        switch (view.getId()) {

            case R.id.company_btn_sixin:
                // The id goes out as an int here, while the other screens receive it as a string.
                startActivity(new Intent(getContext(), SiXinActivity.class).putExtra("companyid", company.id));
                break;

            case R.id.company_btn_guanzhu:
                guanzhu();
                break;

            case R.id.company_btn_youqiu:
                Intent intent3 = new Intent(this, ZiXunActivity.class);
                intent3.putExtra("companyid", company.id + "");
                startActivity(intent3);
                break;

            case R.id.his_guanzhu:

                Intent intent2 = new Intent(this, ZhaoPinActivity.class);
                intent2.putExtra("companyid", company.id + "");
                startActivity(intent2);
                break;

            case R.id.rel_1:
                Intent intent = new Intent(getContext(), CompanyServicesActivity.class);
                // Each service row passes its category from types plus the company id as a string.
                intent.putExtra("type", types[0]);
                intent.putExtra("id", company.id + "");
                startActivity(intent);
                break;

            case R.id.rel_2:
                Intent intent5 = new Intent(getContext(), CompanyServicesActivity.class);
                intent5.putExtra("type", types[1]);
                intent5.putExtra("id", company.id + "");
                startActivity(intent5);
                break;

            case R.id.rel_3:
                Intent intent6 = new Intent(getContext(), CompanyServicesActivity.class);
                intent6.putExtra("type", types[2]);
                intent6.putExtra("id", company.id + "");
                startActivity(intent6);
                break;

            case R.id.rel_4:
                Intent intent7 = new Intent(getContext(), CompanyServicesActivity.class);
                intent7.putExtra("type", types[3]);
                intent7.putExtra("id", company.id + "");
                startActivity(intent7);
                break;
        }
    }

    /**
     * Loads a single company despite the name; the waiting dialog shown here is dismissed in
     * onFinish, which the handler runs after success or failure.
     */
    private void fetchCompanyList() {
        waitingDialog.show();
        YiClient.getDefaultClient(getContext())
                .get(getContext(), YiURL.companiesmain(mcompanyid), new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        // Gson maps the JSON keys onto Company's fields, replacing any previous
                        // object.
                        company = gson.fromJson(response.toString(), Company.class);
                        // The marker shows only when notices exist and notices_updated_at differs
                        // from the value saved for this company id, meaning they changed since the
                        // user last opened them.
                        if (company.notices_count > 0) {
                            if (!company.notices_updated_at.equals(shp.getString(company.id + "", ""))) {
                                img_1 = (ImageView) actionbarview.findViewById(R.id.img_1);
                                img_1.setVisibility(View.VISIBLE);
                                // Setting the custom view again before findViewById lets the
                                // lookup reach noticy even if onCreateOptionsMenu has not run yet.
                                actionBar.setCustomView(actionbarview);
                                // Unlike the menu's listener, this one also hides the marker
                                // before saving the timestamp and opening the notices.
                                findViewById(R.id.noticy).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        img_1.setVisibility(View.INVISIBLE);
                                        shp = getContext().getSharedPreferences("company", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shp.edit();
                                        editor.putString(company.id + "", company.notices_updated_at);
                                        editor.commit();
                                        Intent intent = new Intent(getContext(), GongaoActivity.class);
                                        intent.putExtra("companyid", company.id + "");
                                        startActivity(intent);
                                    }
                                });
                                findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                            }
                        }
                        // Reached whether or not notices are unread, so the layout is filled once
                        // per successful load.
                        initview();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        waitingDialog.dismiss();
                    }
                });

    }

    /**
     * 关注公司
     */
    public void guanzhu() {
        // A joined company gets a DELETE to levecompany, otherwise a POST to joincompany; both
        // send company_id in the params.
        RequestParams params = new RequestParams();
        params.put("company_id",company.id);
        if (company.is_joined) {
            YiClient.getDefaultClient(getContext()).delete(getContext(),YiURL.levecompany(), null, params, new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    Toast.makeText(getContext(), "取消关注成功", Toast.LENGTH_LONG)
                            .show();
                    // After the server change the company is re-fetched so is_joined and
                    // joins_count match the server, and the next toggle branches on the refreshed
                    // is_joined.
                    YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.companiesmain(company.id), new SimpleJSONResponseHandler(getContext()) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Gson gson = new Gson();
                            company = gson.fromJson(response.toString(), Company.class);
                            // The label text is fixed by this branch while the count comes from
                            // the fresh response, e.g. a server count of 11 gives "加关注(11)".
                            like.setText("加关注("+company.joins_count+")");
                        }
                    });
                }

                @Override
                public void onFail(int code, String result) {
                    super.onFail(code, result);
                }
            });
        } else {


            YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.joincompany(), params, new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    Toast.makeText(getContext(), "关注成功", Toast.LENGTH_LONG).show();
                    YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.companiesmain(company.id), new SimpleJSONResponseHandler(getContext()) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Gson gson = new Gson();
                            company = gson.fromJson(response.toString(), Company.class);
                            // Mirror of the unfollow path: the followed label with the refreshed
                            // count.
                            like.setText("已关注(" + company.joins_count + ")");
                        }
                    });
                }

                @Override
                public void onFail(int code, String result) {
                    super.onFail(code, result);
                }
            });
        }
    }

}
