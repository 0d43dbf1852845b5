package com.dalmevel.sfdj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: the server stand-in, waiting for replies on the main looper, reading screens. */
public final class Ui {

    private Ui() {
    }

    /** Starts the backend stand-in from its seed, drops the lists cached by earlier tests (a list shows its cached copy before the reply) and logs the app out. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.reset();
        try {
            x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
        try {
            // FileProvider keeps the paths of the first test's files; each test has its own folders.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // Each test gets its own Glide, as each start of the app does: a load that an earlier test left running lost its
            // reply with that test's main looper, and the same address would wait on it. Earlier tests' screens keep theirs.
            java.lang.reflect.Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        SfdjApp.getInstance().setUserInfo(null);
        return server;
    }

    /** Logs the given seed user in, as the login screen leaves it (the login job itself has its own test). */
    public static UserInfo login(String workNo) {
        try {
            UserInfo user = UserInfo.getUserInfo(StubServer.copy(StubServer.start().find("users", "workNo", workNo), "password"));
            SfdjApp.getInstance().setUserInfo(user);
            return user;
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on xUtils' threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the server stand-in serves at the address. */
    public static byte[] fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Stops the server stand-in, so that requests fail as when the network is down; the next server() starts it again. */
    public static void offline() {
        try {
            fetch(StubServer.BASE + "/stop-stub");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        await(() -> {
            try (java.net.Socket s = new java.net.Socket(java.net.URI.create(StubServer.BASE).getHost(), 8080)) {
                return false;
            } catch (java.io.IOException e) {
                return true;
            }
        });
    }

    /** Lets pending replies arrive for a while, for checks that something did not happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The activity that the given one started last, built and shown. */
    public static Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the shown TextViews below the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks a view after xUtils' 300 ms guard against quick repeated clicks has passed. */
    public static void tap(View v) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
    }

    /** Clicks the first shown view whose text is the given text, else the first that contains it. */
    public static void click(View root, String text) {
        View v = find(root, text, true);
        if (v == null) {
            v = find(root, text, false);
        }
        if (v == null) {
            throw new AssertionError("nothing shows " + text + " in " + texts(root));
        }
        tap(v);
    }

    private static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text, exact);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
