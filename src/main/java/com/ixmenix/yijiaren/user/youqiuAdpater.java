/*
 * Binds a list of YouQiu posts to rows that show an image, title, content, update time and
 * category, plus delete, edit and buy buttons. setData replaces the list and addData appends to
 * it. getView reuses rows through a ViewHolder and rebinds every button on each call. The delete
 * button asks the server to remove the post and, on success, switches the button and the item to
 * an expired state. Edit, buy and a tap on the row open other screens for the post's id.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.home.ChangeServicesActivity;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class youqiuAdpater extends BaseAdapter {
    private List<YouQiu> mData;
    private Context mContext;

    public youqiuAdpater(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself, so addData later appends into that same list.
     */
    public void setData(List<YouQiu> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Needs setData to have stored a list that supports add. Appends items one by one and
     * refreshes once at the end.
     */
    public void addData(List<YouQiu> data) {
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The freshly made holder is only used when a row is inflated. A recycled row swaps it for
        // the holder stored in its tag.
        ViewHolder viewHolder = new ViewHolder();

        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.youbiyin, null);

            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.detailed = (TextView) view.findViewById(R.id.detailed);
            viewHolder.category = (TextView) view.findViewById(R.id.category);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.delete = (Button) view.findViewById(R.id.delete);
            // The layout's own delete label and colors are saved once per row, so a recycled row
            // that showed the expired look can be restored.
            viewHolder.deleteText = viewHolder.delete.getText();
            viewHolder.deleteColors = viewHolder.delete.getTextColors();
            viewHolder.edit = (Button) view.findViewById(R.id.edit);
            viewHolder.buy = (Button) view.findViewById(R.id.buy);
            viewHolder.youqiurel = (RelativeLayout) view.findViewById(R.id.youqiurel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final YouQiu yq = (YouQiu) getItem(i);
        if (yq != null) {
            // The first image URL is shown unless it is an empty string, in which case the
            // poster's avatar is shown instead.
            if(!yq.image1_url.equals(""))
            ImageManager.displayImage(yq.image1_url, viewHolder.image);
            else{
                ImageManager.displayImage(yq.user_avatar, viewHolder.image);
            }
            viewHolder.title.setText(yq.title);
            viewHolder.content.setText(yq.content);
            String time = yq.updated_at;
            viewHolder.detailed.setText(time);
            viewHolder.category.setText(yq.category);
            // A positive duration means the post is still live and deletable. Zero or less gives
            // the greyed, disabled expired button.
            if (yq.duration>0){
                viewHolder.delete.setText(viewHolder.deleteText);
                viewHolder.delete.setTextColor(viewHolder.deleteColors);
                viewHolder.delete.setEnabled(true);
                // Each button carries the post id in its tag, and the listener reads it back at
                // click time.
                viewHolder.delete.setTag(yq.id);
                    viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = (String) view.getTag();
                            final Button v = (Button) view;
                            // On success, the clicked button is restyled as expired and disabled.
                            YiClient.deleteconent(mContext,id , new SimpleJSONResponseHandler(mContext) {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    v.setText("已过期");
                                    v.setTextColor(Color.parseColor("#d9d9d9"));
                                    v.setEnabled(false);
                                    // A redrawn row then keeps the expired look.
                                    yq.duration = 0;
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    super.onFailure(statusCode, headers, responseBody, error);
                                    // A failure shows a toast with the error's localized message.
                                    Toast.makeText(mContext, "删除失败：" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }
                            });
                        }
                    });
            }else{
                // Any click listener left from an earlier binding stays attached, but disabling
                // the button keeps it from firing.
                viewHolder.delete.setText("已过期");
                viewHolder.delete.setTextColor(Color.parseColor("#d9d9d9"));
                viewHolder.delete.setEnabled(false);
            }

            // Edit opens ChangeServicesActivity, a row tap opens mainServiceActivity with the
            // fixed type "Demand", and buy opens QiangdanActivity, each with the post id.
            viewHolder.edit.setTag(yq.id);
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = (String) view.getTag();
                    ChangeServicesActivity.startInstance(mContext, id);
                }
            });
            viewHolder.youqiurel.setTag(yq.id);
            viewHolder.youqiurel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = (String) view.getTag();
                    mainServiceActivity.startInstance(mContext,id,"Demand");
                }
            });
            viewHolder.buy.setTag(yq.id);
            viewHolder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = (String) view.getTag();
                    QiangdanActivity.startInstance(mContext,id);
                }
            });
        }
        return view;
    }

    /**
     * Holds a row's child views plus the original delete label and colors captured when the row
     * was inflated.
     */
    static class ViewHolder {
        TextView title;
        ImageView image;
        TextView detailed;
        TextView category;
        TextView content;
        Button delete;
        CharSequence deleteText;
        ColorStateList deleteColors;
        Button buy;
        Button edit;
        RelativeLayout youqiurel;
    }
}
