package com.selvitro.data.business.simulation.view.simulation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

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

/** Drives a SimulationConnectionView with real touch events, and records what it reports. */
public class CanvasDriver implements SimulationConnectionView.SimulationListener {
    public final SimulationConnectionView view;
    public final List<String> tappedLines = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    public final List<Component> timers = new ArrayList<>();
    public int count = -1;

    public CanvasDriver(SimulationConnectionView view) {
        this.view = view;
        view.setOnListener(this);
    }

    public List<Component> components() {
        return ReflectionHelpers.getField(view, "components");
    }

    public Map<String, List<LinePoint>> lines() {
        return ReflectionHelpers.getField(view, "connectionLines");
    }

    public Component comp(String vid) {
        for (Component component : components()) if (component.getVid().equals(vid)) return component;
        return null;
    }

    public Terminal pin(String id) {
        return InputUtil.findById(comp(id.split("&")[0]).getInput(), id);
    }

    /** Adds a component as the program does and puts it at (x, y). */
    public Component add(String type, float x, float y) {
        Component component = ComponentFactory.create(type, components());
        float dx = x - component.getLeft();
        float dy = y - component.getTop();
        component.setLeft(x);
        component.setTop(y);
        ComponentEditor.moveTerminals(component, dx, dy);
        components().add(component);
        return component;
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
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
        down(a.getX(), a.getY());
        move(b.getX(), a.getY());
        up(b.getX(), b.getY());
    }

    public float[] zone(Component component, int index) {
        List<Float> zone = component.getTouch().get(index);
        return new float[]{zone.get(0) + zone.get(2) / 2, zone.get(1) + zone.get(3) / 2};
    }

    public void tap(String vid) {
        float[] at = zone(comp(vid), 0);
        down(at[0], at[1]);
        up(at[0], at[1]);
    }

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
        view.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }

    public boolean errorSoundPlayed() {
        Object player = ReflectionHelpers.getField(view, "soundPlayer");
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(player, "soundPool"));
        return pool.wasResourcePlayed(SoundIds.error());
    }

    public boolean joined(String a, String b) {
        return pin(a).getInsideLink().contains(b);
    }

    @Override
    public void onLineSelectedIndex(int index) {
    }

    @Override
    public void onToast(String message) {
    }

    @Override
    public void onTextEdit(String vid, String currentText) {
        texts.add(vid + ":" + currentText);
    }

    @Override
    public void onConnectionCountChanged(int count) {
        this.count = count;
    }

    @Override
    public void onPowerOnTimerClicked(Component comp) {
        timers.add(comp);
    }

    @Override
    public void onLineTapped(String lineId, float rawX, float rawY) {
        tappedLines.add(lineId);
    }
}
