package com.kto.gysg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part for the app on Robolectric: it launches Activities the way Android would (the
 * launcher Intent, then every Intent the app starts), keeps their back stack, and taps, types,
 * presses back, reads and photographs the top window.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** A device's packages are signed: the app's package gets a signing certificate. */
    public Device() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.signingInfo == null) {
            info.signingInfo = org.robolectric.shadow.api.Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
            ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(info.signingInfo))
                    .setSignatures(new android.content.pm.Signature[]{new android.content.pm.Signature("30820102a0030201")});
        }
    }

    /** Starts the manifest's launcher Activity through its launcher Intent. */
    public Device launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        intent.setComponent(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.getComponentName());
        start(intent);
        return settle(300);
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for ms milliseconds of real time, starting and closing Activities as asked. */
    public Device settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = null;
            for (ActivityController<? extends Activity> c : stack) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) next = i;
            }
            Intent fromApp = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (fromApp != null) next = fromApp;
            if (next != null && next.getComponent() != null) start(next);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i).pause().stop().destroy();
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                }
            }
            // The device's permission dialog: the user allows what the app asks for.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
                if (r != null && answered.add(r)) {
                    shadowOf(c.get().getApplication()).grantPermissions(r.requestedPermissions);
                    c.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                }
            }
            // A window whose views wait for a layout that no traversal will run (here no vsync or
            // inset change starts one) gets it, as a device's next frame would.
            for (View root : windows()) {
                if (root.isLayoutRequested() && root.getParent() != null
                        && !(Boolean) ReflectionHelpers.getField(root.getParent(), "mTraversalScheduled")) root.getParent().requestLayout();
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** The root views of the open windows, the top one last. */
    public List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) if (v.isShown() && v.getWindowToken() != null) shown.add(v);
        return shown;
    }

    public View topWindow() {
        List<View> w = windows();
        return w.isEmpty() ? top().getWindow().getDecorView() : w.get(w.size() - 1);
    }

    /** The visible view whose text or id name is name, looked for from the top window down. */
    public View find(String name) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = find(w.get(i), name);
            if (v != null) return v;
        }
        return null;
    }

    private View find(View v, String name) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        if (v.getId() != View.NO_ID && name.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Taps the view: the first clickable one from it up its parents. */
    public Device tap(String name) throws Exception {
        View v = find(name);
        if (v == null) throw new IllegalArgumentException("no view shows " + name);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return settle(300);
    }

    public Device type(String field, String text) throws Exception {
        View v = find(field);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + field);
        ((EditText) v).setText(text);
        return settle(100);
    }

    public Device back() throws Exception {
        View w = topWindow();
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle(300);
    }

    /** The texts of the visible views, the top window first. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) texts(w.get(i), out);
        return out;
    }

    private void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public File screenshot(String path) throws Exception {
        View root = topWindow();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(path);
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    public String screen() {
        return "[" + (top() == null ? "-" : top().getClass().getName()) + "] " + String.join(" | ", texts());
    }
}
