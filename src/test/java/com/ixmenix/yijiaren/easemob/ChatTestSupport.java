package com.ixmenix.yijiaren.easemob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** The chat service starts signed out and the chat list on its first tab, as on a fresh start. */
abstract class ChatTestSupport extends AppTestSupport {

    @Before
    public void freshChat() {
        ChatHelper.logout();
        ChatListActivity.mCurrentTab = 0;
    }

    @After
    public void leaveChat() {
        freshChat();
    }

    /** The main screen as log-in opens it: it signs in to the chat service and listens for messages. */
    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A text message from another user arrives for the signed-in user. */
    protected static void arrive(String from, String text) {
        arrive(from, EMMessage.Type.TXT, new TextMessageBody(text));
    }

    protected static void arrive(Store.Account from, String text) {
        arrive(String.valueOf(from.id), text);
    }

    /** A picture or a voice message arrives. */
    protected static void arrive(Store.Account from, EMMessage.Type type) {
        arrive(String.valueOf(from.id), type, new MessageBody() {
        });
    }

    private static void arrive(String from, EMMessage.Type type, MessageBody body) {
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setFrom(from);
        message.setReceipt(Login.getLoginUser().id);
        message.addBody(body);
        assertTrue(EMChatManager.getInstance().receiveMessage(message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh view of the list's row at position, as the list binds it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits until the row at position shows all of the texts; the row. */
    protected static View rowShowing(ListView list, int position, String... shown) {
        View row = row(list, position);
        waitUntil(() -> texts(row).containsAll(List.of(shown)));
        return row;
    }

    protected static void click(ListView list, View row, int position) {
        list.performItemClick(row, position, position);
    }
}
