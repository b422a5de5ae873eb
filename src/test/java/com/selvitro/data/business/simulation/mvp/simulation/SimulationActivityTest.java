/*
 * Covers the circuit canvas screen through CanvasDriver, which opens a template for a supply
 * voltage, exposes components and wires by name, and sends taps, touches and frames. Toolbar
 * buttons are clicked by id, and popups and dialogs are reached through private fields or the
 * latest shown dialog. Tests cover adding components, undo, delete and reset of wires, the delay
 * relay timer, scaling, draft save and reopen, and the back-key prompt. Some steps need loginAs,
 * and waitFor is used wherever a server call or a finishing activity has to complete.
 */
package com.selvitro.data.business.simulation.mvp.simulation;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rentaren.tools.electrician.expert.AppTestCase;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.bean.SelectCompBean;
import com.selvitro.data.business.simulation.view.simulation.CanvasDriver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import billing.VipBilling;
import dao.SimulationSaveDao;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SimulationActivityTest extends AppTestCase {

    private static void click(CanvasDriver canvas, int id) {
        canvas.activity.findViewById(id).performClick();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Builds the row's view from the list's adapter and sends a real item click, so the list's
     * click listener runs as on a tap.
     */
    private static void chooseMenu(int position) {
        ListView list = (ListView) dialogView(R.id.lv_menu_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(CanvasDriver canvas, int id) {
        return ((TextView) canvas.activity.findViewById(id)).getText().toString();
    }

    /** Taps the component of that type in the add popup, as a user would. */
    @SuppressWarnings("unchecked")
    private static void pickComponent(CanvasDriver canvas, String type) {
        click(canvas, R.id.ll_op_add);
        SelectCompsPopup popup = ReflectionHelpers.getField(canvas.activity, "compsPopup");
        BaseQuickAdapter<SelectCompBean, ?> adapter = (BaseQuickAdapter<SelectCompBean, ?>)
                ((RecyclerView) popup.findViewById(R.id.recycler_view)).getAdapter();
        List<SelectCompBean> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equals(type)) adapter.getOnItemClickListener().onItemClick(adapter, null, i);
        }
    }

    @Test
    public void newCircuitOpensOnTheVoltagesTemplate() {
        // The 220 template has two components, the first labelled L, and opens at 60% on the
        // default screen; the 380 template has four.
        CanvasDriver canvas = CanvasDriver.open(220);
        assertEquals(2, canvas.components().size());
        assertEquals("L", canvas.comp("Source1").getText());
        assertEquals("60%", text(canvas, R.id.tv_select_scale));
        assertEquals(4, CanvasDriver.open(380).components().size());
    }

    @Test
    @Config(qualifiers = "w411dp-h914dp-xxhdpi")
    public void largeScreenOpensAtFullScale() {
        assertEquals("100%", text(CanvasDriver.open(220), R.id.tv_select_scale));
    }

    @Test
    public void addPopupAddsFreeComponentsTextAndGuardsMemberOnes() {
        CanvasDriver canvas = CanvasDriver.open(220);
        // Adding a Lamp names it Lamp1, and the edit button then shows its exit-edit label.
        pickComponent(canvas, "Lamp");
        assertTrue(canvas.comp("Lamp1") != null);
        assertEquals("退出编辑", text(canvas, R.id.tv_op_edit));

        // Text asks for its content in a dialog; empty input only shows a toast, and the entered
        // text becomes the label of Text1.
        pickComponent(canvas, "Text");
        ((EditText) dialogView(R.id.et_input)).setText("");
        dialogView(R.id.tv_input_ok).performClick();
        assertEquals("请输入需要添加的文本", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView(R.id.et_input)).setText("照明回路");
        dialogView(R.id.tv_input_ok).performClick();
        assertEquals("照明回路", canvas.comp("Text1").getText());

        // KtPowerOn is guarded: without a session the login screen opens. With a session but no
        // membership one billing request is made and nothing is added.
        pickComponent(canvas, "KtPowerOn");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(canvas.activity).getNextStartedActivity().getComponent().getClassName());
        loginAs("laowang", "dg123456");
        int before = VipBilling.requestCount();
        pickComponent(canvas, "KtPowerOn");
        assertEquals("unpaid: goes to billing", before + 1, VipBilling.requestCount());
        assertNull(canvas.comp("KtPowerOn1"));
    }

    @Test
    public void feedbackFromTheComponentList() {
        CanvasDriver canvas = CanvasDriver.open(220);
        click(canvas, R.id.ll_op_add);
        SelectCompsPopup popup = ReflectionHelpers.getField(canvas.activity, "compsPopup");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) popup.findViewById(R.id.recycler_view)).getAdapter();
        // The popup's footer link opens the feedback dialog. Empty content is refused, and the
        // server receives the content and contact as one combined line.
        adapter.getFooterLayout().findViewById(R.id.tv_gomore).performClick();
        dialogView(R.id.tv_feedback_submit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView(R.id.et_feedback_content)).setText("需要变频器");
        ((EditText) dialogView(R.id.et_feedback_contact)).setText("13800138000");
        dialogView(R.id.tv_feedback_submit).performClick();
        waitFor("feedback", () -> !server.feedbacks().isEmpty());
        assertEquals("反馈来源元器件列表：需要变频器 | 13800138000", server.feedbacks().get(0));
    }

    @Test
    public void undoResetAndDeleteAWireOnTheScreen() {
        CanvasDriver canvas = CanvasDriver.open(220);
        // Two wires are added, and while undo history exists the undo label uses the select
        // colour; one undo leaves one wire.
        canvas.add("Lamp", 400, 400);
        canvas.wire("Source1&s", "Lamp1&l");
        canvas.wire("Source2&s", "Lamp1&n");
        assertEquals(canvas.activity.getColor(R.color.color_select), ((TextView) canvas.activity.findViewById(R.id.tv_op_before)).getCurrentTextColor());
        click(canvas, R.id.ll_op_before);
        assertEquals(1, canvas.lines().size());

        List<model.LinePoint> path = canvas.lines().get("Source1&s_Lamp1&l");
        // A tap on the midpoint of the wire's first segment opens its delete popup; after
        // confirming, no lines remain and the undo label returns to the default colour.
        float x = (path.get(0).getX() + path.get(1).getX()) / 2, y = (path.get(0).getY() + path.get(1).getY()) / 2;
        canvas.down(x, y);
        canvas.up(x, y);
        DeleteLinePopup popup = ReflectionHelpers.getField(canvas.activity, "deleteLinePopup");
        popup.getContentView().performClick();
        dialogView(R.id.tv_confirm_ok).performClick();
        assertTrue(canvas.lines().isEmpty());
        assertEquals(canvas.activity.getColor(R.color.color_def), ((TextView) canvas.activity.findViewById(R.id.tv_op_before)).getCurrentTextColor());

        canvas.wire("Source1&s", "Lamp1&l");
        // Reset asks for confirmation before clearing every wire.
        click(canvas, R.id.ll_op_reset);
        assertEquals("确认清除所有连接线？", ((TextView) dialogView(R.id.tv_confirm_message)).getText().toString());
        dialogView(R.id.tv_confirm_ok).performClick();
        assertTrue(canvas.lines().isEmpty());
    }

    @Test
    public void delayRelayTimeIsSetFromTheDialog() {
        CanvasDriver canvas = CanvasDriver.open(220);
        // Tapping the relay opens its timer dialog at a default of 5 seconds. 1 h, 0 min and 2 s
        // give 3600 + 0 + 2 = 3602 seconds.
        canvas.add("KtPowerOn", 400, 400);
        canvas.tap("KtPowerOn1");
        assertEquals(5, ((NumberPicker) dialogView(R.id.np_second)).getValue());
        ((NumberPicker) dialogView(R.id.np_hour)).setValue(1);
        ((NumberPicker) dialogView(R.id.np_minute)).setValue(0);
        ((NumberPicker) dialogView(R.id.np_second)).setValue(2);
        dialogView(R.id.tv_time_ok).performClick();
        assertEquals(3602, canvas.comp("KtPowerOn1").getTotalDelayTime());

        // Wiring the coil across both source terminals starts the count. At 3601 s, below 3602,
        // the status is still 1; after two more seconds, at 3603 s, it is 2. frame() runs a canvas
        // update after each wait.
        canvas.wire("Source1&s", "KtPowerOn1&a1");
        canvas.wire("KtPowerOn1&a2", "Source2&s");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3601));
        canvas.frame();
        assertEquals("still counting after an hour", 1, canvas.comp("KtPowerOn1").getStatus());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        canvas.frame();
        assertEquals(2, canvas.comp("KtPowerOn1").getStatus());
    }

    @Test
    public void scaleBarRescalesTheCanvas() {
        CanvasDriver canvas = CanvasDriver.open(220);
        click(canvas, R.id.ll_op_scale);
        assertEquals(View.VISIBLE, canvas.activity.findViewById(R.id.ll_container_scale).getVisibility());
        ((SeekBar) canvas.activity.findViewById(R.id.seek_bar)).setProgress(30);
        assertEquals("80%", text(canvas, R.id.tv_select_scale));
        assertEquals(0.8f, (float) ReflectionHelpers.getField(canvas.view, "scale"), 1e-6);
    }

    @Test
    public void draftIsSavedReopenedAndSavedAgainInPlace() {
        CanvasDriver canvas = CanvasDriver.open(220);
        // Saving needs a login; the circuit built next is a switch wired in series with a lamp
        // across the source.
        click(canvas, R.id.ll_op_save);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        loginAs("laowang", "dg123456");
        canvas.add("OnOff", 400, 400);
        canvas.add("Lamp", 900, 400);
        canvas.wire("Source1&s", "OnOff1&com");
        canvas.wire("OnOff1&l1", "Lamp1&l");
        canvas.wire("Lamp1&n", "Source2&s");

        click(canvas, R.id.ll_op_save);
        // Menu row 0 opens the name dialog, and an empty name is refused with a toast.
        chooseMenu(0);
        dialogView(R.id.tv_input_ok).performClick();
        assertEquals("请输入电路名称", ShadowToast.getTextOfLatestToast());
        click(canvas, R.id.ll_op_save);
        chooseMenu(0);
        ((EditText) dialogView(R.id.et_input)).setText("照明电路");
        dialogView(R.id.tv_input_ok).performClick();
        // A successful save finishes the canvas and opens the own user page (show_type 1) on tab
        // 0. As the first draft in this test's database it gets id 1.
        waitFor("saved", canvas.activity::isFinishing);
        Intent userPage = shadowOf(canvas.activity).getNextStartedActivity();
        assertEquals(0, userPage.getIntExtra("tab", -1));
        assertEquals(1, userPage.getIntExtra("show_type", -1));
        assertEquals("照明电路", SimulationSaveDao.findById(1).getName());

        // Reopening by id restores all four components and the same wire keys, and closing the
        // switch lights the lamp.
        Intent reopen = new Intent().putExtra(SimulationActivity.EXTRA_ID, 1L);
        CanvasDriver again = new CanvasDriver(Robolectric.buildActivity(SimulationActivity.class, reopen).setup().get());
        assertEquals(4, again.components().size());
        assertEquals(canvas.lines().keySet(), again.lines().keySet());
        again.tap("OnOff1");
        assertEquals("the reopened circuit still runs", 1, again.comp("Lamp1").getStatus());

        // Saving the reopened draft fills in its stored name and overwrites draft 1 in place; no
        // draft 2 is created.
        click(again, R.id.ll_op_save);
        chooseMenu(0);
        assertEquals("照明电路", ((EditText) dialogView(R.id.et_input)).getText().toString());
        ((EditText) dialogView(R.id.et_input)).setText("照明电路二");
        dialogView(R.id.tv_input_ok).performClick();
        waitFor("saved again", again.activity::isFinishing);
        assertEquals("照明电路二", SimulationSaveDao.findById(1).getName());
        assertNull("no second draft", SimulationSaveDao.findById(2));
    }

    @Test
    public void backWithUnsavedWorkAsksFirst() {
        CanvasDriver canvas = CanvasDriver.open(220);
        // The back key on unsaved work shows a confirm dialog and leaves the activity open until
        // OK is pressed.
        canvas.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("数据还未保存，确认退出吗？", ((TextView) dialogView(R.id.tv_confirm_message)).getText().toString());
        assertTrue(!canvas.activity.isFinishing());
        dialogView(R.id.tv_confirm_ok).performClick();
        assertTrue(canvas.activity.isFinishing());
    }
}
