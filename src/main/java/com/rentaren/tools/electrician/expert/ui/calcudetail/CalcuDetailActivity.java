/*
 * Drives one electrical calculation screen: the calculation id and title come from the intent
 * extras, and CalcTypeConfig supplies the input combinations for that id and the current mode.
 * Each combination string such as "U/P" is split into up to three labelled inputs, each with a
 * unit picker, plus an optional factor field. The radio groups change the mode and the menu picks
 * the combination; both paths end in refreshUi, which rebuilds the inputs and hides any old
 * result. Submit routes by calcId to a per-id method that validates the text, converts each value
 * in its chosen unit through UnitConverter and shows the matching calculator's string. The formula
 * list is requested from the presenter and comes back through showFormulas. initData writes to
 * views that initView binds, so initView has to run first.
 */
package com.rentaren.tools.electrician.expert.ui.calcudetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import aop.SingleClick;

import calculator.ActivePowerCalculator;
import calculator.ApparentPowerCalculator;
import calculator.CapacitiveReactanceCalculator;
import calculator.CurrentCalculator;
import calculator.DividerCalculator;
import calculator.ImpedanceCalculator;
import calculator.InductiveReactanceCalculator;
import calculator.PowerFactorCalculator;
import calculator.ReactivePowerCalculator;
import calculator.ResistanceCalculator;
import calculator.UnitConverter;
import calculator.VoltageCalculator;

import clipboard.ClipboardUtil;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.widget.view.GridRadioGroup;
import com.rentaren.tools.electrician.expert.R;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.rentaren.tools.electrician.expert.widget.DetailInputItemView;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.base.mvp.webview.BrowserActivity;
import com.selvitro.data.business.elect.bean.Fxbean;

import config.CalcTypeConfig;

import constant.Constants;

import dialog.MenuDialog;

import form.InputHint;
import form.InputValue;

import java.util.Arrays;
import java.util.List;

import util.ToastUtil;

import common.CollectionUtil;
import db.UserConfig;

/**
 * The view side of the calculation screen; the presenter only loads formula entries, and every
 * calculation runs on the UI thread inside this class.
 */
