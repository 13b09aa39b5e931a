/*
 * Turns raw HTTP callbacks into JSON results for Android screens. A successful body is parsed as a
 * JSONObject and routed by its "code" field to one of three outcomes: the subclass's onSuccess, a
 * forced logout, or a toast of the server's message. Transport failures and unparseable bodies
 * both end in onFail. onFinish runs first on both paths, so a subclass can end progress UI before
 * results are handled.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.login.LaunchActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleJSONResponseHandler extends AsyncHttpResponseHandler {


    /**
     * Used to show toasts and, on logout, to log out and open the launch screen.
     */
    Context context;

    public SimpleJSONResponseHandler(Context context) {
        this.context = context;
    }


    /**
     * Code 0 comes from parse failures here and from the library when no response arrived. For
     * other codes the body must be a JSON object; an empty or non-JSON body shows nothing, because
     * the exception is only printed.
     */
    public void onFail(int code, String result) {
        if (code == 0) {
            Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
        } else if (code == 200) {
            Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
        } else if (code == 500) {
            Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
        } else {
            JSONObject resultObject = null;
            try {
                if (result != null && !result.equals("")) {
                    resultObject = new JSONObject(result);
                }
                if (resultObject != null) {
                    String error = resultObject.optString("message");
                    // A "message" starting with "[" shows the toast only when the "error" array is
                    // present and non-empty.
                    if (error.startsWith("[")) {
                        JSONArray resultArray = resultObject.optJSONArray("error");
                        if (resultArray != null && resultArray.length() > 0) {
                            Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    } else if (error.startsWith("{")) {
                        Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onFinish();
        String result = new String(responseBody);
        try {
            JSONObject object;
            //[]的时候需要转换，否则new  JSONObject函数有错误，程序在此crash
            if (result.equals("[]")) {
                object = new JSONObject();
            } else {
                object = new JSONObject(result);

            }
            // Code 4012 ends the session in this order: chat logout, local logout, then the launch
            // screen is opened from the stored context.
            if (object.optInt("code") == 4012) {
                Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
                //做退出登录的操作
                ChatHelper.logout();
                Login.logout(context);
                LaunchActivity.startInstance(context);
            } else if (object.optInt("code") == 0) {
                onSuccess(object);
            } else {
                Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            onFail(0, result);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFinish();
        // A null body becomes an empty string, so onFail shows no toast unless the status is 0,
        // 200 or 500.
        onFail(statusCode, responseBody == null ? "" : new String(responseBody));
    }

    abstract public void onSuccess(JSONObject response);
}
