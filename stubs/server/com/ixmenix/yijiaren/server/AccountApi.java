// Stand-in for the app's server (in-memory): account endpoints.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import java.util.Map;

/**
 * SMS captcha, phone check, sign-up, sign-in, password reset by captcha (YiClient.sendCaptcha,
 * sign_up, sign_in, update_password_with_sms_captcha; RegisterActivity's mobile_phone_check) and a
 * user's profile (YiURL.userInfo).
 */
public final class AccountApi {

    private AccountApi() {
    }

    public static void register(YiServer server) {
        Store store = server.store();

        // JSON {"mobile_phone"}; the code is printed here instead of texted.
        server.publicRoute("POST", "/api/v1/send_sms_captcha", req -> {
            String phone = req.param("mobile_phone");
            if (!isPhone(phone)) {
                return error(4001, "手机号无效");
            }
            System.out.println("YiServer: sms captcha for " + phone + ": " + store.newCaptcha(phone));
            return ok();
        });

        // ?mobile_phone=; RegisterActivity takes a body containing "false" as a free number.
        server.publicRoute("GET", "/api/v1/mobile_phone_check", req -> {
            String phone = req.param("mobile_phone");
            if (!isPhone(phone)) {
                return error(4001, "手机号无效");
            }
            return ok(Map.of("exist", store.byPhone(phone) != null));
        });

        // JSON {"user":{name, mobile_phone, password, sms_captcha, referrer_mobile_phone}}; answers
        // like sign_in, so the app can sign in straight away.
        server.publicRoute("POST", "/api/v1/sign_up", req -> {
            String phone = req.param("user[mobile_phone]");
            String name = req.param("user[name]");
            String password = req.param("user[password]");
            if (!isPhone(phone)) {
                return error(4001, "手机号无效");
            }
            if (store.byPhone(phone) != null) {
                return error(4001, "该手机号已注册");
            }
            if (isBlank(name) || isBlank(password)) {
                return error(4001, "请填写用户名和密码");
            }
            if (!store.useCaptcha(phone, req.param("user[sms_captcha]"))) {
                return error(4001, "验证码错误");
            }
            Store.Account user = store.addAccount(name, phone, password, req.param("user[referrer_mobile_phone]"));
            return ok(store.loginJson(user));
        });

        // JSON {"user":{login, password}, current_version, os_type}; answers bean.LoginUser's fields.
        server.publicRoute("POST", "/api/v1/sign_in", req -> {
            Store.Account user = store.byPhone(req.param("user[login]"));
            if (user == null || !user.password.equals(req.param("user[password]"))) {
                return error(4001, "手机号或密码错误");
            }
            return ok(store.loginJson(user));
        });

        // PUT JSON {"user":{password, password_confirmation, sms_captcha}, "mobile_phone"}.
        server.publicRoute("PUT", "/api/v1/update_password_with_sms_captcha", req -> {
            String phone = req.param("mobile_phone");
            String password = req.param("user[password]");
            Store.Account user = store.byPhone(phone);
            if (user == null) {
                return error(4001, "该手机号未注册");
            }
            if (isBlank(password) || !password.equals(req.param("user[password_confirmation]"))) {
                return error(4001, "两次输入的密码不一致");
            }
            if (!store.useCaptcha(phone, req.param("user[sms_captcha]"))) {
                return error(4001, "验证码错误");
            }
            user.password = password;
            return ok();
        });

        // bean.User's fields at the top level.
        server.route("GET", "/api/v1/users/{id}", req -> {
            Store.Account user = store.account(req.pathParam("id"));
            if (user == null) {
                return error(4004, "用户不存在");
            }
            return ok(store.userJson(user, req.user()));
        });
    }

    /** 11 digits starting with 1, as RegisterActivity checks. */
    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
