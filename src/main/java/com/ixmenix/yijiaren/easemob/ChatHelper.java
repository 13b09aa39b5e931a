/*
 * Static helpers around the chat service session: they log the current app user in when not yet
 * logged in, log out when logged in, and open ChatActivity for a chosen partner. All three check
 * the singleton's isLogined state first, and login and logout results are only written to the log.
 */
package com.ixmenix.yijiaren.easemob;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.easemob.option.DefaultChatHelper;

public class ChatHelper extends DefaultChatHelper {



    /**
     * Does nothing if a session exists or no app user is logged in; the login runs asynchronously
     * with no retry.
     */
    public static void loginIfNeeded() {
        if (!ChatHelper.getInstance().isLogined()) {
            User user = Login.getLoginUser();
            if (user != null) {
                // The app user's id serves as the chat account name, paired with its stored chat
                // password.
                EMChatManager.getInstance().login(user.id, user.easemob_password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.i("login", "easemob login success");

                    }
                    @Override
                    public void onError(int i, String s) {
                        Log.e("login", "easemob login failed: " + s);
                    }
                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        }
    }

    public static void logout() {
        if (ChatHelper.getInstance().isLogined()) {

            // A failed logout is only logged, so the session may stay active.
            ChatHelper.getInstance().logout(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i("login", "easemob logout success");
                }
                @Override
                public void onError(int i, String s) {
                    Log.e("login", "easemob out failed: " + s);
                }
                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }


    public static void startChat(Context context, User user) {
        // Not logged in, including while a login started by loginIfNeeded is still running, means
        // a toast and no chat.
        if (!ChatHelper.getInstance().isLogined()) {
            Toast.makeText(context, "对不起，尚未登录到聊天服务器，暂时不能聊天", Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("ChatActivity.arg_to_user_id", user.id);
        i.putExtra("ChatActivity.arg_to_user_name", user.uName);
        i.putExtra("ChatActivity.arg_to_user_avatar", user.avatar);
        context.startActivity(i);
    }


    public static class TaoLunAdapter {

    }
}
