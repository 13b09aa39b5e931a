package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostDemandTest extends HomeTestSupport {

    /** The post screen, reached from the demand list's enter button, once the profile is in. */
    private static HairServicesActivity openPost() {
        HairServicesActivity post = startPost();
        waitForAnswers();
        return post;
    }

    /** The post screen as the enter button opens it, its profile still on the way. */
    private static HairServicesActivity startPost() {
        ServiceActivity list = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        list.findViewById(R.id.enter_view).performClick();
        return next(list, HairServicesActivity.class);
    }

    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the row of the list whose text is label. */
    private static void tapText(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(text(rowView(list, i), R.id.text))) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Signs in a new user with these points, whose profile places them in 广东 广州. */
    private void signInFromGuangzhou(int points) {
        Store.Account user = newAccount("王经理");
        user.profile.addProperty("points", points);
        user.profile.addProperty("location", "广东 广州");
        loginAs(user);
    }

    private HomeApi.Demand posted(String title) {
        synchronized (server.store()) {
            return HomeApi.demands.stream().filter(d -> d.title.equals(title)).findFirst().orElse(null);
        }
    }

    @Test
    public void postADemandWithPlaceTypeDaysTitleTextAndPicture() {
        Store.Account user = newAccount("王经理");
        user.profile.addProperty("points", 20);
        loginAs(user);
        HairServicesActivity post = openPost();
        assertEquals("请选择", shown(post, R.id.city));

        post.findViewById(R.id.text_view_1).performClick();
        ChoiceLoactionActivity place = next(post, ChoiceLoactionActivity.class);
        ListView provinces = (ListView) place.findViewById(R.id.list_view1);
        waitUntil(() -> provinces.getAdapter().getCount() > 0);
        tapText(provinces, "江苏");
        tapText((ListView) place.findViewById(R.id.list_view2), "苏州");
        shadowOf(place).clickMenuItem(R.id.action_comment_add);
        returnResult(post, place);
        assertEquals("江苏 苏州", shown(post, R.id.city));

        post.findViewById(R.id.text_view_2).performClick();
        pickInDialog(1);
        assertEquals("科研", shown(post, R.id.choice1));
        post.findViewById(R.id.text_view_3).performClick();
        String title = "求购二手彩超" + System.nanoTime();
        typeAndConfirm(title);
        assertEquals(title, shown(post, R.id.tellneed));
        post.findViewById(R.id.text_view_4).performClick();
        pickInDialog(-2);
        assertEquals("14天", shown(post, R.id.choice2));
        ((EditText) post.findViewById(R.id.edit_text_content)).setText("要求九成新");
        post.findViewById(R.id.imageadd).performClick();
        answer(post, pickedPicture());
        assertEquals(View.VISIBLE, post.findViewById(R.id.image1).getVisibility());

        assertEquals("成功发表", toastAfter(() -> shadowOf(post).clickMenuItem(R.id.hairser)));
        assertTrue(post.isFinishing());
        HomeApi.Demand demand = posted(title);
        assertNotNull(demand);
        assertEquals(user, demand.user);
        assertEquals("科研", demand.category);
        assertEquals("江苏 苏州", demand.location);
        assertEquals(14, demand.duration);
        assertEquals("要求九成新", demand.content);
        assertNotNull(server.store().image(demand.imageIds[0]));
        assertEquals("", demand.imageIds[1]);
    }

    @Test
    public void underTenPointsTheDemandIsRefusedWithANotice() {
        signInFromGuangzhou(9);
        HairServicesActivity post = openPost();
        assertEquals("广东 广州", shown(post, R.id.city));
        assertEquals("请选择类别", toastAfter(() -> shadowOf(post).clickMenuItem(R.id.hairser)));

        post.findViewById(R.id.text_view_2).performClick();
        pickInDialog(0);
        assertEquals("请输入标题", toastAfter(() -> shadowOf(post).clickMenuItem(R.id.hairser)));
        post.findViewById(R.id.text_view_3).performClick();
        String title = "求购耗材" + System.nanoTime();
        typeAndConfirm(title);
        post.findViewById(R.id.text_view_4).performClick();
        pickInDialog(0);
        assertEquals("至少说些什么吧", toastAfter(() -> shadowOf(post).clickMenuItem(R.id.hairser)));

        ((EditText) post.findViewById(R.id.edit_text_content)).setText("长期需要");
        shadowOf(post).clickMenuItem(R.id.hairser);
        assertEquals(View.VISIBLE, post.findViewById(R.id.noice_layout).getVisibility());
        assertEquals("您当前的积分，不足无法发布该服务", shown(post, R.id.noice));
        assertEquals(null, posted(title));
        post.findViewById(R.id.delete_noice).performClick();
        assertEquals(View.GONE, post.findViewById(R.id.noice_layout).getVisibility());
    }

    @Test
    public void aDemandSentBeforeTheProfileArrivesWaitsForIt() {
        signInFromGuangzhou(20);
        String title = "求购耗材" + System.nanoTime();
        HairServicesActivity post;
        // While the test holds the server's store, the profile's answer cannot come.
        synchronized (server.store()) {
            post = startPost();
            post.findViewById(R.id.text_view_1).performClick();
            answer(post, new Intent().putExtra(ChoiceLoactionActivity.KEY_PROVICE, "江苏")
                    .putExtra(ChoiceLoactionActivity.KEY_city, "苏州"));
            post.findViewById(R.id.text_view_2).performClick();
            pickInDialog(0);
            post.findViewById(R.id.text_view_3).performClick();
            typeAndConfirm(title);
            post.findViewById(R.id.text_view_4).performClick();
            pickInDialog(0);
            ((EditText) post.findViewById(R.id.edit_text_content)).setText("长期需要");
            assertEquals("网络错误，请稍后重试", toastAfter(() -> shadowOf(post).clickMenuItem(R.id.hairser)));
        }
        assertEquals(null, posted(title));
        waitForAnswers();
        assertEquals("成功发表", toastAfter(() -> shadowOf(post).clickMenuItem(R.id.hairser)));
        assertNotNull(posted(title));
    }

    @Test
    public void editOnesDemandChangesItsFieldsAndDropsAPicture() {
        Store.Account poster = loginAs(newAccount("王经理"));
        HomeApi.Demand demand = demandBy(poster, "求购彩超", "买卖", "广东 深圳");
        demand.imageIds[0] = upload("/files/ad1.png");
        demand.imageIds[1] = upload("/files/ad2.png");
        String firstPicture = demand.imageIds[0];
        mainServiceActivity detail = openDetail(demand);
        detail.findViewById(R.id.sandmessage).performClick();
        ChangeServicesActivity edit = next(detail, ChangeServicesActivity.class);
        waitUntil(() -> shown(edit, R.id.tellneed).equals(demand.title));
        assertEquals("买卖", shown(edit, R.id.choice1));
        assertEquals("15天", shown(edit, R.id.choice2));

        String title = "求购彩超（已降价）" + System.nanoTime();
        ((EditText) edit.findViewById(R.id.tellneed)).setText(title);
        edit.findViewById(R.id.choice2).performClick();
        pickInDialog(1);
        assertEquals("17天", shown(edit, R.id.choice2));
        edit.findViewById(R.id.image2).performClick();
        ImageActivity viewer = next(edit, ImageActivity.class);
        viewer.findViewById(R.id.delet).performClick();
        returnResult(edit, viewer);
        assertEquals(View.GONE, edit.findViewById(R.id.image2).getVisibility());
        waitUntil(() -> edit.mImages.get(0).bitmap != null);

        assertEquals("修改成功", toastAfter(() -> shadowOf(edit).clickMenuItem(R.id.hairsave)));
        assertEquals(title, demand.title);
        assertEquals(17, demand.duration);
        assertNotEquals("", demand.imageIds[0]);
        assertNotEquals(firstPicture, demand.imageIds[0]);
        assertEquals("", demand.imageIds[1]);
    }
}
