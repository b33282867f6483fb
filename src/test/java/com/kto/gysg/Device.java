package com.kto.gysg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's part for the app on Robolectric: it launches Activities the way Android would (the
 * launcher Intent, then every Intent the app starts, singleTask ones brought back to the top), keeps
 * their back stack, hands results back, and taps, types, drags, presses back, reads and photographs
 * the top window, as a phone does.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** For a started Activity that owes a result: the Activity that asked and its request code. */
    private final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();

    /**
     * The app sees the platform a phone gives it: Retrofit takes Android's (callbacks on the main
     * thread). It picks one when first used, so this comes before the app's first request.
     */
    public static void usePhonePlatform() {
        // Retrofit's Platform reads java.vm.name once, in its static initializer; "Dalvik" makes
        // it choose Android.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initializing the class now runs that initializer while the name is still set.
            Class.forName("retrofit2.Platform", true, Device.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored even when loading fails, so the rest of the run sees the JVM's real name.
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A device's packages are signed: the app's package gets a signing certificate. */
    public Device() {
        usePhonePlatform();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Robolectric's own PackageInfo for the app. It is changed in place so that later lookups
        // see the signature.
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Only when none is set, so a second Device keeps the certificate already there.
        if (info.signingInfo == null) {
            info.signingInfo = org.robolectric.shadow.api.Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
            ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(info.signingInfo))
                    .setSignatures(new android.content.pm.Signature[]{new android.content.pm.Signature("30820102a0030201")});
        }
    }

    /** Starts the manifest's launcher Activity through its launcher Intent. */
    public Device launch() throws Exception {
        // The first Activity matching the launcher Intent. get(0) throws when the manifest
        // declares none.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        intent.setComponent(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.getComponentName());
        start(intent);
        // Lets the first screen create, lay out and post its first work.
        return settle(300);
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent) throws Exception {
        // -1 means no result is owed.
        start(intent, -1);
    }

    private void start(Intent intent, int requestCode) throws Exception {
        // The Intent must name a component; the class is loaded from its name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // singleTask: an instance already on the stack is reused. Everything above it is
        // destroyed, top first, and it gets the Intent through onNewIntent.
        if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() != cls) continue;
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(i).newIntent(intent).restart().resume();
                return;
            }
        }
        // The caller is taken before the push so a result can find its way back.
        Activity caller = top();
        // The old top is paused and stopped before the new Activity is created.
        if (caller != null) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // Keyed by the new Activity's identity, so its finish can report back.
        if (requestCode >= 0) resultTo.put(top(), new Object[]{caller, requestCode});
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for ms milliseconds of real time, starting and closing Activities as asked. */
    public Device settle(long ms) throws Exception {
        return run(ms, false);
    }

    /** As settle, and the app's clock moves forward ms as well, as time passes on a phone. */
    public Device elapse(long ms) throws Exception {
        return run(ms, true);
    }

    private Device run(long ms, boolean clock) throws Exception {
        // begin is wall-clock time. moved is how far the looper's clock has advanced so far.
        long begin = System.currentTimeMillis(), moved = 0;
        do {
            long to = Math.min(ms, System.currentTimeMillis() - begin);
            // With clock set, the looper moves by the real time passed since the last turn (e.g. 5
            // ms, then 6). Otherwise it only runs what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock ? to - moved : 0));
            moved = to;
            Intent next = null;
            // Each queue is popped once per turn. The application's Intent wins, else the last
            // Activity's in stack order.
            for (ActivityController<? extends Activity> c : stack) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) next = i;
            }
            Intent fromApp = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (fromApp != null) next = fromApp;
            int requestCode = -1;
            // Drains the top's for-result queue. A request code is kept only when its Intent is
            // the very object about to start.
            for (ShadowActivity.IntentForResult r; !stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                if (r.intent == next) requestCode = r.requestCode;
            }
            // Intents with no component are consumed but start nothing.
            if (next != null && next.getComponent() != null) start(next, requestCode);
            // Walks from the top down, so a removal leaves the lower indexes valid.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    Activity done = stack.get(i).get();
                    stack.remove(i).pause().stop().destroy();
                    // The new top restarts before the result arrives and resumes after it, the
                    // order Android delivers results in.
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart();
                    Object[] asker = resultTo.remove(done);
                    // The result goes back only while the asker is still on the stack.
                    if (asker != null && stack.stream().anyMatch(c -> c.get() == asker[0])) {
                        shadowOf((Activity) asker[0]).callOnActivityResult((Integer) asker[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
                }
            }
            // The device's permission dialog: the user allows what the app asks for.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
                // answered compares by identity. A request is answered once, even though it stays
                // readable as the last one.
                if (r != null && answered.add(r)) {
                    shadowOf(c.get().getApplication()).grantPermissions(r.requestedPermissions);
                    // A zeroed int array means every permission is PERMISSION_GRANTED, which is 0.
                    c.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                }
            }
            // A window whose views wait for a layout that no traversal will run (here no vsync or
            // inset change starts one) gets it, as a device's next frame would.
            for (View root : windows()) {
                // If the window's ViewRootImpl has no traversal scheduled, requestLayout schedules
                // one.
                if (root.isLayoutRequested() && root.getParent() != null
                        && !(Boolean) ReflectionHelpers.getField(root.getParent(), "mTraversalScheduled")) root.getParent().requestLayout();
            }
            // Lets real time pass so work on other threads can post back.
            Thread.sleep(5);
        } while (System.currentTimeMillis() < begin + ms);
        // Moves the clock by what is left, so with clock set the total comes to exactly ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock ? ms - moved : 0));
        return this;
    }

    /** The root views of the open windows that the user sees: the top Activity's and those above it, the top one last. */
    public List<View> windows() {
        // WindowManagerGlobal's list of every added root view, across all Activities.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) {
            Activity owner = owner(v);
            // Windows of Activities below the top are left out, dialogs included. A window with no
            // Activity behind it stays.
            if (v.isShown() && v.getWindowToken() != null && (owner == null || owner == top())) shown.add(v);
        }
        // As a phone stacks them: the Activity's window under its dialogs, even those shown before it was added.
        shown.sort(java.util.Comparator.comparingInt(v -> ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type));
        // Sorted by window type; the sort is stable, so equal types keep the order they were added
        // in.
        return shown;
    }

    /** The Activity whose window this is, or that opened it (a dialog or popup). */
    private Activity owner(View root) {
        // An Activity's decor view is matched first, since its context chain need not reach the
        // Activity.
        for (ActivityController<? extends Activity> c : stack) if (c.get().getWindow().peekDecorView() == root) return c.get();
        Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public View topWindow() {
        List<View> w = windows();
        // With no window shown, falls back to the top Activity's decor view. Throws when the stack
        // is empty.
        return w.isEmpty() ? top().getWindow().getDecorView() : w.get(w.size() - 1);
    }

    /** The windows a finger reaches: from the top down to the first that takes every touch (a dialog, or the Activity's). */
    private List<View> touchable() {
        List<View> w = windows();
        // A window flagged NOT_TOUCH_MODAL or NOT_FOCUSABLE lets outside touches through, so the
        // search goes on below it.
        int from = w.size() - 1;
        while (from > 0 && (((android.view.WindowManager.LayoutParams) w.get(from).getLayoutParams()).flags
                & (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) != 0) from--;
        // Math.max covers an empty list, where from is -1 and the result is empty.
        return w.subList(Math.max(from, 0), w.size());
    }

    /** The visible view whose text or id name is name, looked for from the top window down to the first that takes every touch. */
    public View find(String name) {
        List<View> w = touchable();
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = find(w.get(i), name);
            if (v != null) return v;
        }
        return null;
    }

    private View find(View v, String name) {
        if (!v.isShown()) return null;
        // Matches the whole text, not a part of it.
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        // Or the id's entry name, e.g. "btn_login" for R.id.btn_login.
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
        // Ids with no resource entry, such as generated ones, throw here and count as having no
        // name.
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Taps the view: the first clickable one from it up its parents, else a finger's touch where it shows
     * (a gesture detector takes it once the double-tap time has passed); or a link (ClickableSpan) showing name in a text.
     */
    public Device tap(String name) throws Exception {
        View v = find(name);
        if (v == null) {
            List<View> w = touchable();
            // Links inside text are tried only when no view matches name.
            for (int i = w.size() - 1; i >= 0 && v == null; i--) v = tapLink(w.get(i), name);
            if (v == null) throw new IllegalArgumentException("no view shows " + name);
            return settle(300);
        }
        View shown = v;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isClickable()) {
            // Touches the shown view itself. The 400 ms wait passes the 300 ms double-tap timeout,
            // so a GestureDetector reports a single tap.
            stroke(shown, 0);
            return elapse(400);
        }
        // performClick fires the listener directly, with no touch events.
        v.performClick();
        return settle(300);
    }

    private View tapLink(View v, String name) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // The span must cover exactly the text name.
                if (name.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                    span.onClick(v);
                    return v;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tapLink(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags a finger over the view: down (pull to refresh) or up (swipe to load more), then lets a second pass. */
    public Device drag(String name, boolean down) throws Exception {
        View v = find(name);
        if (v == null) throw new IllegalArgumentException("no view shows " + name);
        stroke(v, down ? 1 : -1);
        // Moves the clock too, so flings, refresh animations and their delays finish.
        return elapse(1000);
    }

    /** A finger on the view's shown part: a touch at its middle (dir 0), or a stroke down (1) or up (-1) as long as the screen is high. */
    private void stroke(View v, int dir) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        // h is clipped to the part of the view on screen. E.g. a view at y 200, 3000 high, in a
        // 2000-high root: h is 1800, and a tap lands at y 1100.
        float h = Math.min(v.getHeight(), root.getHeight() - at[1]), x = at[0] + v.getWidth() / 2f;
        // A stroke starts near the end it moves away from and travels 90% of the root's height.
        float y = at[1] + h * (dir > 0 ? 0.1f : dir < 0 ? 0.9f : 0.5f), dy = dir * root.getHeight() * 0.9f;
        // Every event of the gesture shares this down time.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, about one per frame, so velocity trackers see a steady drag.
        for (int i = 1; dir != 0 && i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    public Device type(String field, String text) throws Exception {
        View v = find(field);
        // Only an EditText qualifies; a label that matches field is refused.
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + field);
        ((EditText) v).setText(text);
        return settle(100);
    }

    public Device back() throws Exception {
        // Sent to the top window, so an open dialog gets back before the Activity does.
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
        // Empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public File screenshot(String path) throws Exception {
        View root = topWindow();
        // At least 1×1, since createBitmap rejects a zero size, as for a window not yet laid out.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(path);
        // Parent directories are created. A relative path resolves against the working directory.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless and ignores the quality value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    public String screen() {
        // One line: the top Activity's class (or "-" when there is none), then its texts.
        return "[" + (top() == null ? "-" : top().getClass().getName()) + "] " + String.join(" | ", texts());
    }
}
