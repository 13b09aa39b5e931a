/*
 * Wraps one process-wide AsyncHttpClient so every request and cancellation goes through the same
 * instance. The get, post and put overloads narrow down to methods taking explicit headers,
 * passing null where headers, params or a body are absent. The WithToken variants supply the two
 * login headers from getTokenHeaders, and the String-body variants first wrap the text as a UTF-8
 * JSON entity. Requests return the library's RequestHandle, and results arrive asynchronously at
 * the given response handler.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixmenix.yijiaren.Login;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class HttpManager {

    /**
     * Shared by all calls, so cancelAll and cancel reach requests started from anywhere in the
     * app.
     */
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    /**
     * Cached header pair reused across calls: slot 0 holds the login phone and slot 1 the token.
     * getTokenHeaders fills and refreshes it, and every caller receives this same array.
     */
    private static final Header[] HEADERS = new Header[2];

    public static RequestHandle get(Context context, String url, ResponseHandlerInterface
            responseHandler) {
        return get(context, url, null, responseHandler);
    }

    public static RequestHandle getWithToken(Context context, String URL,
                                             ResponseHandlerInterface responseHandler) {
        return getWithToken(context, URL, null, responseHandler);
    }

    public static RequestHandle get(Context context, String url, RequestParams params,
                                      ResponseHandlerInterface responseHandler) {
        return get(context, url, null, params, responseHandler);
    }


    public static RequestHandle getWithToken(Context context, String URL, RequestParams params,
                                             ResponseHandlerInterface responseHandler) {
        return get(context, URL, getTokenHeaders(context), params, responseHandler);
    }

    public static RequestHandle get(Context context, String URL, Header[] headers, RequestParams
            params, ResponseHandlerInterface responseHandler) {
        return CLIENT.get(context, URL, headers, params, responseHandler);
    }

    public static RequestHandle post(Context context, String URL, HttpEntity entity,
                                     ResponseHandlerInterface responseHandler) {
        return post(context, URL, null, entity, responseHandler);
    }

    public static RequestHandle postWithToken(Context context, String URL, HttpEntity entity,
                                              ResponseHandlerInterface responseHandler) {
        return post(context, URL, getTokenHeaders(context), entity, responseHandler);
    }

    public static RequestHandle postWithToken(Context context, String URL, String entity,
                                              ResponseHandlerInterface responseHandler) {
        return post(context, URL, getTokenHeaders(context), getJsonEntity(entity), responseHandler);
    }


    public static RequestHandle post(Context context, String URL, Header[] headers,
                                     HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // Passes null for the separate content type argument; bodies built by getJsonEntity carry
        // their own Content-Type.
        return CLIENT.post(context, URL, headers, entity, null, responseHandler);
    }

    public static RequestHandle put(Context context, String URL, Header[] headers,
                                    ResponseHandlerInterface responseHandler) {
        // Sends a PUT with no body.
        return put(context, URL, headers, null, responseHandler);
    }

    public static RequestHandle putWithToken(Context context, String URL, String entity,
                                             ResponseHandlerInterface responseHandler) {
        return putWithToken(context, URL, getJsonEntity(entity), responseHandler);
    }

    public static RequestHandle putWithToken(Context context, String URL, HttpEntity entity,
                                             ResponseHandlerInterface responseHandler) {
        return put(context, URL, getTokenHeaders(context), entity, responseHandler);
    }

    public static RequestHandle put(Context context, String URL, Header[] headers, HttpEntity
            entity, ResponseHandlerInterface responseHandler) {
        return CLIENT.put(context, URL, headers, entity, null, responseHandler);
    }

    public static RequestHandle delete(Context context, String URL, Header[] headers,
                                       RequestParams params, ResponseHandlerInterface
                                               responseHandler) {
        // There is no WithToken overload for delete, so callers pass getTokenHeaders(context) as
        // headers when they need the login headers.
        return CLIENT.delete(context, URL, headers, params, responseHandler);
    }

    public static void cancelAll() {
        // Passing true lets running requests be interrupted as well as queued ones dropped.
        CLIENT.cancelAllRequests(true);
    }

    public static void cancel(Object object) {
        // The argument must be a Context, and the cast fails for anything else. Only requests
        // started with that same Context are cancelled.
        Context context = (Context)object;
        CLIENT.cancelRequests(context, true);
    }

    public static Header[] getTokenHeaders(Context context) {
        String phone = Login.getMobilePhone(context);
        String token = Login.getToken(context);

        // A header is rebuilt only when it is missing or its stored value differs. After a login
        // change the next call picks up the new phone or token, and otherwise the existing objects
        // are reused.
        if (HEADERS[0] == null || !phone.equals(HEADERS[0].getValue())) {
            HEADERS[0] = new BasicHeader("Http-X-User-Access-Login", phone);
        }

        if (HEADERS[1] == null || !token.equals(HEADERS[1].getValue())) {
            HEADERS[1] = new BasicHeader("Http-X-User-Access-Token", token);
        }

        return HEADERS;
    }

    /**
     * Returns null only if the charset were unsupported, and UTF-8 is required on every Java
     * platform.
     */
    public static StringEntity getJsonEntity(String entity) {
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(entity, "utf-8");
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            // Ignore
        }
        return stringEntity;
    }

}
