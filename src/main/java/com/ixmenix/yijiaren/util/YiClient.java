/*
 * Builds requests for the app's remote API and sends them asynchronously through loopj
 * AsyncHttpClient. Each public static method takes caller data, shapes it into query parameters, a
 * form body, a multipart upload or a UTF-8 JSON body, and passes the caller's handler straight
 * through, so results arrive later by callback rather than as return values. Requests go out on
 * one of three kinds of client: the static headerless client, the cached defaultClient carrying
 * the login phone and token read from Login, or a fresh client built per call with those same two
 * headers. The cached client keeps the credentials it was built with until resetClients clears it,
 * so a change of login must be followed by resetClients before the next authenticated call that
 * relies on the cached headers. The named methods take their endpoints from YiURL, and many JSON
 * bodies nest their fields under one wrapper key such as user, boardroom or supply.
 */
package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.bean.MyContacts;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.quanzi.ImageWrapper;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiClient {

    /**
     * Result codes offered to callers, reusing the HTTP status numbers: 200 stands for success and
     * 404 for failure.
     */
    public static final int SUCCESS = 200;
    public static final int FAIL = 404;
    /**
     * Prefix joined by getAbsoluteUrl. It already ends in a slash, so relative paths should be
     * passed without a leading one, or the joined URL gets a double slash.
     */
    private static final String BASE_URL = "http://api.twitter.com/1/";

    /**
     * Shared client with no identity headers. Only get, simplePost and
     * update_password_with_sms_captcha send through it, so captcha, sign-up, sign-in and password
     * reset requests carry no login phone or token. It is created once when the class loads and is
     * never replaced.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Lazily built client that carries the login phone and token. Null means the next
     * getDefaultClient call rebuilds it from whatever Login holds at that moment.
     */
    private static AsyncHttpClient defaultClient;

    /**
     * Drops the cached authenticated client so the next getDefaultClient call reads fresh
     * credentials. Requests already handed to the old client still finish on it, and the static
     * headerless client is not touched.
     */
    public static void resetClients(){
        defaultClient = null;
    }

    /**
     * Returns the cached authenticated client, creating it on first use. The two header values are
     * read only at creation, so a token obtained later is not seen until resetClients runs. Many
     * callers below set the two headers again on the returned client, which brings them up to the
     * values Login holds at call time.
     */
    public static AsyncHttpClient getDefaultClient(Context context) {
        if (defaultClient == null) {
            defaultClient = new AsyncHttpClient();
            // Login supplies the phone number used as the login identifier and the access token;
            // both travel as request headers on every request this client sends.
            defaultClient.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            defaultClient.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        }
        return defaultClient;
    }

    /**
     * Plain GET through the headerless client with caller-built parameters. The url is used
     * exactly as given, so it must already be absolute, and no identity headers are attached.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * Sends params, which must already be JSON text, as the raw POST body. Nothing is parsed or
     * checked here, so a malformed string reaches the server unchanged. Because the headerless
     * static client is used, no login headers go with the request.
     */
    public static void simplePost(Context context,String url, String params, SimpleJSONResponseHandler responseHandler) {
        StringEntity entity;

        try {
            // UTF-8 keeps non-ASCII text such as Chinese names intact. Every Java platform must
            // support UTF-8, so the catch below is not expected to run; if it did, no request
            // would be sent and the handler would never be called.
            entity = new StringEntity(params, "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // Passing the context lets loopj cancel this request later by that context, for
            // example when a screen closes.
            client.post(context, url, entity, "application/json", responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins by plain string concatenation with no separator handling: a relative path a/b becomes
     * BASE_URL immediately followed by a/b.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    /**
     * 添加好友
     *
     * @param context
     */
    public static void addFriend(final Context context, int friendId, final String reason ) {
        // Sends a friend request as a form-encoded POST on the authenticated client; friendId goes
        // out as the recipient_id field, converted to text by RequestParams.
        RequestParams params = new RequestParams();
        params.put("recipient_id", friendId);
        // A null or empty reason is replaced by a self-introduction built from the logged-in
        // user's name, so with uName X the field becomes 我是X. Any non-empty reason, even one made
        // only of spaces, is sent unchanged. The null check comes first, so a null reason never
        // reaches equals.
        params.put("reason", reason == null || reason.equals("") ? "我是" + Login.getLoginUser().uName : reason);
        AsyncHttpClient client = getDefaultClient(context);
        // Without a context argument, loopj sends the RequestParams as a form body. The handler is
        // an anonymous subclass that shows a toast on success and hands failures to the base
        // class.
        client.post(YiURL.addFriend(), params, new SimpleJSONResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtils.showMessageShort(context, "发送好友请求成功，请等待好友回应");
            }

            @Override
            public void onFail(int resultCode, String errorInfo) {
                // Calling super keeps the base handler's own failure handling, so failures are
                // reported the same way as for every other request.
                super.onFail(resultCode, errorInfo);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile_phone
     */
    public static void sendCaptcha(Context context,final String mobile_phone, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Builds a flat body of the form {mobile_phone: ...} and sends it through simplePost,
        // hence on the headerless client with no login headers.
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put throws only for a null key or a non-finite number, so this catch is
            // not reached for a string value. A null mobile_phone instead removes the key, and the
            // body sent becomes {}.
            jsonObject.put("mobile_phone", mobile_phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler receives the server's answer for the captcha request; this method itself
        // reports nothing back.
        simplePost(context, YiURL.sendCaptchaURL(), jsonObject.toString(), simpleJSONResponseHandler);
    }

    /**
     * 注册接口
     *
     * @param context
     * @param username
     * @param mobile_phone
     * @param password
     * @param sms_captcha
     * @param referrer_mobile_phone
     */
    public static void sign_up(Context context, String username, String mobile_phone, String password,
                               String sms_captcha, String referrer_mobile_phone, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Nests the five sign-up fields under user, giving {user:{name, mobile_phone, password,
        // sms_captcha, referrer_mobile_phone}}. A null referrer simply drops that key, because
        // org.json removes any key that is put with a null value.
        JSONObject jsonObject = new JSONObject();
        JSONObject userjsonObject;

        try {
            userjsonObject = new JSONObject();
            userjsonObject.put("name", username);
            userjsonObject.put("mobile_phone", mobile_phone);
            userjsonObject.put("password", password);
            userjsonObject.put("sms_captcha", sms_captcha);
            userjsonObject.put("referrer_mobile_phone", referrer_mobile_phone);
            // The user object is attached only after its fields are set. If any earlier put threw,
            // user would be missing and simplePost below would still send the body as {}.
            jsonObject.put("user", userjsonObject);

        } catch (JSONException e) {
            // Failures while building JSON are only printed; execution continues and the request
            // still goes out with whatever keys were added before the failure.
            e.printStackTrace();
        }

        simplePost(context, YiURL.sign_up(), jsonObject.toString(), simpleJSONResponseHandler);
    }

    /**
     * 登录接口
     *
     * @param context
     * @param mobile_phone
     * @param password
     */
    public static void sign_in(Context context, final String mobile_phone, String password,String versionName, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Builds {user:{login, password}, current_version, os_type}. The phone number is sent
        // under the key login, and the app version and device label sit at the top level beside
        // user.
        JSONObject jsonObject = new JSONObject();
        JSONObject userjsonObject;

        try {

            userjsonObject = new JSONObject();
            userjsonObject.put("login", mobile_phone);
            userjsonObject.put("password", password);

            // Wrapping the credentials under user keeps them apart from the version and device
            // fields added next.
            jsonObject.put("user", userjsonObject);
            jsonObject.put("current_version", versionName);
            // The device label is the model plus the release, with no space before the version:
            // model M1 on release 11 gives M1(Android11).
            jsonObject.put("os_type",Build.MODEL+"(Android"+Build.VERSION.RELEASE+")");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sign-in goes through simplePost and so the headerless client; it never depends on a
        // cached token being present.
        simplePost(context, YiURL.sign_in(), jsonObject.toString(), simpleJSONResponseHandler);
    }

    /**
     * 通过短信验证码修改密码
     *
     * @param context
     * @param mobile_phone
     * @param sms_captcha
     * @param password
     */
    public static void update_password_with_sms_captcha(Context context,final String mobile_phone, final String sms_captcha,
                                                        final String password, final SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Resets a password using the SMS captcha. It is sent as a PUT on the headerless static
        // client, so no login headers are attached.
        JSONObject jsonObject = new JSONObject();
        JSONObject userjsonObject;
        StringEntity entity;

        try {
            userjsonObject = new JSONObject();
            userjsonObject.put("password", password);
            // The same password fills both password and password_confirmation, so any check on the
            // server that compares the two always finds them equal.
            userjsonObject.put("password_confirmation", password);
            userjsonObject.put("sms_captcha", sms_captcha);
            jsonObject.put("user", userjsonObject);
            // mobile_phone sits at the top level beside user, not inside it, giving
            // {user:{password, password_confirmation, sms_captcha}, mobile_phone}.
            jsonObject.put("mobile_phone", mobile_phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // simplePost only issues POST, so the PUT is written out here with the same UTF-8 JSON
            // entity and content type. If building the entity fails, no request is sent and the
            // handler is never called.
            client.put(context, YiURL.update_password_with_sms_captcha(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过姓名、手机号、标签、公司等 进行搜索好友 以关键字q进行搜索
     *
     * @param context
     * @param key
     * @param simpleJSONResponseHandler
     */
    public static void search_user(final Context context, String key, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Keyword search sent as a form-encoded POST with the single field q on the authenticated
        // client.
        RequestParams params = new RequestParams();
        params.put("q", key);
        AsyncHttpClient client = getDefaultClient(context);
        // The context form of post ties the request to that context for cancellation; the
        // parameters still go as a form body, not a query string.
        client.post(context, YiURL.search_user(), params, simpleJSONResponseHandler);
    }

    /**
     * 随机匹配人脉
     *
     * @param context
     * @param currentPage
     * @param simpleJSONResponseHandler
     */
    public static void random_match_user(final Context context, String currentPage,
                                         SimpleJSONResponseHandler simpleJSONResponseHandler) {
        RequestParams params = new RequestParams();
        // RequestParams.add takes only strings, so the page number arrives as text; callers pass
        // "2", not 2.
        params.add("page", currentPage);
        AsyncHttpClient client = getDefaultClient(context);
        // GET, so the parameters travel in the query string, for example page=2. The shared client
        // is used with whatever headers it was built or last refreshed with.
        client.get(YiURL.random_match_user(), params, simpleJSONResponseHandler);
    }

    /**
     * 推荐人脉
     *
     * @param context
     * @param currentPage
     * @param simpleJSONResponseHandler
     */
    public static void recommend_user(final Context context, String currentPage,
                                      SimpleJSONResponseHandler simpleJSONResponseHandler) {
        RequestParams params = new RequestParams();
        // Same paging scheme as random_match_user against a different endpoint, also without
        // refreshing the identity headers.
        params.add("page", currentPage);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.recommend_user(), params, simpleJSONResponseHandler);
    }


    /**
     * 共同的好友
     */
    public static void friendscommon(final Context context,String user_id,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        // user_id is sent as a query parameter naming the other user.
        params.add("user_id", user_id);
        // The context form of get lets loopj cancel this request by context.
        client.get(context, YiURL.friendscommon(), params, simpleJSONResponseHandler);
    }

    /**
     * 企业列表
     *
     * @param context
     * @param page
     * @param simpleJSONResponseHandler
     */
    public static void companies(final Context context, String page,
                                 final String loaction, String sort, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Mixes add for page with put for location and sort. Both end up as string query values;
        // put replaces any earlier value for the same key, while add appends another one.
        RequestParams params = new RequestParams();
        params.add("page", page);
        // The argument is spelled loaction but goes out under the key location.
        params.put("location", loaction);
        params.put("sort", sort);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.companies(), params, simpleJSONResponseHandler);
    }

    /**
     * 招聘服务
     *
     * @param simpleHttpResponseHandler
     */
    public static void company_notices(final Context context,
                                       SimpleJSONResponseHandler simpleHttpResponseHandler) {
        RequestParams params = new RequestParams();
        // Category is fixed to news and no page parameter is sent, so callers cannot page through
        // this list; company_notices2 below takes a page and category.
        params.add("category", "news");
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.notices(), params, simpleHttpResponseHandler);
    }

    public static void company_notices2(final Context context, String currentPage, String type,
                                        SimpleJSONResponseHandler simpleHttpResponseHandler) {
        RequestParams params = new RequestParams();
        // Paged variant of company_notices in which the caller chooses the category instead of the
        // fixed news.
        params.add("page", currentPage);
        // Using put for category means a second value for the same key would replace this one
        // rather than add to it.
        params.put("category", type);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.notices(), params, simpleHttpResponseHandler);
    }

    public static void company_notices3(final Context context, String type,
                                        String company_id, SimpleJSONResponseHandler simpleHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("category", type);
        // Filters notices by category and by author, where the author value sent is the caller's
        // company_id.
        params.put("author", company_id);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.notices(), params, simpleHttpResponseHandler);
    }

    /**
     * 我访问的企业招聘列表
     *
     * @param simpleJSONResponseHandler
     */
    public static void my_notices(final Context context, int company_id,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {
        RequestParams params = new RequestParams();
        // company_id is an int; RequestParams.put stores it as text, so 15 becomes company_id=15
        // in the query string.
        params.put("company_id", company_id);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.my_notices(), params, simpleJSONResponseHandler);
    }


    /**
     * 企业通知列表
     */
    public static void system_notices(final Context context,String page,
                                      SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged GET that first sets the identity headers on the shared client.
        RequestParams params = new RequestParams();
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        // addHeader stores headers in a map keyed by name, so these two calls replace the values
        // taken when the shared client was built with those Login holds now. The change persists
        // for every later request on that client, including calls that do not refresh the headers
        // themselves.
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.system_notices(), params, simpleJSONResponseHandler);
    }

    /**
     * 服务工具
     */
    public static void tools(final Context context,String category,
                             SimpleJSONResponseHandler simpleJSONResponseHandler) {
        RequestParams params = new RequestParams();
        // category alone selects which tools are listed; identity headers are refreshed on the
        // shared client as in system_notices.
        params.add("category",category);
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // The list comes back to the caller's handler; nothing is cached here.
        client.get(YiURL.tools(), params, simpleJSONResponseHandler);
    }

    /**
     * 全部会议室
     */
    public static void boardrooms(final Context context,String currentPage,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {
        RequestParams params = new RequestParams();
        // Paged list of boardrooms; the header refresh before the GET also affects every later
        // request on the shared client.
        params.add("page",currentPage);
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.boardrooms(), params, simpleJSONResponseHandler);
    }
    /**
     * 我的会议室
     */
    public static void my_boardrooms(final Context context,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Sends an empty RequestParams, so the GET has no query string; the identity headers alone
        // describe whose boardrooms are wanted.
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.my_boardrooms(), params, simpleJSONResponseHandler);
    }

    /**
     * 会议室详情
     */
    public static void boardroom_detail(final Context context,String meetingId,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // meetingId is placed in the path by YiURL.boardroom_detail; the empty params add nothing
        // to the query.
        client.get(YiURL.boardroom_detail(meetingId), params, simpleJSONResponseHandler);
    }

    /**
     * 关闭通知
     */
    public static void switch_notice(final Context context,String id,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // POST with an empty form body; the notice is named only by the id that
        // YiURL.switch_notice puts in the path.
        client.post(YiURL.switch_notice(id), params, simpleJSONResponseHandler);
    }

    /**
     * 企业打卡
     */
    public static void clockIns(final Context context,
                                SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // POST with no body fields, so only the URL and the identity headers describe the request.
        client.post(YiURL.clockIns(), params, simpleJSONResponseHandler);
    }

    /**
     * 查看未同意入群列表
     */
    public static void myboardroom_requests(final Context context,String page,
                                            SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        // Paged GET of pending join requests, sent after refreshing the identity headers on the
        // shared client.
        params.add("page",page);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.myboardroom_requests(), params, simpleJSONResponseHandler);
    }

    /**
     * 获取通讯录分享信息
     */
    public static void sharecontactsinfo(final Context context,
                                         SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // Reads the contact-sharing settings with an empty query; headers are refreshed first.
        client.get(YiURL.sharecontactsinfo(), params, simpleJSONResponseHandler);
    }

    /**
     * 通讯录分享开关
     */
    public static void sharecontactsswitch(final Context context,
                                           SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // Empty POST; no switch value is sent, so the URL and headers alone carry the request.
        client.post(YiURL.sharecontactsswitch(), params, simpleJSONResponseHandler);
    }

    /**
     *清理入群请求
     */
    public static void myboardroom_accept(final Context context,String id,
                                          SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // DELETE with the id in the path. This loopj overload takes no context, so the request
        // cannot later be cancelled by context.
        client.delete(YiURL.myboardroom_accept(id), simpleJSONResponseHandler);
    }

    /**
     * 删除好友请求
     */
    public static void delete_frienddeny(final Context context,String id ,
                                         SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // Same DELETE pattern as myboardroom_accept, addressed by the id placed in the path by
        // YiURL.delete_frienddeny.
        client.delete(YiURL.delete_frienddeny(id), simpleJSONResponseHandler);
    }

    public static void delete_meetingdeny(final Context context,String id ,
                                          SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // Same DELETE pattern, addressed through YiURL.delete_meetingdeny.
        client.delete(YiURL.delete_meetingdeny(id), simpleJSONResponseHandler);
    }
    /**
     *申请进入会议室
     */
    public static void boardroom_apply(Context context, String boardroom_id, String reason,
                                       SimpleJSONResponseHandler simpleJSONResponseHandler) {
        StringEntity entity;
        // Flat body {boardroom_id, reason}; boardroom_id is a string here, so it goes out as a
        // JSON string.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("boardroom_id", boardroom_id);
            jsonObject.put("reason", reason);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // A fresh client is built for this one request with headers read now; the shared
            // client is neither used nor changed.
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.boardroom_apply(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 会议室成员
     */
    public static void boardroom_members(final Context context,String roomID,
                                         SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Members of one boardroom, addressed by roomID in the path; the params object stays
        // empty.
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.boardroom_members(roomID),params, simpleJSONResponseHandler);
    }

    /**
     * 我创建的会议室
     */
    public static void myboardrooms(final Context context,String page,
                                    SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged GET on the shared client after refreshing its identity headers.
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        params.add("page",page);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.myboardrooms(), params, simpleJSONResponseHandler);
    }

    /**
     * 参与的会议室
     */
    public static void friendsboardrooms(final Context context,String page,
                                         SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        params.add("page",page);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.friendsboardrooms(), params, simpleJSONResponseHandler);
    }


    /**
     * 解散会议室
     */
    public static void deletesboardroom(final Context context, String id ,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // A fresh client, so the header setup below leaves the shared client untouched.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // The context form of delete lets loopj cancel this DELETE by context.
        client.delete(context,YiURL.delete_boardroom(id), simpleJSONResponseHandler);
    }

    public static void delete_notices(final Context context, String id ,
                                      SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // DELETE on the shared client, which keeps the refreshed headers afterwards.
        client.delete(YiURL.delete_notices(id), simpleJSONResponseHandler);
    }

    /**
     * 公开会议室数量限制
     */
    public static void publicroomscount(final Context context,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = getDefaultClient(context);
        RequestParams params = new RequestParams();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // Parameterless GET of the public boardroom count limit, after refreshing the shared
        // client's headers.
        client.get(YiURL.publicroomscount(), params, simpleJSONResponseHandler);
    }

    /**
     *修改会议室
     */
    public static void update_boardroom(Context context, String id,
                                  String password, String name,String summary,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Builds {boardroom:{id, name, summary, password}} and sends it as a PUT to a URL that
        // also carries id, so the id appears in both places.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject galleryObject = new JSONObject();

            galleryObject.put("id", id);
            galleryObject.put("name", name);
            galleryObject.put("summary", summary);
            // A null password drops this key, so the body then carries only id, name and summary.
            galleryObject.put("password", password);
            jsonObject.put("boardroom", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // PUT on a fresh client; a failure to build the entity means no request is sent and
            // the handler is never called.
            client.put(context, YiURL.update_boardroom(id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 凭密码加入会议室
     */
    public static void join_boardroom(Context context, String id,
                                      String password, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Only the password goes in the body as {password}; the boardroom id goes in the path.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // POST on a fresh client with headers read at call time.
            client.post(context, YiURL.join_boardroom(id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除会议室直播消息
     */
    public static void delete_direct_seeds(Context context,String boardroom_id,String seeds_id,
                                           SimpleJSONResponseHandler simpleHttpResponseHandler) {
        // Both ids are placed in the path by YiURL.delete_direct_seeds, and nothing is sent in a
        // body.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.delete(context, YiURL.delete_direct_seeds(boardroom_id,seeds_id), simpleHttpResponseHandler);
    }

    /**
     * 创建会议室
     */
    public static void create_boardroom(Context context, String name,
                                        String summary,String notice, boolean is_public,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Builds {boardroom:{name, summary, is_public, notice}} for a boardroom without an avatar.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject galleryObject = new JSONObject();
            galleryObject.put("name", name);
            galleryObject.put("summary", summary);
            // is_public is concatenated with an empty string, so it is sent as the JSON string
            // "true" or "false", not as a JSON boolean.
            galleryObject.put("is_public", is_public+"");
            galleryObject.put("notice", notice);
            jsonObject.put("boardroom", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.create_boardroom(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     *添加简历
     */
    public static void send_resume(Context context, String company_id,
                                        String career_id,
                                        String self_description,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Wraps company_id, career_id and self_description under company_candidate, all as
        // strings.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject galleryObject = new JSONObject();
            galleryObject.put("company_id", company_id);
            galleryObject.put("career_id", career_id);
            galleryObject.put("self_description", self_description);
            // A JSON failure before this line would leave company_candidate out, and the request
            // would still be sent as {}.
            jsonObject.put("company_candidate", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.send_resume(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as send_resume plus image_id inside company_candidate, posted to the same send_resume
     * URL.
     */
    public static void send_resume1(Context context, String image_id,String company_id,
                                        String career_id,
                                        String self_description,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject galleryObject = new JSONObject();
            // A null image_id drops the key, which makes the body identical to send_resume's.
            galleryObject.put("image_id", image_id);
            galleryObject.put("company_id", company_id);
            galleryObject.put("career_id", career_id);
            galleryObject.put("self_description", self_description);
            jsonObject.put("company_candidate", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.send_resume(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 充值记录
     *
     */
    public static void recharge_histories(final Context context,String page,SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged GET of recharge history on the shared client, without refreshing headers.
        RequestParams params = new RequestParams();
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.recharge_histories(), params, simpleJSONResponseHandler);
    }

    /**
     *申请提现
     *
     */
    public static void withdraw_requests(Context context, String balances,
                                          String alipay_account,
                                          String full_name,
                                          SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Builds {withdraw_request:{balances, alipay_account, full_name}}.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject galleryObject = new JSONObject();
            // balances stays a string, so the amount is sent exactly as the caller formatted it,
            // for example "12.50" rather than 12.5.
            galleryObject.put("balances", balances);
            galleryObject.put("alipay_account", alipay_account);
            galleryObject.put("full_name", full_name);
            jsonObject.put("withdraw_request", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // POST on a fresh client with headers read at call time.
            client.post(context, YiURL.withdraw_requests(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 创建带头像的会议室
     *
     */
    public static void create_boardroom(Context context, String name,
                                        String summary, String notice ,boolean is_public, String id,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Same body as the other create_boardroom plus avatar_id, which links an already uploaded
        // image.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject galleryObject = new JSONObject();
            galleryObject.put("name", name);
            galleryObject.put("summary", summary);
            galleryObject.put("is_public", is_public+"");
            galleryObject.put("notice", notice);
            // id must be a decimal integer string: "12" gives avatar_id 12, but "" or "abc" make
            // Integer.parseInt throw NumberFormatException. The JSONException catch does not
            // handle it, so it reaches the caller and no request is sent.
            galleryObject.put("avatar_id", Integer.parseInt(id));
            jsonObject.put("boardroom", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.create_boardroom(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     * 修改会议室
     */
    public static void replace_boardroom(Context context, String name,
                                         String summary, String notice, String images_id,
                                         String id, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Replaces name, summary, notice and avatar_id with a PUT; the boardroom id appears only
        // in the path.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject galleryObject = new JSONObject();
            galleryObject.put("name", name);
            galleryObject.put("summary", summary);
            galleryObject.put("notice", notice);
            // Same integer parsing rule as in create_boardroom: a non-numeric images_id throws
            // NumberFormatException out of this method before anything is sent.
            galleryObject.put("avatar_id", Integer.parseInt(images_id));
            jsonObject.put("boardroom", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // PUT on a fresh client built for this call.
            client.put(context, YiURL.replace_boardroom(id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same PUT as the overload above without avatar_id, so the avatar is left out of the body.
     */
    public static void replace_boardroom(Context context, String name,
                                         String summary, String notice,String id,
                                         SimpleJSONResponseHandler simpleJSONResponseHandler) {
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject galleryObject = new JSONObject();
            galleryObject.put("name", name);
            galleryObject.put("summary", summary);
            galleryObject.put("notice", notice);
            jsonObject.put("boardroom", galleryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.put(context, YiURL.replace_boardroom(id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     * 会议室聊天记录
     */
    public static void get_meeting_messages(Context context, int boardroom_id,
                                            SimpleJSONArrayResponseHandler simpleJSONResponseHandler) {
        // boardroom_id is turned into text by concatenation, 7 becoming "7".
        RequestParams params = new RequestParams();
        params.add("boardroom_id", boardroom_id + "");

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // The handler is the array variant, so this endpoint's response is read as a JSON array
        // rather than an object.
        client.get(YiURL.get_meeting_messages(), params, simpleJSONResponseHandler);
    }

    /**
     * 未读消息数
     */
    public static void unread_count(Context context, int boardroom_id,
                                            SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // The boardroom id travels only in the path; the params object stays empty.
        RequestParams params = new RequestParams();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // GET on a fresh client with headers read now.
        client.get(YiURL.unread_count(boardroom_id), params, simpleJSONResponseHandler);
    }

    /**
     * 创建会议文字
     */
    public static void create_meeting_messages(Context context, int boardroom_id,
                                               String body, int quoteid, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Flat body {boardroom_id, body, quote_id} with boardroom_id and quote_id as JSON numbers.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("boardroom_id", boardroom_id);
            jsonObject.put("body", body);
            // quoteid 0 means no quote and leaves quote_id out; any other value, negatives
            // included, is sent. comment below uses a different sentinel, -1, and includes 0.
            if (quoteid != 0) {
                jsonObject.put("quote_id", quoteid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // The shared client is used as it is, without refreshing headers, so it sends whatever
            // credentials it was built or last refreshed with.
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, YiURL.create_meeting_messages(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * 会议室直播 文字
     *
     */
    public static void create_meeting_live_post(Context context, String boardroom_id,
                                                String body, String image_id,String voice_id,String message_type,
                                                SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Delegates to the create_post overload with wrapper key direct_seed, so the body is
        // {direct_seed:{body, image_id, voice_id, message_type}}.
        String url = YiURL.meeting_live_post(boardroom_id);
        create_post(context, url, "direct_seed", body, image_id,voice_id,message_type,
                simpleJSONResponseHandler);
    }

    /**
     * 会议室直播消息列表 文字
     *
     */
    public static void get_meeting_live_posts(Context context, String boardroom_id,
                                              SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Unpaged GET of live posts on a fresh client; the overload below adds page.
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        String url = YiURL.meeting_live_post(boardroom_id);
        client.get(url, params, simpleJSONResponseHandler);
    }

    public static void get_meeting_live_posts(Context context, String boardroom_id, String page,
                                              SimpleJSONResponseHandler simpleJSONResponseHandler) {
        RequestParams params = new RequestParams();

        // page goes out as a query value; a fresh client is again built for this call.
        params.put("page", page);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        String url = YiURL.meeting_live_post(boardroom_id);
        client.get(url, params, simpleJSONResponseHandler);
    }

    /**
     * 配套服务创建说说
     */
    public static void company_services(Context mContext,String id, String category,
                                        String title,
                                        String body,String phone_number,String address, String image1_id, String image2_id,String image3_id,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post11 with the company service URL and every argument in the same
        // order.
        create_post11(mContext, YiURL.companyservice(),  id, category, title, body,phone_number,address,image1_id, image2_id,image3_id, simpleJSONResponseHandler);
    }

    /**
     * Builds {company_service:{...}} and posts it on the shared client without refreshing headers.
     */
    public static void create_post11(Context context, String url, String id, String category,
                                     String title,
                                     String body,String phone_number,String address, String image1_id, String image2_id, String image3_id,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("company_id", id);
            postObject.put("category", category);
            postObject.put("title", title);
            // The caller's body is sent under content, not body.
            postObject.put("content", body);
            // Image ids are strings; a null one drops its key, so callers with fewer than three
            // images can pass null for the rest.
            postObject.put("image1_id", image1_id);
            postObject.put("image2_id", image2_id);
            postObject.put("image3_id", image3_id);
            // phone_number is sent as other_phone, and address keeps its own name.
            postObject.put("other_phone", phone_number);
            postObject.put("address", address);
            jsonObject.put("company_service",postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     *配套服务留言
     */
    public static void postmsg_tocompany(Context mContext,String type, int target_id,
                                        String body,String image1_id,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post10 with the URL from YiURL.company_liuyan.
        create_post10(mContext, YiURL.company_liuyan(),  type, target_id, body,image1_id, simpleJSONResponseHandler);
    }

    /**
     * Builds {feedback:{subject, target_id, body, image1_id}}; target_id is an int and so a JSON
     * number.
     */
    public static void create_post10(Context context, String url, String type, int target_id,
                                     String body, String image1_id,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();
        try {
            // The caller's type becomes subject.
            postObject.put("subject", type);
            postObject.put("target_id", target_id);
            postObject.put("body", body);
            postObject.put("image1_id", image1_id);

            jsonObject.put("feedback",postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 有求必应
     */
    //区分供给和需求的列表显示
    public static void youqiubiyin(Context context, String page,
                                   String supply_type,int user_id,
                                   SimpleJSONResponseHandler mSimpleJSONResponseHandler) {
        // Query of page, supply_type and user_id on the shared client.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("supply_type", supply_type);
        // add accepts only strings, so user_id is converted with String.valueOf, 42 becoming "42".
        params.add("user_id", String.valueOf(user_id));
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.youqiubiyin(), params, mSimpleJSONResponseHandler);
    }

    /**
     * 有求必应说说
     */
    public static void postneeds(Context mContext,String title, String category,
                                 String content,
                                 String from,int times,String image1_id, String image2_id,String image3_id,
                                 SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post2; creating a supply uses the same youqiubiyin URL that the list
        // GET above reads from.
        create_post2(mContext, YiURL.youqiubiyin(),  title, category, content, from,times,image1_id,image2_id,image3_id, simpleJSONResponseHandler);
    }

    /**
     * Builds {supply:{title, category, content, location, duration, image1_id, image2_id,
     * image3_id}} and posts it on the shared client.
     */
    public static void create_post2(Context context, String url, String title, String category,
                                    String content, String from, int times,String image1_id, String image2_id,String image3_id,
                                    SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("title", title);
            postObject.put("category", category);
            postObject.put("content", content);
            // from is renamed location.
            postObject.put("location", from);
            // times is renamed duration and stays an int, so it is a JSON number, while the three
            // image ids below are strings.
            postObject.put("duration", times);
            postObject.put("image1_id", image1_id);
            postObject.put("image2_id", image2_id);
            postObject.put("image3_id", image3_id);

            jsonObject.put("supply",postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 有求必应说说（无图片）
     */
    public static void postneeds1(Context mContext,String title, String category,
                                 String content,
                                 String from,int times,
                                 SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post_3 for a post with no images.
        create_post_3(mContext, YiURL.youqiubiyin(),  title, category, content, from,times, simpleJSONResponseHandler);
    }

    /**
     * Same supply body as create_post2 with no image keys at all.
     */
    public static void create_post_3(Context context, String url, String title, String category,
                                    String content, String from, int times,
                                    SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("title", title);
            postObject.put("category", category);
            postObject.put("content", content);
            postObject.put("location", from);
            postObject.put("duration", times);

            jsonObject.put("supply",postObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }




    /**
     * 有求必应说说（一张图片）
     */
    public static void postneeds2(Context mContext,String title, String category,
                                  String content,
                                  String from,int times,int image1_id,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post_2 with one int image id.
        create_post_2(mContext, YiURL.youqiubiyin(),  title, category, content, from,times,image1_id, simpleJSONResponseHandler);
    }

    /**
     * Single-image supply post, posted on the shared client.
     */
    public static void create_post_2(Context context, String url, String title, String category,
                                     String content, String from, int times,int image1_id,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("title", title);
            postObject.put("category", category);
            postObject.put("content", content);
            postObject.put("location", from);
            postObject.put("duration", times);
            // image1_id is an int here, so it is a JSON number, whereas create_post2 sends string
            // ids.
            postObject.put("image1_id", image1_id);

            jsonObject.put("supply",postObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 有求必应说说
     */
    public static void postneeds3(Context mContext,String title, String category,
                                  String content,
                                  String from,int times,int image1_id,int image2_id,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post_4 with two int image ids.
        create_post_4(mContext, YiURL.youqiubiyin(),  title, category, content, from,times,image1_id,image2_id, simpleJSONResponseHandler);
    }

    /**
     * Two-image supply post; both ids are ints and go out as JSON numbers.
     */
    public static void create_post_4(Context context, String url, String title, String category,
                                     String content, String from, int times,int image1_id,int image2_id,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("title", title);
            postObject.put("category", category);
            postObject.put("content", content);
            postObject.put("location", from);
            postObject.put("duration", times);
            postObject.put("image1_id", image1_id);
            postObject.put("image2_id", image2_id);

            jsonObject.put("supply",postObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 需求修改
     */
    public static void changeneeds(Context mContext,String id,String title, String category,
                                   String content,
                                   String from,int times,String image1_id, String image2_id,String image3_id,
                                   SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post8, passing the id of the supply being edited.
        create_post8(mContext, YiURL.youqiubiyin(),id,  title, category, content, from,times,image1_id,image2_id,image3_id, simpleJSONResponseHandler);
    }

    /**
     * Edits a supply with the same URL and POST method as creation.
     */
    public static void create_post8(Context context, String url,String id, String title, String category,
                                    String content, String from, int times,String image1_id, String image2_id,String image3_id,
                                    SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("title", title);
            postObject.put("category", category);
            postObject.put("content", content);
            postObject.put("location", from);
            postObject.put("duration", times);
            postObject.put("image1_id", image1_id);
            postObject.put("image2_id", image2_id);
            postObject.put("image3_id", image3_id);

            jsonObject.put("supply",postObject);
            // The only body difference from create_post2 is supply_id at the top level beside
            // supply, giving {supply:{...}, supply_id}.
            jsonObject.put("supply_id",id);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            // POST on the shared client; the edit is not sent as PUT.
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

    }


    /**
     * 我的职业经历
     */
    public static void addjobinfo(Context mContext, String job_name,
                                  String company_name,
                                  String start_at, String end_at,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post3 with the addjobinfo URL.
        create_post3(mContext, YiURL.addjobinfo(), job_name, company_name, start_at, end_at, simpleJSONResponseHandler);
    }

    /**
     * Builds {work_history:{job_name, company_name, start_at, end_at}}.
     */
    public static void create_post3(Context context, String url, String job_name,
                                    String company_name,
                                    String start_at, String end_at, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("job_name", job_name);
            postObject.put("company_name", company_name);
            // Dates are plain strings in whatever format the caller chose; nothing here parses or
            // checks them.
            postObject.put("start_at", start_at);
            postObject.put("end_at", end_at);

            jsonObject.put("work_history",postObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

    }

    /**
     * 职业经历修改
     */
    public static void changejobinfo(Context mContext,String id,String job_name,
                                     String company_name,
                                     String start_at, String end_at,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post4, adding the id of the entry being changed.
        create_post4(mContext, YiURL.addjobinfo(), id,job_name, company_name, start_at, end_at,simpleJSONResponseHandler);
    }

    /**
     * Same body as create_post3 plus a top-level id, posted with POST to the same addjobinfo URL.
     */
    public static void create_post4(Context context, String url,String id, String job_name,
                                    String company_name,
                                    String start_at, String end_at, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("job_name", job_name);
            postObject.put("company_name", company_name);
            postObject.put("start_at", start_at);
            postObject.put("end_at", end_at);

            jsonObject.put("work_history",postObject);
            // The id sits beside work_history at the top level, not inside it.
            jsonObject.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

    }

    /**
     * 我的教育经历
     */
    public static void addeduinfo(Context mContext, String school_name,
                                  String zhuanye,
                                  String xueli,String start_at, String end_at,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Forwards to create_post5 with the addeduinfo URL.
        create_post5(mContext, YiURL.addeduinfo(),  school_name, zhuanye, xueli, start_at, end_at, simpleJSONResponseHandler);
    }

    /**
     * Builds {education_history:{school_name, department, degree, start_at, end_at}}.
     */
    public static void create_post5(Context context, String url, String school_name,
                                    String zhuanye,
                                    String xueli,String start_at, String end_at, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("school_name", school_name);
            // zhuanye is sent as department, and xueli as degree on the next line.
            postObject.put("department", zhuanye);
            postObject.put("degree", xueli);
            postObject.put("start_at", start_at);
            postObject.put("end_at", end_at);

            jsonObject.put("education_history",postObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

    }

    /**
     * 教育经历修改
     */
    public static void changeduinfo(Context mContext,String id,String school_name,
                                    String zhuanye,
                                    String xueli, String start_at, String end_at,
                                    SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Forwards to create_post6 with the id of the entry being changed.
        create_post6(mContext, YiURL.addeduinfo(), id,school_name, zhuanye, xueli, start_at, end_at,simpleJSONResponseHandler);
    }

    /**
     * Same body as create_post5 plus a top-level id, posted to the same addeduinfo URL.
     */
    public static void create_post6(Context context, String url,String id, String school_name,
                                    String zhuanye,
                                    String xueli,String start_at, String end_at, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("school_name", school_name);
            postObject.put("department", zhuanye);
            postObject.put("degree", xueli);
            postObject.put("start_at", start_at);
            postObject.put("end_at", end_at);

            jsonObject.put("education_history",postObject);
            // The id sits beside education_history at the top level.
            jsonObject.put("id",id);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

    }

    /**
     * 抢单
     */
    public static void qiangdan(Context mContext,String id,String ponits,
                                SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Forwards to create_post7 with the qiangdan URL.
        create_post7(mContext, YiURL.qiangdan(), id, ponits,simpleJSONResponseHandler);
    }

    /**
     * Builds {demand_bid:{target_id, cost_points}} and posts it on the shared client.
     */
    public static void create_post7(Context context, String url,String id,String ponits,SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {

            postObject.put("target_id", id);
            // ponits is passed through as a string, so "10" becomes the JSON string "10", not the
            // number 10.
            postObject.put("cost_points", ponits);
            jsonObject.put("demand_bid",postObject);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

    }

    /**
     *
     * 需求列表
     */
    public static void needserver(Context context, String currentpage,
                                  String history_category,String sort_scope,String loaction,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Four query values, all strings because add takes strings; the argument spelled loaction
        // goes out as location.
        RequestParams params = new RequestParams();
        params.add("page",currentpage);
        params.add("category", history_category);
        params.add("scope",sort_scope);
        params.add("location",loaction);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.needserver(), params, simpleJSONResponseHandler);

    }

    /**
     *
     * 需求列表——筛选服务
     */
    public static void needserver(Context context, String history_category,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Overload that sends only category, with no page, scope or location.
        RequestParams params = new RequestParams();
        params.add("category", history_category);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.needserver(), params, simpleJSONResponseHandler);

    }

    /**
     * 查询有求必应——筛选服务、需求和供给
     * @param context
     * @param history_category
     * @param loaction
     * @param simpleJSONResponseHandler
     */
    public static void youqiubiyin_serach(Context context, String history_category,
                                  String loaction,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Query of the needserver endpoint with two values.
        RequestParams params = new RequestParams();
        params.add("supply_type", history_category);
        // The argument named loaction is sent under the key category, while history_category on
        // the line above is sent as supply_type.
        params.add("category", loaction);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.needserver(), params, simpleJSONResponseHandler);

    }

    /**
     * 动态列表
     *
     * @param simpleJSONResponseHandler
     */
    public static void myactivities(final Context context, String type,
                                    SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Always sends mark_as_read=true with the request.
        RequestParams params = new RequestParams();
        params.add("mark_as_read", "true");// 设为已读
        // TextUtils.isEmpty is true for both null and "", so either one leaves activity_type out
        // of the query.
        if (!TextUtils.isEmpty(type)) {
            params.add("activity_type", type);
        }

        AsyncHttpClient client = getDefaultClient(context);
        // Refreshes the identity headers on the shared client before the GET, which also affects
        // later requests.
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.myactivities(), params, simpleJSONResponseHandler);
    }

    /**
     * 动态列表
     */
    public static void activities(final Context context,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Unpaged activities list with mark_as_read=true, on the shared client without refreshing
        // headers.
        RequestParams params = new RequestParams();
        params.add("mark_as_read", "true");// 设为已读
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.activities(), params, simpleJSONResponseHandler);

    }

    /**
     * 动态列表——个人说说列表
     */
    public static void activitie(final Context context,String userId,
                                 SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // One user's posts, addressed by userId in the path via YiURL.activitie.
        RequestParams params = new RequestParams();
        params.add("mark_as_read", "true");// 设为已读
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.activitie(userId), params, simpleJSONResponseHandler);

    }

    /**
     * 动态列表——个人说说列表
     */
    public static void activitie(final Context context,String userId,String page,
                                 SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged variant of the previous overload, adding page beside mark_as_read.
        RequestParams params = new RequestParams();
        params.add("mark_as_read", "true");// 设为已读
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.activitie(userId), params, simpleJSONResponseHandler);

    }


    /**
     * 动态列表
     */
    public static void activities(final Context context,String page,
                                  SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged variant of activities(context, handler) with the same mark_as_read flag.
        RequestParams params = new RequestParams();
        params.add("mark_as_read", "true");// 设为已读
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.activities(), params, simpleJSONResponseHandler);

    }

    /**
     * 关注列表
     */

    public static void getfollow_lists(Context context,String page,SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged GET of the follow list on the shared client.
        RequestParams params = new RequestParams();
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.getfollow_lists(), params, simpleJSONResponseHandler);

    }

    /**
     *积分历史记录
     */
    public static void historyPoints(Context context,String page,SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged GET of points history on the shared client.
        RequestParams params = new RequestParams();
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.historyPoints(), params, simpleJSONResponseHandler);

    }

    /**
     *我的收益记录
     */
    public static void getbalances(Context context,String page,SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged GET of balance records on the shared client.
        RequestParams params = new RequestParams();
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.getbalances(), params, simpleJSONResponseHandler);

    }

    /**
     * 提现列表记录
     */
    public static void withdraw_get(Context context,String page,SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged GET of withdrawal records on the shared client.
        RequestParams params = new RequestParams();
        params.add("page",page);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.withdraw_get(), params, simpleJSONResponseHandler);

    }
    /**
     * 单个说说接口
     * @param mSimpleJSONResponseHandler
     */
    public static void activitie(Context context, int post_id,
                                 SimpleJSONResponseHandler mSimpleJSONResponseHandler) {
        // Fetches a single post by post_id in the path, using the get overload without params
        // after refreshing headers.
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.activities(post_id), mSimpleJSONResponseHandler);
    }
    /**
     * 我的动态
     */
    public static void my_activities(final Context context,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Sends the same request as activities(context, handler): same URL and the single
        // mark_as_read parameter.
        RequestParams params = new RequestParams();
        params.add("mark_as_read", "true");// 设为已读
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.activities(), params, simpleJSONResponseHandler);
    }

    /**
     * 未读动态
     * @param simpleJSONResponseHandler
     */
    public static void my_unread_activities(final Context context,
                                            SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Builds its own client and the unread=true flag without mark_as_read, so unlike the other
        // activity lists this query does not send the mark-read flag.
        RequestParams params = new RequestParams();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // The parameter is added after the headers are set; order does not matter because nothing
        // is sent until get below.
        params.add("unread", "true");
        client.get(YiURL.activities(), params, simpleJSONResponseHandler);
    }

    /**
     * 创建说说
     */
    public static void create_activity(Context context, String content,
                                       SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Text-only post; passes null images, which create_post treats like an empty list by
        // leaving images_attributes out.
        create_activity(context, content, null, simpleJSONResponseHandler);
    }

    public static void create_activity(Context context, String content, List<ImageWrapper> images,
                                       SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Posts under the wrapper key activity to the activities URL.
        create_post(context, YiURL.activities(), "activity", content, images, simpleJSONResponseHandler);
    }

    /**
     * Variant that refers to already uploaded images by id rather than by their URLs.
     */
    public static void create_activity(Context context, String body, String image1_id, String image2_id, String image3_id,
                                       SimpleJSONResponseHandler simpleJSONResponseHandler) {
        create_ac(context, YiURL.activities(), "activity", body, image1_id, image2_id, image3_id, simpleJSONResponseHandler);
    }

    /**
     * The body is wrapped under the fixed key activity, giving {activity:{body, image1_id,
     * image2_id, image3_id}}; null ids drop out.
     */
    public static void create_ac(Context context, String url, String objectType, String body, String image1_id, String image2_id, String image3_id, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("body", body);
            postObject.put("image1_id", image1_id);
            postObject.put("image2_id", image2_id);
            postObject.put("image3_id", image3_id);
            jsonObject.put("activity", postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            // Refreshes the shared client's headers before posting, which also affects later
            // requests on it.
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加多用户查看
     */
    public static void add_comment(Context context, String target_id,
                                   ArrayList user_ids,
                                   SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Builds {user_ids:[...]} from a raw ArrayList and posts it to the URL that
        // YiURL.addcomment builds from target_id.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        JSONArray array = new JSONArray();
        for (int i = 0; i < user_ids.size(); i++) {
            // Each element is put into the JSON array as it is, so Integers go out as numbers and
            // Strings as strings; an empty list sends {user_ids:[]}.
            array.put(user_ids.get(i));
        }
        try {
            jsonObject.put("user_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // target_id goes only into the path.
            client.post(context, YiURL.addcomment(target_id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记已读
     *
     * @param context
     * @param ids
     * @param simpleJSONResponseHandler
     */
    public static void mark(Context context, String ids,
                            SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Builds {ids:[...]} with exactly one element.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        JSONArray array = new JSONArray();
        // The single ids string is wrapped as one array entry: "5" gives {ids:["5"]}, and "1,2"
        // gives {ids:["1,2"]}, one element, not two.
        array.put(ids);

        try {
            jsonObject.put("ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.mark(), entity, "application/json", simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 从通讯录搜索好友
     */
    public static void is_friend(Context context, ArrayList<MyContacts> contactsList,
                                 SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Sends one {mobile_phone, name} object per contact under contacts.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        JSONArray array = new JSONArray();
        for (int i = 0; i < contactsList.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            try {
                // Only spaces are removed from numbers, so "12 34" becomes "1234" while dashes or
                // a leading plus stay. A contact with a null number throws NullPointerException
                // here, outside the JSONException catch.
                jsonObject2.put("mobile_phone", contactsList.get(i).number.replace(" ", ""));
                jsonObject2.put("name", contactsList.get(i).name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is added even if a put failed, so the array always has exactly one entry
            // per contact, in list order.
            array.put(jsonObject2);
        }
        try {
            jsonObject.put("contacts", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.is_friend(), entity, "application/json", simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传通讯录
     */
    public static void uploadphone(Context context, ArrayList<MyContacts> contactsList,
                                   SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Same contacts body as is_friend, built the same way.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        JSONArray array = new JSONArray();
        for (int i = 0; i < contactsList.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("mobile_phone", contactsList.get(i).number.replace(" ", ""));
                jsonObject2.put("name", contactsList.get(i).name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject2);
        }
        try {
            jsonObject.put("contacts", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // Posted to the contacts upload URL instead of the is_friend URL.
            client.post(context, YiURL.contacts(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除多用户查看
     */
    public static void delete_comment(Context context, String target_id,
                                      ArrayList user_ids,
                                      SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Identical body to add_comment, {user_ids:[...]}, built the same way.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        JSONArray array = new JSONArray();
        for (int i = 0; i < user_ids.size(); i++) {
            array.put(user_ids.get(i));
        }
        try {
            jsonObject.put("user_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // Removal goes to the deletecomment URL as a POST, not an HTTP DELETE.
            client.post(context, YiURL.deletecomment(target_id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {objectType:{body, images_attributes}} for the given wrapper key. For objectType
     * activity and two images, the body is {activity:{body, images_attributes:[{origin_url,
     * mid_url, thumb_url}, {...}]}}.
     */
    public static void create_post(Context context, String url, String objectType, String body,
                                   List<ImageWrapper> images, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("body", body);
            // A null or empty list leaves images_attributes out altogether rather than sending an
            // empty array.
            if (images != null && images.size() > 0) {
                JSONArray imageArray = new JSONArray();
                for (ImageWrapper image : images) {
                    JSONObject imageObject = new JSONObject();
                    // Each ImageWrapper must already hold its uploadResponse; a null one throws
                    // NullPointerException, which the JSONException catch does not handle.
                    imageObject.put("origin_url", image.uploadResponse.origin_url);
                    imageObject.put("mid_url", image.uploadResponse.mid_url);
                    imageObject.put("thumb_url", image.uploadResponse.thumb_url);
                    imageArray.put(imageObject);
                }
                postObject.put("images_attributes", imageArray);
            }
            // objectType decides the wrapper key, so the same builder serves any object kind the
            // caller names.
            jsonObject.put(objectType, postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps body, image_id, voice_id and message_type under objectType, and posts it on the shared
     * client.
     */
    public static void create_post(Context context, String url, String objectType, String body,String image_id,
                                   String voice_id,String message_type,
                                   SimpleJSONResponseHandler simpleJSONResponseHandler) {

        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("body", body);
            // Null ids are dropped, so a text-only message sends only body and message_type.
            postObject.put("image_id",image_id);
            postObject.put("voice_id",voice_id);
            postObject.put("message_type",message_type);
            jsonObject.put(objectType, postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = null;
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 邀请手机联系人
     */
    public static void invitephone(Context context, String name,
                                   String phone, SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Flat body {name, mobile_phone} posted on the shared client without refreshing headers.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", name);
            jsonObject.put("mobile_phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, YiURL.invitephone(), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 点赞
     *
     * @param context
     * @param target_id
     * @param target_type
     * @param simpleJSONResponseHandler
     */
    public static void agree(Context context, int target_id, String target_type,
                             SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Delegates to postToObject, the same body praise uses, on the agree URL.
        postToObject(context, YiURL.agree(), target_id, target_type, simpleJSONResponseHandler);
    }


    /**
     * 创建评论
     *
     * @param context
     * @param target_id
     * @param target_type
     * @param body
     * @param simpleJSONResponseHandler
     */
    public static void comment(Context context, int target_id, String target_type, String body,
                               SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // -1 is the no-quote sentinel for the overload below, which includes quote_id only when it
        // is zero or more.
        comment(context, target_id, target_type, body, -1, simpleJSONResponseHandler);
    }

    /**
     * 创建评论，传递引用ID
     *
     * @param context
     * @param target_id
     * @param target_type
     * @param body
     * @param quote_id
     * @param simpleJSONResponseHandler
     */
    public static void comment(Context context, int target_id, String target_type, String body,
                               int quote_id, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // target_type and target_id sit at the top level, while body and the optional quote_id are
        // nested under comment, for example {target_type:activity, target_id:9,
        // comment:{body:hi}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            jsonObject.put("target_type", target_type);
            jsonObject.put("target_id", target_id);
            postObject.put("body", body);
            // 0 counts as a real quote here, unlike create_meeting_messages where 0 means none.
            if (quote_id >= 0) {
                postObject.put("quote_id", quote_id);
            }
            jsonObject.put("comment", postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // A fresh client for this one request, with headers read now.
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.comment(), entity, "application/json",
                    simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 投诉
     *
     * @param context
     * @param subject
     * @param target_id
     * @param body
     * @param image_id
     * @param choice_text
     * @param simpleJSONResponseHandler
     */
    public static void complains(Context context, String subject, String target_id, String body,
                                 String image_id, String choice_text,
                                 SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Builds {complain:{subject, target_id, body, image_id, choice_text}} with all values as
        // strings.
        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("subject", subject);
            postObject.put("target_id", target_id);
            postObject.put("body", body);
            postObject.put("image_id", image_id);
            // A null choice_text drops its key, leaving the other four fields.
            postObject.put("choice_text", choice_text);
            jsonObject.put("complain", postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.complains(), entity, "application/json",
                    simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 支付
     *
     * @param context
     * @param amount
     * @param subject
     * @param body
     * @param channel
     * @param client_ip
     * @param simpleJSONResponseHandler
     */
    public static void zhifu(Context context, double amount, String subject, String body,
                             int channel, String client_ip, SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Nests amount, subject, body, channel and client_ip under pingpp; amount is a double and
        // channel an int, so both go out as JSON numbers.
        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            // A NaN or infinite amount makes put throw JSONException before pingpp is attached, so
            // the body sent would be {}.
            postObject.put("amount", amount);
            postObject.put("subject", subject);
            postObject.put("body", body);
            postObject.put("channel", channel);
            postObject.put("client_ip", client_ip);
            jsonObject.put("pingpp", postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The JSON text is taken once and reused for the entity.
            String str = jsonObject.toString();
            StringEntity entity = new StringEntity(str,"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.zhifu(), entity, "application/json",
                    simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 支付成功 提价订单号
     *
     * @param context
     * @param order_id
     * @param state
     * @param simpleJSONResponseHandler
     */
    public static void recharge_results(Context context, String order_id, String state,
                                        SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Reports the payment outcome as {user_recharge:{state, order_id}}, both strings.
        JSONObject jsonObject = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("state", state);
            postObject.put("order_id", order_id);
            jsonObject.put("user_recharge", postObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String str = jsonObject.toString();
            StringEntity entity = new StringEntity(str,"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.recharge_results(), entity, "application/json",
                    simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除说说
     */

    public static void deleteconent(Context context,String id,SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Deletes a post by POST with {id} in the body rather than by HTTP DELETE; deletesPost
        // below uses the DELETE form with the id in the path.
        JSONObject jsonObject = new JSONObject();

        try {


            jsonObject.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String str = jsonObject.toString();
            StringEntity entity = new StringEntity(str,"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // POST on a fresh client with headers read now.
            client.post(context, YiURL.deleteconent(), entity, "application/json",
                    simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查看我的评论
     */
    public static void quote_me_commments(final Context context, String cuurrentPage,
                                          SimpleJSONResponseHandler commentHttpResponseHandler) {
        // Paged GET of comments quoting the user, after refreshing headers on the shared client.
        RequestParams params = new RequestParams();
        params.add("page", cuurrentPage);
        AsyncHttpClient client = getDefaultClient(context);
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.quote_me_comments(), params, commentHttpResponseHandler);
    }

    /**
     * 获取评论列表
     *
     * @param context
     * @param target_id
     * @param target_type
     * @param feedsCommentHttpResponseHandler
     */
    public static void comments(final Context context, String target_id, String target_type,
                                SimpleJSONResponseHandler feedsCommentHttpResponseHandler) {
        // target_id and target_type go out as query values, and the context form of get allows
        // cancellation by context.
        RequestParams params = new RequestParams();
        params.put("target_id", target_id);
        params.put("target_type", target_type);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(context, YiURL.commenttwo(), params, feedsCommentHttpResponseHandler);
    }

    /**
     * 赞
     *
     * @param context
     * @param id
     * @param objectType
     * @param simpleJSONResponseHandler
     */
    public static void praise(Context context, int id, String objectType,
                              SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Same body as agree, sent to the praise URL.
        postToObject(context, YiURL.praise(), id, objectType, simpleJSONResponseHandler);
    }

    /**
     * 取消赞
     *
     * @param context
     * @param id
     * @param objectType
     * @param simpleJSONResponseHandler
     */
    public static void cancel_praise(Context context, int id, String objectType,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // delete_object takes the type before the id, so the arguments are passed in swapped order
        // relative to this method's own signature.
        delete_object(context, YiURL.cancel_praise(), objectType, id, simpleJSONResponseHandler);
    }

    /**
     * 对目标对象发起点赞类请求
     *
     * @param context
     * @param url
     * @param id
     * @param objectType
     * @param simpleJSONResponseHandler
     */
    private static void postToObject(Context context, String url, int id, String objectType,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // Sends {target_id, target_type, quote_id} on a fresh client.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("target_id", id);// 目标ID
            jsonObject.put("target_type", objectType);// 目标对象类型，如activity
            // quote_id is always the string "0", a string rather than a number.
            jsonObject.put("quote_id", "0");// 0为直接回复对象

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, url, entity, "application/json", simpleJSONResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改笔记
     *
     * @param boardroom_id
     * @param id
     * @param body
     * @param simpleJSONResponseHandler
     */
    public static void update_note(Context context, int boardroom_id, int id, String body,
                                   SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // PUT of {boardroom_note:{body}}; the boardroom and the note id both go into the path.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject boardroomObject = new JSONObject();
            boardroomObject.put("body", body);
            jsonObject.put("boardroom_note", boardroomObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // PUT on a fresh client built for this call.
            client.put(context, YiURL.update_note(boardroom_id, id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建笔记
     *
     * @param context
     * @param boardroom_id
     * @param body
     * @param simpleJSONResponseHandler
     */
    public static void create_note(Context context, int boardroom_id, String body,
                                   SimpleJSONResponseHandler simpleJSONResponseHandler) {

        // POST of {boardroom_note:{body}}, with only the boardroom id in the path.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject boardroomObject = new JSONObject();
            boardroomObject.put("body", body);
            jsonObject.put("boardroom_note", boardroomObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.create_note(boardroom_id), entity, "application/json",
                    simpleJSONResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除某条评论
     *
     *
     * @param context
     * @param comment_id
     * @param handler
     */
    public static void deleteComment(Context context, int comment_id, SimpleJSONResponseHandler handler) {


        // A fresh client for a DELETE with no body.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        // comment_id becomes text by concatenation, 42 becoming "42", since YiURL.deletcomment
        // takes a string.
        client.delete(context, YiURL.deletcomment("" + comment_id), handler);

    }
    /**
     * 删除某条说说
     * @param context
     * @param comment_id
     * @param handler
     */
    public static void deletesPost(Context context, int comment_id, SimpleJSONResponseHandler handler) {


        // DELETE of one post, addressed by comment_id in the path; YiURL.deletpost takes the int
        // directly.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.delete(context, YiURL.deletpost(comment_id), handler);

    }

    /**
     * 删除笔记
     *
     * @param boardroom_id
     * @param comment_id
     * @param handler
     */
    public static void delete_note(Context context, int boardroom_id, int comment_id,
                                   SimpleJSONResponseHandler handler) {

        // DELETE with both the boardroom id and the note id in the path.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.delete(context, YiURL.delete_note(boardroom_id, comment_id), handler);

    }


    /**
     * 标记收藏
     *
     * @param context
     * @param target_type
     * @param target_id
     * @param simpleHttpResponseHandler
     */
    public static void add_to_favourite(Context context, String target_type, int target_id,
                                        SimpleJSONResponseHandler simpleHttpResponseHandler) {
        // Flat body {target_type, target_id} with target_id as a JSON number, posted on a fresh
        // client.
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("target_type", target_type);
            jsonObject.put("target_id", target_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.add_to_favourite(), entity, "application/json",
                    simpleHttpResponseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取笔记列表
     */
    public static void get_note(Context context,
                                SimpleJSONResponseHandler simpleHttpResponseHandler) {
        // Fetches notes with no query values; no boardroom id is sent.
        RequestParams params = new RequestParams();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
        client.get(YiURL.get_note(), params, simpleHttpResponseHandler);
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param target_type
     * @param target_id
     * @param simpleJSONResponseHandler
     */
    public static void cancel_favorite(Context context, String target_type, int target_id,
                                       SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Routes through delete_object with the cancel_favorite URL, keeping type before id.
        delete_object(context, YiURL.cancel_favorite(), target_type, target_id,
                simpleJSONResponseHandler);
    }

    /**
     * Sends a DELETE whose target is described by the query parameters target_type and target_id
     * rather than by the path; target_id 3 becomes "3".
     */
    public static void delete_object(Context context, String url, String target_type, int target_id,
                                     SimpleJSONResponseHandler simpleJSONResponseHandler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
        client.addHeader("Http-X-User-Access-Token", Login.getToken(context));

        RequestParams params = new RequestParams();
        params.add("target_type", target_type);// 对象类型
        params.add("target_id", target_id + "");// 对象 ID
        // The same two identity headers are also passed per request, in addition to those set on
        // the client just above.
        Header[] headers = new Header[]{
                new BasicHeader("Http-X-User-Access-Login", Login.getMobilePhone(context)),
                new BasicHeader("Http-X-User-Access-Token", Login.getToken(context))
        };

        // This delete overload carries headers and params and lets loopj cancel the request by
        // context.
        client.delete(context, url, headers, params, simpleJSONResponseHandler);

    }

    /**
     * 获取产品信息
     *
     * @param simpleHttpResponseHandler
     */
    public static void getProductInfo(Context context,
                                      SimpleJSONResponseHandler simpleHttpResponseHandler) {
        // Parameterless GET on the shared client without refreshing headers.
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.productionInfo(), simpleHttpResponseHandler);
    }

    /**
     * 招聘服务
     *
     * @param context
     * @param page
     * @param simpleJSONResponseHandler
     */
    public static void careers(final Context context, String page,
                               final String loaction, String title, String sort,
                               SimpleJSONResponseHandler simpleJSONResponseHandler) {
        // Paged query with location, title and sort on the shared client.
        RequestParams params = new RequestParams();
        params.add("page", page);
        // The argument spelled loaction goes out under the key from.
        params.put("from", loaction);
        params.put("title", title);
        params.put("sort", sort);
        AsyncHttpClient client = getDefaultClient(context);
        client.get(YiURL.careers(), params, simpleJSONResponseHandler);
    }

    /**
     * 发送反馈
     *
     * @param context
     * @param content
     */
    public static void feedback(Context context, String content, String types, String ids,
                                SimpleJSONResponseHandler handler) {


        // Builds {feedback:{body, subject, target_id}}: types becomes subject and ids becomes
        // target_id, both strings. create_post10 uses the same wrapper key but sends target_id as
        // a number.
        JSONObject jsonObject = new JSONObject();
        JSONObject contentObject = new JSONObject();

        try {

            contentObject.put("body", content);
            contentObject.put("subject", types);
            contentObject.put("target_id", ids);
            jsonObject.put("feedback", contentObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, YiURL.feedback(), entity, "application/json", handler);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 上传图片
     * @param context
     * @param picture
     * @param handler
     */
    public static void upload_image(final Context context, byte[] picture,
                                    SimpleJSONResponseHandler handler) {

        // Multipart POST with a single file part named data. The bytes are wrapped in memory, so
        // the whole image is held in RAM during upload, and the part is always labelled as JPEG
        // with a fixed file name.
        RequestParams rp = new RequestParams();
        // A null picture makes ByteArrayInputStream throw NullPointerException before any request
        // starts.
        rp.put("data", new ByteArrayInputStream(picture), "d2space.jpeg",
                "image/jpeg");
        AsyncHttpClient client = getDefaultClient(context);
        client.post(context, YiURL.upload_image(), rp, handler);

    }


    /**
     * 声音上传
     *
     * @param context
     * @param pic
     * @param duration 语音时长
     * @param handler
     */
    public static void upload_voices(final Context context, byte[] pic, int duration,
                                     SimpleJSONResponseHandler handler) {

        // Same multipart scheme as upload_image, with the clip labelled as AMR audio.
        RequestParams rp = new RequestParams();
        rp.put("data", new ByteArrayInputStream(pic), "voice.amr",
                "audio/AMR");
        // duration goes as an ordinary form field beside the file part, converted to text.
        rp.put("duration", duration);
        AsyncHttpClient client = getDefaultClient(context);
        client.post(context, YiURL.upload_voices(), rp, handler);

    }

    /**
     * 添加标签
     *
     * @param context
     * @param user_id
     * @param name
     * @param handler
     */
    public static void addlabels(Context context, String user_id, String name,
                                 SimpleJSONResponseHandler handler) {

        // Form-encoded POST of user_id and name with the context form of post.
        RequestParams rp = new RequestParams();
        rp.put("user_id", user_id);
        rp.put("name", name);
        AsyncHttpClient client = getDefaultClient(context);
        client.post(context, YiURL.addlabels(), rp, handler);
    }

    /**
     * 删除标签
     */
    public static void deletlabels(Context context, List<Integer> ids, SimpleJSONResponseHandler handler) {
        // Posts {ids:[...]} with one array entry per Integer, in list order; an empty list sends
        // {ids:[]}.
        StringEntity entity = null;
        JSONObject jsonObject = new JSONObject();

        JSONArray array = new JSONArray();
        for(int i=0;i<ids.size();i++) {
            array.put(ids.get(i));
        }
        try {
            jsonObject.put("ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the JSON body at debug level before the entity is built.
        Log.d("1111111111111",jsonObject.toString());

        try {

            entity = new StringEntity(jsonObject.toString(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            Log.d("333333333",entity.toString());
            AsyncHttpClient client = getDefaultClient(context);
            client.post(context, YiURL.deletlabels(), entity, "application/json", handler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存个人资料
     *
     * @param context
     * @param user
     * @param handler
     */
    public static void update_profile(Context context, User user, SimpleJSONResponseHandler handler) {
        StringEntity entity;

        try {
            // The whole body is whatever User.toJson produces, sent as a PUT on the shared client
            // without refreshing headers.
            entity = new StringEntity(user.toJson(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = getDefaultClient(context);
            client.put(context, YiURL.profile(), entity, "application/json", handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts latitude and longitude as strings in a flat {lat, lon} body on a fresh client.
     */
    public static void update_loaction(Context context,String lat,String lon, SimpleJSONResponseHandler handler){
        StringEntity entity;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            // The target URL comes from YiURL.getisshare.
            client.post(context, YiURL.getisshare(), entity, "application/json", handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注
     * @param context
     * @param doctor_id
     * @param handler
     */
    public static void addfollowcount(Context context,int doctor_id, SimpleJSONResponseHandler handler){

        // Flat {doctor_id} body with doctor_id as a JSON number, posted on a fresh client.
        StringEntity entity;

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("doctor_id", doctor_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.addflllowcount(), entity, "application/json",
                    handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as addfollowcount, posted to the deletfllowcount URL; removing a follow is done by
     * POST, not HTTP DELETE.
     */
    public static void deletfollowcount(Context context,int doctor_id, SimpleJSONResponseHandler handler){

        StringEntity entity;

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("doctor_id", doctor_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            entity = new StringEntity(jsonObject.toString(),"utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Http-X-User-Access-Login", Login.getMobilePhone(context));
            client.addHeader("Http-X-User-Access-Token", Login.getToken(context));
            client.post(context, YiURL.deletfllowcount(), entity, "application/json",
                    handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
