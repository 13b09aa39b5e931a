/*
 * Fetches the sub-categories of one fixed category from the search endpoint and shows each one as
 * a clickable tag in a flow layout. onCreateView inflates the layout, keeps it in the view field
 * and starts the request. The response callback turns the returned categories_subs into tags.
 * Tapping a tag opens SearchhangyeActivity with the tag's text as the "zixuntype" extra. The tags
 * therefore appear only once a response has been parsed, and building them depends on the view
 * field having been set first.
 */
package com.ixmenix.yijiaren.widget;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.SearchResult;
import com.ixmenix.yijiaren.bean.guanjian;
import com.ixmenix.yijiaren.home.SearchhangyeActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class ZiXunFragment extends Fragment {

    /**
     * Inflated root, kept so initChildViews can find the flow layout when the asynchronous
     * response arrives after onCreateView has returned.
     */
    private View view;
    private Context context;
    private XCFlowLayout mFlowLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view =inflater.inflate(R.layout.fragment_youqiu, container, false);
        context = getActivity();
        // The request starts before the view is returned, which works because the callback reads
        // the view field assigned two lines above.
        loaddata();
        return view;
    }

    public void loaddata() {
        final RequestParams params = new RequestParams();
        // Category filter sent as a query parameter; the search endpoint answers with that
        // category's sub-entries.
        params.put("category","资讯");
        YiClient.getDefaultClient(context).get(context, YiURL.getsearchString(), params,
                new SimpleJSONResponseHandler(context) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        SearchResult res = gson.fromJson(response.toString(),
                                SearchResult.class);
                        // Only categories_subs from the parsed SearchResult is used; each entry's
                        // value becomes one tag.
                        List<guanjian> list = res.categories_subs;
                        initChildViews(list);
                    }

                    @Override
                    public void onFail(int code, String result) {
                        super.onFail(code, result);
                    }
                });
    }

    private void initChildViews(List<guanjian> list) {

        mFlowLayout = (XCFlowLayout) view.findViewById(R.id.flowlayout);
        // A single MarginLayoutParams instance is shared by every tag, and its margins are raw
        // pixel values, not dp.
        ViewGroup.MarginLayoutParams layout_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_params.leftMargin = 10;
        layout_params.rightMargin = 5;
        layout_params.topMargin = 20;
        layout_params.bottomMargin = 5;

        for (int i = 0; i < list.size(); i++) {
            TextView view = new TextView(context);
            view.setText(list.get(i).value.toString());
            // The tag stores the same string as the text, so the click listener reads it back from
            // the clicked view and needs no reference to the list.
            view.setTag(list.get(i).value.toString());
            view.setTextColor(context.getResources().getColor(R.color.black_normal_color));
            view.setTextSize(15.0f);
            view.setPadding(5, 5, 5, 5);
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The parameter shadows the loop's TextView, but both are the clicked tag, so
                    // the cast matches what setTag stored.
                    String test = (String) view.getTag();
                    Intent intent = new Intent(context,SearchhangyeActivity.class);
                    intent.putExtra("zixuntype",test);
                    startActivity(intent);
                }
            });
            // Tags are appended after any existing children, and the layout is never cleared, so
            // calling initChildViews again adds a second set.
            mFlowLayout.addView(view, layout_params);
        }
    }
}
