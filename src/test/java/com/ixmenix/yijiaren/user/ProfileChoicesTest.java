package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileChoicesTest extends ProfileTestSupport {

    private static JsonObject named(int id, String name) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("name", name);
        return entry;
    }

    private static String names(JsonArray list) {
        StringBuilder sb = new StringBuilder();
        list.forEach(e -> sb.append(sb.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("name").getAsString()));
        return sb.toString();
    }

    private static String text(ViewGroup flow, int child) {
        return ((TextView) flow.getChildAt(child)).getText().toString();
    }

    @Test
    public void cityHometownAndSelfIntroductionComeBackAndAreSaved() {
        Store.Account account = loginAs(newAccount("郑医生"));
        hold(account, "descriptions", "从医十年");
        UserInfoNewActivity info = openProfile();
        ListView list = list(info);

        tapRow(list, UserInfoNewAdapter.RowCity);
        ChoiceCity city = next(info, ChoiceCity.class);
        ListView provinces = (ListView) city.findViewById(R.id.list_view1);
        waitUntil(() -> provinces.getAdapter().getCount() == 6);
        tapRow(provinces, 2);
        tapRow((ListView) city.findViewById(R.id.list_view2), 1);
        shadowOf(city).clickMenuItem(R.id.action_comment_add);
        returnResult(info, city);
        waitUntil(() -> "江苏 苏州".equals(held(account, "location")));
        assertEquals("江苏 苏州", value(list, UserInfoNewAdapter.RowCity));

        tapRow(list, UserInfoNewAdapter.RowHometown);
        ChoiceHometown hometown = next(info, ChoiceHometown.class);
        ListView homeProvinces = (ListView) hometown.findViewById(R.id.list_view1);
        waitUntil(() -> homeProvinces.getAdapter().getCount() == 6);
        tapRow(homeProvinces, 5);
        tapRow((ListView) hometown.findViewById(R.id.list_view2), 1);
        shadowOf(hometown).clickMenuItem(R.id.action_comment_add);
        returnResult(info, hometown);
        waitUntil(() -> "江西 抚州".equals(held(account, "hometown")));
        assertEquals("江西 抚州", value(list, UserInfoNewAdapter.RowHometown));

        tapRow(list, UserInfoNewAdapter.RowMyself);
        MymessageActivity myself = next(info, MymessageActivity.class);
        EditText edit = (EditText) myself.findViewById(R.id.me_edit);
        waitUntil(() -> "从医十年".equals(edit.getText().toString()));
        edit.setText("从医十年，擅长种植牙");
        shadowOf(myself).clickMenuItem(R.id.action_comment_add);
        returnResult(info, myself);
        waitUntil(() -> "从医十年，擅长种植牙".equals(held(account, "descriptions")));
        assertEquals("从医十年，擅长种植牙", value(list, UserInfoNewAdapter.RowMyself));
        assertEquals("江苏 苏州", held(account, "location"));
    }

    @Test
    public void labelsAreAddedSelectedDeletedAndComeBack() {
        Store.Account account = loginAs(newAccount("冯医生"));
        holdEntry(account, "user_labels", named(9001, "口腔"));
        UserInfoNewActivity info = openProfile();
        ListView list = list(info);

        tapRow(list, UserInfoNewAdapter.RowBiaoQian);
        MyBiaoQianActivity labels = next(info, MyBiaoQianActivity.class);
        ViewGroup flow = (ViewGroup) labels.findViewById(R.id.flowlayout);
        waitUntil(() -> flow.getChildCount() == 2);
        flow.getChildAt(0).performClick();
        typeAndConfirm("种植牙");
        assertEquals("添加成功", waitForToast());
        assertEquals("种植牙", text(flow, 2));

        ShadowToast.reset();
        flow.getChildAt(1).performClick();
        shadowOf(labels).clickMenuItem(R.id.action_delet);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", waitForToast());
        assertEquals(2, flow.getChildCount());
        assertEquals("种植牙", names(heldList(account, "user_labels")));

        labels.getSupportActionBar().getCustomView().findViewById(R.id.back_button).performClick();
        waitUntil(labels::isFinishing);
        returnResult(info, labels);
        ViewGroup shown = (ViewGroup) rowView(list, UserInfoNewAdapter.RowBiaoQian).findViewById(R.id.flowlayout);
        assertEquals(1, shown.getChildCount());
        assertEquals("种植牙", text(shown, 0));
    }

    @Test
    public void labelsAreLimitedInLengthAndNumber() {
        Store.Account account = loginAs(newAccount("蒋医生"));
        for (int i = 1; i <= 40; i++) {
            holdEntry(account, "user_labels", named(9100 + i, "标签" + i));
        }
        MyBiaoQianActivity labels = next(openProfileAndTap(UserInfoNewAdapter.RowBiaoQian), MyBiaoQianActivity.class);
        ViewGroup flow = (ViewGroup) labels.findViewById(R.id.flowlayout);
        waitUntil(() -> flow.getChildCount() == 41);

        flow.getChildAt(0).performClick();
        typeAndConfirm("十一个字的标签十个字的");
        assertEquals("标签字数不得超过10个字", toast());
        flow.getChildAt(0).performClick();
        typeAndConfirm("第四十一");
        assertEquals("标签数不得超过40个", toast());
        flow.getChildAt(0).performClick();
        typeAndConfirm("   ");
        assertEquals("您还没输入内容", toast());

        assertEquals(40, heldList(account, "user_labels").size());
    }

    @Test
    public void hobbiesArePickedFromTheServersKeysAndSaved() {
        Store.Account account = loginAs(newAccount("陈医生"));
        holdEntry(account, "hobbies", named(9201, "读书"));
        UserInfoNewActivity info = openProfileAndTap(UserInfoNewAdapter.RowXingqu);
        MyHobbyActivity hobbies = next(info, MyHobbyActivity.class);
        ViewGroup flow = (ViewGroup) hobbies.findViewById(R.id.flowlayout);
        waitUntil(() -> flow.getChildCount() == 2);
        // The keys were asked for beside the profile; their answer comes with no sign on screen.
        long keysArrived = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > keysArrived);

        flow.getChildAt(0).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.findViewById(R.id.yes_btn).performClick();
        assertEquals("音乐", text(flow, 2));
        picker.findViewById(R.id.yes_btn).performClick();
        assertEquals("该标签已存在", toast());
        assertEquals(3, flow.getChildCount());

        shadowOf(hobbies).clickMenuItem(R.id.action_commit);
        assertTrue(info.isFinishing());
        UserInfoNewActivity shown = next(hobbies, UserInfoNewActivity.class);
        waitUntil(() -> "读书,音乐".equals(names(heldList(account, "hobbies"))));
        waitUntil(() -> "更新成功".equals(toast()));
        assertEquals("读书, 音乐", value(list(shown), UserInfoNewAdapter.RowXingqu));
        assertFalse(shown.isFinishing());
    }

    private static UserInfoNewActivity openProfileAndTap(int row) {
        UserInfoNewActivity info = openProfile();
        tapRow(list(info), row);
        return info;
    }
}
