package com.ixmenix.yijiaren.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.home.SearchAllmessageActivity;
import com.ixmenix.yijiaren.home.SearchDoctorResultActivity;
import com.ixmenix.yijiaren.home.SearchFriendActivity;
import com.ixmenix.yijiaren.home.SearchZhaopin;
import com.ixmenix.yijiaren.home.SearchproductResult;
import com.ixmenix.yijiaren.widget.DoctorFragment;
import com.ixmenix.yijiaren.widget.FriendFragment;
import com.ixmenix.yijiaren.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SearchAllActivity: the tab that MainActivity's code picks, its tags and its search key. */
public class SearchAllActivityTest extends AppTestSupport {

    /** Opens the search screen as MainActivity's lin_find does, once its tab has its tags. */
    static SearchAllActivity open(String code) {
        Intent intent = new Intent(app(), SearchAllActivity.class).putExtra("code", code);
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        waitForAnswers();
        return search;
    }

    /** The tags the shown tab loaded, once they arrived. */
    static List<String> tags(SearchAllActivity search) {
        waitUntil(() -> search.findViewById(R.id.flowlayout) != null
                && ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildCount() > 0);
        XCFlowLayout flow = (XCFlowLayout) search.findViewById(R.id.flowlayout);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    /** Taps a tab's label; its fragment comes in once the main looper runs. */
    static void tapTab(SearchAllActivity search, int id) {
        search.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapTag(SearchAllActivity search, String tag) {
        XCFlowLayout flow = (XCFlowLayout) search.findViewById(R.id.flowlayout);
        flow.getChildAt(tags(search).indexOf(tag)).performClick();
    }

    /** Types the query and presses the keyboard's search key. */
    static void search(SearchAllActivity search, String query) {
        EditText edit = (EditText) search.findViewById(R.id.edittext);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The texts of view id in the rows of the result list, once the list filled. */
    static List<String> rows(Activity results, int id) {
        ListView list = (ListView) results.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private Fragment shown(SearchAllActivity search) {
        return search.getFragmentManager().findFragmentById(R.id.id_content);
    }

    private int textColor(SearchAllActivity search, int id) {
        return ((TextView) search.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void thePeopleTabsSearchOpensOnPeopleAndAnEmptyQueryListsEveryoneButMe() {
        loginAs(newAccount("只搜别人的我"));
        newAccount("赵药师");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_3).performClick();
        main.findViewById(R.id.lin_find).performClick();
        SearchAllActivity search = next(main, SearchAllActivity.class);
        assertTrue(shown(search) instanceof FriendFragment);
        assertEquals(0xFF33B5E5, textColor(search, R.id.text_friend));
        search(search, "");
        SearchFriendActivity results = next(search, SearchFriendActivity.class);
        List<String> names = rows(results, R.id.name);
        assertTrue(names.contains("赵药师"));
        assertFalse(names.contains("只搜别人的我"));
        assertEquals(server.store().accounts().size() - 1, names.size());
    }

    @Test
    public void otherCodesChooseTheirTabAndItsSearch() {
        loginAs(newAccount("李医生"));
        SearchAllActivity search = open("2");
        assertTrue(shown(search) instanceof DoctorFragment);
        assertEquals(0xFF33B5E5, textColor(search, R.id.text_doctor));
        assertEquals(List.of("心内科", "儿科", "主任医师"), tags(search));
        search(search, "心内");
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDoctorResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("心内", intent.getStringExtra("doctor"));

        search = open("5");
        search(search, "制药");
        assertEquals(SearchproductResult.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedTabTakesOverTheSearchKey() {
        loginAs(newAccount("孙主任"));
        SearchAllActivity search = open("7");
        tapTab(search, R.id.text_zhaopin);
        assertEquals(List.of("医药代表", "护士", "药剂师"), tags(search));
        assertEquals(0xFF33B5E5, textColor(search, R.id.text_zhaopin));
        assertEquals(0xFF888888, textColor(search, R.id.text_youqiu));
        search(search, "护士");
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchZhaopin.class.getName(), intent.getComponent().getClassName());
        assertEquals("护士", intent.getStringExtra("producttype"));
    }

    @Test
    public void tabsLeftBeforeTheirTagsArriveLeaveTheLastTabsTags() {
        loginAs(newAccount("钱医生"));
        SearchAllActivity search = open("7");
        // While the test holds the server's store, no tab's tags can come.
        synchronized (server.store()) {
            for (int id : new int[] {R.id.text_youqiu, R.id.text_zhaopin, R.id.text_zixun, R.id.text_product,
                    R.id.text_news, R.id.text_dongtai, R.id.text_quanzi, R.id.text_friend, R.id.text_doctor,
                    R.id.text_xueshu, R.id.text_youqiu}) {
                tapTab(search, id);
            }
        }
        waitForAnswers();
        assertEquals(List.of("超声", "监护仪", "耗材", "维修"), tags(search));
    }

    @Test
    public void aCodeWithoutATabShowsNoneAndSearchesAllDemands() {
        loginAs(newAccount("周经理"));
        SearchAllActivity search = open("1");
        assertEquals(null, shown(search));
        search(search, "设备");
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAllmessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("所有", intent.getStringExtra("title"));
        assertEquals("设备", intent.getStringExtra("type"));
    }
}
