/*
 * Wraps a text HTTP call with the activity's waiting dialog, shown in onStart and dismissed in
 * onFinish. On success the raw response string goes to the subclass's onResponse. The optional
 * success and failure strings decide whether a toast appears.
 */
package com.ixmenix.yijiaren.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmenix.yijiaren.BaseActivity;

import org.apache.http.Header;

public abstract class SimpleTextHandler extends TextHttpResponseHandler {

    BaseActivity mActivity;
    String mSuccessString;
    String mFailureSting;

    public SimpleTextHandler(BaseActivity activity) {

        this(activity, null, null);
    }

    public SimpleTextHandler(BaseActivity activity, String successString, String failureString) {
        mActivity = activity;
        mSuccessString = successString;
        mFailureSting = failureString;
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.waitingDialog.show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // The caller's own success text is toasted before onResponse runs.
        if (!TextUtils.isEmpty(mSuccessString)) {
            Toast.makeText(mActivity, mSuccessString, Toast.LENGTH_SHORT).show();
        }
        onResponse(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A non-empty failure string only switches the toast on; the text shown is the fixed
        // network-error message. The body is always logged.
        if (!TextUtils.isEmpty(mFailureSting)) {
            Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
        }
        Log.e("network", "api error: " + responseString);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        mActivity.waitingDialog.dismiss();
    }

    protected abstract void onResponse(String responseString);

}
