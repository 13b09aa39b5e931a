/*
 * Wraps android.util.Log with a global on/off switch, a debug mode and a minimum priority. Each of
 * v, d, i, w and e hands its priority to print, which asks isShow whether to emit, turns the
 * object into text and writes it with Log.println. The switches are static and shared by the whole
 * process, so the setters affect every caller. makeLogTag builds prefixed tags that fit the
 * 23-character tag limit, and getLineInfo describes the calling frame for use inside messages.
 */
package com.ixmenix.yijiaren.util;

import android.text.TextUtils;
import android.util.Log;

public class CommonLog {

    /**
     * When true, every priority prints regardless of mLogLevel, but sEnable can still turn all
     * output off.
     */
    private static boolean sIsDebug = true;

    private static boolean sEnable = true;

    private static final int MAX_LOG_TAG_LENGTH = 23;

    private static final String LOG_PREFIX = "Log_";

    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

    private static final String DEFAULT_TAG = "Log_";

    /**
     * Threshold used only when sIsDebug is false, and priorities below it are dropped. With the
     * default WARN, d and i calls are suppressed while w and e print.
     */
    private static int mLogLevel = Log.WARN;

    private CommonLog() {
    }

    public static String makeLogTag(String str) {
        // Keeps the tag within 23 characters. The prefix takes 4, leaving 19, and a longer name is
        // cut to its first 18 characters, so a 25-character class name yields a 22-character tag.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX
                    + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }

    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public static void v(String tag, Object object) {
        print(Log.VERBOSE, tag, object);
    }

    public static void d(String tag, Object object) {
        print(Log.DEBUG, tag, object);
    }

    public static void i(String tag, Object object) {
        print(Log.INFO, tag, object);
    }

    public static void w(String tag, Object object) {
        print(Log.WARN, tag, object);
    }

    public static void e(String tag, Object object) {
        print(Log.ERROR, tag, object);
    }

    public static void e(String tag, Throwable tr) {
        // The leading newline starts the stack trace on a new line of the message.
        print(Log.ERROR, tag, "\n" + Log.getStackTraceString(tr));
    }

    private static void print(int priority, String tag, Object object) {
        if (isShow(priority)) {
            String msg = null;
            // A null object prints as "null" and an empty string as "simple string", so neither
            // case yields a blank message.
            if (object == null) {
                msg = "null";
            } else if (object instanceof String) {
                msg = (String) object;
                if (TextUtils.isEmpty(msg)) {
                    msg = "simple string";
                }
            } else {
                msg = object.toString();
            }
            Log.println(priority, tag, msg);
        }
    }

    private static boolean isShow(int logLevel) {
        // sEnable overrides everything. With it on, either sIsDebug or a priority at or above
        // mLogLevel allows output.
        return sEnable && (sIsDebug || logLevel >= mLogLevel);
    }

    public static String getLineInfo() {
        int flag = 0;
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return "[" + Thread.currentThread().getName() + "]";
        }

        // Walks from the innermost frame outward, skipping native frames and frames of Thread and
        // CommonLog, so the first frame left is the code that called getLineInfo.
        for (int i = 0; i < sts.length; i++) {
            if (sts[i].isNativeMethod())
                continue;
            if (sts[i].getClassName().equals(Thread.class.getName()))
                continue;
            if (sts[i].getClassName().equals(CommonLog.class.getName()))
                continue;

            flag = i;
            break;
        }
        if (flag == sts.length) {
            return "[" + Thread.currentThread().getName() + "]";
        }

        // Produces text like [main:com.example.Foo.bar(Foo.java:42)], giving thread name, class,
        // method, file and line of that caller.
        return String.format("[%1$s:%2$s.%3$s(%4$s:%5$d)]", Thread.currentThread()
                .getName(), sts[flag].getClassName(), sts[flag].getMethodName(),
                sts[flag].getFileName(), sts[flag].getLineNumber());
    }
}
