/*
 * Draws a circuit of bitmap components and wires, and turns touches into wiring, switch operation
 * and layout editing. setData or setDataWithScale hands over a components list and a line map,
 * which the view then reads and changes in place. onTouchEvent maps each point back through
 * inverseMatrix and routes it to edit handlers, which select, drag and delete, or to wiring
 * handlers, which press components and grow a right-angled wire from terminal to terminal.
 * Finished wires go into connectionLines and onto lineHistory, which undoLastLine and redoLastLine
 * shift to and from redoHistory. A draw pass can schedule further passes for motor frames and
 * changed relays.
 */
package com.selvitro.data.business.simulation.view.simulation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.selvitro.data.business.simulation.R;

import common.CollectionUtil;
import common.TimeFormat;

import copy.CopyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.JsonUtil;
import util.ScreenUtil;

import support.SoundPlayer;

import model.ColorLine;
import model.Component;
import model.LineRecord;
import model.LinePoint;
import model.LineSnapshot;
import model.LinkUpdateResult;
import model.Terminal;

import types.TypeUtil;

import circuit.ComponentEditor;
import circuit.ComponentFactory;
import circuit.DataIo;
import circuit.DefaultCircuitLoader;
import circuit.GeometryUtil;
import circuit.InputUtil;
import circuit.SoundIds;
import circuit.ValueUtil;

public class SimulationConnectionView extends View {

    public static final String printTag = "打印--";
    public static final int circuitVersion = 102;
    private static final int textOffsetX = 220;
    private static final int textOffsetY = 380;
    // 接线点吸附半径
    private static final float touchRange = 60.0f;
    // 缩放比例
    private float scale = 1.0f;
    /**
     * Inverse of the scale matrix, applied to touch points in onTouchEvent only when scale is not
     * 1. It starts as the identity and is rebuilt by setScale, so touches land in the same
     * unscaled space the canvas draws in. For example, with scale 2 a touch at (400, 300) maps to
     * (200, 150), which is where canvas.scale(2, 2) puts a component whose left and top are 200
     * and 150.
     */
    private Matrix inverseMatrix = new Matrix();
    // 漏电保护器
    private Bitmap rcd3POffBitmap;
    private Bitmap rcd3POnBitmap;
    private Bitmap rcd2POffBitmap;
    private Bitmap rcd2POnBitmap;
    private Bitmap rcd1POffBitmap;
    private Bitmap rcd1POnBitmap;
    // OnOff
    private Bitmap onOffOffBitmap = null;
    private Bitmap onOffOnBitmap = null;
    /**
     * Each Cache field is passed as the first argument of drawComponentImage, next to its decoded
     * bitmap. When that argument is null, the method builds a copy scaled to the component's width
     * and height for that one draw. A non-null cache is drawn as it is, with no check that its
     * size still matches the component.
     */
    private Bitmap onOffOffCache = null;
    private Bitmap onOffOnCache = null;
    // 灯
    private Bitmap lampOffBitmap = null;
    private Bitmap lampOnBitmap = null;
    private Bitmap lampOffCache = null;
    private Bitmap lampOnCache = null;
    // OnOff2
    private Bitmap onOff2OffBitmap = null;
    private Bitmap onOff2OnBitmap = null;
    private Bitmap onOff2OffCache = null;
    private Bitmap onOff2OnCache = null;
    // Off22
    private Bitmap off22State0Bitmap = null;
    private Bitmap off22State1Bitmap = null;
    private Bitmap off22State2Bitmap = null;
    private Bitmap off22State3Bitmap = null;
    private Bitmap off22State0Cache = null;
    private Bitmap off22State1Cache = null;
    private Bitmap off22State2Cache = null;
    private Bitmap off22State3Cache = null;
    // 按钮
    private Bitmap sbGreenOffBitmap = null;
    private Bitmap sbGreenOnBitmap = null;
    private Bitmap sbRedOffBitmap = null;
    private Bitmap sbRedOnBitmap = null;
    private Bitmap sbGreenOffCache = null;
    private Bitmap sbGreenOnCache = null;
    private Bitmap sbRedOffCache = null;
    private Bitmap sbRedOnCache = null;
    // 急停开关
    private Bitmap scramOffBitmap = null;
    private Bitmap scramOnBitmap = null;
    private Bitmap scramOffCache = null;
    private Bitmap scramOnCache = null;
    // 旋钮开关
    private Bitmap knobSwitch0Bitmap = null;
    private Bitmap knobSwitch1Bitmap;
    private Bitmap knobSwitch2Bitmap = null;
    private Bitmap knobSwitch0Cache = null;
    private Bitmap knobSwitch1Cache = null;
    private Bitmap knobSwitch2Cache = null;
    // 浮球开关 行程开关
    private Bitmap floatSwitch0Bitmap = null;
    private Bitmap floatSwitch1Bitmap = null;
    private Bitmap travelSwitch0Bitmap = null;
    private Bitmap travelSwitch1Bitmap = null;
    private Bitmap floatSwitch0Cache = null;
    private Bitmap floatSwitch1Cache = null;
    private Bitmap travelSwitch0Cache = null;
    private Bitmap travelSwitch1Cache = null;
    // 指示灯
    private Bitmap ledRed0Bitmap = null;
    private Bitmap ledRed1Bitmap = null;
    private Bitmap ledYellow0Bitmap = null;
    private Bitmap ledYellow1Bitmap = null;
    private Bitmap ledGreen0Bitmap = null;
    private Bitmap ledGreen1Bitmap = null;
    private Bitmap ledRed0Cache = null;
    private Bitmap ledRed1Cache = null;
    private Bitmap ledGreen0Cache = null;
    private Bitmap ledGreen1Cache = null;
    private Bitmap ledYellow0Cache = null;
    private Bitmap ledYellow1Cache = null;
    // 空气开关
    private Bitmap oneAirSwitchOffBitmap = null;
    private Bitmap oneAirSwitchOnBitmap = null;
    private Bitmap twoAirSwitchOffBitmap = null;
    private Bitmap twoAirSwitchOnBitmap = null;
    private Bitmap threeAirSwitchOffBitmap = null;
    private Bitmap threeAirSwitchOnBitmap = null;
    private Bitmap oneAirSwitchOffCache = null;
    private Bitmap oneAirSwitchOnCache = null;
    private Bitmap twoAirSwitchOffCache = null;
    private Bitmap twoAirSwitchOnCache = null;
    private Bitmap threeAirSwitchOffCache = null;
    private Bitmap threeAirSwitchOnCache = null;
    // skBreaker
    private Bitmap skBreakerOnBitmap = null;
    private Bitmap skBreakerOffBitmap;
    private Bitmap skBreakerOnCache = null;
    private Bitmap skBreakerOffCache;
    // 三相漏电器
    private Bitmap threePRCDOffCache = null;
    private Bitmap threePRCDOnCache = null;
    // 二相漏电器
    private Bitmap twoPRCDOffCache = null;
    private Bitmap twoPRCDOnCache = null;
    // 单相漏电器
    private Bitmap onePRCDOnCache = null;
    private Bitmap onePRCDOffCache = null;
    // 接触器 KmNo KmNc KmNoNc KmNoNc2
    private Bitmap kmNoOffBitmap = null;
    private Bitmap kmNoOnBitmap = null;
    private Bitmap kmNcOffBitmap = null;
    private Bitmap kmNcOnBitmap = null;
    private Bitmap kmNoNcOffBitmap = null;
    private Bitmap kmNoNcOnBitmap = null;
    private Bitmap kmNoNc2OffBitmap = null;
    private Bitmap kmNoNc2OnBitmap = null;
    private Bitmap kmNoOffCache = null;
    private Bitmap kmNoOnCache = null;
    private Bitmap kmNcOffCache = null;
    private Bitmap kmNcOnCache = null;
    private Bitmap kmNoNcOffCache = null;
    private Bitmap kmNoNcOnCache = null;
    private Bitmap kmNoNc2OffCache = null;
    private Bitmap kmNoNc2OnCache = null;
    // FR
    private Bitmap frOffBitmap = null;
    private Bitmap frOnBitmap = null;
    // 继电器KA8点
    private Bitmap ka8OffBitmap = null;
    private Bitmap ka8OnBitmap = null;
    // 继电器KA14点
    private Bitmap ka14OffBitmap = null;
    private Bitmap ka14OnBitmap = null;
    // 断电延时继电器
    private Bitmap beakerDelayOffBitmap = null;
    private Bitmap beakerDelayOnBitmap = null;
    // 通电延时继电器
    private Bitmap powerOnDelayOffBitmap = null;
    private Bitmap powerOnDelayOnBitmap = null;

    // FR
    private Bitmap frOffCache = null;
    private Bitmap frOnCache = null;
    // 继电器KA8点
    private Bitmap ka8OffCache = null;
    private Bitmap ka8OnCache = null;
    // 继电器KA14点
    private Bitmap ka14OffCache = null;
    private Bitmap ka14OnCache = null;
    // 断电延时继电器
    private Bitmap beakerDelayOffCache = null;
    private Bitmap beakerDelayOnCache = null;
    // 通电延时继电器
    private Bitmap powerOnDelayOffCache = null;
    private Bitmap powerOnDelayOnCache = null;
    // 插座
    private Bitmap socketBitmap = null;
    private Bitmap socketCache = null;

    private Bitmap energyMeterBitmap = null;
    private Bitmap energyMeterCache = null;
    // 熔断器
    private Bitmap fuse1PBitmap = null;
    private Bitmap fuse1PCache = null;
    private Bitmap fuse2PCache;
    private Bitmap fuse2PBitmap;
    private Bitmap fuse3PBitmap;
    private Bitmap fuse3PCache;
    // 马达
    private Bitmap motorBitmap = null;
    private Bitmap motorCache = null;
    // 马达2
    private Bitmap motor2Cache;
    private Bitmap motor2Bitmap;
    // 马达3
    private Bitmap motor3Cache;
    private Bitmap motor3Bitmap;
    // 马达转动帧
    private Bitmap motorTurn0Bitmap = null;
    /**
     * motorTurn1 to motorTurn3 are the three animation frames that animationFrame 0, 1 and 2
     * select for every running motor type, Motor2 and Motor3 included. Each is drawn over the
     * running base image (motorTurn0, motor2Turn0 or motor3Turn0) and scaled to the component's
     * own width and height.
     */
    private Bitmap motorTurn1Bitmap = null;
    private Bitmap motorTurn2Bitmap = null;
    private Bitmap motorTurn3Bitmap = null;
    // 马达2和3的转动状态
    private Bitmap motor2Turn0Bitmap;
    private Bitmap motor3Turn0Bitmap;
    /**
     * motorTurnCache pairs with motorTurn0Bitmap, motor2TurnCache with motor2Turn0Bitmap and
     * motor3TurnCache with motor3Turn0Bitmap as the running base images. motorTurn1Cache to
     * motorTurn3Cache pair with the three shared frames, whichever motor type is running.
     */
    private Bitmap motorTurnCache = null;
    private Bitmap motor2TurnCache;
    private Bitmap motor3TurnCache;
    private Bitmap motorTurn1Cache = null;
    private Bitmap motorTurn2Cache = null;
    private Bitmap motorTurn3Cache = null;
    // 蜂鸣器
    private Bitmap buzzer1Bitmap = null;
    private Bitmap buzzer1Cache = null;
    private Bitmap buzzer0Bitmap;
    private Bitmap buzzer0Cache;
    // 接线端子 竖着
    private Bitmap terminalStripVBitmap;
    // 接线端子 横着
    private Bitmap terminalStripHBitmap;
    private Bitmap terminalStripHCache;
    private Bitmap terminalStripVCache;
    private Bitmap terminalBitmap;
    private Bitmap terminalCache;
    // 电源开关
    private Bitmap switchPowerBitmap;
    private Bitmap switchPowerCache;


    private boolean lockFlag = false;
    // 是否处于预览模式
    public boolean previewMode = false;
    // 是否处于编辑模式
    public boolean editMode = false;
    // 分割模式
    private boolean slicingMode = false;

    /**
     * Created in loadSounds and released in onDetachedFromWindow. The view plays it for tap and
     * press sounds chosen through SoundIds.forType, and for the error sound when two ends with
     * different sources are wired together. It is also handed to ComponentEditor.connectPins and
     * switchPins; the normally closed reconnects in the release path pass null instead.
     */
    private SoundPlayer soundPlayer = null;
    private Paint thickPaint;
    private Paint textPaint;
    private Paint redTextPaint;
    private Paint blackPaint;
    /**
     * grayPaint has no fixed style. drawConnectionLines sets its width and colour before each
     * line, and the highlight pass in drawContent sets only its colour, so highlights keep
     * whatever width the last drawn line left. Any new use should set both width and colour before
     * drawing.
     */
    private Paint grayPaint;
    /**
     * Used only by drawCurrentPath for the wire still under the finger, so its grey 4 px style
     * stays apart from the per-line changes made to grayPaint.
     */
    private Paint wirePaint;

    private int spareTotal;
    private int spareIndex = 0;
    private float spareOffsetX = 0;
    private float spareOffsetY = 0;

    /**
     * Position of the latest finger-down. In wiring mode, a release within 20 px of it (and within
     * 300 ms) is a tap, and moves closer than 20 px add nothing. In edit mode, a release 60 px or
     * more away, or after more than 200 ms, ends a drag instead of testing the delete button.
     */
    private float downX;

    private float downY = 0;

    /**
     * Time of the latest finger-down, from System.currentTimeMillis. onTouchUp counts 300 ms or
     * less as a tap, while onEditTouchUp counts more than 200 ms as a drag. A still press of 250
     * ms is therefore a tap while wiring but a drag end while editing.
     */
    private long touchDownTime = 0;
    // 记录移动点坐标
    private List<LinePoint> currentPath = new ArrayList<>();
    // 拖动元件时的高亮线
    private List<ColorLine> highlightLines = new ArrayList<>();

