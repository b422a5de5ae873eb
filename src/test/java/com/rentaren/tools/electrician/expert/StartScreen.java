/*
 * Runs one chosen Activity under Robolectric, with the shared server set up by AppTestCase, and
 * dumps it. Its visible view tree, with ids and texts, goes to standard output, and a PNG of its
 * decor view goes under target/screens. start() resolves the screen name to a class, fills the
 * Intent from the extras property and builds the Activity through setup(). It then idles the main
 * looper so posted work runs before it prints and draws.
 */
package com.rentaren.tools.electrician.expert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs one screen under Robolectric as the host, against the replacement
 * server started on a free port of this machine.
 * mvn -q test -Dtest=StartScreen -Dscreen=BrowserActivity -Dextras="title=用户协议;url=http://localhost/a"
 * Extras are name=value (String), name:int=value, name:long=value or name:bool=value, separated by ';'.
 * -Dlogin=account:password logs that seeded account in first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTestCase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("server: " + server.baseUrl());
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            // The value must contain ':'. It is split at the first colon, so the password may
            // contain more colons.
            loginAs(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Intent intent = new Intent();
        intent.setClassName(app, activityClass(app, System.getProperty("screen", "")));
        putExtras(intent, System.getProperty("extras", ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the Activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Pending main-thread work, such as posted layout or data updates, runs before the tree is
        // read.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        print(root, "");
        // The file is named after the class's simple name, so a later run of the same screen
        // overwrites it.
        File out = new File("target/screens/" + type.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** A full class name, or the simple name of an Activity the manifest declares. */
    private static String activityClass(Context app, String screen) throws Exception {
        // A name containing a dot is taken as a full class name and returned without checking the
        // manifest.
        if (screen.contains(".")) return screen;
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // The match is on the "." + name suffix, and the first declared match wins.
            if (info.name.endsWith("." + screen)) return info.name;
        }
        throw new IllegalArgumentException("no screen named '" + screen + "' (-Dscreen=...)");
    }

    private static void putExtras(Intent intent, String extras) {
        // An empty extras property yields one empty piece, which has no '=' and is skipped.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String[] key = pair.substring(0, eq).trim().split(":");
            // The value is everything after the first '=', so it may itself contain '='. Only the
            // key is trimmed.
            String value = pair.substring(eq + 1);
            // A missing or unknown type falls back to a String extra. A bad number throws
            // NumberFormatException.
            String kind = key.length > 1 ? key[1] : "string";
            if (kind.equals("int")) intent.putExtra(key[0], Integer.parseInt(value));
            else if (kind.equals("long")) intent.putExtra(key[0], Long.parseLong(value));
            else if (kind.equals("bool")) intent.putExtra(key[0], Boolean.parseBoolean(value));
            else intent.putExtra(key[0], value);
        }
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither id nor text is not printed, but its children are still walked one
        // level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            // An id with no resource entry throws here and is printed as '#' plus its number.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "#" + view.getId();
        }
    }
}
