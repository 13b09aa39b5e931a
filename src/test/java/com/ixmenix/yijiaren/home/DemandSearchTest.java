package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemandSearchTest extends HomeTestSupport {

    /** The tags the pages of the pager show. */
    private static List<TextView> tags(SearchDemoActivity search) {
        List<TextView> tags = new ArrayList<>();
        ViewGroup pages = (ViewGroup) search.findViewById(R.id.guidePages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewGroup flow = (XCFlowLayout) pages.getChildAt(i).findViewById(R.id.flowlayout);
            for (int j = 0; j < flow.getChildCount(); j++) {
                tags.add((TextView) flow.getChildAt(j));
            }
        }
        return tags;
    }

    private static List<String> tagTexts(SearchDemoActivity search) {
        List<String> texts = new ArrayList<>();
        for (TextView tag : tags(search)) {
            texts.add(tag.getText().toString());
        }
        return texts;
    }

    private static List<String> titles(SearchAllmessageActivity results) {
        ListView list = (ListView) results.findViewById(R.id.list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(rowView(list, i), R.id.name));
        }
        return titles;
    }

    private static SearchAllmessageActivity results(SearchDemoActivity search) {
        SearchAllmessageActivity results = next(search, SearchAllmessageActivity.class);
        waitUntil(() -> !results.waitingDialog.isShowing());
        return results;
    }

    @Test
    public void aTagFromTheServerOrTypedTextFindsDemandsAndAResultOpensIt() {
        HomeApi.Demand demand = demandBy(newAccount("王经理"), "超声探头转让", "买卖", "广东 深圳");
        loginAs(newAccount("李医生"));
        ServiceActivity list = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_search);
        SearchDemoActivity search = next(list, SearchDemoActivity.class);
        waitUntil(() -> tagTexts(search).size() == 8);
        assertEquals(List.of("超声", "内窥镜", "监护仪", "耗材", "招聘", "维修", "临床试验", "课题合作"), tagTexts(search));

        tags(search).get(0).performClick();
        SearchAllmessageActivity byTag = results(search);
        assertEquals("所有", byTag.getTitle().toString());
        assertTrue(titles(byTag).contains(demand.title));
        tapRow((ListView) byTag.findViewById(R.id.list_view), titles(byTag).indexOf(demand.title));
        next(byTag, mainServiceActivity.class);

        // All twelve matches show, newest first, though the screen asks for no page.
        List<String> matches = new ArrayList<>(List.of(demand.title));
        for (int i = 2; i <= 12; i++) {
            matches.add(0, HomeApi.addDemand(server, demand.user, demand.title + " 第" + i + "台", "买卖", "", "广东 深圳", 7).title);
        }
        EditText box = (EditText) search.findViewById(R.id.editserveice);
        box.setText(demand.title);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(matches, titles(results(search)));
    }

    @Test
    public void aTabLoadsItsOwnTags() {
        loginAs(newAccount("李医生"));
        SearchDemoActivity search = Robolectric.buildActivity(SearchDemoActivity.class).setup().get();
        waitUntil(() -> tagTexts(search).size() == 8);
        View tab = ((ViewGroup) search.findViewById(R.id.viewGroup)).getChildAt(3);
        assertEquals("售后", ((TextView) tab).getText().toString());
        tab.performClick();
        waitUntil(() -> tagTexts(search).equals(List.of("维修", "保养", "配件", "安装")));
    }
}
