/*
 * Runs a circuit-editing screen: a SimulationConnectionView canvas, an editing toolbar, a zoom
 * panel and, in preview, an author header with collect and follow buttons. initData reads the
 * intent extras, then either seeds the canvas with a built-in template, reads a locally stored
 * draft, or asks the presenter to load a circuit; presenter results return through the
 * SimulationContract.View callbacks. Those callbacks turn circuit JSON into a component list plus
 * a map from line id to point path, and sync the zoom seek bar. Mode fields (dataSource,
 * previewMode, editMode, collectState, focusUserState, canUseVipComps) are shared by onClick, the
 * dialogs and the callbacks. Saving runs either through a name dialog or through image capture
 * followed by SaveDialog, with login, VIP and reward-ad checks that differ by application package
 * id.
 */
package com.selvitro.data.business.simulation.mvp.simulation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.hjq.base.BaseDialog;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.bean.SelectCompBean;
import com.selvitro.data.business.simulation.view.simulation.SimulationConnectionView;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailAuditBean;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailMyBean;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailPublicBean;
import com.selvitro.data.http.core.event.TabEvent;
import com.selvitro.data.http.core.event.ad.InitRewardVideoAdEvent;
import com.selvitro.data.http.core.event.ad.StartInterstitialAdEvent;
import com.selvitro.data.http.core.event.ad.StartRewardVideoAdEvent;
import com.selvitro.data.http.core.event.simulation.CollectCircuitSuccessEvent;
import com.selvitro.data.http.core.event.simulation.GoMySimulationEvent;
import com.selvitro.data.http.core.event.simulation.LocalDataChangeEvent;

import app.AppContext;
import org.greenrobot.eventbus.EventBus;
import aop.SingleClick;
import components.ComponentListFactory;
import dao.CircuitDetailDao;
import dao.SimulationSaveDao;
import db.UserConfig;
import dialog.ConfirmDialog;
import dialog.InputDialog;
import dialog.SaveTypeDialog;
import dialog.TimeSelectDialog;
import entity.SimulationSaveBean;
import model.CircuitBean;
import model.Component;
import model.LineBean;
import model.LinePoint;
import navigation.NavigationHelper;
import save.SaveDialog;
import stats.StatisticsHelper;
import template.CircuitTemplates;
import circuit.DefaultCircuitLoader;
import util.JsonUtil;
import util.ScreenUtil;
import utils.CircuitFileUtil;
import util.ToastUtil;
import widget.FeedbackDialog;
import widget.RewardAdDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * 功能模块: 模拟电路
 */
