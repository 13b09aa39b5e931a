/*
 * Lists the users linked to one doctor, whose id arrives as the "doctor_id" intent extra. The list
 * reloads from getusertodoctor on every onResume, so returning to the screen refreshes it, and
 * tapping a user opens FriendInfoActivity.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.UserSearchResponse;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.yimai.UserAdapter;

import org.json.JSONObject;

public class RefereeActivity extends BaseActivity
{

    private UserAdapter uAdapter;
    private String doctorid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_random_match);
	showBackBtn();
	ListView list_view = (ListView) findViewById(R.id.list_view);
	uAdapter = new UserAdapter(getContext());
	list_view.setAdapter(uAdapter);
	list_view.setOnItemClickListener(mItemClickListener);
	// Set in onCreate, which the lifecycle runs before the first onResume, so reloadData sees it.
	doctorid = getIntent().getStringExtra("doctor_id");
    }

    @Override
    protected void onResume()
    {
	super.onResume();
	reloadData();
    }

    public void reloadData()
    {
	RequestParams params = new RequestParams();
	// Sent as the doctor_id parameter of the GET request.
	params.put("doctor_id", doctorid);
	YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getusertodoctor(), params,
		new SimpleJSONResponseHandler(getContext())
		{
		    @Override
		    public void onSuccess(JSONObject response)
		    {
			Gson gson = new Gson();
			UserSearchResponse res = gson.fromJson(response.toString(),
				UserSearchResponse.class);
			// The returned list replaces the adapter's rows before the empty check, so an empty
			// result clears any old rows and then shows the toast.
			uAdapter.setData(res.users);
			if (res.users.size() == 0)
			{
			    Toast.makeText(getContext(), "暂时找不到，请稍后再试",
				    Toast.LENGTH_LONG).show();
			}
		    }
		});
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	    User user = (User) uAdapter.getItem(position);

	    // A null item from the adapter makes the tap a no-op.
	    if (null == user)
	    {
		return;
	    }
	    FriendInfoActivity.startInstance(getContext(), user);
	}
    };

}
