/*
 * Exercises the public circuit search screen under Robolectric by reading its private fields
 * through ReflectionHelpers (adapter, typePopup, sortPopup, refreshLayout) and calling list and
 * popup listeners directly in place of touches. Each test first calls open(), which builds the
 * activity and waits for a first page of ten rows. The helpers then clear and reload the list,
 * pick popup rows, or call the private refresh callbacks, and wait for the row count the test
 * expects. Assertions cover row contents, toasts, started intents and the collect count kept by
 * the inherited server.
 */
package com.rentaren.tools.electrician.expert.ui.simulation;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rentaren.tools.electrician.expert.AppTestCase;
import com.rentaren.tools.electrician.expert.R;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.rentaren.tools.electrician.expert.ui.simulation.searchsimulation.SearchSimulationActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selvitro.data.business.simulation.mvp.searchsimulation.popup.SearchSortPopupWindow;
import com.selvitro.data.business.simulation.mvp.searchsimulation.popup.SearchTypePopupWindow;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginatePublicBean;

import db.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchSimulationActivityTest extends AppTestCase {
    /**
     * Set by open(); every helper reads these, so open() must run first in each test.
     */
    private SearchSimulationActivity page;
    private BaseQuickAdapter<CircuitListPaginatePublicBean, ?> adapter;

    /**
     * setup() takes the activity through create, start and resume, which starts the first load;
     * the wait expects exactly ten rows on page one.
     */
    private void open() {
        page = Robolectric.buildActivity(SearchSimulationActivity.class).setup().get();
        adapter = ReflectionHelpers.getField(page, "adapter");
        waitFor("page 1", () -> adapter.getData().size() == 10);
    }

    private List<CircuitListPaginatePublicBean> items() {
        return adapter.getData();
    }

    /**
     * The list is emptied before the action so the wait cannot pass on stale rows. For example, a
     * re-sort returns ten rows again, and without setList(null) the check size() == 10 would
     * already hold before the new page arrived.
     */
    private void reloadAndWait(Runnable action, int size) {
        adapter.setList(null);
        action.run();
        waitFor("list", () -> items().size() == size);
    }

    /** Picks a row of a popup's list, as a tap on it does. */
    private static void pick(RecyclerView list, int position) {
        // Calls the adapter's item-click listener with the list as the view, which is the same
        // path a tap on that row reaches.
        BaseQuickAdapter<?, ?> popupAdapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        popupAdapter.getOnItemClickListener().onItemClick(popupAdapter, list, position);
    }

    /**
     * Invokes a private callback such as onRefresh or onLoadMore by name, passing the page's own
     * refreshLayout field as the RefreshLayout argument. This skips the pull gesture.
     */
    private void refreshCall(String method) {
        ReflectionHelpers.callInstanceMethod(page, method,
                ClassParameter.from(RefreshLayout.class, ReflectionHelpers.getField(page, "refreshLayout")));
    }

    @Test
    public void opensNewestFirstInTwoColumns() {
        open();
        // The newest circuit comes first, and the grid has two columns.
        assertEquals("新版本电路", items().get(0).getCircuit_name());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void searchesByNameOrAuthorWithTheTypePopup() {
        open();
        ((EditText) page.findViewById(R.id.ed_input_more)).setText("电机");
        // A name search for the term returns three rows, and every one of them must contain it.
        reloadAndWait(() -> page.findViewById(R.id.tv_search_more).performClick(), 3);
        for (CircuitListPaginatePublicBean item : items()) assertTrue(item.getCircuit_name().contains("电机"));

        page.findViewById(R.id.ll_select_search_type).performClick();
        SearchTypePopupWindow typePopup = ReflectionHelpers.getField(page, "typePopup");
        assertTrue(typePopup.isShowing());
        // Row 1 of the type popup switches the search to author name, and the label under the
        // anchor changes to match.
        pick(typePopup.findViewById(R.id.recycler_view), 1);
        assertEquals("按作者名称", ((android.widget.TextView) page.findViewById(R.id.tv_choose_type)).getText().toString());
        // Lets a second of queued main-thread work run so the popup's state is settled before it
        // is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("closes after the choice", typePopup.isShowing());
        page.findViewById(R.id.ll_select_search_type).performClick();
        assertTrue(typePopup.isShowing());
        // A second click on the anchor while the popup is open closes it again.
        page.findViewById(R.id.ll_select_search_type).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the anchor toggles it", typePopup.isShowing());

        ((EditText) page.findViewById(R.id.ed_input_more)).setText("小李");
        // The keyboard's search action starts the same search as the button; this author has four
        // circuits.
        reloadAndWait(() -> ((EditText) page.findViewById(R.id.ed_input_more)).onEditorAction(EditorInfo.IME_ACTION_SEARCH), 4);
        for (CircuitListPaginatePublicBean item : items()) assertEquals("小李电工", item.getUser().getNickname());

        ((EditText) page.findViewById(R.id.ed_input_more)).setText("没有这个作者");
        // reloadAndWait is not used here because an empty result is shown by the empty view, and
        // that view's visibility is what the test waits for.
        page.findViewById(R.id.tv_search_more).performClick();
        waitFor("empty view", () -> page.findViewById(R.id.ll_container_empty).getVisibility() == View.VISIBLE);
        assertTrue(items().isEmpty());
    }

    @Test
    public void sortPopupReloadsInTheChosenOrder() {
        open();
        page.findViewById(R.id.ll_sort).performClick();
        SearchSortPopupWindow sortPopup = ReflectionHelpers.getField(page, "sortPopup");
        // On open the sort popup marks row 1 as the current order.
        assertEquals("current sort highlighted", 1, (int) ReflectionHelpers.getField(sortPopup, "selectIndex"));
        // Row 2 sorts by collect count, so each row's count must be no less than the next row's.
        reloadAndWait(() -> pick(sortPopup.findViewById(R.id.recycler_view), 2), 10);
        for (int i = 1; i < items().size(); i++) {
            assertTrue("most collected first", items().get(i - 1).getCollect_num() >= items().get(i).getCollect_num());
        }
        page.findViewById(R.id.ll_sort).performClick();
        // Row 0 puts the two recommended circuits first, in the order given.
        reloadAndWait(() -> pick(sortPopup.findViewById(R.id.recycler_view), 0), 10);
        assertEquals("recommended first", "星三角降压启动", items().get(0).getCircuit_name());
        assertEquals("then the other recommended one", "双速电机控制", items().get(1).getCircuit_name());
    }

    @Test
    public void loadMoreAppendsAndRefreshReplaces() {
        open();
        // Page two adds three rows to the first ten, giving 13.
        refreshCall("onLoadMore");
        waitFor("page 2 appended", () -> items().size() == 13);
        // A third page has nothing, so only the toast appears and the row count stays at 13.
        refreshCall("onLoadMore");
        waitFor("no more", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, items().size());
        // Refresh replaces the list with page one, so the count drops back to 10.
        refreshCall("onRefresh");
        waitFor("page 1 again", () -> items().size() == 10);
    }

    @Test
    public void aFailedLoadEndsItsAnimationAndIsAskedForAgain() throws Exception {
        open();
        SmartRefreshLayout refreshLayout = page.findViewById(R.id.smart_refresh_layout);
        // Binds a free local port and closes it at once, so requests to that address are very
        // likely refused and every call fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            UserConfig.setBaseUrl("http://localhost:" + closed.getLocalPort());
        }
        page.findViewById(R.id.tv_search_more).performClick();
        waitFor("refresh failed", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Three seconds of main-looper time let the finish animation run, so the layout ends in
        // the None state instead of staying in refreshing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RefreshState.None, refreshLayout.getState());

        ShadowToast.reset();
        // autoLoadMore starts a load-more through the layout itself; it fails against the closed
        // port just as the refresh did.
        refreshLayout.autoLoadMore();
        waitFor("load-more failed", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RefreshState.None, refreshLayout.getState());
        // With the real server back, the next load-more must again ask for page two. Getting 13
        // rows, not 10 plus a later page, shows the failed page was not counted as loaded.
        UserConfig.setBaseUrl(server.baseUrl());
        refreshCall("onLoadMore");
        waitFor("the failed page 2 appended", () -> items().size() == 13);
    }

    @Test
    public void collectAreaNeedsLoginThenFlipsTheItem() {
        open();
        // A bare View with the collect area's id is enough, because the child-click listener is
        // given the view and the row position.
        View collectArea = new View(page);
        collectArea.setId(R.id.ll_right);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, collectArea, 1);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a login the tap only shows a toast and opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        loginAs("laowang", "dg123456");
        int count = items().get(1).getCollect_num();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, collectArea, 1);
        // In these assertions is_focus 2 means collected and 1 means not. The row's count and the
        // server's stored count both rise by one, then the row's count falls back.
        waitFor("collected", () -> items().get(1).getIs_focus() == 2);
        assertEquals(count + 1, items().get(1).getCollect_num());
        assertEquals(count + 1, server.circuitNamed(items().get(1).getCircuit_name()).getCollectCount());
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, collectArea, 1);
        waitFor("uncollected", () -> items().get(1).getIs_focus() == 1);
        assertEquals(count, items().get(1).getCollect_num());
    }

    @Test
    public void opensPreviewAuthorPageOrUpdateDialog() {
        open();
        // A row tap opens the preview with data_source 1 and the row's id.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("data_source", -1));
        assertEquals(items().get(1).getId(), preview.getLongExtra("id", -1));

        View header = new View(page);
        header.setId(R.id.iv_circuit_header);
        // Tapping the author's avatar opens that user's page with their id as user_id.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, header, 1);
        assertEquals(items().get(1).getUser().getId(), shadowOf(page).getNextStartedActivity().getStringExtra("user_id"));

        adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
        assertTrue("version 103 is not opened", shadowOf(page).getNextStartedActivity() == null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }
}
