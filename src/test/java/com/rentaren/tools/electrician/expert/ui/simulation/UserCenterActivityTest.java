/*
 * Covers the user center screen, which is opened by intent extras or by a URI query, for both the
 * signed-in user's own page and another user's page. The page's title, tab titles, profile counts,
 * follow button and selected tab are read through the view tree and through private fields via
 * ReflectionHelpers. Later tests go into the tab fragments' lists and the follow/fans screen and
 * check which activities are started. Tests that need a session call loginAs before opening the
 * page.
 */
package com.rentaren.tools.electrician.expert.ui.simulation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rentaren.tools.electrician.expert.AppTestCase;
import com.rentaren.tools.electrician.expert.R;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.rentaren.tools.electrician.expert.ui.simulation.usercenter.UserCenterActivity;
import com.rentaren.tools.electrician.expert.ui.simulation.usercenter.followfans.FollowAndFansActivity;
import com.selvitro.data.business.simulation.mvp.simulation.SimulationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import dao.CircuitDetailDao;
import dao.SimulationSaveDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterActivityTest extends AppTestCase {

    /**
     * setup() runs create, start and resume, so the profile request starts before the caller's
     * first wait.
     */
    private static UserCenterActivity open(Intent intent) {
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
    }

    /**
     * Builds the three extras the page reads; userId may be null for the signed-in user's own
     * page.
     */
    private static Intent page(String userId, int showType, int tab) {
        return new Intent().putExtra("user_id", userId).putExtra("show_type", showType).putExtra("tab", tab);
    }

    private static String text(UserCenterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(UserCenterActivity activity) {
        return ((com.hjq.bar.TitleBar) activity.findViewById(R.id.title_bar)).getTitle().toString();
    }

    /**
     * Reads the private tabTitles array; this is the tab order the page uses.
     */
    private static List<String> tabs(UserCenterActivity activity) {
        return Arrays.asList((String[]) ReflectionHelpers.getField(activity, "tabTitles"));
    }

    /** The list adapter of tab i, once its rows arrived. */
    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<?, ?> tabList(UserCenterActivity activity, int i, int rows) {
        Fragment fragment = ((List<Fragment>) ReflectionHelpers.getField(activity, "fragments")).get(i);
        waitFor("tab " + i, () -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.rv_list)).getAdapter().getItemCount() == rows);
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) fragment.getView().findViewById(R.id.rv_list)).getAdapter();
    }

    private static int currentTab(UserCenterActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void ownPageShowsProfileAndThreeTabs() {
        loginAs("laowang", "dg123456");
        // With no user_id and show_type 1, the signed-in user's own layout is shown, with three
        // tabs and no follow button.
        UserCenterActivity own = open(page(null, 1, 0));
        assertEquals("我的个人中心", title(own));
        assertEquals(Arrays.asList("本地草稿", "我的作品", "我的收藏"), tabs(own));
        waitFor("profile", () -> text(own, R.id.tv_name).equals("电工老王"));
        assertEquals("粉丝2", text(own, R.id.tv_fans_num));
        assertEquals("关注1", text(own, R.id.tv_fllow_num));
        assertEquals("作品4", text(own, R.id.tv_works_num));
        assertEquals(View.GONE, own.findViewById(R.id.tv_btn_fllow).getVisibility());
        // The signed-in account's own id, 1001, also gives the own layout even when show_type is
        // 0.
        assertEquals("own id with show type 0 is the own layout", "我的个人中心", title(open(page("1001", 0, 0))));
    }

    @Test
    public void otherPageFollowsAfterLogin() {
        // Opened without a session: another user's page with two tabs, where follow asks for a
        // login first.
        UserCenterActivity other = open(page("1002", 0, 0));
        assertEquals("TA的个人中心", title(other));
        assertEquals(Arrays.asList("他的作品", "他的收藏"), tabs(other));
        other.findViewById(R.id.tv_btn_fllow).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        loginAs("laowang", "dg123456");
        // A new instance is built after loginAs so the page opens with the session in place.
        UserCenterActivity page = open(page("1002", 0, 0));
        waitFor("profile", () -> text(page, R.id.tv_fans_num).equals("粉丝0"));
        assertEquals("关注", text(page, R.id.tv_btn_fllow));
        page.findViewById(R.id.tv_btn_fllow).performClick();
        waitFor("followed", () -> text(page, R.id.tv_btn_fllow).equals("已关注"));
        assertEquals("粉丝1", text(page, R.id.tv_fans_num));
        // Following updates the button text, the fans count and the server's follow record;
        // unfollowing restores the text and the count.
        assertTrue(server.follows("1001", "1002"));
        page.findViewById(R.id.tv_btn_fllow).performClick();
        waitFor("unfollowed", () -> text(page, R.id.tv_btn_fllow).equals("关注"));
        assertEquals("粉丝0", text(page, R.id.tv_fans_num));
        // A follow result delivered straight to the page after the unfollow must not take the fans
        // count below 0.
        page.onFollowResult("2");
        assertEquals("the count stays at 0", "粉丝0", text(page, R.id.tv_fans_num));
    }

    @Test
    public void uriQueryOpensThePage() {
        // The same values can come as query parameters of a VIEW intent's URI; tab=1 selects the
        // second tab.
        UserCenterActivity byUri = open(new Intent(Intent.ACTION_VIEW, Uri.parse("app://user?user_id=1004&show_type=0&tab=1")));
        assertEquals("TA的个人中心", title(byUri));
        assertEquals(1, currentTab(byUri));
        waitFor("profile", () -> text(byUri, R.id.tv_name).equals("王师傅"));
        // A show_type that is not a number, and a missing tab, both fall back to 0.
        UserCenterActivity bad = open(new Intent(Intent.ACTION_VIEW, Uri.parse("app://user?user_id=1004&show_type=x")));
        assertEquals("not numbers fall back to 0", "TA的个人中心", title(bad));
        assertEquals(0, currentTab(bad));
    }

    @Test
    public void tabExtraAndWorksCountPickTheTab() {
        loginAs("laowang", "dg123456");
        // The tab extra selects the starting page; clicking the works count moves to tab 1.
        UserCenterActivity own = open(page(null, 1, 2));
        assertEquals(2, currentTab(own));
        own.findViewById(R.id.tv_works_num).performClick();
        assertEquals(1, currentTab(own));
    }

    @Test
    public void followAndFansListsComeFromTheServer() {
        loginAs("laowang", "dg123456");
        UserCenterActivity own = open(page("1001", 1, 0));
        waitFor("profile", () -> text(own, R.id.tv_name).equals("电工老王"));
        // Clicking the fans count starts the follow/fans screen on tab 1; that screen is then
        // built from the same intent.
        own.findViewById(R.id.tv_fans_num).performClick();
        Intent fans = shadowOf(own).getNextStartedActivity();
        assertEquals(1, fans.getIntExtra(FollowAndFansActivity.tabKey, -1));
        FollowAndFansActivity list = Robolectric.buildActivity(FollowAndFansActivity.class, fans).setup().get();
        RecyclerView users = list.findViewById(R.id.rv_list);
        // The account has two fans and follows one user, matching the profile counts checked in
        // the first test.
        waitFor("fans", () -> users.getAdapter().getItemCount() == 2);
        assertEquals("电工老王", ((com.hjq.bar.TitleBar) list.findViewById(R.id.title_bar)).getTitle().toString());
        list.findViewById(R.id.tv_tab_follow).performClick();
        waitFor("following", () -> users.getAdapter().getItemCount() == 1);
    }

    @Test
    public void tabsListAndOpenCircuits() {
        loginAs("laowang", "dg123456");
        // The draft is saved to the local database before the page opens, so tab 0 shows it as its
        // one row, and tapping it passes the saved id on.
        long draft = SimulationSaveDao.insert("我的草稿", "1001", CircuitDetailDao.insert("{}"));
        UserCenterActivity own = open(page(null, 1, 0));
        BaseQuickAdapter<?, ?> drafts = tabList(own, 0, 1);
        drafts.getOnItemClickListener().onItemClick(drafts, null, 0);
        Intent opened = shadowOf(own).getNextStartedActivity();
        assertEquals(SimulationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(draft, opened.getLongExtra("id", -1));

        // Tab 1 lists the user's five works and opens them with SOURCE_MY.
        BaseQuickAdapter<?, ?> works = tabList(own, 1, 5);
        works.getOnItemClickListener().onItemClick(works, null, 0);
        assertEquals(SimulationActivity.SOURCE_MY, shadowOf(own).getNextStartedActivity().getIntExtra("data_source", -1));

        // On another user's page, tab 0 lists their five works and opens them in preview; tab 1
        // holds their three collected circuits.
        UserCenterActivity other = open(page("1004", 0, 0));
        BaseQuickAdapter<?, ?> theirs = tabList(other, 0, 5);
        theirs.getOnItemClickListener().onItemClick(theirs, null, 0);
        assertEquals(SimulationActivity.SOURCE_PREVIEW, shadowOf(other).getNextStartedActivity().getIntExtra("data_source", -1));
        tabList(other, 1, 3);
    }
}
