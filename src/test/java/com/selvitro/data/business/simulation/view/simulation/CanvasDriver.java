/*
 * Wraps a live SimulationActivity so tests can build and operate circuits through the real
 * SimulationConnectionView. It installs itself as the view's listener, keeps the screen's own
 * listener and forwards every callback to it, and records edited texts, clicked timers, tapped
 * lines and the last connection count for assertions. Component and line state is read from the
 * view's private fields by reflection, so the collections returned are the view's own and changing
 * them changes the canvas. add places parts directly in that list; wire, tap, press and release
 * turn canvas coordinates into scaled touch events dispatched to the view.
 */
package com.selvitro.data.business.simulation.view.simulation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.mvp.simulation.SimulationActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import circuit.ComponentEditor;
import circuit.ComponentFactory;
import circuit.InputUtil;
import circuit.SoundIds;
import model.Component;
import model.LinePoint;
import model.Terminal;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the canvas of a SimulationActivity with real touch events. It records what the view
 * reports and hands every report on to the screen's own listener.
 */
public class CanvasDriver implements SimulationConnectionView.SimulationListener {
    public final SimulationActivity activity;
    public final SimulationConnectionView view;
    private final SimulationConnectionView.SimulationListener screen;
    public final List<String> tappedLines = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    public final List<Component> timers = new ArrayList<>();
    /**
     * Stays -1 until the view first reports a connection count, so a test can tell a count that
     * was never reported from a count of 0.
     */
    public int count = -1;

    public CanvasDriver(SimulationActivity activity) {
        this.activity = activity;
        view = activity.findViewById(R.id.simulationConnectionView);
        // The activity's listener has to be read before setOnListener replaces it; otherwise the
        // forwarding target would be lost.
        screen = ReflectionHelpers.getField(view, "listener");
        view.setOnListener(this);
    }

    /** A new circuit on the screen: 220 V (Source1 L, Source2 N) or 380 V (L1, L2, L3, N). */
    public static CanvasDriver open(int voltage) {
        Intent intent = new Intent();
        // Only 380 sets the extra; any other value, 220 included, opens the default circuit.
        if (voltage == 380) intent.putExtra(SimulationActivity.EXTRA_ADD_CIRCUIT_TYPE, 380);
        return new CanvasDriver(Robolectric.buildActivity(SimulationActivity.class, intent).setup().get());
    }

    public List<Component> components() {
        return ReflectionHelpers.getField(view, "components");
    }

    public Map<String, List<LinePoint>> lines() {
        // Keys are line ids made of the two pin ids joined by an underscore, e.g. wiring Source1&s
        // to OnOff1&com gives Source1&s_OnOff1&com.
        return ReflectionHelpers.getField(view, "connectionLines");
    }

    public Component comp(String vid) {
        // Linear search by vid that returns null when nothing matches, which the deletion test
        // relies on.
        for (Component component : components()) if (component.getVid().equals(vid)) return component;
        return null;
    }

    public Terminal pin(String id) {
        // Pin ids have the form vid&name, so the part before & picks the component: "Lamp1&l" is
        // looked up among Lamp1's inputs.
        return InputUtil.findById(comp(id.split("&")[0]).getInput(), id);
    }

    /** Adds a component as the program does and puts it at (x, y). */
    public Component add(String type, float x, float y) {
        Component component = ComponentFactory.create(type, components());
        // The offset is taken before setLeft and setTop overwrite the factory position, then
        // applied to the terminals so they move with the body; a part created at left 100 and
        // placed at 400 shifts every terminal right by 300.
        float dx = x - component.getLeft();
        float dy = y - component.getTop();
        component.setLeft(x);
        component.setTop(y);
        ComponentEditor.moveTerminals(component, dx, dy);
        components().add(component);
        return component;
    }

    /** (x, y) in canvas coordinates, touched where the scaled canvas shows it. */
    private void touch(int action, float x, float y) {
        // The view draws canvas coordinates multiplied by scale, so with scale 0.6 canvas point
        // (400, 400) is touched at (240, 240).
        float scale = ReflectionHelpers.getField(view, "scale");
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                x * scale, y * scale, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent.obtain takes events from a pool, so each one is recycled once dispatched.
        event.recycle();
    }

    public void down(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void move(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Drags a wire from one terminal to another: across first, then along. */
    public void wire(String from, String to) {
        Terminal a = pin(from);
        Terminal b = pin(to);
        // The drag goes down on the first pin, moves horizontally to the target's x at the start's
        // y, then lifts on the target, giving the view one intermediate point between the ends.
        down(a.getX(), a.getY());
        move(b.getX(), a.getY());
        up(b.getX(), b.getY());
    }

    public float[] zone(Component component, int index) {
        List<Float> zone = component.getTouch().get(index);
        // Treats entries 0 to 3 as x, y, width and height and returns the centre; a zone of [100,
        // 200, 40, 60] gives (120, 230).
        return new float[]{zone.get(0) + zone.get(2) / 2, zone.get(1) + zone.get(3) / 2};
    }

    public void tap(String vid) {
        float[] at = zone(comp(vid), 0);
        down(at[0], at[1]);
        up(at[0], at[1]);
    }

    /**
     * A down with no up holds the touch, so a push button stays pressed until release is called.
     */
    public void press(String vid) {
        float[] at = zone(comp(vid), 0);
        down(at[0], at[1]);
    }

    public void release(String vid) {
        float[] at = zone(comp(vid), 0);
        up(at[0], at[1]);
    }

    /** Draws one frame, as the screen does after invalidate. */
    public void frame() {
        // The bitmap is only 50 by 50 because just the draw pass matters here, not the pixels it
        // produces.
        view.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }

    public boolean errorSoundPlayed() {
        // The sound player and its SoundPool are private, so both are reached by reflection; the
        // Robolectric shadow records every resource played, so this reports whether the error
        // sound was played at any point since the view was created.
        Object player = ReflectionHelpers.getField(view, "soundPlayer");
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(player, "soundPool"));
        return pool.wasResourcePlayed(SoundIds.error());
    }

    public boolean joined(String a, String b) {
        // Inside links are the connections a component makes between its own pins, apart from the
        // wires listed by getLink.
        return pin(a).getInsideLink().contains(b);
    }

    @Override
    public void onLineSelectedIndex(int index) {
        screen.onLineSelectedIndex(index);
    }

    @Override
    public void onToast(String message) {
        screen.onToast(message);
    }

    /**
     * Each callback is recorded first and then forwarded, so the screen reacts just as it would
     * without the driver.
     */
    @Override
    public void onTextEdit(String vid, String currentText) {
        texts.add(vid + ":" + currentText);
        screen.onTextEdit(vid, currentText);
    }

    @Override
    public void onConnectionCountChanged(int count) {
        this.count = count;
        screen.onConnectionCountChanged(count);
    }

    @Override
    public void onPowerOnTimerClicked(Component comp) {
        timers.add(comp);
        screen.onPowerOnTimerClicked(comp);
    }

    @Override
    public void onLineTapped(String lineId, float rawX, float rawY) {
        tappedLines.add(lineId);
        screen.onLineTapped(lineId, rawX, rawY);
    }
}
