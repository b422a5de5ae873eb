/*
 * Covers the audit screen for pending circuits, signed in as the auditor account. Before each test
 * the page is opened and two pending rows are loaded. Approve, approve-as-hot and refuse are
 * triggered through the adapter's child-click listener using bare views that carry the button ids.
 * The outcome is checked in the list, on the server's record of the circuit, and through a
 * public-list request that shows whether the circuit was published.
 */
package com.selvitro.data.business.simulation.mvp.check;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rentaren.tools.electrician.expert.AppTestCase;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.mvp.simulation.SimulationActivity;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginateAuditBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckActivityTest extends AppTestCase {
    private CheckActivity page;
    private BaseQuickAdapter<CircuitListPaginateAuditBean, ?> adapter;

    /**
     * Each test starts signed in as the auditor, with exactly two pending circuits in the adapter.
     */
    @Before
    public void openAsAuditor() {
        loginAs("auditor", "audit2026");
        page = Robolectric.buildActivity(CheckActivity.class).setup().get();
        adapter = ReflectionHelpers.getField(page, "adapter");
        waitFor("pending circuits", () -> adapter.getData().size() == 2);
    }

    /**
     * A new View with the button's id stands in for the card's button, because the listener
     * dispatches on the view it is given.
     */
    private void tapButton(int id, int position) {
        View button = new View(page);
        button.setId(id);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, button, position);
    }

    private String name(int position) {
        return adapter.getData().get(position).getCircuit_name();
    }

    /**
     * Asks the public list for circuits with this exact name; exactly one result counts as
     * published, and zero means not.
     */
    private boolean published(String name) throws Exception {
        return HttpClient.post("/api/circuit/public/list", "circuit_name", name).getAsJsonArray().size() == 1;
    }

    @Test
    public void approvingRemovesTheTappedCardAndPublishes() throws Exception {
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) page.findViewById(R.id.recycler_view)).getLayoutManager()).getSpanCount());
        String first = name(0), second = name(1);
        // Approving row 1 removes only that card, so the other circuit stays at position 0. The
        // approved one is public with hot 0.
        tapButton(R.id.tv_ok, 1);
        waitFor("removed", () -> adapter.getData().size() == 1);
        assertEquals("the tapped row leaves", first, name(0));
        assertTrue(published(second));
        assertEquals(0, server.circuitNamed(second).getHot());

        // The approve-as-hot button sets hot to 1, and once the list is empty the empty view
        // shows.
        tapButton(R.id.tv_ok_and_hot, 0);
        waitFor("removed", () -> adapter.getData().isEmpty());
        assertEquals(1, server.circuitNamed(first).getHot());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_container_empty).getVisibility());
    }

    @Test
    public void refusingSendsTheChosenReason() throws Exception {
        String refused = name(0);
        tapButton(R.id.tv_refuse, 0);
        // The first reason is preselected. Row 3 is then checked, and idle() runs any pending
        // layout before the buttons are measured.
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_input_list);
        assertEquals("first reason chosen", 0, reasons.getCheckedItemPosition());
        reasons.setItemChecked(3, true);
        shadowOf(getMainLooper()).idle();
        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_cancel);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_ok);
        assertTrue("the buttons keep room for their text below the list",
                ok.getHeight() > ok.getPaddingTop() + ok.getPaddingBottom() && cancel.getHeight() == ok.getHeight());
        assertTrue(ok.isShown() && ok.getGlobalVisibleRect(new Rect()));
        ok.performClick();
        // The single confirm closes the dialog and sends one refusal, with the chosen row's text
        // as the stored reason; the circuit is not published.
        assertFalse("one confirm, one refusal", ShadowDialog.getLatestDialog().isShowing());
        waitFor("removed", () -> adapter.getData().size() == 1);
        assertEquals("refused", server.circuitNamed(refused).getStatus());
        assertEquals(reasons.getItemAtPosition(3), server.circuitNamed(refused).getReason());
        assertFalse(published(refused));
    }

    @Test
    public void tappingACardOpensItForAudit() {
        // The order of the two rows is not fixed, so the test finds which position holds the newer
        // circuit by its name.
        int newer = name(0).equals("待审核的电机电路") ? 0 : 1;
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1 - newer);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(SimulationActivity.SOURCE_AUDIT, opened.getIntExtra("data_source", -1));
        assertEquals(adapter.getData().get(1 - newer).getId(), opened.getLongExtra("id", -1));
        // Opening a circuit for audit also shows its name as a toast.
        assertEquals(name(1 - newer), ShadowToast.getTextOfLatestToast());

        // Per the assertion message, the newer circuit's version needs an update, so a dialog
        // shows and no activity starts.
        adapter.getOnItemClickListener().onItemClick(adapter, null, newer);
        assertTrue("version 103 asks for an update", ShadowDialog.getLatestDialog().isShowing());
        assertNull("and is not opened", shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aFailedAuditLeavesTheList() throws Exception {
        // Resetting the server drops the session, so the approval is rejected with the login toast
        // and both rows stay.
        server.reset();
        tapButton(R.id.tv_ok, 0);
        waitFor("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, adapter.getData().size());
    }
}
