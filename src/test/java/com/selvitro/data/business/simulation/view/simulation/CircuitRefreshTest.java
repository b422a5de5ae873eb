/*
 * Checks the simulation's electrical behaviour end to end: each test opens a new 220 V or 380 V
 * circuit with CanvasDriver, adds parts, wires them with touch drags and reads component statuses
 * after each action. Status 0 means off in every assertion, and other values depend on the part,
 * e.g. 1 forward and 2 reverse for a motor, or 1 counting and 2 done for the delay relay.
 * Time-based behaviour is advanced by idling Robolectric's main looper and drawing frames in
 * between.
 */
package com.selvitro.data.business.simulation.view.simulation;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circuit runs: driven with real touch events on the screen's canvas (220 V: Source1 L, Source2 N). */
@RunWith(RobolectricTestRunner.class)
public class CircuitRefreshTest {

    /**
     * Statuses are read right after each touch or removal, so the assertions rely on the view
     * recomputing the circuit before the call returns.
     */
    private static int status(CanvasDriver canvas, String vid) {
        return canvas.comp(vid).getStatus();
    }

    /**
     * The switch at rest joins com to l2, so a lamp wired from l1 stays off until one tap moves
     * com over to l1.
     */
    @Test
    public void switchLightsTheLampOnEitherContact() {
        CanvasDriver canvas = CanvasDriver.open(220);
        canvas.add("OnOff", 400, 400);
        canvas.add("Lamp", 900, 400);
        canvas.wire("Source1&s", "OnOff1&com");
        canvas.wire("OnOff1&l1", "Lamp1&l");
        canvas.wire("Lamp1&n", "Source2&s");
        assertEquals(0, status(canvas, "Lamp1"));
        canvas.tap("OnOff1");
        assertEquals(1, status(canvas, "Lamp1"));
        canvas.tap("OnOff1");
        assertEquals(0, status(canvas, "Lamp1"));

        // After two taps the switch is back at rest, so moving the lamp wire to l2 lights it
        // again: either contact conducts.
        canvas.view.removeLine("OnOff1&l1_Lamp1&l");
        canvas.wire("OnOff1&l2", "Lamp1&l");
        assertEquals("lit in the other position", 1, status(canvas, "Lamp1"));
    }

    /**
     * A start-stop circuit on 380 V: the stop button's i3-i4 in series with the start button's
     * i1-i2 feeds coil a1, a21 returns to Source4, the N of the 380 V layout, and KmNo's no1-no2
     * sits across the start button as the hold-in.
     */
    @Test
    public void startStopLatchesTheContactor() {
        CanvasDriver canvas = CanvasDriver.open(380);
        canvas.add("SbRed", 300, 400);
        canvas.add("SbGreen", 800, 400);
        canvas.add("KmNo", 300, 800);
        canvas.add("Motor", 300, 1300);
        canvas.wire("Source1&s", "SbRed1&i3");
        canvas.wire("SbRed1&i4", "SbGreen1&i1");
        canvas.wire("SbGreen1&i2", "KmNo1&a1");
        canvas.wire("KmNo1&a21", "Source4&s");
        canvas.wire("KmNo1&no1", "SbGreen1&i1");
        canvas.wire("KmNo1&no2", "SbGreen1&i2");
        // Each phase goes from its source to KmNo l1 to l3, and t1 to t3 go to motor u, v, w in
        // that order, the order the assertions call forward.
        for (int phase = 1; phase <= 3; phase++) {
            canvas.wire("Source" + phase + "&s", "KmNo1&l" + phase);
            canvas.wire("KmNo1&t" + phase, "Motor1&" + "uvw".charAt(phase - 1));
        }
        // Six control wires plus two per phase over three phases makes 12.
        assertEquals(12, canvas.lines().size());
        assertEquals(0, status(canvas, "Motor1"));

        canvas.press("SbGreen1");
        assertEquals(1, status(canvas, "KmNo1"));
        assertEquals("forward", 1, status(canvas, "Motor1"));
        canvas.release("SbGreen1");
        assertEquals("held in by its auxiliary contact", 1, status(canvas, "KmNo1"));
        assertEquals(1, status(canvas, "Motor1"));
        canvas.frame();
        // After one frame and 100 ms of looper time the view's private animationFrame is expected
        // to have advanced exactly once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("it turns", 1, (int) ReflectionHelpers.getField(canvas.view, "animationFrame"));

        canvas.press("SbRed1");
        assertEquals(0, status(canvas, "KmNo1"));
        assertEquals(0, status(canvas, "Motor1"));
        canvas.frame();
        // Once stopped, the frame count read after 200 ms must stay the same for another second,
        // so the animation stops along with the motor.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        int stoppedAt = ReflectionHelpers.getField(canvas.view, "animationFrame");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the turning stops with the motor", stoppedAt, (int) ReflectionHelpers.getField(canvas.view, "animationFrame"));
        // Releasing stop does not restart anything, because the hold-in contact opened when the
        // coil dropped.
        canvas.release("SbRed1");
        assertEquals("stays out after stop", 0, status(canvas, "KmNo1"));
    }

