/*
 * Static helpers for several jobs: quiet closing, dp/px conversion by screen density, and logging
 * an HTTP result's status, headers and body. They also parse strings or bytes into Gson JSON trees
 * and check a phone-number pattern. The byte overloads decode with the platform default charset
 * and delegate to the string versions, which all go through toJsonElement.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;

public class Utils {

    /** Closes c if it is not null; a failure to close is only printed. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static final String TAG = CommonLog.makeLogTag(Utils.class);

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: at density 1.5, 15dp
     * gives 22.5 + 0.5, which becomes 23px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding in reverse: 45px at density 1.5 gives 30 + 0.5, truncated to 30dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Null headers leave only the start and end markers, and a null body logs an empty value.
     */
    public static void printHttpSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        CommonLog.i(TAG, "statusCode = " + statusCode);
        CommonLog.i(TAG, "--------------headers start--------------");
        if (headers != null) {
            for (Header h : headers) {
                String _h = String.format(Locale.US, "%s : %s", h.getName(), h.getValue());
                CommonLog.i(TAG, _h);
            }
        }
        CommonLog.i(TAG, "--------------headers end--------------");
        if (responseBody == null) {
            CommonLog.i(TAG, "responseBody = ");
        } else {
            CommonLog.i(TAG, "responseBody = " + new String(responseBody));
        }
    }

    public static void printHttpFailure(int statusCode, Header[] headers, byte[] responseBody,
                                        Throwable error) {
        // Reuses the success logger for the status, headers and body, then logs the throwable as
        // an error.
        printHttpSuccess(statusCode, headers, responseBody);
        CommonLog.e(TAG, error);
    }

    /**
     * The top-level JSON must be an object or the cast throws ClassCastException; a missing member
     * yields null.
     */
    public static JsonArray getJsonArray(String json, String memberName) {
        JsonObject jsonElement = (JsonObject) toJsonElement(json);
        return jsonElement.getAsJsonArray(memberName);
    }

    public static JsonObject getJsonObject(String json, String memberName) {
        JsonObject jsonElement = (JsonObject) toJsonElement(json);
        return jsonElement.getAsJsonObject(memberName);
    }

    public static JsonArray getJsonArray(byte[] json, String memberName) {
        return getJsonArray(new String(json), memberName);
    }

    public static JsonObject toJsonObject(byte[] json) {
        return toJsonObject(new String(json));
    }

    public static JsonObject toJsonObject(String json) {
        return (JsonObject) toJsonElement(json);
    }

    public static JsonArray toJsonArray(String json) {
        return (JsonArray) toJsonElement(json);
    }

    public static JsonArray toJsonArray(byte[] json) {
        return toJsonArray(new String(json));
    }

    public static JsonElement toJsonElement(byte[] json) {
        return toJsonElement(new String(json));
    }

    /**
     * Gson throws a JsonParseException on malformed input, and every parse helper above shares
     * that behaviour.
     */
    public static JsonElement toJsonElement(String json) {
        JsonParser parser = new JsonParser();
        return parser.parse(json);
    }

    /**
     * String.matches needs the whole string to match: a 1, then a digit from 3 to 8, then nine
     * more digits, 11 digits in all. A null argument throws.
     */
    public static boolean matchesPhoneNum(String phoneNum) {
        return phoneNum.matches("^[1][3-8]\\d{9}");
    }

}
