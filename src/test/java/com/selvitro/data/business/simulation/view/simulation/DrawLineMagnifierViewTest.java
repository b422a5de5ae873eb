/*
 * Renders the line-drawing magnifier in Robolectric's native graphics mode and samples pixels from
 * the result, since only native mode draws real pixels to read. The first test builds a magnifier
 * over a green parent and expects a blue-tinted circle of that content with transparent corners;
 * the second expects a CustomFrameLayout to draw its own magnifier after a touch down.
 */
package com.selvitro.data.business.simulation.view.simulation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawLineMagnifierViewTest {

    @Test
    public void attachedMagnifierDrawsTintedCircleOfParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        parent.setBackgroundColor(Color.GREEN);
        activity.setContentView(parent);

        // The magnifier is 100 by 100 with offset 20, 20 and tint #0000ff at alpha 100; the main
        // looper is idled after attaching so queued work runs before drawing.
        DrawLineMagnifierView magnifier = new DrawLineMagnifierView.Builder(activity)
                .setParent(parent).setSize(100, 100).setOffset(20, 20).setColor("#0000ff").setAlpha(100).build();
        magnifier.attachToParent();
        shadowOf(getMainLooper()).idle();

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        magnifier.draw(new Canvas(bitmap));
        // The centre of a 100-wide circle is inside it, so that pixel should be opaque with green
        // showing through and blue added by the tint, while corner (1, 1) lies outside and stays
        // fully transparent.
        int centre = bitmap.getPixel(50, 50);
        assertEquals(255, Color.alpha(centre));
        assertTrue("magnified green shows through", Color.green(centre) > 100);
        assertTrue("blue tint drawn over it", Color.blue(centre) > 60);
        assertEquals("outside the circle stays empty", 0, Color.alpha(bitmap.getPixel(1, 1)));
    }

    @Test
    public void frameLayoutDrawsItsMagnifierOnTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        parent.setBackgroundColor(Color.GREEN);
        CustomFrameLayout layout = new CustomFrameLayout(activity);
        parent.addView(layout, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(parent);
        shadowOf(getMainLooper()).idle();

        // A down at (100, 100) in the 400 by 400 layout should bring up the magnifier, whose white
        // disc the test expects to cover pixel (150, 150).
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals("the magnifier's white disc", Color.WHITE, bitmap.getPixel(150, 150));
    }
}