    /**
     * A power-on delay relay set to 3: the switch at rest joins com to l2 and feeds coil a1 at
     * once, so the relay is counting as soon as the wires are in, and its no contact feeds the
     * lamp.
     */
    @Test
    public void powerOnDelaySwitchesAfterItsTimeAndResets() {
        CanvasDriver canvas = CanvasDriver.open(220);
        canvas.add("OnOff", 300, 400);
        canvas.add("KtPowerOn", 700, 400).setTotalDelayTime(3);
        canvas.add("Lamp", 1200, 400);
        canvas.wire("Source1&s", "OnOff1&com");
        canvas.wire("OnOff1&l2", "KtPowerOn1&a1");
        canvas.wire("KtPowerOn1&a2", "Source2&s");
        canvas.wire("Source1&s", "KtPowerOn1&com");
        canvas.wire("KtPowerOn1&no", "Lamp1&l");
        canvas.wire("Lamp1&n", "Source2&s");
        assertEquals("counting", 1, status(canvas, "KtPowerOn1"));
        assertEquals(0, status(canvas, "Lamp1"));

        // After 1.5 s and a frame the current delay is 1; after another 1.6 s, 3.1 s in all, the
        // relay reaches 2 and the lamp lights.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        canvas.frame();
        assertEquals(1, status(canvas, "KtPowerOn1"));
        assertEquals(1, canvas.comp("KtPowerOn1").getCurrDelayTime());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        canvas.frame();
        assertEquals(2, status(canvas, "KtPowerOn1"));
        assertEquals(1, status(canvas, "Lamp1"));

        // The tap moves com to l1, cutting the coil's supply, so the relay returns to 0 with its
        // count cleared and the lamp goes out.
        canvas.tap("OnOff1");
        assertEquals("reset when its coil loses supply", 0, status(canvas, "KtPowerOn1"));
        assertEquals(0, canvas.comp("KtPowerOn1").getCurrDelayTime());
        assertEquals(0, status(canvas, "Lamp1"));
    }

    /**
     * com is on L and l1 on N, so the tap that moves com to l1 would join the two sources; the
     * view is expected to play the error sound, leave the contacts apart and keep N on l1.
     */
    @Test
    public void closingAShortPlaysTheErrorSoundAndDoesNotConduct() {
        CanvasDriver canvas = CanvasDriver.open(220);
        canvas.add("OnOff", 400, 400);
        canvas.wire("Source1&s", "OnOff1&com");
        canvas.wire("OnOff1&l1", "Source2&s");
        assertFalse(canvas.errorSoundPlayed());
        canvas.tap("OnOff1");
        assertTrue(canvas.errorSoundPlayed());
        assertFalse(canvas.joined("OnOff1&com", "OnOff1&l1"));
        assertEquals("N", canvas.pin("OnOff1&l1").getSource().getId());
    }

    /**
     * Both lamp ends on one phase give no lamp light, while two different phases on 380 V do.
     */
    @Test
    public void loadAndMotorRules() {
        CanvasDriver canvas = CanvasDriver.open(380);
        canvas.add("Lamp", 300, 400);
        canvas.wire("Source1&s", "Lamp1&l");
        canvas.wire("Source1&s", "Lamp1&n");
        assertEquals("one source on both ends", 0, status(canvas, "Lamp1"));
        canvas.view.removeLine("Source1&s_Lamp1&n");
        canvas.wire("Source2&s", "Lamp1&n");
        assertEquals("two phases", 1, status(canvas, "Lamp1"));

        canvas.add("Motor", 700, 400);
        // A motor with only u and v supplied stays off; adding w makes u, v, w L2, L1, L3, which
        // the test expects to be status 2, reverse.
        canvas.wire("Source2&s", "Motor1&u");
        canvas.wire("Source1&s", "Motor1&v");
        assertEquals("two phases do not run it", 0, status(canvas, "Motor1"));
        canvas.wire("Source3&s", "Motor1&w");
        assertEquals("L2 L1 L3 is reverse", 2, status(canvas, "Motor1"));

        canvas.add("KmNc", 300, 900);
        // KmNc joins nc1-nc2 at rest; powering its coil from Source3 to Source4 pulls it in and
        // opens that contact, and removing the supply wire drops it out and leaves a1 with a null
        // voltage.
        assertTrue("normally closed at rest", canvas.joined("KmNc1&nc1", "KmNc1&nc2"));
        canvas.wire("Source3&s", "KmNc1&a1");
        canvas.wire("KmNc1&a21", "Source4&s");
        assertEquals(1, status(canvas, "KmNc1"));
        assertFalse("opens when pulled in", canvas.joined("KmNc1&nc1", "KmNc1&nc2"));
        canvas.view.removeLine("Source3&s_KmNc1&a1");
        assertEquals("drops out when its supply opens", 0, status(canvas, "KmNc1"));
        assertNull(canvas.pin("KmNc1&a1").getV());
    }
}
