package com.ixmenix.yijiaren.discovery;

import static com.ixmenix.yijiaren.discovery.SearchAllActivityTest.open;
import static com.ixmenix.yijiaren.discovery.SearchAllActivityTest.rows;
import static com.ixmenix.yijiaren.discovery.SearchAllActivityTest.search;
import static com.ixmenix.yijiaren.discovery.SearchAllActivityTest.tags;
import static com.ixmenix.yijiaren.discovery.SearchAllActivityTest.tapTab;
import static com.ixmenix.yijiaren.discovery.SearchAllActivityTest.tapTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.bean.Doctors;
import com.ixmenix.yijiaren.home.ArticlezhaopinActivity;
import com.ixmenix.yijiaren.home.CompanyZiXunActivity;
import com.ixmenix.yijiaren.home.Company_messageActivity;
import com.ixmenix.yijiaren.home.DoctorinfoActivity;
import com.ixmenix.yijiaren.home.SearchAllmessageActivity;
import com.ixmenix.yijiaren.home.SearchDoctorResultActivity;
import com.ixmenix.yijiaren.home.SearchDontaiActivity;
import com.ixmenix.yijiaren.home.SearchFriendActivity;
import com.ixmenix.yijiaren.home.SearchNewsActivity;
import com.ixmenix.yijiaren.home.SearchQuanZiActivity;
import com.ixmenix.yijiaren.home.SearchXueshuActivity;
import com.ixmenix.yijiaren.home.SearchZhaopin;
import com.ixmenix.yijiaren.home.SearchhangyeActivity;
import com.ixmenix.yijiaren.home.SearchproductResult;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.meeting.MeetingBasicInfoActivity;
import com.ixmenix.yijiaren.quanzi.PostDetailsActivity;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.WebNewsActivity;

import java.util.List;

import org.junit.Test;

/** Each tab of SearchAllActivity: a tag or typed text finds what the server holds; a row opens it. */
public class SearchResultsTest extends AppTestSupport {

    /** Taps row i of the result list and returns the screen it started. */
    static Intent tapRow(Activity results, int i) {
        ListView list = (ListView) results.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        waitUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
        return shadowOf(results).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aDemandTagFindsTheNewestDemandAndOpensIt() {
        Store.Account poster = newAccount("冯科长");
        HomeApi.addDemand(server, poster, "二手超声转让", "买卖", "九成新彩超一台", "江苏 南京", 16);
        loginAs(newAccount("陈采购"));
        SearchAllActivity search = open("7");
        assertEquals(List.of("超声", "监护仪", "耗材", "维修"), tags(search));
        tapTag(search, "超声");
        SearchAllmessageActivity results = next(search, SearchAllmessageActivity.class);
        assertEquals("有求", results.getTitle().toString());
        assertEquals("二手超声转让", rows(results, R.id.name).get(0));
        assertOpens(mainServiceActivity.class, tapRow(results, 0));
    }

    @Test
    public void newsAndAcademicArticlesAreSearchedEachInTheirOwnFeed() {
        loginAs(newAccount("褚编辑"));
        SearchAllActivity search = open("7");
        tapTab(search, R.id.text_news);
        tapTag(search, "医保");
        SearchNewsActivity news = next(search, SearchNewsActivity.class);
        assertEquals(List.of("国家医保局发布新版药品目录"), rows(news, R.id.job_text));
        Intent page = tapRow(news, 0);
        assertOpens(WebNewsActivity.class, page);
        assertEquals("行业新闻", page.getStringExtra(WebNewsActivity.ARG_TITLE));

        search = open("3");
        search(search, "肿瘤");
        SearchXueshuActivity articles = next(search, SearchXueshuActivity.class);
        assertEquals(List.of("肿瘤免疫治疗新进展"), rows(articles, R.id.job_text));
    }

    @Test
    public void postsAreFoundByTheirTextAndTheirLikeButtonOpensThePost() {
        String body = "周末社区义诊" + System.nanoTime();
        int postId = QuanziApi.addPost(newAccount("卫护士"), body);
        loginAs(newAccount("蒋医生"));
        SearchAllActivity search = open("8");
        assertEquals(List.of("会议", "培训", "义诊"), tags(search));
        search(search, body);
        SearchDontaiActivity results = next(search, SearchDontaiActivity.class);
        assertEquals(List.of(body), rows(results, R.id.text));
        ListView list = (ListView) results.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.likes_button).performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertOpens(PostDetailsActivity.class, details);
        assertEquals(postId, details.getIntExtra("postID", 0));
    }

