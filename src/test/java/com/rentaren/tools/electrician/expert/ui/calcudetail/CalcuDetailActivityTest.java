/*
 * Exercises the calculation detail screen under Robolectric for a calculator id and title passed
 * in the Intent. Tests fill up to three input rows, pick units and input pairs from picker
 * dialogs, submit, and read the formatted result. open() stores the Activity in page for the
 * helpers. choose() clicks an entry in whichever picker dialog is latest, so it must follow the
 * click that opens that dialog. The tests cover the circuit-kind radios, the power-factor field
 * and its kind, unit prefixes, copy and clear, and the formula pages, which need a login on the
 * shared server.
 */
package com.rentaren.tools.electrician.expert.ui.calcudetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentaren.tools.electrician.expert.AppTestCase;
import com.rentaren.tools.electrician.expert.R;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.rentaren.tools.electrician.expert.widget.DetailInputItemView;
import com.selvitro.data.business.base.mvp.webview.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.CalcTypeConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalcuDetailActivityTest extends AppTestCase {
    /**
     * Row order matches fill() positions.
     */
    private static final int[] ROWS = {R.id.detail_input_item_1, R.id.detail_input_item_2, R.id.detail_input_item_3};

    private CalcuDetailActivity page;

    private CalcuDetailActivity open(int id, String title) {
        Intent intent = new Intent();
        intent.putExtra(CalcuDetailActivity.JUMP_TO_SOURCE_KEY, id);
        intent.putExtra(CalcuDetailActivity.NAV_TITLE_KEY, title);
        page = Robolectric.buildActivity(CalcuDetailActivity.class, intent).setup().get();
        return page;
    }

    private DetailInputItemView row(int index) {
        return page.findViewById(ROWS[index]);
    }

    private void fill(String... values) {
        // Only the first values.length rows are written; later rows keep their text.
        for (int i = 0; i < values.length; i++) row(i).getEdText().setText(values[i]);
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    private String result() {
        return ((TextView) page.findViewById(R.id.tv_result)).getText().toString();
    }

    private boolean resultShown() {
        return page.findViewById(R.id.cardview_result).getVisibility() == View.VISIBLE;
    }

    /** Picks an entry of the picker dialog that is showing. */
    private static void choose(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        // Clicks the adapter's view at that position, with the position also used as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void pickUnit(int row, String unit) {
        row(row).getLlFillinInputUnit().performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Chooses the entry whose text equals the unit exactly. If none matches, nothing is
            // chosen.
            if (unit.equals(list.getAdapter().getItem(i))) choose(i);
        }
    }

    @Test
    public void currentFromVoltageAndPowerInEachCircuitKind() {
        open(10, "电流计算");
        fill("220", "1");
        pickUnit(1, "kW");
        click(R.id.btn_submit);
        // The result 5.05 matches 1000 / (220 × 0.9).
        assertEquals("5.05 A", result());

        click(R.id.rb_4);
        // This mode fills in 0.8. Then 10000 / (√3 × 380 × 0.8) ≈ 18.99.
        assertEquals("0.8", ((EditText) page.findViewById(R.id.ed_pf_text)).getText().toString());
        fill("380", "10");
        pickUnit(1, "kW");
        click(R.id.btn_submit);
        assertEquals("18.99 A", result());

        click(R.id.rb_1);
        // The DC mode hides the factor field. Entry 1 of the input picker switches the second row
        // to resistance, so 12 / 4 = 3.
        assertEquals(View.GONE, page.findViewById(R.id.ll_pf).getVisibility());
        click(R.id.ll_chocie_input);
        choose(1);
        assertEquals("已知电阻R", row(1).getTvTitleText().getText().toString());
        fill("12", "4");
        click(R.id.btn_submit);
        assertEquals("3 A", result());
    }

    @Test
    public void branchCurrentsShowOnTwoLines() {
        open(21, "分流计算");
        assertEquals(View.GONE, page.findViewById(R.id.ll_container_current_type).getVisibility());
        // The page splits 3 A over 1 Ω and 2 Ω into 2 A and 1 A. The second current goes in
        // tv_result, and the first goes on its own line above it.
        fill("3", "1", "2");
        click(R.id.btn_submit);
        assertEquals("I₁ = 2 A", ((TextView) page.findViewById(R.id.tv_result_1)).getText().toString());
        assertEquals("I₂ = 1 A", result());
    }

    @Test
    public void otherUnitGivesTheSameResult() {
        open(10, "电流计算");
        // 0.22 kV with 1000 W is the same as 220 V with 1 kW, so the result is still 5.05 A.
        fill("0.22", "1000");
        pickUnit(0, "kV");
        assertEquals("kV", row(0).getTvUnitText().getText().toString());
        click(R.id.btn_submit);
        assertEquals("5.05 A", result());
    }

    @Test
    public void everyListedTypeOfEveryIdReachesACalculation() {
        for (int id = 10; id <= 21; id++) {
            open(id, "计算");
            // Ids 13, 15 and 17 have no DC mode and show their own radio group. Ids from 18 up
            // have a single mode and no radio, marked by 0.
            boolean noDc = id == 13 || id == 15 || id == 17;
            int[] radios = id >= 18 ? new int[]{0} : noDc ? new int[]{R.id.rb_2_nodc, R.id.rb_3_nodc, R.id.rb_4_nodc}
                    : new int[]{R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4};
            assertEquals(noDc ? View.VISIBLE : View.GONE, page.findViewById(R.id.rg_nodc).getVisibility());
            for (int m = 0; m < radios.length; m++) {
                if (radios[m] != 0) click(radios[m]);
                // The mode is 0 for DC, 1 to 3 for the no-DC group, 1 for single-mode ids, and
                // otherwise the radio index.
                int mode = radios[m] == R.id.rb_1 ? 0 : noDc ? m + 1 : id >= 18 ? 1 : m;
                String[] types = CalcTypeConfig.getTypes(id, mode);
                for (int t = 0; t < types.length; t++) {
                    click(R.id.ll_chocie_input);
                    choose(t);
                    // A type such as "U/P" names one visible row per part, and the remaining rows
                    // must be GONE.
                    String[] parts = types[t].split("/");
                    for (int r = 0; r < 3; r++) {
                        assertEquals(id + " " + types[t], r < parts.length ? View.VISIBLE : View.GONE, row(r).getVisibility());
                    }
                    // The second argument is true only in DC mode.
                    assertEquals(id + " " + types[t] + " factor field", CalcTypeConfig.needsFactor(id, mode == 0, types[t]),
                            page.findViewById(R.id.ll_pf).getVisibility() == View.VISIBLE);
                    // Every combination gets the same inputs. The test checks only that a result
                    // card appears, not its value.
                    fill("5", "3", "2");
                    click(R.id.btn_submit);
                    assertTrue(id + " mode " + mode + " " + types[t], resultShown());
                }
            }
        }
    }

    @Test
    public void factorKindRelabelsAndBadInputsPrompt() {
        open(10, "电流计算");
        click(R.id.btn_submit);
        // An empty submit names the first missing input in its toast.
        assertEquals("请输入电压U", ShadowToast.getTextOfLatestToast());

        fill("220", "1000");
        ((EditText) page.findViewById(R.id.ed_pf_text)).setText("");
        click(R.id.btn_submit);
        assertEquals("请输入参数值", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.ed_pf_text)).setText("1.5");
        click(R.id.btn_submit);
        // A cosine of 1.5 is refused with a toast, and no result is shown.
        assertEquals("功率因数cosφ参数无效", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.cardview_result).getVisibility());

        click(R.id.ll_pf_title);
        // Entry 1 of the factor-kind picker is the phase angle. Then 60° gives cosφ 0.5, and 1000
        // / (220 × 0.5) ≈ 9.09.
        choose(1);
        assertEquals("已知相位角φ(°)", ((TextView) page.findViewById(R.id.tv_pf_title_text)).getText().toString());
        ((EditText) page.findViewById(R.id.ed_pf_text)).setText("60");
        click(R.id.btn_submit);
        assertEquals("9.09 A", result());
    }

    @Test
    public void copyAndClear() {
        open(10, "电流计算");
        fill("220", "1000");
        click(R.id.btn_submit);
        click(R.id.ll_result_copy);
        assertEquals("复制结果成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places exactly the shown result text on the clipboard.
        assertEquals("5.05 A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.ll_bottom_clear);
        assertEquals("", row(0).getEdText().getText().toString());
        assertEquals("", row(1).getEdText().getText().toString());
        // Clear empties the inputs and hides the result card.
        assertEquals(View.GONE, page.findViewById(R.id.cardview_result).getVisibility());
    }

    @Test
    public void formulaNeedsLoginThenOpensTheIdsPage() {
        open(12, "电阻计算");
        click(R.id.ll_detail_top_look_fx);
        // Without a login, the page prompts and starts LoginActivity instead of the formula page.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        loginAs("laowang", "dg123456");
        click(R.id.ll_detail_top_look_fx);
        // The formula link comes from the server in the background. peek waits without consuming
        // the Intent that the next line takes.
        waitFor("formula page", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals("电阻计算公式", browser.getStringExtra(BrowserActivity.TITLE_KEY));
        assertEquals(server.baseUrl() + "/page/formula-12", browser.getStringExtra(BrowserActivity.URL_KEY));

        // The parameter-meaning page opens at once, titled with the page title plus a fixed
        // suffix.
        click(R.id.ll_detail_top_look_more);
        browser = shadowOf(page).getNextStartedActivity();
        assertEquals("电阻计算-参数释义", browser.getStringExtra(BrowserActivity.TITLE_KEY));
    }

    @Test
    public void formulaWithoutEntryForTheIdSaysSo() {
        loginAs("laowang", "dg123456");
        // Built with no extras, so the page has no calculator id for the server to find a formula
        // entry for.
        page = Robolectric.buildActivity(CalcuDetailActivity.class).setup().get();
        click(R.id.ll_detail_top_look_fx);
        waitFor("toast", () -> "公式加载异常，请反馈至客服".equals(ShadowToast.getTextOfLatestToast()));
    }
}
