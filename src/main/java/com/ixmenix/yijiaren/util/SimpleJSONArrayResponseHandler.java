/*
 * Parses each successful response body as a JSON array and passes it to onSuccess(JSONArray),
 * which subclasses override. A body that is not a JSON array goes to the inherited onFail with
 * code 0, which shows the network-error toast.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleJSONArrayResponseHandler extends SimpleJSONResponseHandler {

    public SimpleJSONArrayResponseHandler(Context context) {
        super(context);
    }


    /**
     * Left empty to satisfy the parent's abstract callback, which nothing in this class calls.
     */
    @Override
    public void onSuccess(JSONObject response) {
    }

    public void onSuccess(JSONArray response) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onFinish();
        String result = new String(responseBody);
        try {
            JSONArray object = new JSONArray(result);
            onSuccess(object);
        } catch (JSONException e) {
            onFail(0, result);
            e.printStackTrace();
        }
    }
}