    /**
     * Callbacks to the host. onLineTapped gets the line key and the screen position from getRawX
     * and getRawY. onTextEdit gets a Text component's vid and current text.
     * onConnectionCountChanged gets lineHistory's size after each change. onPowerOnTimerClicked
     * gets the KtPowerOn component itself when it is tapped at status 0. onToast carries the
     * end-of-history and busy-timer messages.
     */
    public interface SimulationListener {
        void onLineSelectedIndex(int index);
        void onToast(String message);
        void onTextEdit(String vid, String currentText);
        void onConnectionCountChanged(int count);
        void onPowerOnTimerClicked(Component comp);
        // 连线被点击时回调
        void onLineTapped(String lineId, float rawX, float rawY);
    }

    /**
     * Host callbacks set through setOnListener. The field stays null until then, and the guarded
     * calls in this class skip their callback while it is.
     */
    private SimulationListener listener;


    /**
     * Component whose terminal area was under the finger at finger-down; the wire starts at the
     * first of its inputs within touchRange. At finger-up it goes to InputUtil.linkTerminals as
     * the start side. It also becomes changedComponent when the start point takes over the
     * target's source.
     */
    private Component sourceComponent = null;
    /**
     * Component found at finger-up by the same findByTerminal lookup. The wire ends on its first
     * input within touchRange whose position differs from the start point's.
     */
    private Component targetComponent = null;

    /**
     * Edit-mode component that moves with the finger. findByArea sets it at finger-down. It stays
     * set through the gesture and is cleared when a drag ends or its delete button is hit.
     */
    private Component draggedComponent = null;
    private int spareCounter = 0;

    /**
     * Deep copy of a press-type component (push buttons, the travel switch and the contactors),
     * made at finger-down. While it is non-null, onTouchDown starts no wire and onTouchMoveWire
     * returns at once. The next finger-up, or a cancel, passes it to
     * proccessPendingComponentReClick and clears it, so the pressed state lasts as long as the
     * finger stays down.
     */
    private Component pendingComponent = null;
    /**
     * List index and touch-region index of the press region hit at finger-down. They are saved
     * before any type branch runs, so the release addresses the same list slot through
     * ComponentEditor. Both go back to 0 after the release.
     */
    private int selectedComponentIndex = 0;
    private int selectedTouchIndex = 0;

    /**
     * 连线id 与连线上的所有点
     */
    private Map<String, List<LinePoint>> connectionLines;

    // 每一条连线的记录
    private List<LineRecord> lineHistory = new ArrayList<>();

    /**
     * undoLastLine adds each line it removes; redoLastLine takes the newest back.
     */
    private List<LineSnapshot> redoHistory = new ArrayList<>();

    // 元件列表
    private List<Component> components;
    /**
     * Last corner of the wire being drawn; it starts at the start terminal's centre. A move adds
     * points only when the finger is at least 60 px from this corner. At finger-up, the extra
     * alignment corner reuses these coordinates.
     */
    private float lastLinkX;
    private float lastLinkY;
    /**
     * Previous move sample. Wiring measures the direction angle from it to the new point, so each
     * bend follows the latest motion rather than the whole stroke. Edit mode subtracts it to get
     * the drag delta for each event.
     */
    private float moveX;
    private float moveY;

    /**
     * Handler on the main looper, so posted motor frame steps run on the UI thread, where
     * invalidate may be called.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a motor frame step is posted and has not yet run. It keeps several running motors
     * in one draw pass from posting more than one step.
     */
    private boolean motorAnimating = false;
    /**
     * Motor animation frame, always 0, 1 or 2. Each posted step advances it by one modulo 3, so
     * the frames cycle 0, 1, 2, 0 at about 100 ms apart while any motor runs.
     */
    private int animationFrame = 0;
    /**
     * Set during drawComponents when a contactor, relay or timer component reports
     * isChangeStatusOfLastTime while no wire is being drawn. At the end of that pass it is
     * cleared, ComponentEditor.refresh runs and a redraw is posted 500 ms later. The check
     * therefore repeats every half second while any such component keeps reporting a change.
     */
    private boolean needsRedraw = false;
    private boolean spareFlag = false;
    /**
     * True from the first wiring move that adds points until finger-up. While it is set,
     * drawComponents neither raises needsRedraw nor runs the delayed refresh, so the circuit is
     * not recomputed under a half-drawn wire.
     */
    private boolean drawingWire = false;
    private Context context;

    /**
     * Constructor for creating the view in code. The context field is set before initialize
     * because drawContent reads the edit-mode background colour through it.
     */
    public SimulationConnectionView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * Constructor used when the view is inflated from layout XML; it does the same setup as the
     * code constructor.
     */
    public SimulationConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    /**
     * Sets up each instance: layer type, then paints, bitmaps and sounds. Drawing and tap handling
     * use the paints, bitmaps and sound player directly, so all of them must exist before the
     * first draw or touch.
     */
    private void initialize() {
        // Renders the view into a hardware layer, an offscreen texture that the system composites.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 等比例矩阵
        if (scale != 1.0f) {
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.invert(inverseMatrix);
        }
        // 初始化画笔
        initPaints();
        // 加载图片
        loadBitmaps();
        // 加载声音
        loadSounds();
    }

    /**
     * 加载声音
     */
    private void loadSounds() {
        // Loads four raw sound resources into one SoundPlayer. The play calls later in this class
        // pass ids from SoundIds.forType and SoundIds.error, not the resource ids loaded here.
        soundPlayer = new SoundPlayer(getContext());
        soundPlayer.load(R.raw.comp_onoff_click);
        soundPlayer.load(R.raw.comp_onoff_kk);
        soundPlayer.load(R.raw.com_km_va);
        // 错误提示声音
        soundPlayer.load(R.raw.erro_short);
    }