public class CalcuDetailActivity extends SnBaseActivity<CalcuDetailPresenter>
        implements CalcuDetailContract.CalcuDetailView {

    /**
     * Extra key for the screen title; readIntentExtras reads it into navTitle, which initData puts
     * on the title bar.
     */
    public static final String NAV_TITLE_KEY = "nav_title_str";
    /**
     * Extra key for the calculation id; its value picks the radio group shown in initData and the
     * calculateModeN method run by dispatchCalculation.
     */
    public static final String JUMP_TO_SOURCE_KEY = "jump_to_source";

    private TitleBar titleBar;
    private LinearLayout formulaLayout;
    private LinearLayout moreLayout;
    private LinearLayout typeContainer;
    private GridRadioGroup typeRadioGroup;
    private GridRadioGroup nodcRadioGroup;
    private RadioButton rbType1, rbType2, rbType3, rbType4, rbNodc2, rbNodc3, rbNodc4;
    private LinearLayout inputChoiceLayout, pfLayout;
    private TextView inputChoiceTitle;
    private DetailInputItemView input1View, input2View, input3View;
    private LinearLayout pfTitleLayout;
    private TextView pfMarkView, pfTitleText;
    private ImageView pfDownIcon;
    private EditText pfEditText;
    private CardView resultCard;
    private LinearLayout copyLayout;
    private TextView result1Text, resultText;
    private LinearLayout likeLayout, clearLayout;
    private Button submitButton;

    /**
     * Each picker builder is created on first use and then reused; only its list is replaced
     * before each show, so its listener is attached once.
     */
    private MenuDialog.Builder typePicker = null;
    private MenuDialog.Builder unit1Picker = null;
    private MenuDialog.Builder unit2Picker = null;
    private MenuDialog.Builder unit3Picker = null;
    private MenuDialog.Builder formulaPicker = null;

    /**
     * Stays 0 when no extras arrive, and dispatchCalculation has no case for 0, so submit then
     * does nothing.
     */
    private int calcId = 0;
    private String navTitle = "计算";
    // 0 for rb_1 (not offered in the nodc group), 1-3 for rb_2 to rb_4
    private int mode = 1;
    /**
     * Position of calcType inside typeOptions; it is kept across mode changes while the new option
     * list has the same length, and reset to 0 otherwise.
     */
    private int selectedIndex = 0;
    /**
     * Set by refreshUi from CalcTypeConfig.needsFactor; it both shows the factor row and makes the
     * factor text required in the validation of ids 10 to 16.
     */
    private boolean hasParamInput = false;
    /**
     * The chosen combination, such as "U/P" or "R/Z"; setupInputs splits it on "/" to decide the
     * inputs, and each calculateModeN compares it by string equality to choose a formula.
     */
    private String calcType;
    /**
     * The combinations for calcId under the current mode; replaced by both radio listeners and
     * shown in the type picker.
     */
    private String[] typeOptions;
    /**
     * Unit lists per visible input, filled by setupInputs from CalcTypeConfig.getUnits for that
     * input's symbol and handed to the matching unit picker.
     */
    private String[] unit1Options;
    private String[] unit2Options;
    private String[] unit3Options;
    /**
     * The unit currently shown beside each input; every UnitConverter.parse call takes the value
     * together with this unit, and setupInputs resets it to the symbol's default.
     */
    private String unit1, unit2, unit3;
    /**
     * Names which factor kind the factor field holds; it is passed as the first argument to
     * UnitConverter.parseFactor, changed only by the formula picker, and refreshUi does not reset
     * it.
     */
    private String formulaValue = Constants.FACTOR_TYPES[0];

    @Override
    public void initPresenter() {
        // Creates the presenter only once, so repeated calls keep the same instance.
        if (presenter == null) {
            presenter = new CalcuDetailPresenter();
        }
    }

    @Override
    public void showFormulas(List<Fxbean> formulas) {
        // An empty list and a list without a matching entry both end in the same toast, so the
        // user sees one message for either failure.
        if (CollectionUtil.isEmpty(formulas)) {
            ToastUtil.show("公式加载异常，请反馈至客服");
            return;
        }
        // Opens the first entry whose fx_num equals calcId and stops; later entries with the same
        // number are ignored.
        for (int i = 0; i < formulas.size(); i++) {
            if (formulas.get(i).getFx_num() == calcId) {
                BrowserActivity.start(getActivity(), formulas.get(i).getFx_name(),
                        formulas.get(i).getFx_url());
                return;
            }
        }
        // Reached only when the loop found no entry for this calcId.
        ToastUtil.show("公式加载异常，请反馈至客服");
    }

    @Override
    public void initData() {
        // Extras are read before anything else because calcId and navTitle feed every step below.
        readIntentExtras();
        titleBar.setTitle(navTitle);
        // Mode 1 here matches the initial value of mode, so the first option list agrees with the
        // mode the radio listeners start from.
        typeOptions = CalcTypeConfig.getTypes(calcId, 1);
        // The first combination is the default, matching selectedIndex 0, and refreshUi then
        // builds the inputs for it.
        calcType = typeOptions[0];
        refreshUi();

        // For these ids the second radio group replaces the first; its listener sets only modes 1
        // to 3, so calculateMode13, 15 and 17 never check for mode 0.
        if (calcId == 13 || calcId == 15 || calcId == 17) {
            typeRadioGroup.setVisibility(View.GONE);
            nodcRadioGroup.setVisibility(View.VISIBLE);
        }
        // For these ids the whole type area is hidden, so mode stays at 1 and the option list from
        // mode 1 is the only one used.
        if (calcId == 18 || calcId == 19 || calcId == 20 || calcId == 21) {
            typeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        formulaLayout = findViewById(R.id.ll_detail_top_look_fx);
        moreLayout = findViewById(R.id.ll_detail_top_look_more);
        typeContainer = findViewById(R.id.ll_container_current_type);
        typeRadioGroup = findViewById(R.id.rg);
        rbType1 = findViewById(R.id.rb_1);
        rbType2 = findViewById(R.id.rb_2);
        rbType3 = findViewById(R.id.rb_3);
        rbType4 = findViewById(R.id.rb_4);
        nodcRadioGroup = findViewById(R.id.rg_nodc);
        rbNodc2 = findViewById(R.id.rb_2_nodc);
        rbNodc3 = findViewById(R.id.rb_3_nodc);
        rbNodc4 = findViewById(R.id.rb_4_nodc);
        inputChoiceLayout = findViewById(R.id.ll_chocie_input);
        inputChoiceTitle = findViewById(R.id.tv_chocie_input_title);
        input1View = findViewById(R.id.detail_input_item_1);
        input2View = findViewById(R.id.detail_input_item_2);
        input3View = findViewById(R.id.detail_input_item_3);
        pfLayout = findViewById(R.id.ll_pf);
        pfTitleLayout = findViewById(R.id.ll_pf_title);
        pfMarkView = findViewById(R.id.tv_pf_must_fillin_mark);
        pfTitleText = findViewById(R.id.tv_pf_title_text);
        pfDownIcon = findViewById(R.id.iv_pf_down_more);
        pfEditText = findViewById(R.id.ed_pf_text);
        resultCard = findViewById(R.id.cardview_result);
        copyLayout = findViewById(R.id.ll_result_copy);
        result1Text = findViewById(R.id.tv_result_1);
        resultText = findViewById(R.id.tv_result);
        likeLayout = findViewById(R.id.ll_bottom_like);
        clearLayout = findViewById(R.id.ll_bottom_clear);
        submitButton = findViewById(R.id.btn_submit);

        // One shared onClick handles all of these views, telling them apart by reference.
        setOnClickListener(formulaLayout, moreLayout, inputChoiceLayout, pfTitleLayout,
                copyLayout, likeLayout, clearLayout, submitButton);

        // Both radio groups funnel into handlers that recompute typeOptions and call refreshUi, so
        // a mode change always clears the inputs and the result.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onTypeChecked(group, checkedId));

        nodcRadioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onNodcTypeChecked(group, checkedId));

        // The unit area of each input opens its own picker, and that picker writes back only its
        // own unit field.
        input1View.getLlFillinInputUnit().setOnClickListener(this::onInput1UnitClick);
        input2View.getLlFillinInputUnit().setOnClickListener(this::onInput2UnitClick);
        input3View.getLlFillinInputUnit().setOnClickListener(this::onInput3UnitClick);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // Both links at the top are gated on login; without it the user is sent to LoginActivity
        // and nothing is loaded.
        if (view == formulaLayout) {
            if (!UserConfig.isLogin()) {
                ToastUtil.show("请先登录");
                startActivity(LoginActivity.class);
            } else {
                // The result arrives later through showFormulas once the presenter has the list.
                presenter.loadFormulas();
            }
        } else if (view == moreLayout) {
            if (!UserConfig.isLogin()) {
                ToastUtil.show("请先登录");
                startActivity(LoginActivity.class);
            } else {
                BrowserActivity.start(getActivity(), titleBar.getTitle() + "-参数释义",
                        "https://docs.example/calculationpage?p=" + calcId);
            }
        } else if (view == inputChoiceLayout) {
            showTypePicker();
        } else if (view == pfTitleLayout) {
            showFormulaPicker();
        } else if (view == copyLayout) {
            // Copies only the main result line; the separate I₁ line filled by calculateMode21 is
            // not part of the copied text.
            ClipboardUtil.copy(resultText.getText().toString());
            ToastUtil.show("复制结果成功");
        } else if (view == likeLayout) {
        } else if (view == clearLayout) {
            // Each edit text is checked for null before clearing; units, the factor text and the
            // chosen combination are left unchanged.
            if (input1View.getEdText() != null) input1View.getEdText().setText("");
            if (input2View.getEdText() != null) input2View.getEdText().setText("");
            if (input3View.getEdText() != null) input3View.getEdText().setText("");
            // Hiding the card and blanking the text keeps an old answer from showing when the card
            // is next made visible.
            resultCard.setVisibility(View.GONE);
            resultText.setText("");
        } else if (view == submitButton) {
            dispatchCalculation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calcu_detail;
    }

    private void readIntentExtras() {
        // Without extras calcId stays 0 and the default title is kept.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            calcId = extras.getInt(JUMP_TO_SOURCE_KEY);
            navTitle = extras.getString(NAV_TITLE_KEY);
        }
    }

    private void onTypeChecked(RadioGroup group, int checkedId) {
        // A checked id that matches none of these leaves mode unchanged, and the list below is
        // still reloaded for it.
        if (checkedId == R.id.rb_1) mode = 0;
        else if (checkedId == R.id.rb_2) mode = 1;
        else if (checkedId == R.id.rb_3) mode = 2;
        else if (checkedId == R.id.rb_4) mode = 3;

        // Example: on a switch between two modes whose lists both hold 3 entries, an index of 2
        // stays 2 and calcType becomes newTypes[2]; if the new list holds 2 entries, the index
        // drops to 0.
        String[] newTypes = CalcTypeConfig.getTypes(calcId, mode);
        if (newTypes.length != typeOptions.length) selectedIndex = 0;
        typeOptions = newTypes;
        // The lengths are compared first so that selectedIndex is always inside the new array
        // before it is read.
        calcType = typeOptions[selectedIndex];
        refreshUi();
    }

    private void onNodcTypeChecked(RadioGroup group, int checkedId) {
        // Mirrors onTypeChecked without a mode 0 branch, since this group only offers three
        // buttons.
        if (checkedId == R.id.rb_2_nodc) mode = 1;
        else if (checkedId == R.id.rb_3_nodc) mode = 2;
        else if (checkedId == R.id.rb_4_nodc) mode = 3;

        String[] newTypes = CalcTypeConfig.getTypes(calcId, mode);
        if (newTypes.length != typeOptions.length) selectedIndex = 0;
        typeOptions = newTypes;
        calcType = typeOptions[selectedIndex];
        refreshUi();
    }

    private void onInput1UnitClick(View v) { showUnit1Picker(); }
    private void onInput2UnitClick(View v) { showUnit2Picker(); }
    private void onInput3UnitClick(View v) { showUnit3Picker(); }

    private void setupInputs(String typeStr) {
        // All three inputs are hidden first, so a combination with fewer symbols leaves the extra
        // rows out of view.
        input1View.setVisibility(View.GONE);
        input2View.setVisibility(View.GONE);
        input3View.setVisibility(View.GONE);

        // Example: "U1/R1/R2" gives three parts; the first input becomes a voltage titled with U1
        // in V, and the second and third become resistances in Ω.
        String[] parts = typeStr.split("/");
        for (int i = 0; i < parts.length; i++) {
            String title, defaultUnit;
            // Each symbol maps to a title prefix and a default unit; Z, Xl and Xc share Ω with R,
            // which is why later methods parse them with parseResistance.
            if (parts[i].equals("U") || parts[i].equals("U1") || parts[i].equals("U2")) {
                title = "电压" + parts[i];
                defaultUnit = "V";
            } else if (parts[i].equals("I")) {
                title = "电流" + parts[i];
                defaultUnit = "A";
            } else if (parts[i].equals("R") || parts[i].equals("R1") || parts[i].equals("R2")) {
                title = "电阻" + parts[i];
                defaultUnit = "Ω";
            } else if (parts[i].equals("Z")) {
                title = "阻抗" + parts[i];
                defaultUnit = "Ω";
            } else if (parts[i].equals("P")) {
                title = "有功功率" + parts[i];
                defaultUnit = "W";
            } else if (parts[i].equals("Q")) {
                title = "无功功率" + parts[i];
                defaultUnit = "VAr";
            } else if (parts[i].equals("S")) {
                title = "视在功率" + parts[i];
                defaultUnit = "VA";
            } else if (parts[i].equals("f")) {
                title = "频率" + parts[i];
                defaultUnit = "Hz";
            } else if (parts[i].equals("L")) {
                title = "电感" + parts[i];
                defaultUnit = "H";
            } else if (parts[i].equals("C")) {
                title = "电容值" + parts[i];
                defaultUnit = "F";
            } else if (parts[i].equals("Xl")) {
                title = "感抗" + parts[i];
                defaultUnit = "Ω";
            } else if (parts[i].equals("Xc")) {
                title = "容抗" + parts[i];
                defaultUnit = "Ω";
            } else {
                title = "";
                defaultUnit = "";
            }

            // Only the first three parts are used; a fourth part would be given a title but no
            // input.
            if (i == 0) {
                input1View.setVisibility(View.VISIBLE);
                input1View.getTvTitleText().setText("已知" + title);
                input1View.getEdText().setHint("输入" + title);
                unit1 = defaultUnit;
                input1View.getTvUnitText().setText(defaultUnit);
                unit1Options = CalcTypeConfig.getUnits(parts[i]);
            }
            if (i == 1) {
                input2View.setVisibility(View.VISIBLE);
                input2View.getTvTitleText().setText("已知" + title);
                input2View.getEdText().setHint("输入" + title);
                unit2 = defaultUnit;
                input2View.getTvUnitText().setText(defaultUnit);
                unit2Options = CalcTypeConfig.getUnits(parts[i]);
            }
            if (i == 2) {
                input3View.setVisibility(View.VISIBLE);
                input3View.getTvTitleText().setText("已知" + title);
                input3View.getEdText().setHint("输入" + title);
                unit3 = defaultUnit;
                input3View.getTvUnitText().setText(defaultUnit);
                unit3Options = CalcTypeConfig.getUnits(parts[i]);
            }
        }
    }

    private void showTypePicker() {
        // The list is rebuilt on every show because typeOptions changes with the mode.
        List<String> options = CalcTypeConfig.toList(typeOptions);
        if (typePicker == null) {
            typePicker = new MenuDialog.Builder(this).setTitle("请选择输入端")
                    .setListener(new MenuDialog.OnListener<String>() {
                        @Override
                        public void onCancel(BaseDialog dialog) { }
                        @Override
                        public void onSelected(BaseDialog dialog, int position, String data) {
                            // The listener reads the typeOptions field at selection time, so it
                            // indexes the list that was shown rather than the one current when the
                            // builder was made.
                            selectedIndex = position;
                            calcType = typeOptions[selectedIndex];
                            refreshUi();
                        }
                    });
        }
        // setList is called every time, also on first use, so the shown list always matches the
        // current options.
        typePicker.setList(options);
        typePicker.show();
    }

    private void showUnit1Picker() {
        // The picker has no title, unlike the type picker.
        if (unit1Picker == null) {
            unit1Picker = new MenuDialog.Builder(this)
                    .setListener(new MenuDialog.OnListener<String>() {
                        @Override
                        public void onCancel(BaseDialog dialog) { }
                        @Override
                        public void onSelected(BaseDialog dialog, int position, String data) {
                            // Only the displayed unit and the field change; the typed number is
                            // kept and is converted with the new unit on the next submit.
                            unit1 = data;
                            input1View.getTvUnitText().setText(unit1);
                        }
                    });
        }
        // unit1Options is set by setupInputs, which refreshUi runs from initData, so it is filled
        // before any unit click can reach here.
        unit1Picker.setList(Arrays.asList(unit1Options));
        unit1Picker.show();
    }

    private void showUnit2Picker() {
        if (unit2Picker == null) {
            unit2Picker = new MenuDialog.Builder(this)
                    .setListener(new MenuDialog.OnListener<String>() {
                        @Override
                        public void onCancel(BaseDialog dialog) { }
                        @Override
                        public void onSelected(BaseDialog dialog, int position, String data) {
                            unit2 = data;
                            input2View.getTvUnitText().setText(unit2);
                        }
                    });
        }
        unit2Picker.setList(Arrays.asList(unit2Options));
        unit2Picker.show();
    }

    private void showUnit3Picker() {
        if (unit3Picker == null) {
            unit3Picker = new MenuDialog.Builder(this)
                    .setListener(new MenuDialog.OnListener<String>() {
                        @Override
                        public void onCancel(BaseDialog dialog) { }
                        @Override
                        public void onSelected(BaseDialog dialog, int position, String data) {
                            unit3 = data;
                            input3View.getTvUnitText().setText(unit3);
                        }
                    });
        }
        unit3Picker.setList(Arrays.asList(unit3Options));
        unit3Picker.show();
    }

    private void showFormulaPicker() {
        // Built once; its list comes from the fixed Constants.FACTOR_TYPES and does not depend on
        // calcId or mode.
        if (formulaPicker == null) {
            formulaPicker = new MenuDialog.Builder(this).setListener(new MenuDialog.OnListener<String>() {
                @Override
                public void onCancel(BaseDialog dialog) { }
                @Override
                public void onSelected(BaseDialog dialog, int position, String data) {
                    // The factor text itself is left as it was; only the kind it is read as
                    // changes for the next parseFactor call.
                    formulaValue = data;
                    pfTitleText.setText("已知" + formulaValue);
                }
            });
        }
        formulaPicker.setList(Arrays.asList(Constants.FACTOR_TYPES));
        formulaPicker.show();
    }

    private void showResult(String result) {
        // Shows the card before setting the text; the I₁ line is not touched here.
        resultCard.setVisibility(View.VISIBLE);
        resultText.setText(result);
    }

    private void refreshUi() {
        // The title comes from the combination, not from the id, so it changes with every type
        // pick.
        inputChoiceTitle.setText(CalcTypeConfig.getTitle(calcType));
        // mode == 0 is passed as a flag, so for the same combination the factor row can show in
        // one mode and be hidden in another.
        hasParamInput = CalcTypeConfig.needsFactor(calcId, mode == 0, calcType);
        pfLayout.setVisibility(hasParamInput ? View.VISIBLE : View.GONE);
        // setupInputs runs before the inputs are cleared, so the rows made visible for the new
        // combination start empty.
        setupInputs(calcType);
        input1View.setInputText("");
        input2View.setInputText("");
        input3View.setInputText("");
        // The factor text is reset on each refresh: "0.8" when mode is 3 and "0.9" in every other
        // mode, wiping anything typed before.
        pfEditText.setText(mode == 3 ? "0.8" : "0.9");
        // Any old result is hidden because it was computed for inputs that no longer exist.
        resultCard.setVisibility(View.GONE);
    }

    // calcId selects which calculator handles the inputs
    private void dispatchCalculation() {
        // An id outside 10 to 21 matches no case and submit has no effect.
        switch (calcId) {
            case 10: calculateMode10(); break;
            case 11: calculateMode11(); break;
            case 12: calculateMode12(); break;
            case 13: calculateMode13(); break;
            case 14: calculateMode14(); break;
            case 15: calculateMode15(); break;
            case 16: calculateMode16(); break;
            case 17: calculateMode17(); break;
            case 18: calculateMode18(); break;
            case 19: calculateMode19(); break;
            case 20: calculateMode20(); break;
            case 21: calculateMode21(); break;
        }
    }

    /**
     * Each calculateModeN follows the same steps: read the texts, check the required ones in
     * order, then pick a calculator call by calcType and show its string.
     */
    private void calculateMode10() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String pfVal = pfEditText.getText().toString();

        // Checks stop at the first empty input, so only one prompt is shown per submit.
        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        if (TextUtils.isEmpty(val2)) { InputHint.prompt(input2View, "请"); return; }
        // The factor text is required only outside mode 0 and only when the factor row is shown.
        if (mode != 0 && hasParamInput && TextUtils.isEmpty(pfVal)) {
            ToastUtil.show("请" + pfEditText.getHint().toString());
            return;
        }

        // Mode 0 offers only three combinations here; a calcType outside them matches no branch
        // and nothing is shown.
        if (mode == 0) {
            if (calcType.equals("U/P")) {
                showResult(CurrentCalculator.dcFromUP(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2)));
            } else if (calcType.equals("U/R")) {
                showResult(CurrentCalculator.dcFromUR(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            } else if (calcType.equals("P/R")) {
                showResult(CurrentCalculator.dcFromPR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            }
        } else {
            if (calcType.equals("U/P")) {
                // parseFactor reads the factor text as the kind named by formulaValue; a negative
                // result marks it invalid and stops before any calculator call.
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                // The toast names the factor kind so the user knows which value to fix.
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromUP(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("U/S")) {
                // Some combinations take no factor, so their branches never read the factor text
                // and cannot hit the invalid-factor path.
                showResult(CurrentCalculator.fromUS(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), mode == 3));
            } else if (calcType.equals("U/Q")) {
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromUQ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("U/Z")) {
                // Z is parsed with parseResistance because setupInputs gives it the same Ω default
                // as R.
                showResult(CurrentCalculator.fromUZ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            } else if (calcType.equals("U/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromUR(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf));
            } else if (calcType.equals("P/Z")) {
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromPZ(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("S/Z")) {
                showResult(CurrentCalculator.fromSZ(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), mode == 3));
            } else if (calcType.equals("Q/Z")) {
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromQZ(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("P/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromPR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), mode == 3));
            } else if (calcType.equals("S/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromSR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("Q/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, pfVal);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(CurrentCalculator.fromQR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            }
        }
    }

    /**
     * Same steps as calculateMode10 for the VoltageCalculator combinations, reading the factor
     * text into a local named factor.
     */
    private void calculateMode11() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String factor = pfEditText.getText().toString();

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        if (TextUtils.isEmpty(val2)) { InputHint.prompt(input2View, "请"); return; }
        // The factor text is required under the same condition as in calculateMode10.
        if (mode != 0 && hasParamInput && TextUtils.isEmpty(factor)) {
            ToastUtil.show("请" + pfEditText.getHint().toString());
            return;
        }

        // Mode 0 covers only I/P, I/R and P/R; any other calcType shows nothing.
        if (mode == 0) {
            if (calcType.equals("I/P")) {
                showResult(VoltageCalculator.dcFromIP(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2)));
            } else if (calcType.equals("I/R")) {
                showResult(VoltageCalculator.dcFromIR(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            } else if (calcType.equals("P/R")) {
                showResult(VoltageCalculator.dcFromPR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            }
        } else {
            if (calcType.equals("I/P")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromIP(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("I/S")) {
                showResult(VoltageCalculator.fromIS(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), mode == 3));
            } else if (calcType.equals("I/Q")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromIQ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("I/Z")) {
                showResult(VoltageCalculator.fromIZ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            } else if (calcType.equals("I/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromIR(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf));
            } else if (calcType.equals("P/Z")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromPZ(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("S/Z")) {
                showResult(VoltageCalculator.fromSZ(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), mode == 3));
            } else if (calcType.equals("Q/Z")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromQZ(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("P/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromPR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("S/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromSR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("Q/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, factor);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(VoltageCalculator.fromQR(UnitConverter.parsePower(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            }
        }
    }

    /**
     * Resistance handler; unlike calculateMode10 and 11 it allows one combination with a single
     * input.
     */
    private void calculateMode12() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String param = pfEditText.getText().toString();

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        // "Z" has one part, so setupInputs shows no second input and its empty text must not block
        // submit.
        if (TextUtils.isEmpty(val2) && !calcType.equals("Z")) { InputHint.prompt(input2View, "请"); return; }
        if (mode != 0 && hasParamInput && TextUtils.isEmpty(param)) {
            ToastUtil.show("请" + pfEditText.getHint().toString());
            return;
        }

        if (mode == 0) {
            if (calcType.equals("U/I")) {
                showResult(ResistanceCalculator.dcFromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2)));
            } else if (calcType.equals("U/P")) {
                showResult(ResistanceCalculator.dcFromUP(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2)));
            } else if (calcType.equals("I/P")) {
                showResult(ResistanceCalculator.dcFromIP(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2)));
            }
        } else {
            // The mode-1-to-3 branches here mostly use the factor; I/P is the only one that skips
            // it.
            if (calcType.equals("U/I")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ResistanceCalculator.fromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2), pf));
            } else if (calcType.equals("U/P")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ResistanceCalculator.fromUP(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("U/S")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ResistanceCalculator.fromUS(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("U/Q")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ResistanceCalculator.fromUQ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("I/P")) {
                showResult(ResistanceCalculator.fromIP(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), mode == 3));
            } else if (calcType.equals("I/S")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ResistanceCalculator.fromIS(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("I/Q")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ResistanceCalculator.fromIQ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("Z")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ResistanceCalculator.fromZ(UnitConverter.parseResistance(val1, unit1), pf));
            }
        }
    }

    /**
     * Impedance handler; it has no mode 0 branch because this id uses the second radio group,
     * which never sets mode 0.
     */
    private void calculateMode13() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String param = pfEditText.getText().toString();

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        // "R" is the single-input combination here, so the second input is only checked for the
        // others.
        if (TextUtils.isEmpty(val2) && !calcType.equals("R")) { InputHint.prompt(input2View, "请"); return; }
        if (mode != 0 && hasParamInput && TextUtils.isEmpty(param)) {
            ToastUtil.show("请" + pfEditText.getHint().toString());
            return;
        }

        // U/I, U/S and I/S do not read the factor, so an invalid factor text cannot stop them.
        if (calcType.equals("U/I")) {
            showResult(ImpedanceCalculator.fromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2)));
        } else if (calcType.equals("U/P")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ImpedanceCalculator.fromUP(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("U/S")) {
            showResult(ImpedanceCalculator.fromUS(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), mode == 3));
        } else if (calcType.equals("U/Q")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ImpedanceCalculator.fromUQ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("I/P")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ImpedanceCalculator.fromIP(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("I/S")) {
            showResult(ImpedanceCalculator.fromIS(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), mode == 3));
        } else if (calcType.equals("I/Q")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ImpedanceCalculator.fromIQ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("R")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ImpedanceCalculator.fromR(UnitConverter.parseResistance(val1, unit1), pf));
        }
    }

    /**
     * Active power handler; "S" and "Q" are single-input combinations, so two names are exempt
     * from the second-input check.
     */
    private void calculateMode14() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String param = pfEditText.getText().toString();

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        // Example: calcType "S" has one part, so input2 is hidden and empty, and this test lets it
        // through to fromS.
        if (TextUtils.isEmpty(val2) && !calcType.equals("S") && !calcType.equals("Q")) {
            InputHint.prompt(input2View, "请");
            return;
        }
        if (mode != 0 && hasParamInput && TextUtils.isEmpty(param)) {
            ToastUtil.show("请" + pfEditText.getHint().toString());
            return;
        }

        if (mode == 0) {
            if (calcType.equals("U/I")) {
                showResult(ActivePowerCalculator.dcFromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2)));
            } else if (calcType.equals("U/R")) {
                showResult(ActivePowerCalculator.dcFromUR(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            } else if (calcType.equals("I/R")) {
                showResult(ActivePowerCalculator.dcFromIR(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
            }
        } else {
            if (calcType.equals("U/I")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ActivePowerCalculator.fromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("U/Z")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ActivePowerCalculator.fromUZ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("U/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ActivePowerCalculator.fromUR(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("I/Z")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ActivePowerCalculator.fromIZ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("I/R")) {
                showResult(ActivePowerCalculator.fromIR(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2), mode == 3));
            } else if (calcType.equals("S/Q")) {
                showResult(ActivePowerCalculator.fromSQ(UnitConverter.parsePower(val1, unit1), UnitConverter.parsePower(val2, unit2)));
            } else if (calcType.equals("S")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ActivePowerCalculator.fromS(UnitConverter.parsePower(val1, unit1), pf));
            } else if (calcType.equals("Q")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ActivePowerCalculator.fromQ(UnitConverter.parsePower(val1, unit1), pf));
            }
        }
    }

    /**
     * Reactive power handler; like calculateMode13 it uses the second radio group and has no mode
     * 0 branch.
     */
    private void calculateMode15() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String param = pfEditText.getText().toString();

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        // "P" and "S" are the single-input combinations here.
        if (TextUtils.isEmpty(val2) && !calcType.equals("P") && !calcType.equals("S")) {
            InputHint.prompt(input2View, "请");
            return;
        }
        if (mode != 0 && hasParamInput && TextUtils.isEmpty(param)) {
            ToastUtil.show("请" + pfEditText.getHint().toString());
            return;
        }

        // All branches except P/S need a valid factor; P/S works from the two powers alone.
        if (calcType.equals("U/I")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ReactivePowerCalculator.fromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("P/S")) {
            showResult(ReactivePowerCalculator.fromPS(UnitConverter.parsePower(val1, unit1), UnitConverter.parsePower(val2, unit2)));
        } else if (calcType.equals("I/Z")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ReactivePowerCalculator.fromIZ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("I/R")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ReactivePowerCalculator.fromIR(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("U/Z")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ReactivePowerCalculator.fromUZ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("U/R")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ReactivePowerCalculator.fromUR(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
        } else if (calcType.equals("P")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ReactivePowerCalculator.fromP(UnitConverter.parsePower(val1, unit1), pf));
        } else if (calcType.equals("S")) {
            double pf = UnitConverter.parseFactor(formulaValue, param);
            if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
            showResult(ReactivePowerCalculator.fromS(UnitConverter.parsePower(val1, unit1), pf));
        }
    }

    /**
     * Apparent power handler; the single-input combinations here are "P" and "Q".
     */
    private void calculateMode16() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String param = pfEditText.getText().toString();

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        // The second input is required except for the two single-input combinations.
        if (TextUtils.isEmpty(val2) && !calcType.equals("P") && !calcType.equals("Q")) {
            InputHint.prompt(input2View, "请");
            return;
        }
        if (mode != 0 && hasParamInput && TextUtils.isEmpty(param)) {
            ToastUtil.show("请" + pfEditText.getHint().toString());
            return;
        }

        // In mode 0 only U/I has a branch, so other combinations give no result.
        if (mode == 0) {
            if (calcType.equals("U/I")) {
                showResult(ApparentPowerCalculator.dcFromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2)));
            }
        } else {
            // U/I, P/Q, I/Z and U/Z skip the factor; I/R, U/R, P and Q need it.
            if (calcType.equals("U/I")) {
                showResult(ApparentPowerCalculator.fromUI(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2), mode == 3));
            } else if (calcType.equals("P/Q")) {
                showResult(ApparentPowerCalculator.fromPQ(UnitConverter.parsePower(val1, unit1), UnitConverter.parsePower(val2, unit2)));
            } else if (calcType.equals("I/Z")) {
                showResult(ApparentPowerCalculator.fromIZ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2), mode == 3));
            } else if (calcType.equals("I/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ApparentPowerCalculator.fromIR(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("U/Z")) {
                showResult(ApparentPowerCalculator.fromUZ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), mode == 3));
            } else if (calcType.equals("U/R")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ApparentPowerCalculator.fromUR(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), pf, mode == 3));
            } else if (calcType.equals("P")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ApparentPowerCalculator.fromP(UnitConverter.parsePower(val1, unit1), pf));
            } else if (calcType.equals("Q")) {
                double pf = UnitConverter.parseFactor(formulaValue, param);
                if (pf < 0) { ToastUtil.show(formulaValue + "参数无效"); return; }
                showResult(ApparentPowerCalculator.fromQ(UnitConverter.parsePower(val1, unit1), pf));
            }
        }
    }

    /**
     * Power factor handler with three inputs; the factor field is never read, since each formula
     * takes the known quantities directly.
     */
    private void calculateMode17() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String val3 = InputValue.get(input3View);

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        if (TextUtils.isEmpty(val2)) { InputHint.prompt(input2View, "请"); return; }
        // The four two-symbol combinations show no third input, so only they may leave it empty.
        if (TextUtils.isEmpty(val3) && !calcType.equals("P/S") && !calcType.equals("P/Q")
                && !calcType.equals("S/Q") && !calcType.equals("R/Z")) {
            InputHint.prompt(input3View, "请");
            return;
        }

        // Three-input combinations pass the mode 3 flag; the two-input ones below take no flag.
        if (calcType.equals("U/I/P")) {
            showResult(PowerFactorCalculator.fromUIP(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2), UnitConverter.parsePower(val3, unit3), mode == 3));
        } else if (calcType.equals("U/I/Q")) {
            showResult(PowerFactorCalculator.fromUIQ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseCurrent(val2, unit2), UnitConverter.parsePower(val3, unit3), mode == 3));
        } else if (calcType.equals("U/P/Z")) {
            showResult(PowerFactorCalculator.fromUPZ(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parsePower(val2, unit2), UnitConverter.parseResistance(val3, unit3), mode == 3));
        } else if (calcType.equals("I/P/Z")) {
            showResult(PowerFactorCalculator.fromIPZ(UnitConverter.parseCurrent(val1, unit1), UnitConverter.parsePower(val2, unit2), UnitConverter.parseResistance(val3, unit3), mode == 3));
        } else if (calcType.equals("P/S")) {
            showResult(PowerFactorCalculator.fromPS(UnitConverter.parsePower(val1, unit1), UnitConverter.parsePower(val2, unit2)));
        } else if (calcType.equals("P/Q")) {
            showResult(PowerFactorCalculator.fromPQ(UnitConverter.parsePower(val1, unit1), UnitConverter.parsePower(val2, unit2)));
        } else if (calcType.equals("S/Q")) {
            showResult(PowerFactorCalculator.fromSQ(UnitConverter.parsePower(val1, unit1), UnitConverter.parsePower(val2, unit2)));
        } else if (calcType.equals("R/Z")) {
            showResult(PowerFactorCalculator.fromRZ(UnitConverter.parseResistance(val1, unit1), UnitConverter.parseResistance(val2, unit2)));
        }
    }

    /**
     * Inductive reactance handler; both inputs are always required, and no factor or mode is used.
     */
    private void calculateMode18() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        if (TextUtils.isEmpty(val2)) { InputHint.prompt(input2View, "请"); return; }

        if (calcType.equals("f/L")) {
            showResult(InductiveReactanceCalculator.fromFL(UnitConverter.parseFrequency(val1, unit1), UnitConverter.parseInductance(val2, unit2)));
        } else if (calcType.equals("Xl/f")) {
            // Xl is parsed with parseResistance because its default unit is Ω.
            showResult(InductiveReactanceCalculator.fromXlF(UnitConverter.parseResistance(val1, unit1), UnitConverter.parseFrequency(val2, unit2)));
        } else if (calcType.equals("Xl/L")) {
            showResult(InductiveReactanceCalculator.fromXlL(UnitConverter.parseResistance(val1, unit1), UnitConverter.parseInductance(val2, unit2)));
        }
    }

    /**
     * Capacitive reactance handler with the same structure as calculateMode18; Xc is parsed with
     * parseResistance.
     */
    private void calculateMode19() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        if (TextUtils.isEmpty(val2)) { InputHint.prompt(input2View, "请"); return; }

        if (calcType.equals("f/C")) {
            showResult(CapacitiveReactanceCalculator.fromFC(UnitConverter.parseFrequency(val1, unit1), UnitConverter.parseCapacitance(val2, unit2)));
        } else if (calcType.equals("Xc/f")) {
            showResult(CapacitiveReactanceCalculator.fromXcF(UnitConverter.parseResistance(val1, unit1), UnitConverter.parseFrequency(val2, unit2)));
        } else if (calcType.equals("Xc/C")) {
            showResult(CapacitiveReactanceCalculator.fromXcC(UnitConverter.parseResistance(val1, unit1), UnitConverter.parseCapacitance(val2, unit2)));
        }
    }

    /**
     * Divider handler; every combination has three symbols, so all three inputs are always
     * required.
     */
    private void calculateMode20() {
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String val3 = InputValue.get(input3View);

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        if (TextUtils.isEmpty(val2)) { InputHint.prompt(input2View, "请"); return; }
        if (TextUtils.isEmpty(val3)) { InputHint.prompt(input3View, "请"); return; }

        // The first input is a voltage in every combination, and the second and third are
        // resistances or voltages by position in calcType.
        if (calcType.equals("U2/R1/R2")) {
            showResult(DividerCalculator.fromU2R1R2(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), UnitConverter.parseResistance(val3, unit3)));
        } else if (calcType.equals("U1/R1/R2")) {
            showResult(DividerCalculator.fromU1R1R2(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseResistance(val2, unit2), UnitConverter.parseResistance(val3, unit3)));
        } else if (calcType.equals("U1/U2/R2")) {
            showResult(DividerCalculator.fromU1U2R2(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseVoltage(val2, unit2), UnitConverter.parseResistance(val3, unit3)));
        } else if (calcType.equals("U1/U2/R1")) {
            showResult(DividerCalculator.fromU1U2R1(UnitConverter.parseVoltage(val1, unit1), UnitConverter.parseVoltage(val2, unit2), UnitConverter.parseResistance(val3, unit3)));
        }
    }

    // shows both branch currents: I1 in its own line, I2 in the main result line
    private void calculateMode21() {
        // All three inputs are read as current, resistance, resistance, without looking at
        // calcType.
        String val1 = InputValue.get(input1View);
        String val2 = InputValue.get(input2View);
        String val3 = InputValue.get(input3View);

        if (TextUtils.isEmpty(val1)) { InputHint.prompt(input1View, "请"); return; }
        if (TextUtils.isEmpty(val2)) { InputHint.prompt(input2View, "请"); return; }
        if (TextUtils.isEmpty(val3)) { InputHint.prompt(input3View, "请"); return; }

        // The card is shown directly instead of through showResult, because two result lines are
        // filled here.
        resultCard.setVisibility(View.VISIBLE);
        // Each branch current is computed from the same three parsed values, so the inputs are
        // parsed again for the second call.
        String result1 = DividerCalculator.branchCurrent1(
                UnitConverter.parseCurrent(val1, unit1),
                UnitConverter.parseResistance(val2, unit2),
                UnitConverter.parseResistance(val3, unit3));
        // The I₁ line is made visible only by this method; the clear action blanks the main result
        // but leaves this line's text.
        result1Text.setVisibility(View.VISIBLE);
        result1Text.setText("I₁ = " + result1);
        String result2 = DividerCalculator.branchCurrent2(
                UnitConverter.parseCurrent(val1, unit1),
                UnitConverter.parseResistance(val2, unit2),
                UnitConverter.parseResistance(val3, unit3));
        // Both lines carry a label prefix, so the copy action copies "I₂ = " with the value.
        resultText.setText("I₂ = " + result2);
    }
}
