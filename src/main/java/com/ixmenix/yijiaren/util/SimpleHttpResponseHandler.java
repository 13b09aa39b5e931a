/*
 * Base response handler that turns server replies into onSuccess, onFail and onComplete calls for
 * subclasses to override. A 200 reply is read for a JSON code field: 4012 logs the user out of
 * chat and the app and opens the launch screen, 0 means success, and other codes show an error
 * toast. Other statuses and failed replies go through parser, which maps the body to a failure
 * kind or to success. onComplete runs after every reply from either callback.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.login.LaunchActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Failure kinds passed to onFail: an empty body, a body without a usable error field, a body
     * with error text, and a body that is not valid JSON.
     */
    public static final int CODE_NO_RESPONSE = 0;
    public static final int CODE_NO_ERROR_INFO = 1;
    public static final int CODE_ERROR_INFO = 2;
    public static final int CODE_PARSER_ERROR = 3;
    protected Context mContext;
    /**
     * Zero and non-zero values take different branches in onFail, and the one-argument constructor
     * passes zero.
     */
    private int resId = R.string.toast_request_fail;

    public SimpleHttpResponseHandler(Context context, int resId) {
        super();
        this.mContext = context;
        this.resId = resId;
    }

    public SimpleHttpResponseHandler(Context context) {
        this(context, 0);
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Decoded with the platform default charset.
        String result = new String(responseBody);

        int code = 0;

        try {
            JSONObject obj;
            // An empty JSON array can't be parsed as an object, so it is treated as an empty
            // object whose code reads as 0.
            if (result.equals("[]")) {
                obj = new JSONObject();
            } else {
                obj = new JSONObject(result);
            }
            // optInt gives 0 when code is absent. A body that isn't a JSON object also leaves code
            // at 0, so both count as success on a 200.
            code = obj.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (statusCode == 200) {
            // Code 4012 ends the session: chat logout, then Login.logout, then the launch screen.
            if (code == 4012) {
                ChatHelper.logout();//退出聊天
                Login.logout(mContext);
                LaunchActivity.startInstance(mContext);
            } else if (code == 0) {
                onSuccess();
            } else {
                ToastUtils.showMessageShort(mContext, "网络错误，请稍后重试");
            }
        } else {
            // A non-200 status reaching the success callback is judged by its body, like a
            // failure.
            parser(statusCode, responseBody);
        }
        onComplete();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
            error) {
        Utils.printHttpFailure(statusCode, headers, responseBody, error);
        parser(statusCode, responseBody);
        onComplete();
    }

    private void parser(int statusCode, byte[] responseBody) {
        // Examples: {"error":"bad"} gives CODE_ERROR_INFO with bad, and {"error":["a","b"]} gives
        // ab, joined without a separator. An error that is an object or null ends without any
        // callback. A body with success calls onSuccess, and any other JSON reports
        // CODE_NO_ERROR_INFO with the raw text.
        if (responseBody != null && responseBody.length != 0) {

            JsonParser parser = new JsonParser();
            String json = new String(responseBody);

            JsonElement element;
            try {
                element = parser.parse(json);
            } catch (JsonSyntaxException e) {
                onFail(CODE_PARSER_ERROR, statusCode, json);
                return;
            }

            if (element.isJsonObject()) {
                JsonObject object = (JsonObject) element;
                if (object.has("error")) {
                    JsonElement errorElement = object.get("error");
                    if (errorElement.isJsonPrimitive()) {
                        onFail(CODE_ERROR_INFO, statusCode, errorElement.getAsString());
                        return;
                    } else if (errorElement.isJsonArray()) {
                        JsonArray jsonArray = errorElement.getAsJsonArray();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            sb.append(jsonArray.get(i).getAsString());
                        }
                        onFail(CODE_ERROR_INFO, statusCode, sb.toString());
                    }
                    return;
                } else if (object.has("success")) {
                    onSuccess();
                    return;
                }
            }
            onFail(CODE_NO_ERROR_INFO, statusCode, json);
        } else {
            onFail(CODE_NO_RESPONSE, statusCode, null);
        }
    }

    /**
     * Called on a 200 with code 0, or when a parsed body carries success. It does nothing unless
     * overridden.
     */
    public void onSuccess() {

    }

    /**
     * Default failure handling shows a short toast; subclasses override it to use code, statusCode
     * and errText.
     */
    public void onFail(int code, int statusCode, String errText) {
        if (resId == 0) {
            if (code == CODE_NO_RESPONSE) {
                ToastUtils.showMessageShort(mContext, "网络错误，请稍后重试");
            } else {
                String format = "%1$s\n错误代码:%2$d\n%3$s";
                String text = String.format(format, mContext.getString(code == CODE_NO_ERROR_INFO
                                ? R.string.tip_err_unknow : R.string.tip_err_response_fail),
                        statusCode, errText);
                ToastUtils.showMessageShort(mContext, "网络错误，请稍后重试");
            }
        } else {
            ToastUtils.showMessageShort(mContext, "网络错误，请稍后重试");
        }
    }

    /**
     * Runs at the end of every reply, including the 4012 logout path where neither onSuccess nor
     * onFail is called.
     */
    public void onComplete() {
    }
}
