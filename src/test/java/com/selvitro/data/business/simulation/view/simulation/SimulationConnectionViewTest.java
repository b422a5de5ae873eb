/*
 * Unit tests of SimulationConnectionView's editing behaviour on a fresh 220 V circuit opened
 * before each test: wiring rules, undo and redo, line selection and removal, edit mode, switch
 * contacts, JSON save and load, listener callbacks and the GeometryUtil helpers. Everything goes
 * through CanvasDriver, which reaches the view's private state by reflection and records
 * callbacks, so assertions check the lines, links and counts the view itself holds.
 */
package com.selvitro.data.business.simulation.view.simulation;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import circuit.GeometryUtil;
import model.CircuitBean;
import model.Component;
import model.LineBean;
import model.LinePoint;
import util.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimulationConnectionViewTest {
    private CanvasDriver canvas;

    @Before
    public void open() {
        canvas = CanvasDriver.open(220);
    }

    @Test
    public void wireTakesItsSourceColourAndTwoSourcesAreRefused() {
        canvas.add("OnOff", 400, 400);
        canvas.wire("Source1&s", "OnOff1&com");
        assertEquals(1, canvas.lines().size());
        List<LinePoint> path = canvas.lines().get("Source1&s_OnOff1&com");
        // The first path point takes the start pin's source, whose colour the test expects to be
        // #D32F2F.
        assertEquals("#D32F2F", path.get(0).getSource().getColor());
        assertTrue(canvas.pin("OnOff1&com").getLink().contains("Source1&s"));
        // Each pair of consecutive points shares an x or a y, so the wire is made only of
        // horizontal and vertical legs.
        for (int i = 1; i < path.size(); i++) {
            LinePoint a = path.get(i - 1), b = path.get(i);
            assertTrue("orthogonal leg", a.getX() == b.getX() || a.getY() == b.getY());
        }
        // At rest the switch joins com to l2, so l2 carries L, and the listener has reported one
        // connection.
        assertEquals("L", canvas.pin("OnOff1&l2").getSource().getId());
        assertEquals(1, canvas.count);

        // l2 now carries L, so wiring it to Source2 would join two sources; the view keeps one
        // line and plays the error sound.
        canvas.wire("OnOff1&l2", "Source2&s");
        assertEquals("joining L to N is refused", 1, canvas.lines().size());
        assertTrue(canvas.errorSoundPlayed());

        // The drag starts on l1 but ends at (900, 1200), away from every terminal, so no line may
        // be added.
        canvas.down(canvas.pin("OnOff1&l1").getX(), canvas.pin("OnOff1&l1").getY());
        canvas.move(900, canvas.pin("OnOff1&l1").getY());
        canvas.up(900, 1200);
        assertEquals("a drag ending off any terminal adds nothing", 1, canvas.lines().size());
    }

    @Test
    public void undoTapRemoveAndClearLines() {
        canvas.add("Lamp", 400, 400);
        canvas.wire("Source1&s", "Lamp1&l");
        canvas.wire("Source2&s", "Lamp1&n");
        assertEquals(2, canvas.count);
        // Undo removes the latest line, Source2 to Lamp n, with its link, reports a count of 1 and
        // keeps the removed line for redo.
        canvas.view.undoLastLine();
        assertEquals(1, canvas.count);
        assertTrue(canvas.lines().containsKey("Source1&s_Lamp1&l"));
        assertFalse(canvas.pin("Lamp1&n").getLink().contains("Source2&s"));
        assertEquals(1, canvas.view.getNextConnecteLineSize());
        // Redo restores the line and the lamp lights again; a second redo with nothing left shows
        // a toast and must not add Source2 to the link list a second time.
        canvas.view.redoLastLine();
        assertEquals(2, canvas.count);
        assertEquals("lit again", 1, canvas.comp("Lamp1").getStatus());
        canvas.view.redoLastLine();
        assertEquals("到底了~~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Collections.frequency(canvas.pin("Lamp1&n").getLink(), "Source2&s"));
        canvas.view.undoLastLine();
        assertFalse(canvas.lines().containsKey("Source2&s_Lamp1&n"));

        canvas.wire("Source2&s", "Lamp1&n");
        List<LinePoint> path = canvas.lines().get("Source2&s_Lamp1&n");
        // The midpoint of the first two points lies on the first leg, e.g. (0, 0) and (100, 0)
        // give (50, 0), so a tap there hits the wire.
        float midX = (path.get(0).getX() + path.get(1).getX()) / 2, midY = (path.get(0).getY() + path.get(1).getY()) / 2;
        canvas.down(midX, midY);
        canvas.up(midX, midY);
        assertEquals("Source2&s_Lamp1&n", canvas.tappedLines.get(0));
        assertTrue(path.get(0).isSelect());
        canvas.view.deselectLine("Source2&s_Lamp1&n");
        assertFalse(path.get(0).isSelect());
        // Removing the line drops it from the map and from the source pin's links, and the count
        // goes back to 1.
        canvas.view.removeLine("Source2&s_Lamp1&n");
        assertFalse(canvas.lines().containsKey("Source2&s_Lamp1&n"));
        assertFalse(canvas.pin("Source2&s").getLink().contains("Lamp1&n"));
        assertEquals(1, canvas.count);

        // clearAll empties the lines and every pin's links and reports 0.
        canvas.view.clearAll();
        assertTrue(canvas.lines().isEmpty());
        assertTrue(canvas.pin("Lamp1&l").getLink().isEmpty());
        assertEquals(0, canvas.count);
    }

    @Test
    public void editModeAddsMovesAndDeletesComponents() {
        // addComponent turns edit mode on; the wire is drawn with edit mode off and edit mode then
        // restored, since in edit mode a drag moves the part, as the steps below show.
        canvas.view.addComponent("Lamp");
        assertTrue(canvas.view.editMode);
        Component lamp = canvas.comp("Lamp1");
        canvas.view.setEditMode(false);
        canvas.wire("Source1&s", "Lamp1&l");
        canvas.view.setEditMode(true);

        // A point 70 across and 90 down from the lamp's corner lies on its body, so the down
        // selects it and the drag moves it.
        float x = lamp.getLeft() + 70, y = lamp.getTop() + 90;
        float oldPinX = canvas.pin("Lamp1&l").getX();
        canvas.down(x, y);
        assertTrue(lamp.isSelected());
        canvas.move(x + 200, y + 100);
        assertFalse("wire ends highlighted while dragging", ((List<?>) org.robolectric.util.ReflectionHelpers.getField(canvas.view, "highlightLines")).isEmpty());
        canvas.up(x + 200, y + 100);
        // Moving by 200 across shifts the pin by 200, and the wire's last point follows the pin.
        assertEquals(oldPinX + 200, canvas.pin("Lamp1&l").getX(), 0.01);
        List<LinePoint> path = canvas.lines().get("Source1&s_Lamp1&l");
        LinePoint end = path.get(path.size() - 1);
        assertEquals(canvas.pin("Lamp1&l").getX(), end.getX(), 0.01);
        assertEquals(canvas.pin("Lamp1&l").getY(), end.getY(), 0.01);

        // A tap 10 units inside the lamp's top-right corner deletes it in edit mode, taking its
        // wires and the source's link with it.
        float deleteX = lamp.getLeft() + lamp.getW() - 10, deleteY = lamp.getTop() + 10;
        canvas.down(deleteX, deleteY);
        canvas.up(deleteX, deleteY);
        assertNull(canvas.comp("Lamp1"));
        assertTrue("its wires go too", canvas.lines().isEmpty());
        assertTrue(canvas.pin("Source1&s").getLink().isEmpty());

        // addDefaultComponent with a label creates Text1, whose text updateComponentText replaces.
        canvas.view.addDefaultComponent("配电箱");
        canvas.view.updateComponentText("Text1", "照明回路");
        assertEquals("照明回路", canvas.comp("Text1").getText());
    }

    @Test
    public void switchesChangeTheirContacts() {
        canvas.add("OnOff", 400, 400);
        assertTrue(canvas.joined("OnOff1&com", "OnOff1&l2"));
        canvas.tap("OnOff1");
        assertTrue(canvas.joined("OnOff1&com", "OnOff1&l1"));
        assertFalse(canvas.joined("OnOff1&com", "OnOff1&l2"));

        canvas.add("ThreeAirSwitch", 400, 800);
        canvas.tap("ThreeAirSwitch1");
        assertTrue(canvas.joined("ThreeAirSwitch1&l11", "ThreeAirSwitch1&l12"));
        assertTrue(canvas.joined("ThreeAirSwitch1&l31", "ThreeAirSwitch1&l32"));
        canvas.tap("ThreeAirSwitch1");
        assertFalse(canvas.joined("ThreeAirSwitch1&l21", "ThreeAirSwitch1&l22"));

        canvas.add("KnobSwitch", 900, 400);
        // From rest the knob steps through 1, 3, 2 and 0 on each tap; i1-i2 is joined only at 0
        // and i3-i4 only at 3.
        int[] expected = {1, 3, 2, 0};
        for (int status : expected) {
            canvas.tap("KnobSwitch1");
            assertEquals(status, canvas.comp("KnobSwitch1").getStatus());
            assertEquals(status == 0, canvas.joined("KnobSwitch1&i1", "KnobSwitch1&i2"));
            assertEquals(status == 3, canvas.joined("KnobSwitch1&i3", "KnobSwitch1&i4"));
        }

        canvas.add("SbGreen", 900, 800);
        // Held down, the push button closes i1-i2 and opens i3-i4; releasing it swaps them back.
        canvas.press("SbGreen1");
        assertTrue(canvas.joined("SbGreen1&i1", "SbGreen1&i2"));
        assertFalse(canvas.joined("SbGreen1&i3", "SbGreen1&i4"));
        canvas.release("SbGreen1");
        assertFalse(canvas.joined("SbGreen1&i1", "SbGreen1&i2"));
        assertTrue(canvas.joined("SbGreen1&i3", "SbGreen1&i4"));
    }

    @Test
    public void jsonRoundTripAndExports() throws Exception {
        canvas.add("OnOff", 400, 400);
        canvas.wire("Source1&s", "OnOff1&com");
        canvas.tap("OnOff1");
        // The JSON records scale 0.6 and three components, the two sources plus the switch.
        String json = canvas.view.getDataJson();
        CircuitBean bean = JsonUtil.fromJson(json, CircuitBean.class);
        assertEquals(0.6f, bean.getScale(), 0);
        assertEquals(3, bean.getComps().size());

        HashMap<String, List<LinePoint>> lines = new HashMap<>();
        for (LineBean line : bean.getLines()) lines.put(line.getId(), line.getPath());
        // Loading the parsed parts and lines back must reproduce the same JSON and restore both
        // the wire links and the switch's position.
        canvas.view.setData(bean.getComps(), lines);
        assertEquals(json, canvas.view.getDataJson());
        assertTrue(canvas.pin("OnOff1&com").getLink().contains("Source1&s"));
        assertTrue(canvas.joined("OnOff1&com", "OnOff1&l1"));

        File dir = Files.createTempDirectory("circuit").toFile();
        // exportToFile writes a file holding "listCom", and exportSnapshot writes exactly the
        // current JSON to its path.
        canvas.view.exportToFile(dir.getPath(), "a.json");
        assertTrue(new String(Files.readAllBytes(new File(dir, "a.json").toPath()), "UTF-8").contains("\"listCom\""));
        canvas.view.exportSnapshot(1234000L, new File(dir, "b.json").getPath());
        assertEquals(json, new String(Files.readAllBytes(new File(dir, "b.json").toPath()), "UTF-8"));
    }

    @Test
    public void timerAndTextTapsReachTheListener() {
        canvas.add("KtPowerOn", 400, 400);
        // Tapping a power-on timer reaches the listener through onPowerOnTimerClicked.
        canvas.tap("KtPowerOn1");
        assertEquals("KtPowerOn1", canvas.timers.get(0).getVid());

        canvas.view.addDefaultComponent("总开关");
        // With edit mode off and a frame drawn, a tap 5 units inside Text1 reports vid and current
        // text through onTextEdit.
        canvas.view.setEditMode(false);
        canvas.frame();
        Component text = canvas.comp("Text1");
        canvas.down(text.getLeft() + 5, text.getTop() + 5);
        canvas.up(text.getLeft() + 5, text.getTop() + 5);
        assertEquals("Text1:总开关", canvas.texts.get(0));
    }

    @Test
    public void geometryRules() {
        // (36, 48) is exactly 60 from the origin, the limit, so it counts as near, while (36, 49)
        // is about 60.8 away and does not.
        assertTrue(GeometryUtil.isNear(0, 0, 36, 48, 60));
        assertFalse(GeometryUtil.isNear(0, 0, 36, 49, 60));
        // (50, 8) is 8 from the segment (0, 0) to (100, 0), within 10, and 11 is outside; (115, 0)
        // lies on the line but past its end.
        assertTrue(GeometryUtil.isOnSegment(50, 8, 0, 0, 100, 0, 10));
        assertFalse(GeometryUtil.isOnSegment(50, 11, 0, 0, 100, 0, 10));
        assertFalse("beyond the end", GeometryUtil.isOnSegment(115, 0, 0, 0, 100, 0, 10));
        // Angles are in degrees from the first point to the second, with (0, 10) at 90 and (10,
        // -10) at 315 rather than -45.
        assertEquals(0, GeometryUtil.angle(0, 0, 10, 0), 1e-9);
        assertEquals(90, GeometryUtil.angle(0, 0, 0, 10), 1e-9);
        assertEquals(180, GeometryUtil.angle(0, 0, -10, 0), 1e-9);
        assertEquals(315, GeometryUtil.angle(0, 0, 10, -10), 1e-9);
    }
}