    @Test
    public void publicBoardroomsAreFoundByNameAndARowOpensTheirInfo() {
        String name = "护理交流" + System.nanoTime();
        MeetingApi.Boardroom room = MeetingApi.addRoom(newAccount("秦护士长"), name, true);
        MeetingApi.addRoom(newAccount("许主任"), name + "内部", false);
        loginAs(newAccount("尤护士"));
        SearchAllActivity search = open("9");
        assertEquals(List.of("医生", "药师", "护理"), tags(search));
        search(search, name);
        SearchQuanZiActivity results = next(search, SearchQuanZiActivity.class);
        assertEquals(List.of(name + "  (1)"), rows(results, R.id.chat_haoyouitem_name));
        Intent info = tapRow(results, 0);
        assertOpens(MeetingBasicInfoActivity.class, info);
        assertEquals(String.valueOf(room.id), info.getStringExtra(MeetingBasicInfoActivity.EXTRA_MEETING_ID));
        assertFalse(info.getBooleanExtra(MeetingBasicInfoActivity.EXTRA_CREATOR, true));
    }

    @Test
    public void peopleFromATagOfMyProfileLeaveMeOutAndARowOpensTheProfile() {
        String city = "青溪" + System.nanoTime();
        Store.Account me = newAccount("钱医生");
        me.profile.addProperty("location", city);
        loginAs(me);
        Store.Account neighbour = newAccount("吴药师");
        neighbour.profile.addProperty("location", city);
        newAccount("郑护士");

        SearchAllActivity search = open("10");
        assertEquals(List.of(city), tags(search));
        tapTag(search, city);
        SearchFriendActivity results = next(search, SearchFriendActivity.class);
        assertEquals(List.of("吴药师"), rows(results, R.id.name));
        Intent profile = tapRow(results, 0);
        assertOpens(UnFriendInfoActivity.class, profile);
        assertEquals(String.valueOf(neighbour.id), profile.getStringExtra(UnFriendInfoActivity.ExtraUserId));
    }

    @Test
    public void companiesTheirInfoAndJobsAreFoundByTag() {
        loginAs(newAccount("沈人事"));
        SearchAllActivity search = open("5");
        tapTag(search, "制药");
        SearchproductResult companies = next(search, SearchproductResult.class);
        assertEquals(List.of("仁和制药股份有限公司"), rows(companies, R.id.name));
        assertOpens(Company_messageActivity.class, tapRow(companies, 0));

        search = open("4");
        tapTag(search, "超声");
        SearchhangyeActivity info = next(search, SearchhangyeActivity.class);
        assertEquals(List.of("便携超声KH-5开放试用"), rows(info, R.id.name));
        assertOpens(CompanyZiXunActivity.class, tapRow(info, 0));

        search = open("6");
        tapTag(search, "护士");
        SearchZhaopin jobs = next(search, SearchZhaopin.class);
        List<String> titles = rows(jobs, R.id.name);
        assertTrue(titles.containsAll(List.of("护士", "护士长")));
        assertEquals(2, titles.size());
        Intent job = tapRow(jobs, 0);
        assertOpens(ArticlezhaopinActivity.class, job);
        assertEquals(titles.get(0), ((Article) job.getSerializableExtra("article")).title);
    }

    @Test
    public void doctorsAreFoundByDepartmentAndARowOpensTheDoctor() {
        loginAs(newAccount("韩患者"));
        SearchAllActivity search = open("2");
        tapTag(search, "儿科");
        SearchDoctorResultActivity results = next(search, SearchDoctorResultActivity.class);
        List<String> names = rows(results, R.id.name);
        assertEquals(List.of("陈晓燕", "刘洋"), names);
        Intent doctor = tapRow(results, 1);
        assertOpens(DoctorinfoActivity.class, doctor);
        assertEquals("刘洋", ((Doctors) doctor.getSerializableExtra(SearchDoctorResultActivity.SER_KEY)).full_name);
    }

    @Test
    public void anEmptyQueryShowsEveryDoctorAndOneThatMatchesNothingNone() {
        loginAs(newAccount("杨医生"));
        SearchAllActivity search = open("2");
        search(search, "");
        SearchDoctorResultActivity all = next(search, SearchDoctorResultActivity.class);
        assertEquals(server.seed("doctors").getAsJsonArray().size(), rows(all, R.id.name).size());

        search(search, "没有这位医生");
        SearchDoctorResultActivity results = next(search, SearchDoctorResultActivity.class);
        waitUntil(() -> !results.waitingDialog.isShowing());
        assertEquals(0, ((ListView) results.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
