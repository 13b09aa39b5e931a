/*
 * Lists the bids placed on one demand and lets its owner pick one. startInstance stores the demand
 * id in a static field and starts the activity. onCreate binds the adapter, and getData fetches
 * the bids plus a has_bidded flag. The inner adapter renders each bid. When has_bidded is true,
 * every choice button is disabled and the bid whose role is "bingo" shows as selected; otherwise
 * each button can post a choice to the server. Tapping an avatar opens that user's profile.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.QiangDan;
import com.ixmenix.yijiaren.bean.qiangdanresponse;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class QiangdanActivity extends BaseActivity {
    /**
     * Demand id shared by every instance. getData reads it, so startInstance has to set it before
     * the activity starts, and the latest call wins.
     */
    private static String id;
    private qiangdanAdpater mAdpater;

    public static void startInstance(Context context,String youqiuid){
        id = youqiuid;
        Intent i = new Intent(context,QiangdanActivity.class);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        showBackBtn();
        ListView listView=(ListView)findViewById(R.id.list_view);
        mAdpater = new qiangdanAdpater(this);
        listView.setAdapter(mAdpater);
        getData();

    }

    public void getData(){
        RequestParams params =new RequestParams();
        // Sent as demand_id. The response is mapped onto qiangdanresponse, and its demand_bid list
        // and has_bidded flag go straight to the adapter.
        params.put("demand_id",id);
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getotherqiangdan(), params, new SimpleJSONResponseHandler(getContext()){
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson =new Gson();
                qiangdanresponse res = gson.fromJson(response.toString(),qiangdanresponse.class);
                mAdpater.setData(res.demand_bid,res.has_bidded);
            }
        });
    }


    class qiangdanAdpater extends BaseAdapter{
        private Context mContext;
        private List<QiangDan> mdate;
        /**
         * True once a bid has been chosen; it switches every row to the disabled, read-only style.
         */
        private boolean isBid;
        private ViewHolder viewHolder;
        public qiangdanAdpater(Context context){
            mContext = context;
        }

        public void setData(List<QiangDan> data,boolean isbid){
            mdate = data;
            isBid=isbid;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Gives zero rows until the first response arrives, since mdate starts as null.
            return mdate == null?0:mdate.size();
        }

        @Override
        public Object getItem(int i) {
            return mdate==null ? null : mdate.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled. A new row has its views looked up and stored as its tag, while a
            // recycled row reuses the holder from its tag, so each field below is reset for the
            // current item.
            viewHolder = new ViewHolder();
            LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(view==null){
                view=inflater.inflate(R.layout.see_qiangdan_cell,null);
                viewHolder.jobimg=(ImageView)view.findViewById(R.id.jobimg);
                viewHolder.name=(TextView)view.findViewById(R.id.name);
                viewHolder.content=(TextView)view.findViewById(R.id.content);
                viewHolder.choice=(Button)view.findViewById(R.id.choice_button);
                viewHolder.type=(TextView)view.findViewById(R.id.type);
                viewHolder.vlogo=(ImageView)view.findViewById(R.id.vlogo);
                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final QiangDan qd = (QiangDan)getItem(i);
            // The avatar's tag carries the user id so the click listener can read it back. The
            // listener casts it to Integer and passes it on as a string.
            ImageManager.displayAvatar(qd.user.avatar,viewHolder.jobimg);
            viewHolder.jobimg.setTag(qd.user.id);
            viewHolder.jobimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id=(Integer)view.getTag();
                    FriendInfoActivity.startInstance(mContext,""+id);
                }
            });
            viewHolder.name.setText(qd.user.name);
            viewHolder.content.setText(qd.user.sign);
            // Verified users show the badge; the else branch hides it again on recycled rows.
            if(qd.user.is_accredit){
                viewHolder.vlogo.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.vlogo.setVisibility(View.GONE);
            }
            // Shows the points spent on the bid after a fixed label.
            viewHolder.type.setText("所投积分:"+qd.cost_points);
            if(isBid){
                viewHolder.choice.setEnabled(false);
                // Only the bid with role "bingo" is marked selected; the others keep the normal
                // style but stay disabled.
                if(qd.role.equals("bingo")){
                    viewHolder.choice.setBackgroundResource(R.drawable.button_text_true_bule);
                    viewHolder.choice.setText("已选中");
                }
                else{
                    viewHolder.choice.setBackgroundResource(R.drawable.button_text_color_blue);
                    viewHolder.choice.setText("选Ta");
                }
            }
            else {
                // Text, style and enabled state are all reset here, since a recycled row may come
                // from the disabled or selected state.
                viewHolder.choice.setBackgroundResource(R.drawable.button_text_color_blue);
                viewHolder.choice.setText("选Ta");
                viewHolder.choice.setEnabled(true);
                // The item goes into the button's tag and is read back in the click, so the
                // listener acts on the row's current bid even after recycling.
                viewHolder.choice.setTag(qd);
                viewHolder.choice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final QiangDan qd = (QiangDan)view.getTag();
                        final Button view1;
                        view1 = (Button)view;
                        RequestParams params = new RequestParams();
                        // target_id is the demand id and user_id is the bidder.
                        params.put("target_id",id);
                        params.put("user_id",qd.user.id);
                        YiClient.getDefaultClient(mContext).post(mContext, YiURL.choiceperson(), params, new SimpleJSONResponseHandler(mContext) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // On success only the tapped button changes to the selected state;
                                // isBid and the other rows stay as they were until the data is
                                // reloaded.
                                Toast.makeText(QiangdanActivity.this.getContext(),"已选中",Toast.LENGTH_LONG).show();
                                view1.setText("已选中");
                                view1.setBackgroundResource(R.drawable.button_text_true_bule);
                                view1.setEnabled(false);
                            }
                        });
                    }
                });
            }
            return view;
        }
        /**
         * Formats the current date as year-month-day. The month adds one because Calendar months
         * start at zero, and no part is zero-padded.
         */
        public String getnowtime( ){
            Calendar c = Calendar.getInstance();
            String year = c.get(Calendar.YEAR)+"";
            String moth = (c.get(Calendar.MONTH)+1)+"";
            String day = c.get(Calendar.DAY_OF_MONTH)+"";
            String nowtime = year+"-"+moth+"-"+day;
            return nowtime;
        }
        class ViewHolder{
            ImageView jobimg;
            TextView name;
            TextView content;
            Button choice;
            TextView type;
            TextView time;
            ImageView vlogo;
        }
    }
}