public class SimulationActivity extends SnBaseActivity<SimulationPresenter>
        implements SimulationContract.View {

    /**
     * Intent extra keys read only by readIntentExtras: a long circuit id, an int voltage type used
     * to choose a template, and an int data source holding one of the SOURCE_ values.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ADD_CIRCUIT_TYPE = "add_circuit_type";
    public static final String EXTRA_DATA_SOURCE = "data_source";

    /**
     * Values of the data_source extra that initData branches on once the id is non-negative.
     * PREVIEW and LOCAL open read-only. PUBLIC, MY, AUDIT and PREVIEW load through the presenter,
     * and LOCAL through presenter.loadDetail. DEFAULT, or any value not listed here, reads a draft
     * from the local DAOs.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_PREVIEW = 1;
    public static final int SOURCE_PUBLIC = 2;
    public static final int SOURCE_MY = 3;
    public static final int SOURCE_AUDIT = 4;
    public static final int SOURCE_LOCAL = 5;
    /**
     * Values of the add_circuit_type extra. Only VOLTAGE_380 picks a different template in
     * initData; any other value falls through to the default template.
     */
    public static final int VOLTAGE_220 = 220;
    public static final int VOLTAGE_380 = 380;

    private ImageView navIcon;
    private TextView titleText;
    private ImageView scaleIcon;

    private LinearLayout opContainer;
    private LinearLayout backLayout;
    private LinearLayout addLayout;
    private ImageView addIcon;
    private TextView addText;
    private LinearLayout beforeLayout;
    private ImageView beforeIcon;
    private TextView beforeText;
    private LinearLayout nextLayout;
    private ImageView nextIcon;
    private TextView nextText;
    private LinearLayout resetLayout;
    private ImageView resetIcon;
    private TextView resetText;
    private LinearLayout scaleLayout;
    private ImageView scaleBtnIcon;
    private TextView scaleText;
    private LinearLayout saveLayout;
    private ImageView saveIcon;
    private TextView saveText;
    private LinearLayout editLayout;
    private ImageView editIcon;
    private TextView editText;

    private FrameLayout contentContainer;

    private LinearLayout userLayout;
    private FrameLayout headerLayout;
    private LinearLayout collectLayout;
    private ImageView headerImage;
    private ImageView followIcon;
    private TextView nameText;
    private ImageView collectIcon;
    private TextView collectText;
    private TextView goEditText;

    private LinearLayout scaleContainer;
    private SeekBar scaleSeekBar;
    private TextView scaleValueText;
    private Button exitScaleButton;

    private SimulationConnectionView connectionView;

    private LinearLayout navLayout;

    /**
     * -1 means no circuit to open, so initData shows a template. It keeps this value when the
     * intent carries no extras.
     */
    private long circuitId = -1;
    private int dataSource = SOURCE_DEFAULT;
    private int circuitVoltage = VOLTAGE_220;
    /**
     * Prefilled into the name input dialog and the SaveDialog. It is set from a local draft record
     * or from public circuit details.
     */
    private String circuitName = "";
    private long detailId = -1;

    /**
     * The collect toggle starts at 1. In onClick, 1 sends request type "1" and any other value
     * sends "2". onCollectToggled swaps it between 1 and 2, and onCircuitDetailPublicLoaded takes
     * it from the server.
     */
    private int collectState = 1;
    /**
     * Works like collectState but for following the author. 1 shows the add-follow icon and sends
     * type "1". onFollowStatusChanged sets it from the type echoed back.
     */
    private int focusUserState = 1;
    private int collectNum = 0;
    /**
     * Author id of the circuit. Only onCircuitDetailPublicLoaded sets it; the user-page and follow
     * clicks read it.
     */
    private String userId = null;

    /**
     * Flipped by the edit button and forced on after a component or text is added. The edit label
     * shows "退出编辑" while it is true.
     */
    private boolean editMode = false;
    /**
     * Set true at start for SOURCE_PREVIEW and SOURCE_LOCAL, and cleared by switchToEditLayout.
     * Back handling reads it to decide whether to skip the unsaved-data prompt.
     */
    private boolean previewMode = false;
    /**
     * The seek-bar listener writes it as a percent (50 + progress), and the JSON loaders write it
     * as percent minus 50. The small-screen template path sets it to 10.
     */
    private int scaleValue = 50;
    /**
     * Image captured by the presenter for cloud saving. saveCircuitFile sends a request only when
     * this is non-null.
     */
    private File imageFile = null;

    /**
     * Dialog builders are created lazily and reused. Dialogs whose listeners capture per-call
     * values (line id, text id, names) get a fresh listener on every show.
     */
    private ConfirmDialog.Builder exitDialog = null;
    private SelectCompsPopup compsPopup = null;
    private FeedbackDialog feedbackDialog;
    private DeleteLinePopup deleteLinePopup;
    private ConfirmDialog.Builder deleteConfirmDialog;
    private RewardAdDialog rewardAdDialog;
    private ConfirmDialog.Builder clearDialog = null;
    private SaveTypeDialog.Builder saveTypeDialog = null;
    private InputDialog.Builder inputNameDialog = null;
    private InputDialog.Builder addTextDialog = null;
    private SaveDialog saveDialog = null;
    /**
     * Passed to ComponentListFactory.create when the component popup is built. It starts true, and
     * this class only ever sets it to false, so once cleared it stays false for the life of the
     * activity.
     */
    private boolean canUseVipComps = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simulation;
    }

    /**
     * Binds every view by id, routes the toolbar, header and zoom-panel clicks to onClick, and
     * wires the seek bar and canvas callbacks. Must run before initData, which reads these fields.
     */
    @Override
    public void initView() {
        navLayout = findViewById(R.id.ll_nav);
        navIcon = findViewById(R.id.iv_nav);
        titleText = findViewById(R.id.tv_title);
        scaleIcon = findViewById(R.id.iv_nav_right_scale);
        opContainer = findViewById(R.id.ll_container_op);
        backLayout = findViewById(R.id.ll_op_back);
        addLayout = findViewById(R.id.ll_op_add);
        addIcon = findViewById(R.id.iv_op_add);
        addText = findViewById(R.id.tv_op_add);
        beforeLayout = findViewById(R.id.ll_op_before);
        beforeIcon = findViewById(R.id.iv_op_before);
        beforeText = findViewById(R.id.tv_op_before);
        nextLayout = findViewById(R.id.ll_op_next);
        nextIcon = findViewById(R.id.iv_op_next);
        nextText = findViewById(R.id.tv_op_next);
        resetLayout = findViewById(R.id.ll_op_reset);
        resetIcon = findViewById(R.id.iv_op_reset);
        resetText = findViewById(R.id.tv_op_reset);
        scaleLayout = findViewById(R.id.ll_op_scale);
        scaleBtnIcon = findViewById(R.id.iv_op_scale);
        scaleText = findViewById(R.id.tv_op_scale);
        saveLayout = findViewById(R.id.ll_op_save);
        saveIcon = findViewById(R.id.iv_op_save);
        saveText = findViewById(R.id.tv_op_save);
        editLayout = findViewById(R.id.ll_op_edit);
        editIcon = findViewById(R.id.iv_op_edit);
        editText = findViewById(R.id.tv_op_edit);
        scaleContainer = findViewById(R.id.ll_container_scale);
        contentContainer = findViewById(R.id.fl_container_content);
        userLayout = findViewById(R.id.ll_user);
        headerLayout = findViewById(R.id.fl_header);
        collectLayout = findViewById(R.id.ll_collect);
        headerImage = findViewById(R.id.iv_header);
        followIcon = findViewById(R.id.iv_btn_follow);
        nameText = findViewById(R.id.tv_name);
        collectIcon = findViewById(R.id.iv_collect);
        collectText = findViewById(R.id.tv_collect);
        goEditText = findViewById(R.id.tv_btn_go_edit);
        scaleSeekBar = findViewById(R.id.seek_bar);
        scaleValueText = findViewById(R.id.tv_select_scale);
        exitScaleButton = findViewById(R.id.btn_exit_selec_scale);
        connectionView = findViewById(R.id.simulationConnectionView);

        // onClick tells the views apart by identity, so each view that needs a click action has to
        // be listed here.
        setClickListeners(navIcon, scaleIcon, backLayout, addLayout, beforeLayout, nextLayout,
                resetLayout, scaleLayout, saveLayout, editLayout, exitScaleButton, collectLayout,
                goEditText, headerLayout, nameText, followIcon);

        // Progress p maps to 50 + p percent and to a canvas scale of (50 + p) / 100. For example,
        // progress 10 gives 60% and a scale of 0.6, so progress 0 is the smallest zoom.
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                scaleValue = 50 + progress;
                scaleValueText.setText(scaleValue + "%");
                connectionView.setScale(scaleValue / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        connectionView.setOnListener(new SimulationConnectionView.SimulationListener() {
            @Override
            public void onConnectionCountChanged(int count) {
                // Count from the canvas drives the look of the undo ("before") button. At 0 it
                // shows the grey default icon and colour, otherwise the selected ones.
                // Clickability is not changed here.
                if (count == 0) {
                    beforeIcon.setImageResource(R.mipmap.ic_simulation_before_def);
                    beforeText.setTextColor(getColor(R.color.color_def));
                } else {
                    beforeIcon.setImageResource(R.mipmap.ic_simulation_before);
                    beforeText.setTextColor(getColor(R.color.color_select));
                }
            }

            @Override
            public void onPowerOnTimerClicked(Component component) {
                // Splits the component's delay in seconds into zero-padded hh:mm:ss for the time
                // picker. For example, 3725 s gives 3725 / 3600 = 1 hour, 3725 % 3600 = 125 s
                // left, 125 / 60 = 2 minutes and 125 % 60 = 5 seconds, so "01:02:05". Hours of 100
                // or more print with three digits.
                int totalDelayTime = component.getTotalDelayTime();
                int hour = totalDelayTime / 3600;
                int minute = (totalDelayTime % 3600) / 60;
                int second = (totalDelayTime % 3600) % 60;
                StringBuilder hourInfo = new StringBuilder();
                if (hour < 10) {
                    hourInfo.append("0");
                    hourInfo.append(hour);
                } else {
                    hourInfo.append(hour);
                }
                StringBuilder minuteInfo = new StringBuilder();
                if (minute < 10) {
                    minuteInfo.append("0");
                    minuteInfo.append(minute);
                } else {
                    minuteInfo.append(minute);
                }
                String time = hourInfo.toString() + ":" + minuteInfo.toString() + ":" +
                        (second < 10 ? ("0" + second) : (second + ""));
                showDelayTimeDialog(time, component);
            }

            @Override
            public void onTextEdit(String id, String value) {
                // The canvas passes the text component's id and current value. showAddTextDialog
                // treats a non-empty id as an edit of that component.
                showAddTextDialog(id, value);
            }

            @Override
            public void onLineTapped(String lineId, float x, float y) {
                // Tap coordinates from the canvas place the delete popup next to the tapped line.
                openDeleteLinePopup(lineId, x, y);
            }

            @Override
            public void onLineSelectedIndex(int undoSize) {
                // Undo-stack size from the canvas drives the look of the "next" button. 0 shows
                // the default grey style.
                if (undoSize == 0) {
                    nextIcon.setImageResource(R.mipmap.ic_simulation_next_def);
                    nextText.setTextColor(getColor(R.color.color_def));
                } else {
                    nextIcon.setImageResource(R.mipmap.ic_simulation_next);
                    nextText.setTextColor(getColor(R.color.color_select));
                }
            }

            @Override
            public void onToast(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void initData() {
        // Must run first, because every branch below depends on circuitId, dataSource and
        // circuitVoltage from the extras.
        readIntentExtras();
        // Editing layout by default: toolbar shown, navigation bar and author header hidden. The
        // preview branch reverses this.
        navLayout.setVisibility(View.GONE);
        opContainer.setVisibility(View.VISIBLE);
        userLayout.setVisibility(View.GONE);
        // No circuit id: the template depends first on the application package id, then on
        // voltage. Screens wider than 850 and taller than 1920 use the template's own scale, and
        // smaller screens load it at 0.6.
        if (circuitId < 0) {
            int width = ScreenUtil.getWidth();
            int height = ScreenUtil.getHeight();
            if (width > 850 && height > 1920) {
                if (AppContext.get().getPackageName().equals("com.sn.electrical.circuitsimulation")) {
                    connectionView.setData(CircuitTemplates.getCircuitSimulationTemplate(), new HashMap<>());
                } else {
                    if (AppContext.get().getPackageName().equals("com.snkj.electrician.simulation.wiring")) {
                        connectionView.setData(CircuitTemplates.getWiringTemplate(), new HashMap<>());
                    } else {
                        if (circuitVoltage == VOLTAGE_380) {
                            connectionView.setData(CircuitTemplates.get380Template(), new HashMap<>());
                        } else {
                            connectionView.setData(CircuitTemplates.getDefaultTemplate(), new HashMap<>());
                        }
                    }
                }
            } else {
                if (AppContext.get().getPackageName().equals("com.sn.electrical.circuitsimulation")) {
                    connectionView.setDataWithScale(CircuitTemplates.getCircuitSimulationTemplate(), new HashMap<>(), 0.6f);
                } else {
                    if (AppContext.get().getPackageName().equals("com.snkj.electrician.simulation.wiring")) {
                        connectionView.setDataWithScale(CircuitTemplates.getWiringTemplate(), new HashMap<>(), 0.6f);
                    } else {
                        if (circuitVoltage == VOLTAGE_380) {
                            connectionView.setDataWithScale(CircuitTemplates.get380Template(), new HashMap<>(), 0.6f);
                        } else {
                            connectionView.setDataWithScale(CircuitTemplates.getDefaultTemplate(), new HashMap<>(), 0.6f);
                        }
                    }
                }
                // Puts the zoom controls at 60% to match the 0.6 scale passed above. If
                // setProgress changes the value, SeekBar calls the listener, which sets scaleValue
                // to 60 and the canvas scale to 0.6.
                scaleValue = 10;
                scaleSeekBar.setProgress(10);
                scaleValueText.setText("60%");
            }
        } else {
            // Read-only preview: shows the navigation bar and author header, hides the toolbar,
            // locks the canvas and asks the presenter for the preview. The data arrives later
            // through a View callback.
            if (dataSource == SOURCE_PREVIEW) {
                StatisticsHelper.onEnterPreview();
                navLayout.setVisibility(View.VISIBLE);
                opContainer.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                previewMode = true;
                connectionView.setPreviewMode(previewMode);
                presenter.loadPreview(String.valueOf(circuitId));
            } else if (dataSource == SOURCE_AUDIT) {
                presenter.loadDetail(String.valueOf(circuitId));
            } else if (dataSource == SOURCE_LOCAL) {
                // Local read-only view: the canvas is locked, and add, undo, reset, save and edit
                // are made unclickable with grey icons. Only back, next and scale stay active.
                previewMode = true;
                connectionView.setPreviewMode(previewMode);
                presenter.loadDetail(String.valueOf(circuitId));
                addLayout.setClickable(false);
                addIcon.setImageResource(R.mipmap.ic_simulation_add_def);
                addText.setTextColor(getColor(R.color.color_def));
                beforeLayout.setClickable(false);
                beforeIcon.setImageResource(R.mipmap.ic_simulation_before_def);
                beforeText.setTextColor(getColor(R.color.color_def));
                resetLayout.setClickable(false);
                resetIcon.setImageResource(R.mipmap.ic_simulation_reset_def);
                resetText.setTextColor(getColor(R.color.color_def));
                saveLayout.setClickable(false);
                saveIcon.setImageResource(R.mipmap.ic_simulation_save_def);
                saveText.setTextColor(getColor(R.color.color_def));
                editLayout.setClickable(false);
                editIcon.setImageResource(R.mipmap.ic_simulation_edit_def);
                editText.setTextColor(getColor(R.color.color_def));
            } else if (dataSource == SOURCE_PUBLIC) {
                // Public circuits come back in onCircuitDetailPublicLoaded, which also fills the
                // author header, collect count and follow state.
                presenter.loadPublicDetail(String.valueOf(circuitId));
            } else if (dataSource == SOURCE_MY) {
                presenter.loadMyDetail(String.valueOf(circuitId));
            } else {
                // Default source with an id: reads the draft record and its stored detail JSON
                // synchronously from the local DAOs, with no presenter round trip.
                SimulationSaveBean item = SimulationSaveDao.findById(circuitId);
                circuitName = item.getName();
                detailId = item.getDetailId();
                loadCircuitFromJson(CircuitDetailDao.getDetail(detailId).getJsonStr());
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Leaves directly only for SOURCE_LOCAL, or for SOURCE_PREVIEW still in preview. Otherwise
        // the canvas may hold unsaved edits, so a confirm dialog is shown. onKeyDown applies the
        // same rule to the hardware back key.
        if (view == backLayout) {
            boolean isPreview = dataSource == SOURCE_LOCAL || (dataSource == SOURCE_PREVIEW && previewMode);
            if (isPreview) {
                finish();
            } else {
                showExitConfirmDialog();
            }
        } else if (view == navIcon) {
            finish();
        } else if (view == exitScaleButton) {
            // Hides the zoom panel only. The scale chosen with the seek bar stays applied.
            scaleContainer.setVisibility(View.GONE);
        } else if (view == addLayout) {
            showSelectCompsPopup();
        } else if (view == beforeLayout) {
            // Removes the most recent line. The canvas then reports the new count through
            // onConnectionCountChanged.
            connectionView.undoLastLine();
        } else if (view == nextLayout) {
            showToast("功能开发中,敬请期待...");
        } else if (view == resetLayout) {
            // Clearing goes through a confirm dialog because clearAll drops every line at once.
            showClearConfirmDialog();
        } else if (view == scaleLayout || view == scaleIcon) {
            scaleContainer.setVisibility(View.VISIBLE);
        } else if (view == saveLayout) {
            checkLoginAndSave();
        } else if (view == editLayout) {
            // Toggles editing on the canvas and flips the label between "编辑" and "退出编辑".
            editMode = !editMode;
            connectionView.setEditMode(editMode);
            if (editMode) {
                editText.setText("退出编辑");
            } else {
                editText.setText("编辑");
            }
        } else if (view == collectLayout) {
            // Collecting needs a logged-in user. Otherwise it shows a toast, opens login and sends
            // no request.
            if (!UserConfig.isLogin()) {
                ToastUtil.show("请先登录");
                NavigationHelper.goToLogin(this);
                return;
            }
            // The request type follows the current state: "1" when collectState is 1, otherwise
            // "2". onCollectToggled flips the state after the server reply.
            if (collectState == 1) {
                presenter.collectCircuit(String.valueOf(circuitId), "1");
            } else {
                presenter.collectCircuit(String.valueOf(circuitId), "2");
            }
        } else if (view == headerLayout || view == nameText) {
            // Opens the author's page. userId is only filled after public details load, so other
            // sources pass null here.
            NavigationHelper.openUserPage(this, userId, 0, 0);
        } else if (view == followIcon) {
            // Request type follows the follow state: "1" when focusUserState is 1, otherwise "2".
            // onFollowStatusChanged applies the reply.
            if (focusUserState == 1) {
                presenter.followUser("1", userId);
            } else {
                presenter.followUser("2", userId);
            }
        } else if (view == goEditText) {
            // Leaving preview to edit needs login. For two package ids it also needs expert VIP
            // and otherwise opens the VIP page. For a third, showRewardAdDialog(1) may block; a
            // successful ad later calls switchToEditLayout from onRewardAdResult. Other packages
            // switch right away.
            if (!UserConfig.isLogin()) {
                ToastUtil.show("请先登录");
                NavigationHelper.goToLogin(this);
                return;
            }
            if (AppUtils.getAppPackageName().equals("com.rentaren.tools.electrician.expert") || AppUtils.getAppPackageName().equals("com.sn.electrical.circuitsimulation")) {
                if (!UserConfig.isExpertVip()) {
                    NavigationHelper.goToVip(this);
                    return;
                }
            } else if (AppUtils.getAppPackageName().equals("com.rentaren.tools.electrician.simulation")) {
                if (showRewardAdDialog(1)) {
                    return;
                }
            }
            switchToEditLayout();
        }
    }

    /**
     * 检查登录状态并保存电路
     * 部分应用直接弹出输入电路名称弹窗
     * 如果用户未登录，则提示先登录并跳转到登录页面
     * 如果已登录，则弹出保存类型选择弹窗
     */
    private void checkLoginAndSave() {
        // For these two package ids saving skips login and the save-type choice and goes straight
        // to the name dialog; showInputNameDialog then saves with the owner "tmp".
        if (AppContext.get().getPackageName().equals("com.sn.electrical.circuitsimulation") ||
                AppContext.get().getPackageName().equals("com.snkj.electrician.simulation.wiring")) {
            showInputNameDialog();
            return;
        }
        if (!UserConfig.isLogin()) {
            ToastUtil.show("请先登录");
            // 跳转到登录界面
            NavigationHelper.goToLogin(this);
        } else {
            // 弹出保存类型选择弹窗
            showSaveTypeDialog();
        }
    }

    /**
     * 切换到编辑布局：隐藏用户布局和导航栏，显示操作容器，退出预览模式
     */
    private void switchToEditLayout() {
        // Only the layout and preview flag change; dataSource stays as it was. A circuit opened as
        // SOURCE_PREVIEW and switched here therefore gets the exit confirmation on back, because
        // previewMode is now false.
        userLayout.setVisibility(View.GONE);
        navLayout.setVisibility(View.GONE);
        opContainer.setVisibility(View.VISIBLE);
        previewMode = false;
        connectionView.setPreviewMode(previewMode);
    }

    /**
     * 读取Intent中的额外参数
     * 从Bundle中获取电路ID、数据来源和电压类型
     */
    private void readIntentExtras() {
        // With no extras the fields keep their defaults (-1, SOURCE_DEFAULT, VOLTAGE_220), so
        // initData falls into the template branch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            circuitId = extras.getLong(EXTRA_ID, -1);
            dataSource = extras.getInt(EXTRA_DATA_SOURCE, SOURCE_DEFAULT);
            circuitVoltage = extras.getInt(EXTRA_ADD_CIRCUIT_TYPE, VOLTAGE_220);
        }
    }

    /**
     * 从JSON字符串加载电路
     * 解析JSON中的组件、线条和比例数据并设置到连接视图
     */
    private void loadCircuitFromJson(String json) {
        // Builds a map from line id to point path; if two lines share an id, the later path wins.
        // The scale is applied before setData. The seek bar gets percent minus 50: a scale of 0.8
        // gives 80%, progress 30 and the label "80%". The int cast truncates, so 0.755 shows as
        // 75%.
        CircuitBean circuitBean = JsonUtil.fromJson(json, CircuitBean.class);
        List<Component> comps = circuitBean.getComps();
        List<LineBean> lines = circuitBean.getLines();
        HashMap<String, List<LinePoint>> linesMap = new HashMap<>();
        for (int i = 0; i < lines.size(); i++) {
            linesMap.put(lines.get(i).getId(), lines.get(i).getPath());
        }
        connectionView.setScale(circuitBean.getScale());
        connectionView.setData(comps, linesMap);
        scaleValue = (int) (circuitBean.getScale() * 100) - 50;
        scaleSeekBar.setProgress(scaleValue);
        scaleValueText.setText((int) (circuitBean.getScale() * 100) + "%");
    }

    /**
     * 从文件加载电路数据
     * @param file 电路文件
     */
    private void loadCircuitFromFile(String file) {
        // Reads a JSON object from the named file, with components under "listCom" and lines under
        // "lines". Lines go into an id-to-path map as in loadCircuitFromJson, but the scale and
        // seek bar are left unchanged.
        JSONObject object = CircuitFileUtil.readJson(getActivity(), file);
        List<Component> comps = JsonUtil.parseList(object.optJSONArray("listCom").toString(), JsonUtil.listType(Component.class));
        List<LineBean> lines = JsonUtil.parseList(object.optJSONArray("lines").toString(), JsonUtil.listType(LineBean.class));
        HashMap<String, List<LinePoint>> linesMap = new HashMap<>();
        for (int i = 0; i < lines.size(); i++) {
            linesMap.put(lines.get(i).getId(), lines.get(i).getPath());
        }
        connectionView.setData(comps, linesMap);
    }

    /**
     * 显示添加文本对话框
     * @param oldText 要编辑的文本标识（编辑时传入）
     * @param newText 当前文本（编辑时传入）
     * oldText 为空时添加新文本，否则编辑已有文本
     */
    private void showAddTextDialog(String oldText, String newText) {
        // oldText acts as the component id: empty means adding new text and non-empty means
        // editing that component, starting from newText. The listener is set on every call so that
        // the captured id and update flag belong to this call.
        if (addTextDialog == null) {
            addTextDialog = new InputDialog.Builder(getActivity())
                    .setTitle("输入添加的文本")
                    .setCancelable(false);
        }
        boolean isUpdate = false;
        if (TextUtils.isEmpty(oldText)) {
            addTextDialog.setContent("");
        } else {
            isUpdate = true;
            addTextDialog.setContent(newText);
        }
        boolean finalIsUpdate = isUpdate;
        addTextDialog.setListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog, String content) {
                // Empty input keeps the dialog open with a toast.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入需要添加的文本");
                    return;
                }
                dialog.dismiss();
                // Editing only replaces the text. Adding a new text component also forces editMode
                // on and shows the exit-edit label, matching what happens after a component is
                // added from the popup.
                if (finalIsUpdate) {
                    connectionView.updateComponentText(oldText, content);
                } else {
                    connectionView.addDefaultComponent(content);
                    if (!editMode) {
                        editMode = !editMode;
                    }
                    if (editMode) {
                        editText.setText("退出编辑");
                    } else {
                        editText.setText("编辑");
                    }
                }
            }
        }).show();
    }

    /**
     * 显示退出确认对话框
     * 用于提示用户数据未保存，确认是否退出
     */
    private void showExitConfirmDialog() {
        // Built once, with its listener attached at build time, because it captures nothing that
        // changes between calls.
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog.Builder(getActivity())
                    .setMessage("数据还未保存，确认退出吗？")
                    .setConfirmText(com.selvitro.data.business.base.R.string.common_confirm_m_business)
                    .setCancelText(com.selvitro.data.business.base.R.string.common_cancel_m_business)
                    .setCancelable(false)
                    .setOnConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // finish is requested before dismiss; dismissing afterwards still
                            // closes the dialog window as the activity goes away.
                            finish();
                            dialog.dismiss();
                        }
                    });
        }
        exitDialog.show();
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only once, so a presenter that already exists is kept.
        if (presenter == null) {
            presenter = new SimulationPresenter();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key in both paths, so the default back handling does
        // not also close the screen while the confirm dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isPreview = dataSource == SOURCE_LOCAL || (dataSource == SOURCE_PREVIEW && previewMode);
            if (isPreview) {
                finish();
            } else {
                showExitConfirmDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCircuitDataLoaded(String json) {
        // Parses the same way as loadCircuitFromJson. For SOURCE_LOCAL the lines go straight to
        // the canvas. For any other source the components and line map go through
        // DefaultCircuitLoader.load, and the canvas then gets an empty line map.
        CircuitBean circuitBean = JsonUtil.fromJson(json, CircuitBean.class);
        List<Component> comps = circuitBean.getComps();
        List<LineBean> lines = circuitBean.getLines();
        HashMap<String, List<LinePoint>> linesMap = new HashMap<>();
        for (int i = 0; i < lines.size(); i++) {
            linesMap.put(lines.get(i).getId(), lines.get(i).getPath());
        }
        connectionView.setScale(circuitBean.getScale());
        if (dataSource == SOURCE_LOCAL) {
            connectionView.setData(comps, linesMap);
        } else {
            DefaultCircuitLoader.load(comps, linesMap);
            connectionView.setData(comps, new HashMap<>());
        }
        // Same zoom sync as loadCircuitFromJson: a scale of 0.7 gives progress 20 and the label
        // "70%".
        scaleValue = (int) (circuitBean.getScale() * 100) - 50;
        scaleSeekBar.setProgress(scaleValue);
        scaleValueText.setText((int) (circuitBean.getScale() * 100) + "%");
    }

    @Override
    public void onCircuitDetailPublicLoaded(CircuitDetailPublicBean data) {
        // The canvas is filled first, then the header fields: collect state, follow state, collect
        // count, title, author name and a circle-cropped avatar.
        loadCircuitFromJson(data.getDetail().getCircuit_content());
        collectState = data.getIs_focus();
        focusUserState = data.getUser().getIs_focus_user();
        collectNum = data.getCollect_num();
        circuitName = data.getCircuit_name();
        userId = data.getUser().getId();

        titleText.setText(circuitName);
        collectText.setText(String.valueOf(collectNum));
        nameText.setText(data.getUser().getNickname());
        Glide.with(getContext())
                .load(data.getUser().getAvatar_url())
                .placeholder(R.mipmap.def_header)
                .circleCrop()
                .into(headerImage);

        // collectState 1 uses the grey colour and "like" icon. Any other value uses the orange
        // colour and "likes" icon, the same pair as in onCollectToggled.
        if (collectState == 1) {
            collectText.setTextColor(Color.parseColor("#BCBCC0"));
            collectIcon.setImageResource(R.mipmap.like);
        } else {
            collectText.setTextColor(Color.parseColor("#FF9537"));
            collectIcon.setImageResource(R.mipmap.likes);
        }

        // A logged-in user viewing their own circuit gets no follow button. In all other cases it
        // shows, with an icon chosen by focusUserState.
        if (UserConfig.isLogin() && UserConfig.getUserId().equals(userId)) {
            followIcon.setVisibility(View.GONE);
        } else {
            followIcon.setVisibility(View.VISIBLE);
            if (focusUserState == 1) {
                followIcon.setImageResource(R.mipmap.header_addfollow);
            } else {
                followIcon.setImageResource(R.mipmap.header_follow);
            }
        }
    }

    @Override
    public void onCircuitDetailAuditLoaded(CircuitDetailAuditBean data) {
        loadCircuitFromJson(data.getDetail().getCircuit_content());
    }

    @Override
    public void onCircuitDetailMyLoaded(CircuitDetailMyBean data) {
        loadCircuitFromJson(data.getDetail().getCircuit_content());
    }

    @Override
    public void onInterstitialClosed() {
        // Posts the interstitial event, opens the current user's page with arguments 1 and 1, and
        // closes this screen; onAdFinished does the same.
        EventBus.getDefault().post(new StartInterstitialAdEvent(getActivity()));
        NavigationHelper.openUserPage(this, UserConfig.getUserId(), 1, 1);
        finish();
    }

    @Override
    public void onCollectToggled() {
        // The success event is posted before the local state changes, so subscribers elsewhere are
        // told whichever way the toggle went.
        EventBus.getDefault().post(new CollectCircuitSuccessEvent());
        // When collectState is 1, it moves to 2 and the count goes up. Otherwise it returns to 1
        // and the count goes down.
        if (collectState == 1) {
            collectState = 2;
            collectNum++;
            collectText.setTextColor(Color.parseColor("#FF9537"));
            collectIcon.setImageResource(R.mipmap.likes);
            collectText.setText(String.valueOf(collectNum));
        } else {
            collectState = 1;
            // The decrement is clamped at zero: a count of 0 in state 2 would go to -1 and is
            // reset to 0.
            collectNum--;
            if (collectNum < 0) {
                collectNum = 0;
            }
            collectText.setTextColor(Color.parseColor("#BCBCC0"));
            collectIcon.setImageResource(R.mipmap.like);
            collectText.setText(String.valueOf(collectNum));
        }
    }

    @Override
    public void onFollowStatusChanged(String type) {
        // Type "1" (follow) sets the state to 2 and the followed icon, and "2" sets it back to 1.
        // Any other type changes nothing.
        if (type.equals("1")) {
            focusUserState = 2;
            followIcon.setImageResource(R.mipmap.header_follow);
        } else if (type.equals("2")) {
            focusUserState = 1;
            followIcon.setImageResource(R.mipmap.header_addfollow);
        }
    }

    @Override
    public void onAdFinished() {
        EventBus.getDefault().post(new StartInterstitialAdEvent(getActivity()));
        NavigationHelper.openUserPage(this, UserConfig.getUserId(), 1, 1);
        finish();
    }

    /**
     * 显示反馈对话框
     * 允许用户提交反馈内容和联系方式
     */
    private void showFeedbackDialog() {
        // The dialog is reused, so both fields are cleared on each show. The listener is re-set
        // each time as well.
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(getActivity());
            feedbackDialog.setCancelable(true);
        }
        feedbackDialog.getContentView().setText("");
        feedbackDialog.getContactView().setText("");
        feedbackDialog.setOnDialogClickListener(new FeedbackDialog.FeedbackDialogListener() {
            @Override
            public void onCancel() {
                feedbackDialog.dismiss();
            }

            @Override
            public void onSubmit(String content, String contact) {
                // Empty content keeps the dialog open. A sent feedback text gets a fixed prefix
                // naming the component list as its source.
                if (TextUtils.isEmpty(content)) {
                    showToast("反馈内容不能为空");
                    return;
                }
                feedbackDialog.dismiss();
                presenter.feedback("反馈来源元器件列表：" + content, contact);
            }
        });
        feedbackDialog.show();
    }

    /**
     * 显示线条删除确认对话框
     * @param popup 删除线条弹窗
     * @param lineId 要删除的线条ID
     */
    private void showDeleteLineConfirm(DeleteLinePopup popup, String lineId) {
        // Built once, but the listener is replaced on each call so it captures the current popup
        // and line id.
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new ConfirmDialog.Builder(getActivity())
                    .setMessage("确认删除选中连接线吗？")
                    .setConfirmText(com.selvitro.data.business.base.R.string.common_confirm_m_business)
                    .setCancelText(com.selvitro.data.business.base.R.string.common_cancel_m_business)
                    .setCancelable(false);
        }
        deleteConfirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                // Removes the line, then closes the dialog and the popup. Closing the popup fires
                // its dismiss listener, which deselects the line.
                connectionView.removeLine(lineId);
                dialog.dismiss();
                popup.dismiss();
            }
        }).show();
    }

    /**
     * 打开删除线条弹窗
     * @param lineId 线条ID
     * @param x 弹窗X坐标
     * @param y 弹窗Y坐标
     */
    private void openDeleteLinePopup(String lineId, float x, float y) {
        // The popup is reused. Both listeners are set again on each open so they refer to the line
        // just tapped.
        if (deleteLinePopup == null) {
            deleteLinePopup = new DeleteLinePopup(getActivity());
        }
        deleteLinePopup.setOnDeleteClickListener(new DeleteLinePopup.OnDeleteClickListener() {
            @Override
            public void onDelete() {
                showDeleteLineConfirm(deleteLinePopup, lineId);
            }
        });
        deleteLinePopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether or not the line was deleted, so the canvas
                // never keeps a line selected after the popup closes.
                connectionView.deselectLine(lineId);
            }
        });
        deleteLinePopup.setPopupGravity(113);
        deleteLinePopup.showPopupWindow((int) x, (int) y);
    }

    /**
     * 显示奖励广告对话框
     * 根据用户状态和广告可用性显示不同选项（看视频或VIP）
     * @param type 功能类型（绘制电路或编辑电路）
     * @return 是否显示了对话框
     */
    private boolean showRewardAdDialog(int type) {
        // Only this package id computes options, and only for users with neither VIP flag. The VIP
        // option shows for trial users, or else when the reward count is at least 2. The ad option
        // needs rewards enabled, no reward watched yet and a count above 0; it also posts an event
        // to load the ad. For example, count 1, rewards enabled and not watched gives only the ad
        // option.
        if (AppUtils.getAppPackageName().equals("com.rentaren.tools.electrician.simulation")) {
            boolean isShowVip = false;
            boolean isShowAd = false;
            if (!UserConfig.isVip() && !UserConfig.isExpertVip()) {
                if (UserConfig.isTrial()) {
                    isShowVip = true;
                } else {
                    isShowVip = UserConfig.getRewardCount() >= 2;
                }
                if (UserConfig.isRewardEnabled() && !StatisticsHelper.isRewardWatched() && UserConfig.getRewardCount() > 0) {
                    isShowAd = true;
                    EventBus.getDefault().post(new InitRewardVideoAdEvent(getActivity()));
                }
            }
            // With neither option the method returns false and the caller goes on without a
            // dialog. That is always the case for VIP or expert VIP users on this package.
            if (!isShowAd && !isShowVip) {
                return false;
            }
            rewardAdDialog = new RewardAdDialog(getActivity());
            if (AppUtils.getAppPackageName().equals("com.rentaren.tools.electrician.simulation")) {
                rewardAdDialog.setShowVipOption(isShowVip);
                rewardAdDialog.setShowAdOption(isShowAd);
            }
        } else {
            // Other packages always get the dialog with its default options and true as the
            // result.
            rewardAdDialog = new RewardAdDialog(getActivity());
        }
        // Watching an ad or choosing VIP also closes the component popup if it exists. The ad
        // event carries type, which comes back in onRewardAdResult: 1 for re-editing, 0 for
        // drawing.
        rewardAdDialog.setOnDialogClickListener(new RewardAdDialog.RewardAdDialogListener() {
            @Override
            public void onWatchAd() {
                rewardAdDialog.dismiss();
                EventBus.getDefault().post(new StartRewardVideoAdEvent(getActivity(), type));
                if (compsPopup != null) {
                    compsPopup.dismiss();
                }
            }

            @Override
            public void onVip() {
                rewardAdDialog.dismiss();
                NavigationHelper.goToVip(SimulationActivity.this);
                if (compsPopup != null) {
                    compsPopup.dismiss();
                }
            }

            @Override
            public void cancel() {
                rewardAdDialog.dismiss();
            }
        });
        rewardAdDialog.show();
        return true;
    }

    /**
     * 广告回调处理
     * @param success 是否成功
     * @param type 功能类型
     */
    @Override
    public void onRewardAdResult(boolean success, int type) {
        // Success clears canUseVipComps, so the next component list is built with false. Type 1
        // also leaves preview for editing; any other type only shows the drawing-unlocked toast.
        if (success) {
            canUseVipComps = false;
            if (type == 1) {
                showToast("观看视频成功，解锁1次二次编辑");
                switchToEditLayout();
            } else {
                showToast("观看视频成功，解锁1次绘制");
            }
        } else {
            showToast("观看趣味视频失败，解锁失败~");
        }
    }

    /**
     * 显示清除确认对话框
     * 确认是否清除所有连接线
     */
    private void showClearConfirmDialog() {
        // Built once; the listener is re-set each time before showing.
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog.Builder(getActivity())
                    .setMessage("确认清除所有连接线？")
                    .setConfirmText(com.selvitro.data.business.base.R.string.common_confirm_m_business)
                    .setCancelText(com.selvitro.data.business.base.R.string.common_cancel_m_business)
                    .setCancelable(false);
        }
        clearDialog.setOnConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                connectionView.clearAll();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 显示保存类型选择对话框
     * 用户选择保存至草稿箱（本地）或我的作品（云端）
     */
    private void showSaveTypeDialog() {
        // Item 0 saves locally through the name dialog. Item 1 opens SaveDialog first, then turns
        // on slicing and asks the presenter for a canvas image. The dialog must exist before
        // onImageLoaded arrives so that it can show the captured image.
        if (saveTypeDialog == null) {
            String[] items = {"保存至草稿箱（本地）", "保存至我的作品（云端）"};
            saveTypeDialog = new SaveTypeDialog.Builder(this)
                    .setTitle("请选择保存方式")
                    .setItems(Arrays.asList(items));
        }
        saveTypeDialog.setOnItemSelectListener(new SaveTypeDialog.SaveTypeListener<String>() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSelected(BaseDialog dialog, int position, String item) {
                dialog.dismiss();
                if (position == 0) {
                    showInputNameDialog();
                } else {
                    showSaveDialog();
                    connectionView.setSlicing(true);
                    presenter.captureCircuitImage(connectionView);
                }
            }
        }).show();
    }

    /**
     * 显示输入电路名称对话框
     * 用户输入电路名称后保存电路
     */
    private void showInputNameDialog() {
        // Prefilled with the current circuit name, which is empty for a new template circuit.
        if (inputNameDialog == null) {
            inputNameDialog = new InputDialog.Builder(getActivity())
                    .setTitle("输入电路名称")
                    .setCancelable(false);
        }
        inputNameDialog.setContent(circuitName);
        inputNameDialog.setListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog, String content) {
                // The dialog is dismissed before validation, so an empty name closes it with a
                // toast and the user has to open it again.
                dialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入电路名称");
                    return;
                }
                // SOURCE_DEFAULT with a positive id overwrites the existing draft. Otherwise a new
                // circuit is saved, owned by "tmp" for the two login-free package ids and by the
                // logged-in user's id for the others.
                if (dataSource == SOURCE_DEFAULT && circuitId > 0) {
                    presenter.saveExistingCircuit(connectionView, content, circuitId);
                } else if (AppContext.get().getPackageName().equals("com.sn.electrical.circuitsimulation") ||
                        AppContext.get().getPackageName().equals("com.snkj.electrician.simulation.wiring")) {
                    presenter.saveNewCircuit(connectionView, content, "tmp");
                } else {
                    presenter.saveNewCircuit(connectionView, content, UserConfig.getUserId());
                }
            }
        }).show();
    }

    /**
     * 电路保存后的处理
     * 根据应用包名发送事件并跳转
     */
    @Override
    public void onCircuitSaved() {
        // Records the save, then routes by package id: one package refreshes local data, goes home
        // and selects tab 0; another posts an event to open its simulation list; the rest post an
        // interstitial event and open the user's page. Every branch closes this screen.
        StatisticsHelper.onCircuitSaved();
        if (AppContext.get().getPackageName().equals("com.sn.electrical.circuitsimulation")) {
            // 发送本地数据变化事件
            EventBus.getDefault().post(new LocalDataChangeEvent());
            // 跳转首页
            NavigationHelper.goToHome(this);
            // 发送页面切换事件 首页切换第 0 页
            EventBus.getDefault().post(new TabEvent(0));
            //关闭当前页面
            finish();
        } else if (AppContext.get().getPackageName().equals("com.snkj.electrician.simulation.wiring")) {
            // 发送跳转到我的仿真事件
            EventBus.getDefault().post(new GoMySimulationEvent());
            finish();
        } else {
            // 发送插屏广告事件
            EventBus.getDefault().post(new StartInterstitialAdEvent(getActivity()));
            // 跳转到用户页面
            NavigationHelper.openUserPage(this, UserConfig.getUserId(), 0, 1);
            // 关闭当前页面
            finish();
        }
    }

    /**
     * 保存完成后的处理
     * 根据应用包名发送事件并跳转
     */
    @Override
    public void onSaveFinished() {
        // Same routing as onCircuitSaved but without the statistics call, and without the
        // interstitial event in the last branch.
        if (AppContext.get().getPackageName().equals("com.sn.electrical.circuitsimulation")) {
            EventBus.getDefault().post(new LocalDataChangeEvent());
            NavigationHelper.goToHome(this);
            EventBus.getDefault().post(new TabEvent(0));
            finish();
        } else if (AppContext.get().getPackageName().equals("com.snkj.electrician.simulation.wiring")) {
            EventBus.getDefault().post(new GoMySimulationEvent());
            finish();
        } else {
            NavigationHelper.openUserPage(this, UserConfig.getUserId(), 0, 1);
            finish();
        }
    }

    @Override
    public void onImageLoaded(File image) {
        // Keeps the file for saveCircuitFile and turns slicing back off. The preview loads into
        // SaveDialog only if it has been created.
        imageFile = image;
        connectionView.setSlicing(false);
        if (saveDialog != null) {
            Glide.with(getActivity()).load(image).placeholder(com.selvitro.data.business.base.R.mipmap.ic_def).into(saveDialog.getImageView());
        }
    }

    /**
     * 显示保存对话框
     * 用于用户输入电路名称和选择保存方式（草稿或发布）
     */
    private void showSaveDialog() {
        // Reused across shows; the default name and listener are set again each time.
        if (saveDialog == null) {
            saveDialog = new SaveDialog(getActivity());
        }
        saveDialog.setDefaultName(circuitName);
        saveDialog.setOnDialogClickListener((name, isPublish) -> {
            saveCircuitFile(name, isPublish);
        });
        saveDialog.show();
    }

    /**
     * 保存电路文件
     * @param name 电路名称
     * @param isPublish 是否为发布（true为发布，false为草稿）
     */
    private void saveCircuitFile(String name, boolean isPublish) {
        // An empty name leaves SaveDialog open with a toast. Otherwise it closes before the
        // request is built.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入电路名称");
            return;
        }
        saveDialog.dismiss();
        String content = connectionView.getDataJson();
        // Nothing is sent until a captured image exists. The status flag is "1" for publish and
        // "2" for draft, and the canvas's static circuitVersion goes along.
        if (imageFile != null) {
            // SOURCE_MY with a positive id updates that server record. SOURCE_DEFAULT with a
            // positive id passes the local id to saveCircuit. Any other case saves a new circuit
            // with a null id and records the draft or public choice in statistics.
            if (dataSource == SOURCE_MY && circuitId > 0) {
                presenter.updateCircuit(imageFile, String.valueOf(circuitId), name, content,
                        isPublish ? "1" : "2", String.valueOf(SimulationConnectionView.circuitVersion));
            } else {
                if (dataSource == SOURCE_DEFAULT && circuitId > 0) {
                    presenter.saveCircuit(imageFile, name, content, isPublish ? "1" : "2",
                            String.valueOf(SimulationConnectionView.circuitVersion), circuitId);
                } else {
                    if (isPublish) {
                        StatisticsHelper.onSaveAsPublic();
                    } else {
                        StatisticsHelper.onSaveAsDraft();
                    }
                    presenter.saveCircuit(imageFile, name, content, isPublish ? "1" : "2",
                            String.valueOf(SimulationConnectionView.circuitVersion), null);
                }
            }
        }
    }

    /**
     * 显示延迟时间设置对话框
     * @param time 当前时间值
     * @param component 组件实例
     */
    private void showDelayTimeDialog(String time, Component component) {
        // Falls back to five seconds when no time is given; onPowerOnTimerClicked always passes a
        // formatted string.
        if (TextUtils.isEmpty(time)) {
            time = "00:00:05";
        }
        /**
         * 滚动选择时间
         */
        new TimeSelectDialog.Builder(this)
                .setTitle("请设置延时时间")
                .setConfirmText("确认")
                .setCancelText("取消")
                .setMaxMinute(59)
                .setMaxSecond(59)
                .setHourMinuteSecond()
                .setDefaultTime(time)
                .setOnTimeSelectListener(new TimeSelectDialog.TimePickerListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    // Converts the choice back to seconds: 01:02:05 gives 3600 + 120 + 5 = 3725,
                    // the inverse of the split in onPowerOnTimerClicked. The canvas is then asked
                    // to redraw.
                    @Override
                    public void onSelected(BaseDialog dialog, int hour, int minute, int second) {
                        // 设置上电延时时间
                        component.setTotalDelayTime(hour * 3600 + minute * 60 + second);
                        // 刷新连接视图
                        connectionView.invalidate();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示组件选择弹窗
     * 显示可选的电路组件列表
     */
    private void showSelectCompsPopup() {
        // Works out canUseVipComps before the list is built. On this package, non-trial users lose
        // it when rewards are enabled and the count is below 1 or a reward was watched, or when
        // rewards are disabled and the count is below 2. VIP or expert VIP also clears it. Other
        // packages clear it only for expert VIP.
        if (AppUtils.getAppPackageName().equals("com.rentaren.tools.electrician.simulation")) {
            if (!UserConfig.isTrial()) {
                if (UserConfig.isRewardEnabled()) {
                    if (UserConfig.getRewardCount() < 1 || StatisticsHelper.isRewardWatched()) {
                        canUseVipComps = false;
                    }
                } else if (UserConfig.getRewardCount() < 2) {
                    canUseVipComps = false;
                }
            }
            if (UserConfig.isVip() || UserConfig.isExpertVip()) {
                canUseVipComps = false;
            }
        } else {
            if (UserConfig.isExpertVip()) {
                canUseVipComps = false;
            }
        }
        // A new popup is built on each open so the list reflects the current canUseVipComps.
        compsPopup = new SelectCompsPopup(getActivity(), ComponentListFactory.create(canUseVipComps));
        compsPopup.setOnSelectCompItemClickListener(new SelectCompsPopup.OnSelectCompItemListener() {
            @Override
            public void onSelect(SelectCompBean bean, int position) {
                // Choosing a VIP item needs login. Then, depending on the package id, it needs
                // expert VIP or passes through showRewardAdDialog(0); non-VIP items skip all of
                // this.
                if (bean.isVip()) {
                    if (!UserConfig.isLogin()) {
                        ToastUtil.show("请先登录");
                        NavigationHelper.goToLogin(SimulationActivity.this);
                        return;
                    }
                    if (AppUtils.getAppPackageName().equals("com.rentaren.tools.electrician.expert") || AppUtils.getAppPackageName().equals("com.sn.electrical.circuitsimulation")) {
                        if (!UserConfig.isExpertVip()) {
                            NavigationHelper.goToVip(SimulationActivity.this);
                            return;
                        }
                    } else if (AppUtils.getAppPackageName().equals("com.rentaren.tools.electrician.simulation")) {
                        if (showRewardAdDialog(0)) {
                            return;
                        }
                    }
                }
                // The "Text" type opens the text dialog instead of adding a component directly.
                // Other types are added at once and force edit mode on.
                if (bean.getType().equals("Text")) {
                    showAddTextDialog("", "");
                } else {
                    connectionView.addComponent(bean.getType());
                    if (!editMode) {
                        editMode = !editMode;
                    }
                    if (editMode) {
                        editText.setText("退出编辑");
                    } else {
                        editText.setText("编辑");
                    }
                }
                // The popup closes after any allowed selection, including when the text dialog
                // opens in its place.
                compsPopup.dismiss();
            }

            @Override
            public void onClose() {
                compsPopup.dismiss();
            }

            @Override
            public void onGoMore() {
                // The popup's "more" action opens the feedback dialog, whose text is tagged as
                // coming from the component list.
                showFeedbackDialog();
            }
        });
        compsPopup.showPopupWindow();
    }
}
