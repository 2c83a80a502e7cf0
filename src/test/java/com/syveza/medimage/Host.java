package com.syveza.medimage;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app under Robolectric, and no more: starts the launcher activity of the
 * manifest, starts each activity that the app asks for (handing results back to the one that asked), finishes
 * and destroys what the app finishes, answers permission requests as a user who allows them, and lets the main
 * looper, its timers and the backend replacement answer.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The starts for a result still open, each with the screen that asked. */
    private final Map<ShadowActivity.IntentForResult, ActivityController<? extends Activity>> forResult = new LinkedHashMap<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /** The screens below another that hides them. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The class name of each screen that opened, in order. */
    public final List<String> opened = new ArrayList<>();

    /** Starts the manifest's MAIN/LAUNCHER activity, as the device's launcher does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // the system's sticky broadcast of the network state, which receivers get when they register
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return start(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Starts the activity that an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            opened.add(type.getSimpleName());
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen on top. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets about {@code millis} of the app's time pass (timers fire), while the backend answers in real time. */
    public Host settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return this;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public Host settle() {
        return settle(3000);
    }

    /** Starts what the app asked to start, and closes what it finished. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            asked.add(0, r);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same starts, listed without their request codes
        }
        for (ShadowActivity.IntentForResult r : asked) {
            if (r.requestCode >= 0 && !stack.isEmpty()) {
                forResult.put(r, stack.get(stack.size() - 1));
            }
            startFrom(r.intent);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                // the system's permission dialog, where the user allows
                answered.add(request);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                stopped.remove(c);
                for (ShadowActivity.IntentForResult r : new ArrayList<>(forResult.keySet())) {
                    if (r.intent.filterEquals(c.get().getIntent())) {
                        ActivityController<? extends Activity> caller = forResult.remove(r);
                        ShadowActivity shadow = shadowOf(c.get());
                        if (stack.contains(caller)) {
                            shadowOf(caller.get()).receiveResult(r.intent, shadow.getResultCode(), shadow.getResultIntent());
                        }
                    }
                }
                c.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    if (stopped.remove(top)) {
                        top.restart();
                    }
                    top.resume();
                }
            }
        }
    }

    private void startFrom(Intent intent) {
        if (intent.getComponent() == null) {
            return; // another app's screen (browser, dialer, share): not this host's part
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        Activity started = start(intent);
        // as on a device, the screen below stops once the new one shows, unless that one lets it show through
        // (DexterActivity's permission screen is translucent)
        if (below != null && !translucent(started)) {
            below.stop();
            stopped.add(below);
        }
    }

    private static boolean translucent(Activity activity) {
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return theme.getBoolean(0, false);
        } finally {
            theme.recycle();
        }
    }

    /** The texts that a screen shows, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