    /**
     * 加载图片
     */
    private void loadBitmaps() {
        // Decodes every component image once, at full resource size. Nothing is scaled here;
        // drawComponentImage scales each bitmap to the component's width and height at draw time
        // unless a cache bitmap is passed.
        onOffOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_on_off11);
        onOffOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_on_off12);
        lampOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_lamb_0);
        lampOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_lamb_1);
        onOff2OffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_on_off21);
        onOff2OnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_on_off22);
        off22State0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_off22_0);
        off22State1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_off22_1);
        off22State2Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_off22_2);
        off22State3Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_off22_3);
        sbGreenOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_sb_green_0);
        sbGreenOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_sb_green_1);
        sbRedOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_sb_red_0);
        sbRedOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_sb_red_1);
        scramOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_scram_switch_0);
        scramOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_scram_switch_1);
        knobSwitch0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_knob_switch_0);
        knobSwitch1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_knob_switch_1);
        knobSwitch2Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_knob_switch_2);
        floatSwitch0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_float_switch_0);
        floatSwitch1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_float_switch_1);
        travelSwitch0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_travel_switch_0);
        travelSwitch1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_travel_switch_1);
        ledRed0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_led_red_0);
        ledRed1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_led_red_1);
        ledGreen0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_led_green_0);
        ledGreen1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_led_green_1);
        ledYellow0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_led_yellow_0);
        ledYellow1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_led_yellow_1);
        oneAirSwitchOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kk_1p_0);
        oneAirSwitchOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kk_1p_1);
        twoAirSwitchOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kk_2p_0);
        twoAirSwitchOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kk_2p_1);
        threeAirSwitchOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kk_3p_0);
        threeAirSwitchOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kk_3p_1);
        skBreakerOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_sk_breaker_0);
        skBreakerOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_sk_breaker_1);
        rcd1POffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_rcd_1p_0);
        rcd1POnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_rcd_1p_1);
        rcd2POffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_rcd_2p_0);
        rcd2POnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_rcd_2p_1);
        rcd3POffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_rcd_3p_0);
        rcd3POnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_rcd_3p_1);
        kmNoOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_no);
        kmNoOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_no_1);
        kmNcOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_nc);
        kmNcOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_nc_1);
        kmNoNcOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_nonc);
        kmNoNcOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_nonc_1);
        kmNoNc2OffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_nonc2);
        kmNoNc2OnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_km_nonc2_1);
        frOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_fr_0);
        frOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_fr_1);
        ka8OffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_ka_8_points_0);
        ka8OnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_ka_8_points_1);
        ka14OffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_ka_14_points_0);
        ka14OnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_ka_14_points_1);
        beakerDelayOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kt_beaker_delay_0);
        beakerDelayOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kt_beaker_delay_1);
        powerOnDelayOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kt_power_on_delay_0);
        powerOnDelayOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_kt_power_on_delay_1);
        socketBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_cz);
        energyMeterBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_energy_meter_2p);
        fuse1PBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_fuse_1p);
        fuse2PBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_fuse_2p);
        fuse3PBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_fuse_3p);
        motorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor);
        motorTurn0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor_turn0);
        motor2Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor2);
        motor2Turn0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor2_turn0);
        motor3Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor3);
        motor3Turn0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor3_trun0);
        motorTurn1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor_turn1);
        motorTurn2Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor_turn2);
        motorTurn3Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_motor_turn3);
        buzzer0Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_buzzer_0);
        buzzer1Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_buzzer_1);
        terminalStripVBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_terminal_strip_v);
        terminalStripHBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_terminal_strip_h);
        terminalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_terminal);
        switchPowerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.comp_switch_power);
    }


    /**
     * Builds the six shared paints. Their widths and text sizes are in canvas units, so a scale
     * set through setScale enlarges or shrinks them on screen along with the components.
     */
    private void initPaints() {
        //黑色，4像素，25px
        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStrokeWidth(4f);
        blackPaint.setTextSize(25f);
        //灰色，4像素，25px
        grayPaint = new Paint();
        grayPaint.setColor(Color.GRAY);
        grayPaint.setStrokeWidth(4f);
        grayPaint.setTextSize(25f);
        //黑色，6像素，35px
        thickPaint = new Paint();
        thickPaint.setColor(Color.BLACK);
        thickPaint.setStrokeWidth(6f);
        thickPaint.setTextSize(35f);
        //深灰色，6像素，45px
        textPaint = new Paint();
        // textPaint also lays out Text components. Its font metrics give the text height used by
        // the hit box in handleTextTap, the delete-button position in onEditTouchUp, and the drag
        // area and selection frame in drawComponents. Changing its size moves all of these
        // together.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setStrokeWidth(6f);
        textPaint.setTextSize(45f);
        //红色，6像素，50px
        redTextPaint = new Paint();
        redTextPaint.setColor(Color.RED);
        redTextPaint.setStrokeWidth(6f);
        redTextPaint.setTextSize(50f);
        // Right alignment makes the x given to drawText the right edge, so the KtPowerOn timer
        // text ends at left + 224 whatever its length.
        redTextPaint.setTextAlign(Paint.Align.RIGHT);

        //灰色，4像素，25px
        wirePaint = new Paint();
        wirePaint.setColor(Color.GRAY);
        wirePaint.setStrokeWidth(4f);
        wirePaint.setTextSize(25f);
    }


    public void setLocked(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests three times the screen size in each direction unless the parent fixes the size
        // with EXACTLY; AT_MOST and UNSPECIFIED both get the large size. For example, on a 1080 x
        // 2340 screen a wrap_content view measures 3240 x 7020.
        int desiredWidth = ScreenUtil.getScreenWidth() * 3;  // 逻辑画布宽度
        int desiredHeight = ScreenUtil.getScreenHeight() * 3; // 逻辑画布高度

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : desiredWidth;
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : desiredHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按缩放比例还原触摸坐标
        if (scale != 1.0f) {
            // The inverse scale matrix turns the view coordinate back into canvas units before any
            // handler sees it. For example, with scale 0.5 a touch at (100, 80) becomes (200,
            // 160), which matches a component drawn at left 200, top 160 under canvas.scale(0.5,
            // 0.5).
            float[] pts = new float[]{event.getX(), event.getY()};
            inverseMatrix.mapPoints(pts);
            event.setLocation(pts[0], pts[1]);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (editMode) {
                    onEditTouchDown(event);
                } else {
                    onTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (editMode) {
                    onEditTouchMove(event);
                } else {
                    onTouchMoveWire(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (editMode) {
                    onEditTouchUp(event);
                } else {
                    onTouchUp(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled press releases its pending component as a finger-up would.
                if (pendingComponent != null) {
                    onTouchUp(event);
                }
                break;
        }
        // Always returns true so this view receives the rest of the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Starts a gesture outside edit mode. Press-type components are handled first, so a button or
     * contactor reacts even in preview mode; if one was pressed, the gesture belongs to it and no
     * wire starts. Otherwise, outside preview mode, the first input of the component found by
     * findByTerminal that lies within touchRange of the touch becomes the wire's start point.
     */
    private void onTouchDown(MotionEvent event) {
        //记录按下时间
        touchDownTime = System.currentTimeMillis();

        float touchX = event.getX();
        float touchY = event.getY();
        // Both the down position and the move position start at the touch, so the first move's
        // angle and the later tap test both measure from here.
        downX = touchX;
        downY = touchY;
        moveX = touchX;
        moveY = touchY;
        //处理按压型元件
        handlePressComponent(touchX, touchY);

        if (pendingComponent != null) {
            return;
        }
        //是否处于预览模式
        if (previewMode) {
            return;
        }
        sourceComponent = ComponentEditor.findByTerminal(components, touchX, touchY);
        if (sourceComponent == null) {
            return;
        }
        //查找按下位置附近的连接点作为连线起点
        LinePoint linePoint = null;
        // Inputs are tried in list order and the first within touchRange wins. With two pins
        // closer together than 60 px, a touch between them picks whichever comes first in
        // getInput.
        for (int k = 0; k < sourceComponent.getInput().size(); k++) {
            boolean result = GeometryUtil.isNear(sourceComponent.getInput().get(k).getX(), sourceComponent.getInput().get(k).getY(),
                    touchX, touchY, touchRange);
            if (result) {
                Terminal pivot = sourceComponent.getInput().get(k);
                // The start point copies the terminal's id, position, insideLink, V and source,
                // and gets an empty link list. onTouchUp adds the target's id to that list and
                // reconciles V and source with the target.
                linePoint = new LinePoint(pivot.getId(), pivot.getX(), pivot.getY(),
                        pivot.getInsideLink(), new ArrayList<>(),pivot.getV(),pivot.getSource());
                break;
            }
        }

        // Every wiring press gets a fresh path. When no input is within range the path stays
        // empty, and both onTouchMoveWire and onTouchUp stop at their emptiness checks, so no wire
        // forms.
        currentPath = new ArrayList<>();
        if (linePoint != null) {
            currentPath.add(linePoint);
            // The path's first corner is the terminal centre rather than the touch point, so the
            // first segment starts exactly on the pin.
            lastLinkX = linePoint.getX();
            lastLinkY = linePoint.getY();
        }

    }

    /**
     * 编辑模式下按下 选中被按下的元件
     *
     * @param event
     */
    private void onEditTouchDown(MotionEvent event) {
        touchDownTime = System.currentTimeMillis();
        float touchX = event.getX();
        float touchY = event.getY();
        moveX = touchX;
        moveY = touchY;
        downX = touchX;
        downY = touchY;

        // findByArea decides which component lies under the touch. Selection is applied only when
        // that component is not already selected, which also avoids a redraw when pressing a
        // selected one. A touch on empty space leaves draggedComponent null and does not change
        // the existing selection.
        draggedComponent = ComponentEditor.findByArea(components, touchX, touchY);
        if (draggedComponent != null && !draggedComponent.isSelected()) {
            ComponentEditor.select(draggedComponent, components);
            invalidate();
        }
    }

    /**
     * Grows the wire in right-angled steps. A move is ignored while a press is held, within 20 px
     * of finger-down, in preview mode, with no start component, within 60 px of the last corner,
     * or with an empty path. Otherwise the direction from the previous sample, in degrees, picks
     * the bend: near horizontal extends along x, near vertical extends along y, and the two
     * diagonal bands add an L of two points.
     */
    private void onTouchMoveWire(MotionEvent event) {

        float currentX = event.getX();
        float currentY = event.getY();
        float dx = currentX - downX;
        float dy = currentY - downY;
        if (pendingComponent != null) {
            return;
        }
        // 滑动距离过小，不绘制连线
        if (Math.hypot(dx, dy) < 20) {
            return;
        }
        if (previewMode) {
            return;
        }
        if (sourceComponent == null) {
            return;
        }
        if (Math.hypot(currentX - lastLinkX, currentY - lastLinkY) < 60) {
            return;
        }
        if (CollectionUtil.isEmpty(currentPath)) {
            return;
        }
        //获取当前滑动方向的角度
        double angle = GeometryUtil.angle(moveX, moveY, currentX, currentY);
        moveX = currentX;
        moveY = currentY;
        // 水平方向 0-30 330-360 150-210
        // 垂直方向 60-120 240-300
        // 其余角度先走一段再拐弯
        boolean xLevelFlag = (angle >= 0 && angle < 30) || (angle > 330 && angle <= 360)
                || (angle > 150 && angle < 210);
        // Horizontal means within 30 degrees of 0, 180 or 360, and vertical within 30 degrees of
        // 90 or 270. The 15-degree bands lying 30 to 45 degrees off the horizontal become
        // xMinLevelFlag, and those lying 30 to 45 degrees off the vertical become yMinLevelFlag.
        boolean yLevelFlag = (angle > 60 && angle < 120) || (angle > 240 && angle < 300);

        boolean xMinLevelFlag = (angle >= 30 && angle < 45) || (angle >= 135 && angle <= 150)
                || (angle >= 210 && angle < 225) || (angle >= 315 && angle < 330);
        boolean yMinLevelFlag = (angle >= 45 && angle <= 60) || (angle >= 120 && angle < 135)
                || (angle >= 225 && angle <= 240) || (angle >= 300 && angle < 315);
        if (xLevelFlag) {
            // Horizontal step: the corner moves to the finger's x but keeps the old y, so the new
            // point lies on a level line. For example, from corner (100, 200) a move to (180, 215)
            // adds (180, 200).
            lastLinkX = currentX;
            currentPath.add(new LinePoint(currentX, lastLinkY));
        } else if (yLevelFlag) {
            // Vertical step: lastLinkY is updated first, so the point added next is (old x, new
            // y). For example, from corner (100, 200) a move to (110, 290) adds (100, 290).
            lastLinkY = currentY;
            currentPath.add(new LinePoint(lastLinkX, lastLinkY));
        } else if (xMinLevelFlag) {
            // 先 x
            currentPath.add(new LinePoint(currentX, lastLinkY));
            // 再 y
            currentPath.add(new LinePoint(currentX, currentY));
            lastLinkX = currentX;
            lastLinkY = currentY;
            drawingWire = true;
            invalidate();
            return;
        } else if (yMinLevelFlag) {
            // 先 y
            currentPath.add(new LinePoint(lastLinkX, currentY));
            // 再 x
            currentPath.add(new LinePoint(currentX, currentY));
            lastLinkX = currentX;
            lastLinkY = currentY;
        }

        drawingWire = true;
        invalidate();
    }

    /**
     * Moves the dragged component by the change since the previous sample. Left, top and terminals
     * all shift by the same amount, and the highlight lines are rebuilt from connectionLines for
     * the new position; the stored wires are rewritten only at finger-up by applyMove. For
     * example, samples at (200, 300) and then (215, 290) move a component at (500, 400) to (515,
     * 390).
     */
    private void onEditTouchMove(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        float dx = touchX - moveX;
        float dy = touchY - moveY;

        if (draggedComponent != null) {
            draggedComponent.setLeft(draggedComponent.getLeft() + dx);
            draggedComponent.setTop(draggedComponent.getTop() + dy);

            // 更新连接点
            ComponentEditor.moveTerminals(draggedComponent, dx, dy);

            // 更新高亮显示
            DefaultCircuitLoader.updateHighlights(draggedComponent, connectionLines, highlightLines);

            invalidate();
        }

        // Updated even when nothing is being dragged, so each delta covers exactly one event.
        moveX = touchX;
        moveY = touchY;
    }

    /**
     * Ends a gesture outside edit mode in one of three ways, tried in order: releasing a held
     * press component, handling a tap, or finishing the wire. A tap is tested against wires first,
     * then Text components, then components, and the first hit stops the rest. Finishing a wire
     * needs a start point and a terminal under the finger on some component. The terminal's source
     * is then reconciled with the start's before the line is stored.
     */
    private void onTouchUp(MotionEvent event) {
        drawingWire = false;
        //计算按下时长 判断是点击还是滑动
        long duration = System.currentTimeMillis() - touchDownTime;
        float touchX = event.getX();
        float touchY = event.getY();
        //屏幕绝对坐标
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        float dy = touchY - downY;
        float dx = touchX - downX;

        //处理按下时挂起的元件
        if (pendingComponent != null) {
            // The press component is released with the list and touch indices saved at
            // finger-down, then all three fields are reset so the next gesture starts clean.
            // Returning here keeps a button release from also counting as a tap or as the end of a
            // wire.
            proccessPendingComponentReClick(pendingComponent, selectedComponentIndex, selectedTouchIndex);
            pendingComponent = null;
            selectedComponentIndex = 0;
            selectedTouchIndex = 0;
            return;
        }
        //按下时间不超过300ms且位移小于20px视为点击
        if (duration <= 300 && (Math.hypot(dx, dy) < 20)) {
            //是否点击到线
            boolean lineFlag = handleLineTap(touchX, touchY, rawX, rawY);
            // A tap on a wire segment takes priority, even when the wire runs over a Text or a
            // switch's touch region.
            if (lineFlag) return;
            //是否点击到文本
            boolean textFlag = handleTextTap(touchX, touchY);
            if (textFlag) return;
            // 是否点击到元件
            handleComponentTap(touchX, touchY);
            return;
        }

        if (CollectionUtil.isEmpty(currentPath)) {
            return;
        }
        if (sourceComponent == null) {
            return;
        }
        //抬起位置不在元件上 清除当前连线
        targetComponent = ComponentEditor.findByTerminal(components, touchX, touchY);
        // Finger-up uses the same findByTerminal lookup as finger-down. With no component there,
        // the half-drawn path is dropped and the view redraws without it.
        if (targetComponent == null) {
            currentPath = null;
            invalidate();
            return;
        }
        // The first path point is the start terminal's LinePoint. Its V, source and link list are
        // changed below on this same object.
        LinePoint sourcePathBean = currentPath.get(0);

        LinePoint targetPathBean = null;
        Component changedComponent = null;
        LinePoint changedLinePoint = null;
        boolean isChangeSource = false;
        // Only the first target input within touchRange counts. An input at the start point's
        // exact coordinates is skipped, so a wire cannot end on its own start pin. After the first
        // accepted terminal the loop breaks, whatever the source check decides.
        for (int i = 0; i < targetComponent.getInput().size(); i++) {
            Terminal pivot = targetComponent.getInput().get(i);
            if (GeometryUtil.isNear(pivot.getX(), pivot.getY(), touchX, touchY, touchRange)) {
                // 与起点重合的连接点跳过
                if (sourcePathBean.getX() == pivot.getX() && sourcePathBean.getY() == pivot.getY()) {
                    continue;
                }
                Terminal copyTerminal = CopyUtil.deepCopy(pivot);
                List<String> connectLineIds = copyTerminal.getLink();
                if (connectLineIds == null) {
                    connectLineIds = new ArrayList<>();
                }
                // The start id is added to the target's link list only when it is missing, so
                // wiring the same pair twice does not add it a second time.
                if (!connectLineIds.contains(sourcePathBean.getId())) {
                    connectLineIds.add(sourcePathBean.getId());
                }
                // 按双方的source处理
                if (sourcePathBean.getSource() == null && copyTerminal.getSource() == null) {
                    targetPathBean = new LinePoint(copyTerminal.getId(), copyTerminal.getX(), copyTerminal.getY(),
                            copyTerminal.getInsideLink(), connectLineIds,copyTerminal.getV(),copyTerminal.getSource());
                } else if (sourcePathBean.getSource() != null && copyTerminal.getSource() != null
                        && sourcePathBean.getSource().getId().equals(copyTerminal.getSource().getId())) {
                    targetPathBean = new LinePoint(copyTerminal.getId(), copyTerminal.getX(), copyTerminal.getY(),
                            copyTerminal.getInsideLink(), connectLineIds,copyTerminal.getV(),copyTerminal.getSource());
                } else if (sourcePathBean.getSource() != null && copyTerminal.getSource() == null) {
                    // 终点沿用起点的电位和源
                    targetPathBean = new LinePoint(copyTerminal.getId(), copyTerminal.getX(), copyTerminal.getY(),
                            copyTerminal.getInsideLink(), connectLineIds,sourcePathBean.getV(),sourcePathBean.getSource());
                    isChangeSource = true;
                    changedComponent = targetComponent;
                    changedLinePoint = targetPathBean;
                } else if (sourcePathBean.getSource() == null && copyTerminal.getSource() != null) {
                    // 起点沿用终点的电位和源
                    sourcePathBean.setV(copyTerminal.getV());
                    sourcePathBean.setSource(copyTerminal.getSource());
                    targetPathBean = new LinePoint(copyTerminal.getId(), copyTerminal.getX(), copyTerminal.getY(),
                            copyTerminal.getInsideLink(), connectLineIds,copyTerminal.getV(),copyTerminal.getSource());
                    changedComponent = sourceComponent;
                    changedLinePoint = sourcePathBean;
                    isChangeSource = true;
                } else {
                    // 提示不可连接
                    soundPlayer.play(SoundIds.error());
                    currentPath = null;
                }
                break;
            }
        }

        if (!CollectionUtil.isEmpty(currentPath) && targetPathBean != null) {
            // One extra corner keeps the last leg right-angled: the angle from the path's last
            // point to the target chooses a horizontal or a vertical approach. For example, last
            // corner (100, 200) and target (300, 212) give a near-horizontal angle, so (300, 200)
            // is added and then the target, leaving a short vertical stub onto the pin.
            LinePoint pathBean = currentPath.get(currentPath.size() - 1);
            double angle = GeometryUtil.angle(pathBean.getX(), pathBean.getY(), targetPathBean.getX(), targetPathBean.getY());
            // 水平方向 0-45 135-225 315-360
            // 垂直方向 45-135 225-315
            boolean xLevelFlag = (angle >= 0 && angle < 45) || (angle >= 135 && angle < 225) || (angle >= 315 && angle < 360);
            // Here the bands split at 45 degrees into just two cases; there is no L-shaped case as
            // in the move handler.
            boolean yLevelFlag = (angle >= 45 && angle < 135) || (angle >= 225 && angle <= 315);
            if (xLevelFlag) {
                LinePoint linePoint = new LinePoint(targetPathBean.getX(), lastLinkY);
                currentPath.add(linePoint);
            } else if (yLevelFlag) {

                LinePoint linePoint = new LinePoint(lastLinkX, targetPathBean.getY());
                currentPath.add(linePoint);
            }
            currentPath.add(targetPathBean);
            // The start point's link list gets the target id, matching the start id added to the
            // target's list above, so both ends name each other.
            List<String> connectLineIds = sourcePathBean.getLink();
            if (connectLineIds == null) {
                connectLineIds = new ArrayList<>();
            }
            if (!connectLineIds.contains(targetPathBean.getId())) {
                connectLineIds.add(targetPathBean.getId());
                sourcePathBean.setLink(connectLineIds);
            }
            currentPath.set(0, sourcePathBean);
            // When one end took over the other's source, collectLinked gathers the input ids and
            // component vids reached from the changed point, and it does so before linkTerminals
            // joins the two ends. applySource and updateLineSources then give all of them the new
            // V and source, and connectionLines is replaced by the map that updateLineSources
            // returns.
            if (isChangeSource && changedComponent != null && changedLinePoint != null) {
                LinkUpdateResult linkUpdateResult = ComponentEditor.collectLinked(changedLinePoint.getId(), components);
                Set<String> allInputIds = linkUpdateResult.getAllUpdateInputeIds();
                Set<String> allComNameIds = linkUpdateResult.getAllUpdateCompVids();
                InputUtil.linkTerminals(components, sourceComponent, targetComponent, sourcePathBean, targetPathBean);
                InputUtil.applySource(components, allInputIds, allComNameIds, changedLinePoint.getV(), changedLinePoint.getSource());
                connectionLines = DefaultCircuitLoader.updateLineSources(connectionLines, allInputIds,changedLinePoint.getV(),changedLinePoint.getSource());
                ComponentEditor.refresh(components, connectionLines);
            } else {
                // With no source change, only the two ends are linked before the refresh.
                InputUtil.linkTerminals(components, sourceComponent, targetComponent, sourcePathBean, targetPathBean);
                ComponentEditor.refresh(components, connectionLines);
            }
            // The line key is the start id, an underscore and the target id; for example, "K1&l1"
            // and "L2&a" give "K1&l1_L2&a". redoLastLine splits this key on "_" and "&" to find
            // both terminals and their component vids again.
            String lineId = sourcePathBean.getId() + "_" + targetPathBean.getId();
            // The map and the history each get their own list copy of the path; both lists hold
            // the same LinePoint objects.
            connectionLines.put(lineId, new ArrayList<>(currentPath));
            lineHistory.add(new LineRecord(lineId, new ArrayList<>(currentPath)));


            if (listener != null) {
                listener.onConnectionCountChanged(lineHistory.size());
            }
            // Clearing the path stops drawCurrentPath from drawing it on top of the stored line.
            currentPath = null;
        }
        invalidate();
    }

    /**
     * Finger-up in edit mode. A long press over 200 ms, or a move of 60 px or more since
     * finger-down, ends a drag. A short, still release may hit the delete button of the component
     * under the finger.
     */
    private void onEditTouchUp(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        float dx = touchX - downX;
        float dy = touchY - downY;
        // 时间短且移动范围小才视为点击 滑动不触发删除
        if (System.currentTimeMillis() - touchDownTime > 200 || Math.hypot(dx, dy) >= 60) {
            // A drag end writes the final position into the wires through applyMove and then drops
            // the highlight lines. It runs on any long or far release, including one whose
            // component did not move.
            if (draggedComponent != null) {
                // 拖动结束 更新连线
                DefaultCircuitLoader.applyMove(draggedComponent, connectionLines, highlightLines);
                // 清除高亮
                highlightLines.clear();
                invalidate();
                draggedComponent = null;
            }

            moveX = touchX;
            moveY = touchY;
            return;
        }

        if (draggedComponent != null) {
            // A Text component's delete button sits on the padded text box. The box starts 20 left
            // of the text and textH above its baseline and is W + 40 wide, so the button centre is
            // at left + W + 10, top − textH + 10. With left 300, W 200, textH 50 and baseline 400,
            // that gives (510, 360).
            if (draggedComponent.getType().equals("Text")) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float textH = fontMetrics.descent - fontMetrics.top;
                float textX = draggedComponent.getLeft() - 20;
                float textY = draggedComponent.getTop() - textH;
                float globalX = textX + draggedComponent.getW() + 40 - 10;
                float globalY = textY + 10;
                // 判断抬起位置是否在删除按钮附近 正负60
                boolean flag = GeometryUtil.isNear(globalX, globalY, touchX, touchY, 60);
                if (flag) {
                    ComponentEditor.removeComponent(components, connectionLines, draggedComponent.getVid());
                    draggedComponent = null;
                    invalidate();
                }
            } else {
                // Other components put the button at their top-right corner, 10 in from the right
                // edge and 10 down, which is the centre drawSelectionRect uses for its red circle.
                // The 60 passed to isNear is three times that circle's 20 px radius. A hit removes
                // the component through removeComponent with its vid.
                float globalX = draggedComponent.getLeft() + draggedComponent.getW() - 10;
                float globalY = draggedComponent.getTop() + 10;
                // 判断抬起位置是否在删除按钮附近 正负60
                boolean flag = GeometryUtil.isNear(globalX, globalY, touchX, touchY, 60);
                if (flag) {
                    ComponentEditor.removeComponent(components, connectionLines, draggedComponent.getVid());
                    draggedComponent = null;
                    invalidate();
                }
            }
            return;
        }

        moveX = touchX;
        moveY = touchY;
    }

    /**
     * 判断点击是否落在某条连线的线段上
     *
     * @param touchX
     * @param touchY
     * @param rawX
     * @param rawY
     */
    private boolean handleLineTap(float touchX, float touchY, float rawX, float rawY) {
        // 如果没有线就不用查找了
        if (connectionLines == null || connectionLines.size() <= 0) {
            return false;
        }

        // 遍历所有的连线
        for (Map.Entry<String, List<LinePoint>> entry : connectionLines.entrySet()) {
            // entry: <连线ID, 连线上的所有点>
            String lineId = entry.getKey();
            List<LinePoint> linePathBeans = entry.getValue();
            // 遍历该连线上的所有线段，进行点击判断
            for (int i = 0; i < linePathBeans.size(); i++) {
                // 当前点与下一个点作为一组 最后一个点不再处理
                if (i >= linePathBeans.size() - 1) {
                    break;
                }
                // 获取线段的两个端点
                LinePoint start = linePathBeans.get(i);
                // Segments are consecutive point pairs, so a line of n points has n − 1 segments
                // and a single-point line has none. Lines are tried in the map's iteration order,
                // and the first segment within the tolerance of 10 wins.
                LinePoint end = linePathBeans.get(i + 1);

                // 判断点击是否在此线段上 容差10
                if (GeometryUtil.isOnSegment(touchX, touchY, start.getX(), start.getY(), end.getX(), end.getY(), 10)) {
                    // Selection is kept on a line's first point: drawConnectionLines reads it
                    // there and deselectLine clears it there. A tap only ever sets it, so several
                    // lines can stay selected until the host calls deselectLine for each.
                    linePathBeans.get(0).setSelect(true);
                    invalidate();
                    if (listener != null) {
                        // 触发点击回调，传递数据和屏幕坐标
                        listener.onLineTapped(lineId, rawX, rawY);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 执行点击组件的事件块
     *
     * @param touchX
     * @param touchY
     */
    private void handleComponentTap(float touchX, float touchY) {
        if (CollectionUtil.isEmpty(components)) {
            return;
        }
        // 反向遍历，确保点击到最上层的元件
        for (int i = components.size() - 1; i >= 0; i--) {
            // Walking from the end of the list reaches the last-drawn, topmost component first.
            // Each touch entry is passed to GeometryUtil.contains in the same argument order that
            // handleTextTap uses for its left, top, width and height box. A matching region in a
            // toggle, knob or timer component ends the tap; other component types are passed over,
            // and the search continues below them.
            Component component = components.get(i);
            List<List<Float>> touch = component.getTouch();
            if (CollectionUtil.isEmpty(touch)) {
                continue;
            }
            //点击切换型元件
            if (TypeUtil.isToggleType(component.getType())) {
                //触发区
                for (int k = 0; k < touch.size(); k++) {
                    List<Float> pivot = touch.get(k);
                    //触发区包含的坐标
                    boolean flag = GeometryUtil.contains(pivot.get(0), pivot.get(1), pivot.get(2),
                            pivot.get(3), touchX, touchY);
                    if (flag) {
                        if (component.getType().equals("OnOff")) {
                            String com = component.getVid() + "&com";
                            String deal1 = component.getVid() + "&l1";
                            String deal2 = component.getVid() + "&l2";
                            List<String> ids = Arrays.asList(com, deal1, deal2);
                            // Each switch branch follows one pattern: resetPins on the pins that
                            // change (the breakers skip it), then toggleStatus, then a deep copy
                            // whose status, read after the toggle, chooses the pin calls. The
                            // index i and region k go along, so ComponentEditor changes the same
                            // list slot.
                            ComponentEditor.resetPins(component, ids, i, k, components, connectionLines);
                            ComponentEditor.toggleStatus(component, i, k, components);
                            // 复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            // Status 1 joins com to l1, and any other status joins com to l2. The
                            // argument order of switchPins decides which contact is closed: com is
                            // switched from the first pin over to the second.
                            if (c.getStatus() == 1) {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com, deal2, deal1, soundPlayer);
                            } else {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com, deal1, deal2, soundPlayer);
                            }
                        } else if (component.getType().equals("OnOff2")) {
                            String com1 = component.getVid() + "&com1";
                            String deal11 = component.getVid() + "&l11";
                            String deal12 = component.getVid() + "&l12";
                            String com2 = component.getVid() + "&com2";
                            String deal21 = component.getVid() + "&l21";
                            String deal22 = component.getVid() + "&l22";
                            List<String> ids = Arrays.asList(com1, com2, deal11, deal12, deal21, deal22);
                            ComponentEditor.resetPins(component, ids, i, k, components, connectionLines);
                            ComponentEditor.toggleStatus(component, i, k, components);
                            // 复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            if (c.getStatus() == 1) {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com1, deal12, deal11, soundPlayer);
                                ComponentEditor.switchPins(c, components, connectionLines, i, com2, deal22, deal21, soundPlayer);
                            } else {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com1, deal11, deal12, soundPlayer);
                                ComponentEditor.switchPins(c, components, connectionLines, i, com2, deal21, deal22, soundPlayer);
                            }
                        } else if (component.getType().equals("Off22")) {
                            String com1 = component.getVid() + "&com1";
                            String deal11 = component.getVid() + "&l11";
                            String deal12 = component.getVid() + "&l12";
                            String com2 = component.getVid() + "&com2";
                            String deal21 = component.getVid() + "&l21";
                            String deal22 = component.getVid() + "&l22";
                            List<String> ids;
                            // Off22 has one touch region per contact group. Region 0 resets the
                            // com1 group and any other region resets the com2 group, while the
                            // status after toggleStatus decides how both groups are wired.
                            if (k == 0) {
                                ids = Arrays.asList(com1, deal11, deal12);
                            } else {
                                ids = Arrays.asList(com2, deal21, deal22);
                            }
                            //根据点击的触发区处理对应的一组
                            ComponentEditor.resetPins(component, ids, i, k, components, connectionLines);
                            ComponentEditor.toggleStatus(component, i, k, components);
                            //复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            // The four Off22 states cover every mix of the two contacts. 0 joins
                            // l12 and l22, 1 joins l11 and l21, 2 joins l11 and l22, and 3 joins
                            // l12 and l21.
                            if (c.getStatus() == 3) {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com1, deal11, deal12, soundPlayer);
                                ComponentEditor.switchPins(c, components, connectionLines, i, com2, deal22, deal21, soundPlayer);
                            } else if (c.getStatus() == 2) {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com1, deal12, deal11, soundPlayer);
                                ComponentEditor.switchPins(c, components, connectionLines, i, com2, deal21, deal22, soundPlayer);
                            } else if (c.getStatus() == 1) {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com1, deal12, deal11, soundPlayer);
                                ComponentEditor.switchPins(c, components, connectionLines, i, com2, deal22, deal21, soundPlayer);
                            } else {
                                ComponentEditor.switchPins(c, components, connectionLines, i, com1, deal11, deal12, soundPlayer);
                                ComponentEditor.switchPins(c, components, connectionLines, i, com2, deal21, deal22, soundPlayer);
                            }
                        } else if (component.getType().equals("ThreeAirSwitch") || component.getType().equals("ThreePRCD") || component.getType().equals("SkBreaker")) {
                            String l11 = component.getVid() + "&l11";
                            String l12 = component.getVid() + "&l12";
                            String l21 = component.getVid() + "&l21";
                            String l22 = component.getVid() + "&l22";
                            String l31 = component.getVid() + "&l31";
                            String l32 = component.getVid() + "&l32";
                            //切换状态
                            ComponentEditor.toggleStatus(component, i, k, components);
                            // 复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            // Breakers and protectors switch all poles together: status 1 connects
                            // each pole's input pin to its output pin, and any other status
                            // disconnects every listed pin, six, four or two by type. These types
                            // call no resetPins before toggling.
                            if (c.getStatus() == 1) {
                                ComponentEditor.connectPins(c, components, connectionLines, i, l11, l12,soundPlayer);
                                ComponentEditor.connectPins(c, components, connectionLines, i, l21, l22,soundPlayer);
                                ComponentEditor.connectPins(c, components, connectionLines, i, l31, l32,soundPlayer);
                            } else {
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l11);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l12);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l21);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l22);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l31);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l32);
                            }
                        } else if (component.getType().equals("TwoAirSwitch") || component.getType().equals("twoPRCD")) {
                            String l1 = component.getVid() + "&l1";
                            String l2 = component.getVid() + "&l2";
                            String n1 = component.getVid() + "&n1";
                            String n2 = component.getVid() + "&n2";
                            //切换状态
                            ComponentEditor.toggleStatus(component, i, k, components);
                            // 复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            if (c.getStatus() == 1) {
                                ComponentEditor.connectPins(c, components, connectionLines, i, l1, l2,soundPlayer);
                                ComponentEditor.connectPins(c, components, connectionLines, i, n1, n2,soundPlayer);
                            } else {
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l1);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l2);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, n1);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, n2);
                            }
                        } else if (component.getType().equals("OneAirSwitch") || component.getType().equals("onePRCD")) {
                            String l1 = component.getVid() + "&l1";
                            String l2 = component.getVid() + "&l2";
                            //切换状态
                            ComponentEditor.toggleStatus(component, i, k, components);
                            // 复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            if (c.getStatus() == 1) {
                                ComponentEditor.connectPins(c, components, connectionLines, i, l1, l2,soundPlayer);
                            } else {
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l1);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, l2);
                            }
                        } else if (component.getType().equals("AlSbRed") || component.getType().equals("AlSbGreen") || component.getType().equals("ScramSwitch")) {

                            String i1 = component.getVid() + "&i1";
                            String i2 = component.getVid() + "&i2";
                            String i3 = component.getVid() + "&i3";
                            String i4 = component.getVid() + "&i4";
                            List<String> ids = Arrays.asList(i1, i2, i3, i4);
                            ComponentEditor.resetPins(component, ids, i, k, components, connectionLines);
                            //切换状态
                            ComponentEditor.toggleStatus(component, i, k, components);
                            // 复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            // These buttons and the emergency stop toggle on a tap instead of
                            // following the finger. Status 1 closes i1–i2 and opens i3 and i4, and
                            // any other status closes i3–i4 and opens i1 and i2, so exactly one
                            // pair is closed after each tap.
                            if (c.getStatus() == 1) {
                                ComponentEditor.connectPins(c, components, connectionLines, i, i1, i2,soundPlayer);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, i3);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, i4);
                            } else {
                                ComponentEditor.connectPins(c, components, connectionLines, i, i3, i4,soundPlayer);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, i1);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, i2);
                            }
                        } else if (component.getType().equals("FR")) {
                            String no1 = component.getVid() + "&no1";
                            String no2 = component.getVid() + "&no2";
                            String nc1 = component.getVid() + "&nc1";
                            String nc2 = component.getVid() + "&nc2";
                            List<String> ids = Arrays.asList(nc1, nc2, no1, no2);
                            ComponentEditor.resetPins(component, ids, i, k, components, connectionLines);
                            //切换状态
                            ComponentEditor.toggleStatus(component, i, k, components);
                            // 复制一个进行状态连接
                            Component c = CopyUtil.deepCopy(component);
                            // FR uses the same two-pair scheme: no1–no2 is closed at status 1, and
                            // nc1–nc2 is closed otherwise.
                            if (c.getStatus() == 1) {
                                ComponentEditor.connectPins(c, components, connectionLines, i, no1, no2,soundPlayer);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, nc1);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, nc2);
                            } else {
                                ComponentEditor.connectPins(c, components, connectionLines, i, nc1, nc2,soundPlayer);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, no1);
                                ComponentEditor.disconnectPin(c, components, connectionLines, i, no2);
                            }
                        }
                        //播放元件对应的声音
                        soundPlayer.play(SoundIds.forType(component.getType()));
                        //触发一次刷新
                        ComponentEditor.refresh(components, connectionLines);
                        invalidate();
                        return;
                    }
                }
            } else if (component.getType().equals("KnobSwitch")) {
                //根据当前状态 改变对应的点
                for (int k = 0; k < touch.size(); k++) {
                    List<Float> pivot = touch.get(k);
                    //触发区包含的坐标
                    boolean flag = GeometryUtil.contains(pivot.get(0), pivot.get(1), pivot.get(2),
                            pivot.get(3), touchX, touchY);
                    if (flag) {
                        String i1 = component.getVid() + "&i1";
                        String i2 = component.getVid() + "&i2";
                        String i3 = component.getVid() + "&i3";
                        String i4 = component.getVid() + "&i4";
                        // nextKnobStatus gives the new status, and InputUtil.updateForStatus
                        // rebuilds the input list for it before the pins are rewired. Status 0
                        // closes i1–i2, status 3 closes i3–i4, and statuses 1 and 2 open all four
                        // pins.
                        int status = TypeUtil.nextKnobStatus(component.getStatus());
                        component.setStatus(status);
                        component.setInput(InputUtil.updateForStatus(component.getVid(), component.getType(), component.getStatus(),
                                component.getInput()));
                        components.set(i, component);
                        //复制一个进行状态连接
                        Component c = CopyUtil.deepCopy(component);
                        if (c.getStatus() == 0) {
                            //I1-I2
                            ComponentEditor.connectPins(c, components, connectionLines, i, i1, i2,soundPlayer);
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i3);
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i4);
                        } else if (c.getStatus() == 2 || c.getStatus() == 1) {
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i1);
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i2);
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i3);
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i4);
                        } else if (c.getStatus() == 3) {
                            //I3-I4
                            ComponentEditor.connectPins(c, components, connectionLines, i, i3, i4,soundPlayer);
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i1);
                            ComponentEditor.disconnectPin(c, components, connectionLines, i, i2);
                        }
                        soundPlayer.play(SoundIds.forType(component.getType()));
                        //触发一次刷新
                        ComponentEditor.refresh(components, connectionLines);
                        invalidate();
                        return;
                    }
                }
            } else if (component.getType().equals("KtPowerOn")) {
                //通电延时继电器
                for (int k = 0; k < touch.size(); k++) {
                    List<Float> pivot = touch.get(k);
                    //触发区包含的坐标
                    boolean flag = GeometryUtil.contains(pivot.get(0), pivot.get(1), pivot.get(2),
                            pivot.get(3), touchX, touchY);
                    if (flag) {
                        // A timer whose status is not 0 only shows a toast. At status 0 the host
                        // gets the component so it can set the delay. Either way the tap stops
                        // here.
                        if (component.getStatus() != 0) {
                            if (listener != null) {
                                listener.onToast("时间继电器工作中，暂不可设置时间");
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onPowerOnTimerClicked(component);
                        }
                        return;
                    }
                }
            }
        }
    }


    /**
     * 判断点击是否落在文本组件上
     *
     * @param touchX
     * @param touchY
     * @return
     */
    private boolean handleTextTap(float touchX, float touchY) {
        if (CollectionUtil.isEmpty(components)) {
            return false;
        }
        for (int i = components.size() - 1; i >= 0; i--) {
            Component pivot = components.get(i);
            // Text
            if (pivot.getType().equals("Text")) {
                // The Text hit box pads the text. Top is the baseline, so the box starts textH
                // above it and 20 to the left, and it is W + 40 wide and H + 20 tall. W and H are
                // written by drawComponents. Example: left 300, baseline 400, textH 50, W 200 and
                // H 60 give x from 280 to 520 and y from 350 to 430.
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float textH = fontMetrics.descent - fontMetrics.top;
                float currentX = pivot.getLeft() - 20;
                float currentY = pivot.getTop() - textH;
                // 通过坐标点击 判断是否在当前组件范围内
                boolean flag = GeometryUtil.contains(currentX, currentY, pivot.getW() + 40, pivot.getH() + 20, touchX, touchY);
                if (flag) {
                    // The last Text in list order under the touch is reported, and the tap ends
                    // here without reaching component taps.
                    listener.onTextEdit(pivot.getVid(), pivot.getText());
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 按下时处理按压型元件
     *
     * @param touchX 相对于此View的X坐标
     * @param touchY 相对于此View的Y坐标
     */
    private void handlePressComponent(float touchX, float touchY) {
        if (CollectionUtil.isEmpty(components)) {
            return;
        }
        for (int i = components.size() - 1; i >= 0; i--) {
            Component pivot = components.get(i);
            // Only press types react at finger-down, again topmost first. The regions use the same
            // four-value layout as in handleComponentTap.
            if (!TypeUtil.isPressType(pivot.getType())) {
                continue;
            }
            List<List<Float>> touch = pivot.getTouch();
            if (CollectionUtil.isEmpty(touch)) {
                continue;
            }
            //触发区
            for (int k = 0; k < touch.size(); k++) {
                List<Float> pivot1 = touch.get(k);
                boolean flag = GeometryUtil.contains(pivot1.get(0), pivot1.get(1), pivot1.get(2),
                        pivot1.get(3), touchX, touchY);
                if (flag) {
                    this.selectedTouchIndex = k;
                    this.selectedComponentIndex = i;
                    // 红色按钮 绿色按钮 行程开关
                    if (pivot.getType().equals("SbRed") || pivot.getType().equals("SbGreen") || pivot.getType().equals("TravelSwitch")) {
                        String i1 = pivot.getVid() + "&i1";
                        String i2 = pivot.getVid() + "&i2";
                        String i3 = pivot.getVid() + "&i3";
                        String i4 = pivot.getVid() + "&i4";
                        List<String> ids = Arrays.asList(i1, i2, i3, i4);
                        // Momentary buttons and the travel switch: resetPins, then press status 1,
                        // then the deep copy kept as pendingComponent closes i1–i2 and opens i3
                        // and i4. The pin calls run on the copy, not on pivot, and the release
                        // reverses them.
                        ComponentEditor.resetPins(pivot, ids, i, k, components, connectionLines);
                        // 置为按下状态
                        ComponentEditor.setPressStatus(pivot, 1, true, i, k, components);
                        Component c = CopyUtil.deepCopy(pivot);
                        pendingComponent = c;
                        ComponentEditor.connectPins(c, components, connectionLines, i, i1, i2,soundPlayer);
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, i3);
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, i4);
                    } else if (pivot.getType().equals("KmNo")) {
                        String l1 = pivot.getVid() + "&l1";
                        String l2 = pivot.getVid() + "&l2";
                        String l3 = pivot.getVid() + "&l3";
                        String t1 = pivot.getVid() + "&t1";
                        String t2 = pivot.getVid() + "&t2";
                        String t3 = pivot.getVid() + "&t3";
                        String no1 = pivot.getVid() + "&no1";
                        String no2 = pivot.getVid() + "&no2";
                        List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, no1, no2);
                        ComponentEditor.resetPins(pivot, ids, i, k, components, connectionLines);
                        // 置为按下状态
                        ComponentEditor.setPressStatus(pivot, 1, true, i, k, components);
                        Component c = CopyUtil.deepCopy(pivot);
                        pendingComponent = c;
                        // A pressed KmNo closes each main pole (l1–t1, l2–t2, l3–t3) and its
                        // normally open pair. KmNc opens nc1 and nc2 instead, KmNoNc does both,
                        // and KmNoNc2 closes two open pairs and opens two closed pairs.
                        ComponentEditor.connectPins(c, components, connectionLines, i, l1, t1,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l2, t2,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l3, t3,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, no1, no2,soundPlayer);
                    } else if (pivot.getType().equals("KmNc")) {
                        String l1 = pivot.getVid() + "&l1";
                        String l2 = pivot.getVid() + "&l2";
                        String l3 = pivot.getVid() + "&l3";
                        String t1 = pivot.getVid() + "&t1";
                        String t2 = pivot.getVid() + "&t2";
                        String t3 = pivot.getVid() + "&t3";
                        String nc1 = pivot.getVid() + "&nc1";
                        String nc2 = pivot.getVid() + "&nc2";
                        List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, nc1, nc2);
                        ComponentEditor.resetPins(pivot, ids, i, k, components, connectionLines);
                        // 置为按下状态
                        ComponentEditor.setPressStatus(pivot, 1, true, i, k, components);
                        Component c = CopyUtil.deepCopy(pivot);
                        pendingComponent = c;
                        ComponentEditor.connectPins(c, components, connectionLines, i, l1, t1,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l2, t2,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l3, t3,soundPlayer);
                        // 常闭触点断开
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc1);
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc2);
                    } else if (pivot.getType().equals("KmNoNc")) {
                        String l1 = pivot.getVid() + "&l1";
                        String l2 = pivot.getVid() + "&l2";
                        String l3 = pivot.getVid() + "&l3";
                        String t1 = pivot.getVid() + "&t1";
                        String t2 = pivot.getVid() + "&t2";
                        String t3 = pivot.getVid() + "&t3";
                        String no1 = pivot.getVid() + "&no1";
                        String no2 = pivot.getVid() + "&no2";
                        String nc1 = pivot.getVid() + "&nc1";
                        String nc2 = pivot.getVid() + "&nc2";
                        List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, no1, no2, nc1, nc2);
                        ComponentEditor.resetPins(pivot, ids, i, k, components, connectionLines);
                        // 置为按下状态
                        ComponentEditor.setPressStatus(pivot, 1, true, i, k, components);
                        Component c = CopyUtil.deepCopy(pivot);
                        pendingComponent = c;
                        ComponentEditor.connectPins(c, components, connectionLines, i, l1, t1,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l2, t2,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l3, t3,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, no1, no2,soundPlayer);
                        // 常闭触点断开
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc1);
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc2);
                    } else if (pivot.getType().equals("KmNoNc2")) {
                        String l1 = pivot.getVid() + "&l1";
                        String l2 = pivot.getVid() + "&l2";
                        String l3 = pivot.getVid() + "&l3";
                        String t1 = pivot.getVid() + "&t1";
                        String t2 = pivot.getVid() + "&t2";
                        String t3 = pivot.getVid() + "&t3";
                        String no1 = pivot.getVid() + "&no1";
                        String no2 = pivot.getVid() + "&no2";
                        String no3 = pivot.getVid() + "&no3";
                        String no4 = pivot.getVid() + "&no4";
                        String nc1 = pivot.getVid() + "&nc1";
                        String nc2 = pivot.getVid() + "&nc2";
                        String nc3 = pivot.getVid() + "&nc3";
                        String nc4 = pivot.getVid() + "&nc4";
                        List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, no1, no2, no3, no4, nc1, nc2, nc3, nc4);
                        ComponentEditor.resetPins(pivot, ids, i, k, components, connectionLines);
                        // 置为按下状态
                        ComponentEditor.setPressStatus(pivot, 1, true, i, k, components);
                        Component c = CopyUtil.deepCopy(pivot);
                        pendingComponent = c;
                        ComponentEditor.connectPins(c, components, connectionLines, i, l1, t1,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l2, t2,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, l3, t3,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, no1, no2,soundPlayer);
                        ComponentEditor.connectPins(c, components, connectionLines, i, no3, no4,soundPlayer);
                        // 常闭触点断开
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc1);
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc2);
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc3);
                        ComponentEditor.disconnectPin(c, components, connectionLines, i, nc4);
                    }
                    //播放元件对应的声音
                    soundPlayer.play(SoundIds.forType(pivot.getType()));
                    //触发一次刷新
                    ComponentEditor.refresh(components, connectionLines);
                    invalidate();
                    return;
                }
            }
        }
    }


    /**
     * Draws one frame: scale, background, components, stored wires, the wire in progress and, in
     * edit mode, the move highlights. Wires are drawn after components, so a bitmap never hides
     * them. The slicing background takes precedence over the edit background.
     */
    private void drawContent(Canvas canvas) {
        // 按照缩放比例绘制
        if (scale != 1.0f) {
            canvas.scale(scale, scale);
        }
        if (slicingMode) {
            canvas.drawColor(Color.parseColor("#87CEFA")); // 分割模式背景色
        } else if (editMode) {
            canvas.drawColor(this.context.getColor(R.color.canvas_bg_eidit)); // 编辑状态背景色
        } else {
            canvas.drawColor(Color.WHITE); // 正常背景色
        }
        drawComponents(canvas);
        drawConnectionLines(canvas);
        drawCurrentPath(canvas);
        // 编辑状态下绘制高亮线
        if (editMode && !CollectionUtil.isEmpty(highlightLines)) {
            for (ColorLine colorLine : highlightLines) {
                // Highlights use grayPaint recoloured for each ColorLine; the stroke width is
                // whatever drawConnectionLines last set.
                grayPaint.setColor(Color.parseColor(colorLine.getColorStr()));

                canvas.drawLine(colorLine.getStartLinePath().getX(), colorLine.getStartLinePath().getY(), colorLine.getEndLinePath().getX(), colorLine.getEndLinePath().getY(), grayPaint);
            }
        }
    }

    private void drawComponents(Canvas canvas) {
        // 按列表顺序绘制所有元件
        if (CollectionUtil.isEmpty(components)) {
            return;
        }
        // List order is paint order, so later components cover earlier ones, which matches the
        // reverse-order hit tests. Text, Source and the first switch and lamp types are separate
        // ifs and the rest form one else-if chain; each type string matches at most one branch
        // either way.
        for (int i = 0; i < components.size(); i++) {
            Component component = components.get(i);
            String type = component.getType();
            int status = component.getStatus();

            if (type.equals("Text")) {
                // Text is measured on every frame, and its W, H and drag area are written back, so
                // hit tests, the delete button and the selection box all follow the current text
                // and textPaint. Top is the baseline given to drawText, and the drag area starts
                // textH above it.
                float textW = textPaint.measureText(component.getText());
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float verticalHeight = fontMetrics.bottom - fontMetrics.top;
                float textH = fontMetrics.descent - fontMetrics.top;
                canvas.drawText(component.getText(), component.getLeft(),
                        //y坐标是文字基线
                        component.getTop(), textPaint);
                component.setW(textW);
                component.setH(verticalHeight);

                // 拖动区域
                component.setDragArea(ComponentFactory.dragArea(component.getLeft() - 20, component.getTop() - textH,
                        textW + 40, verticalHeight + 20));
            }
            // 电源圆点
            if (type.equals("Source")) {
                // drawSourceDot gets blackPaint and recolours it; it sets the colour back to black
                // before returning.
                drawSourceDot(canvas, blackPaint, component);
            }
            // OnOff
            if (type.equals("OnOff")) {
                if (status == 1) {
                    drawComponentImage(onOffOnCache, onOffOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(onOffOffCache, onOffOffBitmap, canvas, blackPaint, component);
                }
            }
            // 灯
            if (type.equals("Lamp")) {
                if (status == 1) {
                    drawComponentImage(lampOnCache, lampOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(lampOffCache, lampOffBitmap, canvas, blackPaint, component);
                }
            }
            // 漏电保护器
            if (type.equals("onePRCD")) {
                if (status == 1) {
                    drawComponentImage(onePRCDOnCache, rcd1POnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(onePRCDOffCache, rcd1POffBitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("twoPRCD")) {
                if (status == 1) {
                    drawComponentImage(twoPRCDOnCache, rcd2POnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(twoPRCDOffCache, rcd2POffBitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("ThreePRCD")) {
                if (status == 1) {
                    drawComponentImage(threePRCDOnCache, rcd3POnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(threePRCDOffCache, rcd3POffBitmap, canvas, blackPaint, component);
                }
            }
            // 空气开关
            if (type.equals("OneAirSwitch")) {
                if (status == 1) {
                    drawComponentImage(oneAirSwitchOnCache, oneAirSwitchOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(oneAirSwitchOffCache, oneAirSwitchOffBitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("TwoAirSwitch")) {
                if (status == 1) {
                    drawComponentImage(twoAirSwitchOnCache, twoAirSwitchOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(twoAirSwitchOffCache, twoAirSwitchOffBitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("ThreeAirSwitch")) {
                if (status == 1) {
                    drawComponentImage(threeAirSwitchOnCache, threeAirSwitchOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(threeAirSwitchOffCache, threeAirSwitchOffBitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("SkBreaker")) {
                if (status == 1) {
                    drawComponentImage(skBreakerOnCache, skBreakerOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(skBreakerOffCache, skBreakerOffBitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("LedRed")) {
                if (status == 1) {
                    drawComponentImage(ledRed1Cache, ledRed1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(ledRed0Cache, ledRed0Bitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("LedGreen")) {
                if (status == 1) {
                    drawComponentImage(ledGreen1Cache, ledGreen1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(ledGreen0Cache, ledGreen0Bitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("LedYellow")) {
                if (status == 1) {
                    drawComponentImage(ledYellow1Cache, ledYellow1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(ledYellow0Cache, ledYellow0Bitmap, canvas, blackPaint, component);
                }
            }
            // OnOff2
            if (type.equals("OnOff2")) {
                if (status == 1) {
                    drawComponentImage(onOff2OnCache, onOff2OnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(onOff2OffCache, onOff2OffBitmap, canvas, blackPaint, component);
                }
            }
            // Off22
            if (type.equals("Off22")) {
                if (status == 3) {
                    drawComponentImage(off22State3Cache, off22State3Bitmap, canvas, blackPaint, component);
                } else if (status == 2) {
                    drawComponentImage(off22State2Cache, off22State2Bitmap, canvas, blackPaint, component);
                } else if (status == 1) {
                    drawComponentImage(off22State1Cache, off22State1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(off22State0Cache, off22State0Bitmap, canvas, blackPaint, component);
                }
            }
            if (type.equals("TwoEnergyMeter")) {
                //电能表
                drawComponentImage(energyMeterCache, energyMeterBitmap, canvas, blackPaint, component);
            } else if (type.equals("Socket")) {
                drawComponentImage(socketCache, socketBitmap, canvas, blackPaint, component);
            } else if (type.equals("Fuse1P")) {
                drawComponentImage(fuse1PCache, fuse1PBitmap, canvas, blackPaint, component);
            } else if (type.equals("Fuse2P")) {
                drawComponentImage(fuse2PCache, fuse2PBitmap, canvas, blackPaint, component);
            } else if (type.equals("Fuse3P")) {
                drawComponentImage(fuse3PCache, fuse3PBitmap, canvas, blackPaint, component);
            } else if (type.equals("SbRed") || component.getType().equals("AlSbRed")) {
                if (status == 1) {
                    drawComponentImage(sbRedOnCache, sbRedOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(sbRedOffCache, sbRedOffBitmap, canvas, blackPaint, component);
                }
            } else if (type.equals("SbGreen") || component.getType().equals("AlSbGreen")) {
                if (status == 1) {
                    drawComponentImage(sbGreenOnCache, sbGreenOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(sbGreenOffCache, sbGreenOffBitmap, canvas, blackPaint, component);
                }
                // 急停开关
            } else if (type.equals("ScramSwitch")) {
                if (status == 1) {
                    drawComponentImage(scramOnCache, scramOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(scramOffCache, scramOffBitmap, canvas, blackPaint, component);
                }
                // 旋钮开关
            } else if (type.equals("KnobSwitch")) {
                // KnobSwitch has three images for its statuses: 3 shows knobSwitch2, 1 and 2 share
                // knobSwitch1, and 0 or any other value shows knobSwitch0.
                if (status == 3) {
                    drawComponentImage(knobSwitch2Cache, knobSwitch2Bitmap, canvas, blackPaint, component);
                } else if (component.getStatus() == 1 || component.getStatus() == 2) {
                    drawComponentImage(knobSwitch1Cache, knobSwitch1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(knobSwitch0Cache, knobSwitch0Bitmap, canvas, blackPaint, component);
                }
                // 行程开关 浮球开关
            } else if (type.equals("TravelSwitch")) {
                if (status == 1) {
                    drawComponentImage(travelSwitch1Cache, travelSwitch1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(travelSwitch0Cache, travelSwitch0Bitmap, canvas, blackPaint, component);
                }
            } else if (type.equals("FloatSwitch")) {
                if (status == 1) {
                    drawComponentImage(floatSwitch1Cache, floatSwitch1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(floatSwitch0Cache, floatSwitch0Bitmap, canvas, blackPaint, component);
                }
            } else if (type.equals("KmNo")) {
                if (status == 1) {
                    drawComponentImage(kmNoOnCache, kmNoOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(kmNoOffCache, kmNoOffBitmap, canvas, blackPaint, component);
                }
                // Contactors, relays and timers request a follow-up refresh when they report a
                // status change on the last pass, unless a wire is being drawn.
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("KmNc")) {
                if (status == 1) {
                    drawComponentImage(kmNcOnCache, kmNcOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(kmNcOffCache, kmNcOffBitmap, canvas, blackPaint, component);
                }
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("KmNoNc")) {
                if (status == 1) {
                    drawComponentImage(kmNoNcOnCache, kmNoNcOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(kmNoNcOffCache, kmNoNcOffBitmap, canvas, blackPaint, component);
                }
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("KmNoNc2")) {
                if (status == 1) {
                    drawComponentImage(kmNoNc2OnCache, kmNoNc2OnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(kmNoNc2OffCache, kmNoNc2OffBitmap, canvas, blackPaint, component);
                }
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("FR")) {
                if (status == 1) {
                    drawComponentImage(frOnCache, frOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(frOffCache, frOffBitmap, canvas, blackPaint, component);
                }
            } else if (type.equals("KA8Points")) {
                if (status == 1) {
                    drawComponentImage(ka8OnCache, ka8OnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(ka8OffCache, ka8OffBitmap, canvas, blackPaint, component);
                }
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("KA14Points")) {
                if (status == 1) {
                    drawComponentImage(ka14OnCache, ka14OnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(ka14OffCache, ka14OffBitmap, canvas, blackPaint, component);
                }
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("KtPowerOn")) {
                // Status 0 shows the full delay from formatDuration. Status 1 shows the remainder,
                // total minus current, on the same off image. Any other status shows the on image
                // with a fixed zero time. The text is right-aligned at left + 224, with its
                // baseline at top + 114.
                if (status == 0) {
                    drawComponentImage(powerOnDelayOffCache, powerOnDelayOffBitmap, canvas, blackPaint, component);
                    String time = TimeFormat.formatDuration(component.getTotalDelayTime());
                    canvas.drawText(time, component.getLeft() + 224, component.getTop() + 124 - 10, redTextPaint);
                } else if (status == 1) {
                    //总时间减去当前计时就是剩余时间
                    drawComponentImage(powerOnDelayOffCache, powerOnDelayOffBitmap, canvas, blackPaint, component);
                    String time = TimeFormat.formatDuration(component.getTotalDelayTime() - component.getCurrDelayTime());
                    canvas.drawText(time, component.getLeft() + 224, component.getTop() + 124 - 10, redTextPaint);
                } else {
                    drawComponentImage(powerOnDelayOnCache, powerOnDelayOnBitmap, canvas, blackPaint, component);
                    String time = "00:00";
                    canvas.drawText(time, component.getLeft() + 224, component.getTop() + 124 - 10, redTextPaint);

                }
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("KtBreaker")) {
                if (status == 1) {
                    drawComponentImage(beakerDelayOnCache, beakerDelayOnBitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(beakerDelayOffCache, beakerDelayOffBitmap, canvas, blackPaint, component);
                }
                if (!drawingWire && component.isChangeStatusOfLastTime()) {
                    needsRedraw = true;
                }
            } else if (type.equals("Buzzer")) {
                if (status == 1) {
                    drawComponentImage(buzzer1Cache, buzzer1Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(buzzer0Cache, buzzer0Bitmap, canvas, blackPaint, component);
                }
            } else if (type.equals("TbV")) {
                drawComponentImage(terminalStripVCache, terminalStripVBitmap, canvas, blackPaint, component);
            } else if (type.equals("TbH")) {
                drawComponentImage(terminalStripHCache, terminalStripHBitmap, canvas, blackPaint, component);
            } else if (type.equals("Terminal")) {
                drawComponentImage(terminalCache, terminalBitmap, canvas, blackPaint, component);
            } else if (type.equals("SwitchPower")) {
                drawComponentImage(switchPowerCache, switchPowerBitmap, canvas, blackPaint, component);
            } else if (type.equals("Motor")) {
                if (status == 0) {
                    drawComponentImage(motorCache, motorBitmap, canvas, blackPaint, component);
                } else {
                    // A running motor draws its base image first, then one of three frames on top
                    // chosen by the shared animationFrame, then a direction label. Status 2 gets
                    // the reverse label and any other non-zero status the forward label.
                    drawComponentImage(motorTurnCache, motorTurn0Bitmap, canvas, blackPaint, component);
                    // The first running motor posts a single 100 ms step shared by every motor
                    // through motorAnimating and animationFrame. The step clears the flag, so the
                    // next frame posts another only while a motor still runs and the view draws.
                    if (!motorAnimating) {
                        motorAnimating = true;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 每100ms切换一帧 共3帧循环
                                animationFrame = (animationFrame + 1) % 3;
                                // 下一帧仍有电机运转时由绘制重新开始
                                motorAnimating = false;
                                invalidate();
                            }
                        }, 100);
                    }
                    if (animationFrame == 0) {
                        drawComponentImage(motorTurn1Cache, motorTurn1Bitmap, canvas, blackPaint, component);
                    } else if (animationFrame == 1) {
                        drawComponentImage(motorTurn2Cache, motorTurn2Bitmap, canvas, blackPaint, component);
                    } else if (animationFrame == 2) {
                        drawComponentImage(motorTurn3Cache, motorTurn3Bitmap, canvas, blackPaint, component);
                    }
                    // 状态2为反转 其余为正转
                    if (status == 2) {
                        canvas.drawText("反转", component.getLeft() + 20, component.getTop() + component.getH() - 30, thickPaint);
                    } else {
                        canvas.drawText("正转", component.getLeft() + 20, component.getTop() + component.getH() - 30, thickPaint);
                    }

                }
            } else if (type.equals("Motor2")) {
                if (status == 0) {
                    drawComponentImage(motor2Cache, motor2Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(motor2TurnCache, motor2Turn0Bitmap, canvas, blackPaint, component);
                    if (!motorAnimating) {
                        motorAnimating = true;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 每100ms切换一帧 共3帧循环
                                animationFrame = (animationFrame + 1) % 3;
                                // 下一帧仍有电机运转时由绘制重新开始
                                motorAnimating = false;
                                invalidate();
                            }
                        }, 100);
                    }
                    if (animationFrame == 0) {
                        drawComponentImage(motorTurn1Cache, motorTurn1Bitmap, canvas, blackPaint, component);
                    } else if (animationFrame == 1) {
                        drawComponentImage(motorTurn2Cache, motorTurn2Bitmap, canvas, blackPaint, component);
                    } else if (animationFrame == 2) {
                        drawComponentImage(motorTurn3Cache, motorTurn3Bitmap, canvas, blackPaint, component);
                    }
                    // Motor2 labels combine winding connection and direction: 1 and 2 are star
                    // forward and reverse, 3 and 4 delta forward and reverse. Other running
                    // statuses show the animation with no label.
                    if (status == 4) {
                        canvas.drawText("角型 反转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    } else if (status == 3) {
                        canvas.drawText("角型 正转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    } else if (status == 2) {
                        canvas.drawText("星型 反转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    } else if (status == 1) {
                        canvas.drawText("星型 正转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    }
                }
            } else if (type.equals("Motor3")) {
                if (status == 0) {
                    drawComponentImage(motor3Cache, motor3Bitmap, canvas, blackPaint, component);
                } else {
                    drawComponentImage(motor3TurnCache, motor3Turn0Bitmap, canvas, blackPaint, component);
                    if (!motorAnimating) {
                        motorAnimating = true;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 每100ms切换一帧 共3帧循环
                                animationFrame = (animationFrame + 1) % 3;
                                // 下一帧仍有电机运转时由绘制重新开始
                                motorAnimating = false;
                                invalidate();
                            }
                        }, 100);
                    }
                    if (animationFrame == 0) {
                        drawComponentImage(motorTurn1Cache, motorTurn1Bitmap, canvas, blackPaint, component);
                    } else if (animationFrame == 1) {
                        drawComponentImage(motorTurn2Cache, motorTurn2Bitmap, canvas, blackPaint, component);
                    } else if (animationFrame == 2) {
                        drawComponentImage(motorTurn3Cache, motorTurn3Bitmap, canvas, blackPaint, component);
                    }
                    // Motor3 labels: 1 and 2 are high speed forward and reverse, 3 and 4 low speed
                    // forward and reverse. Other running statuses get no label.
                    if (status == 2) {
                        canvas.drawText("高速 反转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    } else if (status == 1) {
                        canvas.drawText("高速 正转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    } else if (status == 4) {
                        canvas.drawText("低速 反转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    } else if (status == 3) {
                        canvas.drawText("低速 正转", component.getLeft(), component.getTop() + component.getH() - 10, thickPaint);
                    }
                }
            }
            // 编辑状态画选中框
            if (editMode && component.isSelected()) {
                // The Text selection frame uses the same padded box as the hit test and the
                // delete-button position.
                if (component.getType().equals("Text")) {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    float textH = fontMetrics.descent - fontMetrics.top;
                    float left = component.getLeft() - 20;
                    float top = component.getTop() - textH;
                    Rect fillRect = GeometryUtil.toRect(left, top, component.getW() + 40, component.getH() + 20);
                    drawSelectionRect(canvas, fillRect);
                } else {
                    Rect fillRect = GeometryUtil.toRect(component.getLeft(), component.getTop(), component.getW(), component.getH());
                    drawSelectionRect(canvas, fillRect);
                }
            }
        }
        // 不在连线中且有元件状态变化时 重新计算并延迟刷新
        if (!drawingWire && needsRedraw) {
            // 重置刷新标识
            needsRedraw = false;
            // needsRedraw is cleared before the refresh, so the next pass raises it again only if
            // a component still reports a change. postInvalidateDelayed(500) then draws again half
            // a second later, so the refresh repeats every 500 ms while a change persists.
            ComponentEditor.refresh(components, connectionLines);
            postInvalidateDelayed(500);
        }
    }

    /**
     * Draws a component image at its left and top. With no cache, the full bitmap is scaled to the
     * component's size, truncated to int, on every call; for example, W 120.7 and H 80.2 give a
     * 120 x 80 copy. A size below 1 in either direction makes createScaledBitmap throw
     * IllegalArgumentException. The blackPaint argument only supplies drawBitmap's paint.
     */
    private void drawComponentImage(Bitmap bitmapCache, Bitmap bitmap, Canvas canvas, Paint blackPaint, Component component) {
        Bitmap resizedBitmap;
        if (bitmapCache == null) {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) component.getW(),
                    (int) component.getH(),
                    true);
        } else {
            resizedBitmap = bitmapCache;
        }
        canvas.drawBitmap(resizedBitmap, component.getLeft(), component.getTop(), blackPaint);
    }

    /**
     * Draws each stored line as consecutive segments, with grayPaint restyled for each line from
     * its first point. A source with a colour sets that colour, and that width when its size is
     * above 0, otherwise width 4. No source, or a source without a colour, draws black at width 4.
     * A selected first point raises the width to 10 and adds 18 px circles at both ends. An empty
     * list draws nothing.
     */
    private void drawConnectionLines(Canvas canvas) {
        if (connectionLines == null || connectionLines.size() <= 0) {
            return;
        }
        // 绘制所有连接导线
        for (Map.Entry<String, List<LinePoint>> entry : connectionLines.entrySet()) {
            List<LinePoint> dataResultList = entry.getValue();
            boolean isSelected = false;

            if (!CollectionUtil.isEmpty(dataResultList)) {
                // 从第一个点获取选中状态和颜色信息
                LinePoint firstPoint = dataResultList.get(0);
                if (firstPoint.getSource() != null) {
                    String inputColor = firstPoint.getSource().getColor();
                    //color为null时默认为黑色
                    if (inputColor != null) {
                        int size = firstPoint.getSource().getSize();
                        if (size > 0) {
                            grayPaint.setStrokeWidth(size);
                        } else {
                            grayPaint.setStrokeWidth(4f);
                        }
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot read, and that exception escapes the draw.
                        grayPaint.setColor(Color.parseColor(firstPoint.getSource().getColor()));
                    } else {
                        grayPaint.setStrokeWidth(4f);
                        grayPaint.setColor(Color.BLACK);
                    }
                } else {
                    grayPaint.setStrokeWidth(4f);
                    grayPaint.setColor(Color.BLACK);
                }
                if (firstPoint.isSelect()) {
                    isSelected = true;
                    grayPaint.setStrokeWidth(10f);
                }
            }
            // 选中的线在起点画圆
            if (isSelected) {
                canvas.drawCircle(dataResultList.get(0).getX(), dataResultList.get(0).getY(), 18f, grayPaint);
            }

            // 绘制连线的各线段
            for (int i = 0; i < dataResultList.size(); i++) {
                LinePoint pathBean = dataResultList.get(i);
                if (i < dataResultList.size() - 1) {
                    LinePoint nextPathBean = dataResultList.get(i + 1);
                    canvas.drawLine(pathBean.getX(), pathBean.getY(), nextPathBean.getX(), nextPathBean.getY(), grayPaint);
                }
            }
            // 选中的线在终点画圆
            if (isSelected) {
                canvas.drawCircle(dataResultList.get(dataResultList.size() - 1).getX(), dataResultList.get(dataResultList.size() - 1).getY(), 18f, grayPaint);
            }
        }
    }


    /**
     * Draws the wire in progress from its first point through every later point. The first
     * drawLine joins the first point to itself, so it draws at most a dot.
     */
    private void drawCurrentPath(Canvas canvas) {
        // 绘制正在拖动的连接线
        if (!CollectionUtil.isEmpty(currentPath)) {
            LinePoint prev = currentPath.get(0);
            for (LinePoint cur : currentPath) {
                canvas.drawLine(prev.getX(), prev.getY(), cur.getX(), cur.getY(), wirePaint);
                prev = cur;
            }
        }
    }

    /**
     * 绘制选中组件的边框和删除按钮
     *
     * @param canvas 画布
     * @param rect   组件整体区域
     */
    private void drawSelectionRect(Canvas canvas, Rect rect) {
        // New paints are built on every call, once per selected component per frame.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5f);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        // 绘制蓝色虚线边框
        canvas.drawRect(rect, paint);

        // 绘制删除按钮红色圆圈
        Paint redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(Color.RED);
        int circleRadius = 20;
        // Integer halves: circleRadius / 2 is 10 and crossThickness / 2 is 3. The red circle of
        // radius 20 is therefore centred 10 in from the right edge and 10 below the top, reaching
        // 10 past both edges, and the white bar spans 24 by 6 across its centre. onEditTouchUp
        // tests releases against this same centre.
        canvas.drawCircle(rect.right - circleRadius / 2, rect.top + circleRadius / 2, circleRadius, redPaint);

        // 绘制白色横杠
        Paint whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
        int crossSize = 12;
        int crossThickness = 6;

        canvas.drawRect(rect.right - circleRadius / 2 - crossSize,
                rect.top + circleRadius / 2 - crossThickness / 2,
                rect.right - circleRadius / 2 + crossSize,
                rect.top + circleRadius / 2 + crossThickness / 2, whitePaint);
    }


    /**
     * 绘制圆点源
     */
    private void drawSourceDot(Canvas canvas, Paint paint, Component component) {
        // Draws a coloured dot of radius 15 with a black centre of radius 5. Both offsets of the
        // centre use W / 2. The optional text is drawn in the dot's colour with its baseline at
        // top + 5. The paint is set back to black afterwards, so the shared blackPaint does not
        // tint later components.
        if (component.getColor() != null) {
            paint.setColor(Color.parseColor(component.getColor()));
        }
        float r = component.getW() / 2;
        canvas.drawCircle(component.getLeft() + r, component.getTop() + r,
                15, paint);
        if (!TextUtils.isEmpty(component.getText())) {
            canvas.drawText(component.getText(), component.getLeft() + 10,
                    component.getTop() + 5, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawCircle(component.getLeft() + r, component.getTop() + r,
                5, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the SoundPlayer created during construction; nothing in this class loads it
        // again.
        soundPlayer.release();
    }


    /**
     * Leaving edit mode clears selections through clearSelection, so no selection frame remains
     * when edit mode is entered again.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
        // 退出编辑模式时清除选中状态
        if (!mode) {
            ComponentEditor.clearSelection(components);
        }
        invalidate();
    }

    /**
     * Puts the newest snapshot back as a line and adds each end's terminal id to the other's link
     * list. The vid is taken as the text before the first "&" of each end. The snapshot leaves
     * redoHistory and the line goes back into lineHistory, so undo can take it again.
     */
    public void redoLastLine() {
        if (CollectionUtil.isEmpty(redoHistory)) {
            if (listener != null) {
                listener.onToast("到底了~~");
            }
            return;
        }
        int endIndex = redoHistory.size();
        LineSnapshot lineSnapShot = redoHistory.remove(endIndex - 1);
        String lineId = lineSnapShot.getLineId();
        List<LinePoint> beforeLinePathBeanList = lineSnapShot.getBeforeLinePathBeanList();
        connectionLines.put(lineId, beforeLinePathBeanList);
        lineHistory.add(new LineRecord(lineId, beforeLinePathBeanList));
        // 还原连线两端输入点的关联
        String[] linkArray = lineId.split("_");
        // For the key "K1&l1_L2&a", the ends are "K1&l1" and "L2&a" and the vids are "K1" and
        // "L2". Only the first two pieces of the underscore split are used.
        String sourceLink = linkArray[0];
        String targetLink = linkArray[1];
        String sourceName = sourceLink.split("&")[0];
        String targetName = targetLink.split("&")[0];
        // On the component whose vid matches, each end's terminal is found by its full id and the
        // other end is added to its link list. A component whose vid matches both ends gets both
        // updates in the same pass.
        for (int i = 0; i < components.size(); i++) {
            Component pivot = components.get(i);
            String vid = pivot.getVid();
            if (vid.equals(sourceName)) {
                Terminal sourceInput = InputUtil.findById(pivot.getInput(), sourceLink);
                List<String> link = sourceInput.getLink();
                link.add(targetLink);
            }
            if (vid.equals(targetName)) {
                Terminal targetInput = InputUtil.findById(pivot.getInput(), targetLink);
                List<String> link = targetInput.getLink();
                link.add(sourceLink);
            }
        }
        if (listener != null) {
            listener.onConnectionCountChanged(lineHistory.size());
        }
        ComponentEditor.refresh(components, connectionLines);
        invalidate();
    }

    /**
     * Number of lines that undo can still remove, which is lineHistory's size; 0 when it is empty.
     */
    public int getBeforeConnecteLineSize() {
        if (CollectionUtil.isEmpty(lineHistory)) {
            return 0;
        }
        return lineHistory.size();
    }

    /**
     * Number of lines that redo can still restore, which is redoHistory's size; 0 when it is
     * empty.
     */
    public int getNextConnecteLineSize() {
        if (CollectionUtil.isEmpty(redoHistory)) {
            return 0;
        }
        return redoHistory.size();
    }

    /**
     * Takes back the newest line in lineHistory. Its current points from connectionLines are saved
     * as a LineSnapshot on redoHistory before DefaultCircuitLoader.removeLine runs, so redo gets
     * the line as it stood. The count callback, refresh and redraw follow.
     */
    public void undoLastLine() {
        if (CollectionUtil.isEmpty(lineHistory)) {
            if (listener != null) {
                listener.onToast("到底了~~");
            }
            return;
        }
        int endIndex = lineHistory.size() - 1;  // 最后一条记录的位置
        String lineId = lineHistory.get(endIndex).getLineId();
        redoHistory.add(new LineSnapshot(lineId, connectionLines.get(lineId)));
        DefaultCircuitLoader.removeLine(components, connectionLines, lineId);
        lineHistory.remove(endIndex);
        if (listener != null) {
            listener.onConnectionCountChanged(lineHistory.size());
        }
        ComponentEditor.refresh(components,connectionLines);
        invalidate();
    }

    public void setOnListener(SimulationListener l) {
        listener = l;
    }

    /**
     * 添加组件
     */
    public void addComponent(String type) {
        // 已在编辑模式时先取消其他元件的选中
        if (editMode) {
            ComponentEditor.clearSelection(components);
        }
        // ComponentFactory builds the component and is also given the current list. The new
        // component is appended, so it draws on top. editMode is set directly rather than through
        // setEditMode, so the check above is the only place selections are cleared.
        Component component = ComponentFactory.create(type,components);
        components.add(component);
        // 切换为编辑模式
        editMode = true;
        invalidate();
    }

    /**
     * 添加默认组件
     * @param type
     */
    public void addDefaultComponent(String type) {
        // Same as addComponent, but built through createDefault and without clearing existing
        // selections first.
        Component component = ComponentFactory.createDefault(type,components);
        components.add(component);
        // 切换为编辑模式
        editMode = true;
        invalidate();
    }

    /**
     * 保存快照
     *
     * @param ts
     * @param exportPath
     */
    public void exportSnapshot(long ts, String exportPath) {
       DataIo.exportSnapshot(ts,exportPath,scale,components,connectionLines);
    }


    public String getDataJson() {
        return DataIo.toJson(scale,components,connectionLines);
    }

    public void clearAll() {
        // DefaultCircuitLoader.clearLines receives both the components and the line map. The undo
        // history is then replaced with an empty list and the count reported as 0; when the
        // history was already empty, no callback fires.
        DefaultCircuitLoader.clearLines(components, connectionLines);
        // 清除历史连线记录
        if (!CollectionUtil.isEmpty(lineHistory)) {
            lineHistory = new ArrayList<>();
            if (listener != null) {
                listener.onConnectionCountChanged(0);
            }
        }
        invalidate();
    }

    /**
     * 删除指定连线
     *
     * @param targetLineId
     */
    public void removeLine(String targetLineId) {
        // Removes the line through DefaultCircuitLoader, then removes only the first lineHistory
        // entry with that key. The count callback fires even when no entry matched, but not when
        // the history is empty.
        DefaultCircuitLoader.removeLine(components, connectionLines, targetLineId);
        ComponentEditor.refresh(components, connectionLines);
        invalidate();
        if (CollectionUtil.isEmpty(lineHistory)) {
            return;
        }

        for (int i = 0; i < lineHistory.size(); i++) {
            String lineId = lineHistory.get(i).getLineId();
            if (targetLineId.equals(lineId)) {
                lineHistory.remove(i);
                break;
            }
        }
        if (listener != null) {
            listener.onConnectionCountChanged(lineHistory.size());
        }
    }

    /**
     * 取消指定连线的选中状态
     *
     * @param lineId
     */
    public void deselectLine(String lineId) {
        // Clears the selection flag on the named line's first point, the only place the flag is
        // kept. An unknown key or an empty line changes nothing.
        if (connectionLines == null || connectionLines.size() <= 0) {
            return;
        }

        for (Map.Entry<String, List<LinePoint>> entry : connectionLines.entrySet()) {
            String targetLineId = entry.getKey();
            if (lineId.equals(targetLineId)) {
                List<LinePoint> linePathBeans = entry.getValue();
                if (CollectionUtil.isEmpty(linePathBeans)) {
                    return;
                }
                linePathBeans.get(0).setSelect(false);

                invalidate();
                return;
            }
        }
    }

    /**
     * Keeps the caller's list and map objects themselves. Every later edit, wiring and switch
     * action changes those objects in place.
     */
    public void setData(List<Component> components, Map<String, List<LinePoint>> connectionLines) {
        this.components = components;
        this.connectionLines = connectionLines;
        invalidate();
    }

    /**
     * 更新文本组件
     *
     * @param vid
     * @param text
     */
    public void updateComponentText(String vid, String text) {
        // Only the first component with the vid is changed. The new text is measured on the next
        // draw, which also updates its W, H and drag area.
        for (Component pivot : components) {
            if (pivot.getVid().equals(vid)) {
                pivot.setText(text);
                break;
            }
        }
        invalidate();
    }

    public String getTestDataJson() {
        // Serialises only the components, not the lines or the scale, and logs the JSON through
        // LogUtils.json.
        String json = JsonUtil.toJson(components);
        LogUtils.json(json);
        return json;
    }

    /**
     * Stores the scale used by drawContent's canvas.scale and builds its inverse for touch
     * mapping. A scale of 0 cannot be inverted, so Matrix.invert returns false and leaves
     * inverseMatrix as it was. No new measure is requested, so the view keeps its measured size.
     */
    public void setScale(float scale) {
        this.scale = scale;
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.invert(inverseMatrix);
        invalidate();
    }

    public void setSlicing(boolean isSlicing) {
        this.slicingMode = isSlicing;
        invalidate();
    }

    public void setPreviewMode(boolean previewMode) {
        // Preview mode blocks starting and growing wires but not press components or taps. It does
        // not trigger a redraw.
        this.previewMode = previewMode;
    }

    /**
     * The scale goes through setScale, so touches are mapped back by the same scale the canvas is
     * drawn at.
     */
    public void setDataWithScale(List<Component> inputComponents, Map<String, List<LinePoint>> lines, float canvasScale) {
        setScale(canvasScale);
        setData(inputComponents, lines);
    }

    /**
     * 抬起时处理按下时挂起的元件
     *
     * @param checkComponent
     */
    private void proccessPendingComponentReClick(Component checkComponent, int componentIndex, int touchIndex) {
        // Releases a held press component. Buttons and the travel switch always return to press
        // status 0, with i3–i4 closed and i1 and i2 open. Each contactor first compares the V of
        // two of its own terminals, found by key, through ValueUtil.valuesEqual.
        if (checkComponent.getType().equals("SbRed") || checkComponent.getType().equals("SbGreen") || checkComponent.getType().equals("TravelSwitch")) {
            String i1 = checkComponent.getVid() + "&i1";
            String i2 = checkComponent.getVid() + "&i2";
            String i3 = checkComponent.getVid() + "&i3";
            String i4 = checkComponent.getVid() + "&i4";
            List<String> ids = Arrays.asList(i1, i2, i3, i4);
            ComponentEditor.resetPins(checkComponent, ids, componentIndex, touchIndex, components, connectionLines);
            // 恢复初始状态
            ComponentEditor.setPressStatus(checkComponent, 0, false, componentIndex, touchIndex, components);
            Component c = CopyUtil.deepCopy(checkComponent);
            ComponentEditor.connectPins(c, components, connectionLines, componentIndex, i3, i4, soundPlayer);
            ComponentEditor.disconnectPin(c, components, connectionLines, componentIndex, i1);
            ComponentEditor.disconnectPin(c, components, connectionLines, componentIndex, i2);
            ComponentEditor.refresh(components, connectionLines);
        } else if (checkComponent.getType().equals("KmNo")) {
            String l1 = checkComponent.getVid() + "&l1";
            String l2 = checkComponent.getVid() + "&l2";
            String l3 = checkComponent.getVid() + "&l3";
            String t1 = checkComponent.getVid() + "&t1";
            String t2 = checkComponent.getVid() + "&t2";
            String t3 = checkComponent.getVid() + "&t3";
            String no1 = checkComponent.getVid() + "&no1";
            String no2 = checkComponent.getVid() + "&no2";
            String a21 = InputUtil.findByKey(checkComponent.getInput(), "&a21").getV();
            String a1 = InputUtil.findByKey(checkComponent.getInput(), "&a1").getV();
            boolean equal = ValueUtil.valuesEqual(a1, a21);
            // When the two values are equal, the contactor stays at status 1 with its pins as the
            // press left them; only the boolean argument, false instead of true, differs from the
            // press call. Otherwise its pins are reset, the status goes to 0, the main and
            // normally open pins disconnect and the normally closed pair reconnects.
            if (equal) {
                ComponentEditor.setPressStatus(checkComponent, 1, false, componentIndex, touchIndex, components);
            } else {
                List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, no1, no2);
                ComponentEditor.resetPins(checkComponent, ids, componentIndex, touchIndex, components, connectionLines);
                // 恢复初始状态
                ComponentEditor.setPressStatus(checkComponent, 0, false, componentIndex, touchIndex, components);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l2);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t2);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no2);
                ComponentEditor.refresh(components, connectionLines);
            }
        } else if (checkComponent.getType().equals("KmNc")) {
            String l1 = checkComponent.getVid() + "&l1";
            String l2 = checkComponent.getVid() + "&l2";
            String l3 = checkComponent.getVid() + "&l3";
            String t1 = checkComponent.getVid() + "&t1";
            String t2 = checkComponent.getVid() + "&t2";
            String t3 = checkComponent.getVid() + "&t3";
            String nc1 = checkComponent.getVid() + "&nc1";
            String nc2 = checkComponent.getVid() + "&nc2";
            String a21 = InputUtil.findByKey(checkComponent.getInput(), "&a21").getV();
            String a1 = InputUtil.findByKey(checkComponent.getInput(), "&a1").getV();
            boolean equal = ValueUtil.valuesEqual(a1, a21);
            if (equal) {
                ComponentEditor.setPressStatus(checkComponent, 1, false, componentIndex, touchIndex, components);
            } else {
                List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, nc1, nc2);
                ComponentEditor.resetPins(checkComponent, ids, componentIndex, touchIndex, components, connectionLines);
                // 恢复初始状态
                ComponentEditor.setPressStatus(checkComponent, 0, false, componentIndex, touchIndex, components);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l2);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t1);

                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t2);

                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t3);
                // 常闭触点恢复连通
                ComponentEditor.connectPins(checkComponent, components, connectionLines, componentIndex, nc1, nc2, null);
                ComponentEditor.refresh(components, connectionLines);
            }
        } else if (checkComponent.getType().equals("KmNoNc")) {
            String l1 = checkComponent.getVid() + "&l1";
            String l2 = checkComponent.getVid() + "&l2";
            String l3 = checkComponent.getVid() + "&l3";
            String t1 = checkComponent.getVid() + "&t1";
            String t2 = checkComponent.getVid() + "&t2";
            String t3 = checkComponent.getVid() + "&t3";
            String no1 = checkComponent.getVid() + "&no1";
            String no2 = checkComponent.getVid() + "&no2";
            String nc1 = checkComponent.getVid() + "&nc1";
            String nc2 = checkComponent.getVid() + "&nc2";
            String a21 = InputUtil.findByKey(checkComponent.getInput(), "&a21").getV();
            String a1 = InputUtil.findByKey(checkComponent.getInput(), "&a1").getV();
            boolean equal = ValueUtil.valuesEqual(a1, a21);
            if (equal) {
                ComponentEditor.setPressStatus(checkComponent, 1, false, componentIndex, touchIndex, components);
            } else {
                List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, no1, no2, nc1, nc2);
                ComponentEditor.resetPins(checkComponent, ids, componentIndex, touchIndex, components, connectionLines);
                // 恢复初始状态
                ComponentEditor.setPressStatus(checkComponent, 0, false, componentIndex, touchIndex, components);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l2);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t1);

                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t2);

                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no2);
                // 常闭触点恢复连通
                ComponentEditor.connectPins(checkComponent, components, connectionLines, componentIndex, nc1, nc2, null);
                ComponentEditor.refresh(components, connectionLines);
            }
        } else if (checkComponent.getType().equals("KmNoNc2")) {
            String l1 = checkComponent.getVid() + "&l1";
            String l2 = checkComponent.getVid() + "&l2";
            String l3 = checkComponent.getVid() + "&l3";
            String t1 = checkComponent.getVid() + "&t1";
            String t2 = checkComponent.getVid() + "&t2";
            String t3 = checkComponent.getVid() + "&t3";
            String no1 = checkComponent.getVid() + "&no1";
            String no2 = checkComponent.getVid() + "&no2";
            String no3 = checkComponent.getVid() + "&no3";
            String no4 = checkComponent.getVid() + "&no4";
            String nc1 = checkComponent.getVid() + "&nc1";
            String nc2 = checkComponent.getVid() + "&nc2";
            String nc3 = checkComponent.getVid() + "&nc3";
            String nc4 = checkComponent.getVid() + "&nc4";
            // This type compares "&a1" with "&a2", not "&a21" as the other contactor branches do.
            String a2 = InputUtil.findByKey(checkComponent.getInput(), "&a2").getV();
            String a1 = InputUtil.findByKey(checkComponent.getInput(), "&a1").getV();
            boolean equal = ValueUtil.valuesEqual(a1, a2);
            if (equal) {
                ComponentEditor.setPressStatus(checkComponent, 1, false, componentIndex, touchIndex, components);
            } else {
                List<String> ids = Arrays.asList(l1, l2, l3, t1, t2, t3, no1, no2, no3, no4, nc1, nc2, nc3, nc4);
                ComponentEditor.resetPins(checkComponent, ids, componentIndex, touchIndex, components, connectionLines);
                // 恢复初始状态
                ComponentEditor.setPressStatus(checkComponent, 0, false, componentIndex, touchIndex, components);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l2);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, l3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t1);

                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t2);

                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, t3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no1);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no2);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no3);
                ComponentEditor.disconnectPin(checkComponent, components, connectionLines, componentIndex, no4);
                // 常闭触点恢复连通
                ComponentEditor.connectPins(checkComponent, components, connectionLines, componentIndex, nc1, nc2, null);
                ComponentEditor.connectPins(checkComponent, components, connectionLines, componentIndex, nc3, nc4, null);
                ComponentEditor.refresh(components, connectionLines);
            }
        }
        // Redraws once, whichever branch ran, including when a contactor stays at status 1.
        invalidate();
    }

    public void exportToFile(String filePath, String fileName) {
        DataIo.exportToFile(filePath, scale, components, connectionLines, fileName);
    }

}
