/*
 * Exercises SimulationActivity against the backend test server held by the base test case: each
 * test opens the screen for one data source, drives its views and dialogs through Robolectric,
 * then checks both what the screen shows and what the server recorded. The open helper builds the
 * activity from an id and a source extra and returns only once the loaded circuit has four
 * components. cloudSave walks the save menu, the image capture and the name dialog, and is shared
 * by the new-circuit and own-circuit tests. Login state set by loginAs carries across the steps of
 * one test, and the preview test expects a server reset to drop it.
 */
package com.selvitro.data.business.simulation.mvp.simulation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentaren.tools.electrician.expert.AppTestCase;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.view.simulation.CanvasDriver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import billing.VipBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circuits on the server: cloud save, preview with collect and follow, own, public, audit and local. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimulationServerTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume; the wait then holds until the
     * circuit fetched by id has exactly four components, so a circuit opened here with any other
     * part count never satisfies it.
     */
    private static CanvasDriver open(int source, long id) {
        Intent intent = new Intent().putExtra(SimulationActivity.EXTRA_ID, id).putExtra(SimulationActivity.EXTRA_DATA_SOURCE, source);
        CanvasDriver canvas = new CanvasDriver(Robolectric.buildActivity(SimulationActivity.class, intent).setup().get());
        waitFor("circuit loaded", () -> canvas.components().size() == 4);
        return canvas;
    }

    /**
     * Counts such as the collect total are compared as strings, so callers check "1" or "2" rather
     * than numbers.
     */
    private static String text(CanvasDriver canvas, int id) {
        return ((TextView) canvas.activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the most recently shown dialog only, so it must be called after the click that
     * opens that dialog and before any other dialog appears.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** 保存 → 保存至我的作品（云端） → name → 发布 */
    private static void cloudSave(CanvasDriver canvas, String name) {
        canvas.activity.findViewById(R.id.ll_op_save).performClick();
        ListView list = (ListView) dialogView(R.id.lv_menu_list);
        // performItemClick needs a row view, so one is built from the adapter for position 1, the
        // second entry of the save menu.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The name is typed only after the activity's private imageFile field, read by reflection,
        // is set, so the upload that follows has an image to send.
        waitFor("captured", () -> ReflectionHelpers.getField(canvas.activity, "imageFile") != null);
        ((EditText) dialogView(R.id.et_save_name)).setText(name);
        dialogView(R.id.tv_save_publish).performClick();
        // The upload's end is seen through the activity finishing, so the server checks in the
        // callers run after the request has completed.
        waitFor("uploaded", canvas.activity::isFinishing);
    }

    /**
     * A logged-in user builds a 220 V circuit with one wired lamp and saves it; the stored record
     * should be pending audit, hold the lamp in its JSON content and have an image whose first
     * byte the test checks.
     */
    @Test
    public void cloudSaveUploadsTheCircuitWithItsImage() {
        loginAs("laowang", "dg123456");
        CanvasDriver canvas = CanvasDriver.open(220);
        canvas.add("Lamp", 400, 400);
        canvas.wire("Source1&s", "Lamp1&l");
        cloudSave(canvas, "云端电路");
        BackendServer.Circuit saved = server.circuitNamed("云端电路");
        assertEquals("waits for audit", "pending", saved.getStatus());
        assertTrue(saved.getContent().contains("\"type\":\"Lamp\""));
        assertEquals((byte) 0x89, server.image(saved)[0]);
        // After the save the screen starts another activity, and the test expects it to carry tab
        // extra 1.
        Intent userPage = shadowOf(canvas.activity).getNextStartedActivity();
        assertEquals(1, userPage.getIntExtra("tab", -1));
    }

    /**
     * Opens a server circuit in preview with nobody logged in, so the first collect click must be
     * turned away.
     */
    @Test
    public void previewCollectsFollowsAndGuardsEditing() throws Exception {
        long id = server.idOf("三相电机正转");
        CanvasDriver canvas = open(SimulationActivity.SOURCE_PREVIEW, id);
        // The author's name arrives separately from the circuit, so it gets its own wait before
        // the counts are read.
        waitFor("author", () -> text(canvas, R.id.tv_name).equals("王师傅"));
        assertEquals("1", text(canvas, R.id.tv_collect));
        canvas.activity.findViewById(R.id.ll_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Being logged out both shows the login toast and starts LoginActivity, while the count
        // stays at 1.
        assertEquals(LoginActivity.class.getName(), shadowOf(canvas.activity).getNextStartedActivity().getComponent().getClassName());

        loginAs("xiaoli", "li654321");
        canvas.activity.findViewById(R.id.ll_collect).performClick();
        // Right after the click the count is still 1 and reaches 2 only once the server answers,
        // so the screen must not change the count before the reply.
        assertEquals("flips only after the answer", "1", text(canvas, R.id.tv_collect));
        waitFor("collected", () -> text(canvas, R.id.tv_collect).equals("2"));
        assertEquals(2, server.circuitNamed("三相电机正转").getCollectCount());
        canvas.activity.findViewById(R.id.ll_collect).performClick();
        // A second click on the same control removes the collect and the count returns to 1.
        waitFor("uncollected", () -> text(canvas, R.id.tv_collect).equals("1"));

        canvas.activity.findViewById(R.id.iv_btn_follow).performClick();
        // The follow state lives in the private focusUserState field; the test expects 2 after
        // following, and the server then records the logged-in user's id following the author's
        // id.
        waitFor("followed", () -> (int) ReflectionHelpers.getField(canvas.activity, "focusUserState") == 2);
        assertTrue(server.follows("1002", "1004"));
        canvas.activity.findViewById(R.id.iv_btn_follow).performClick();
        waitFor("unfollowed", () -> !server.follows("1002", "1004"));

        canvas.activity.findViewById(R.id.tv_name).performClick();
        // Tapping the author name opens a page that carries the author's user id.
        assertEquals("1004", shadowOf(canvas.activity).getNextStartedActivity().getStringExtra("user_id"));
        // Going to edit from preview raises the billing request count by exactly one and leaves
        // the user bar visible, meaning the screen stays in preview.
        int requests = VipBilling.requestCount();
        canvas.activity.findViewById(R.id.tv_btn_go_edit).performClick();
        assertEquals(requests + 1, VipBilling.requestCount());
        assertEquals("stays read-only", View.VISIBLE, canvas.activity.findViewById(R.id.ll_user).getVisibility());

        // After the reset the same collect click is refused with the login toast, and the
        // displayed count keeps its last value.
        server.reset();
        canvas.activity.findViewById(R.id.ll_collect).performClick();
        waitFor("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a refused request changes nothing", "1", text(canvas, R.id.tv_collect));
    }

    /**
     * Opens the logged-in user's own unpublished draft, which loads with its three wires and the
     * operation bar visible for editing.
     */
    @Test
    public void ownCircuitOpensEditableAndSavesInPlace() {
        loginAs("laowang", "dg123456");
        int count = server.circuits().size();
        CanvasDriver canvas = open(SimulationActivity.SOURCE_MY, server.idOf("未发布的草稿"));
        assertEquals(3, canvas.lines().size());
        assertEquals(View.VISIBLE, canvas.activity.findViewById(R.id.ll_container_op).getVisibility());
        // Saving under a new name should update the same record: the total number of circuits is
        // unchanged and the renamed record goes back to pending.
        cloudSave(canvas, "改过的电路");
        assertEquals("no second circuit", count, server.circuits().size());
        assertEquals("pending", server.circuitNamed("改过的电路").getStatus());
    }

    @Test
    public void publicAuditAndLocalSources() throws Exception {
        // The public source loads parts only, so there are no lines and the lamp pin has no links.
        CanvasDriver publicCircuit = open(SimulationActivity.SOURCE_PUBLIC, server.idOf("单控照明电路"));
        assertTrue("parts only", publicCircuit.lines().isEmpty());
        assertTrue(publicCircuit.pin("Lamp1&l").getLink().isEmpty());

        loginAs("auditor", "audit2026");
        // The audit source, opened after the auditor logs in, loads the wires as well, three here.
        CanvasDriver audit = open(SimulationActivity.SOURCE_AUDIT, server.idOf("待审核的照明电路"));
        assertEquals(3, audit.lines().size());

        // The local source opens the same id in preview mode with the add button greyed to
        // color_def; its wire keys join the from-pin and to-pin with an underscore.
        CanvasDriver local = open(SimulationActivity.SOURCE_LOCAL, server.idOf("单控照明电路"));
        assertTrue(local.view.previewMode);
        assertEquals(local.activity.getColor(R.color.color_def),
                ((TextView) local.activity.findViewById(R.id.tv_op_add)).getCurrentTextColor());
        assertNotNull(local.lines().get("Source1&s_OnOff1&com"));

        // Posts collect with type 2 straight to the API, bypassing the screen, then expects the
        // stored collect count never to be negative.
        HttpClient.post("/api/circuit/collect", "id", String.valueOf(server.idOf("单控照明电路")), "type", "2");
        assertTrue("never below 0", server.circuitNamed("单控照明电路").getCollectCount() >= 0);
    }
}
