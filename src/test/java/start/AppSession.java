/*
 * An interactive Robolectric run of the app, driven from standard input. run reads the manifest,
 * links a kept data dir if one is asked for, registers every non-job service for binding, and
 * makes the system's permission request resolve to a dialog activity. It then launches the
 * launcher activity and loops over typed commands. Activities are kept on a stack of controllers:
 * settle pushes one when an intent starts it and pops the top when it finishes. A pending
 * permission request takes over both clicks and the printout until it is answered. A DeviceClock,
 * a paused Choreographer and a zero animator scale keep SystemClock following real time while the
 * looper is idled between reads.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import servers.measure.DeviceClock;

/**
 * One run of the app for {@link AppStart}: Robolectric has created the Application from the
 * manifest; this launches the launcher activity, prints the visible screen, writes a PNG of it and
 * reads typed lines: click ID (or the text of a view without one), type ID TEXT, scroll ID, back, shot FILE.png, quit. A shown
 * dialog is the screen's top. A permission request shows
 * the system's dialog, answered by click permission_allow_button or permission_deny_button.
 */
@RunWith(AppSession.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppSession {
    /** As Android does, the manifest's content providers are created before Application.onCreate (androidx.startup's among them). */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(org.robolectric.internal.bytecode.Sandbox sandbox, org.junit.runners.model.FrameworkMethod method,
                java.lang.reflect.Method bootstrappedMethod) throws Throwable {
            // The setter is looked up by name on the environment's runtime class and called before
            // super.beforeTest, so the flag is in place when the test environment is set up.
            Object environment = ((org.robolectric.internal.AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    /**
     * Activity controllers from bottom to top. push and peek work at the head, so current() is
     * always the activity started last.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** SystemClock moves on with real time while the app runs, as on a device. */
    private DeviceClock clock;
    /**
     * Created on the first readLine, together with the thread that fills it.
     */
    private BlockingQueue<String> lines;
    /** The app's permission request that the system's dialog shows, until it is answered. */
    private Intent permissionRequest;

    @Test
    public void run() throws Exception {
        // Android fires the app's alarms when they are due, those Application.onCreate sets among them: the
        // Application is created after this (LazyApplication), at its first use.
        ShadowAlarmManager.setAutoSchedule(true);
        // The manifest's text is where the package name, the launcher class and the services below
        // are taken from.
        String manifest = new String(Files.readAllBytes(Paths.get(AppStart.MANIFEST)), "UTF-8");
        // This runs before the first getApplication call, so the link is in place before
        // Robolectric makes the data dir.
        keepDataDir(AppStart.packageName(manifest));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(AppStart.launcherClass(manifest));
        // Services are registered before the launcher is built, so a bind from its onCreate
        // already finds one.
        bindableServices(manifest);
        // As Android does, starting an activity the manifest does not declare fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The system's permission dialog, which answers an app's permission request.
        String controller = RuntimeEnvironment.getApplication().getPackageManager().getPermissionControllerPackageName();
        // With this resolve info, ACTION_REQUEST_PERMISSIONS aimed at the controller package
        // resolves, and the app's request becomes a started intent that settle catches.
        ResolveInfo dialog = new ResolveInfo();
        dialog.activityInfo = new ActivityInfo();
        dialog.activityInfo.packageName = controller;
        dialog.activityInfo.name = "GrantPermissionsActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS).setPackage(controller), dialog);
        // Started before the first activity, so time moves from the launch on.
        clock = new DeviceClock();
        // Frames wait for the device clock: the host's own frames would move SystemClock on by
        // their frame delay each, time that never passed, and the speed test would read too slow.
        ShadowChoreographer.setPaused(true);
        // Animations end at once: the speed test's meteors (TaskRunnable 25) would keep the paused
        // main looper drawing every frame in software and slow the measurement's threads.
        ValueAnimator.setDurationScale(0f);
        // setup takes the launcher through create, start and resume to visible, and its controller
        // becomes the bottom of the stack.
        stack.push(Robolectric.buildActivity(launcher).setup());
        settle();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = readLine(in)) != null; ) {
            // Splitting into at most three words keeps the rest of the line whole: "type name
            // Hello there world" gives "type", "name" and "Hello there world".
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                // An empty line shows the screen again, e.g. while a speed test runs.
                settle();
                show();
                continue;
            }
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "click":
                        if (permissionRequest != null) {
                            // While a request is pending, every click is an answer: only the exact
                            // id permission_allow_button allows, and any other word denies.
                            answerPermissions(words[1].equals("permission_allow_button"));
                        } else {
                            // Two words are joined back for a view found by its text. For example,
                            // "click Test  performance" looks up "Test performance", because runs
                            // of spaces collapse to one.
                            view(words.length > 2 ? words[1] + " " + words[2] : words[1]).performClick();
                        }
                        break;
                    case "type":
                        ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "scroll": {
                        // A swipe up on a list or scroll view: it moves on by its own height.
                        View list = view(words[1]);
                        list.scrollBy(0, list.getHeight());
                        break;
                    }
                    case "back":
                        current().onBackPressed();
                        break;
                    case "shot":
                        shot(words[1]);
                        // continue skips the settle and show at the end of the loop, since a
                        // picture changes nothing on screen.
                        continue;
                    default:
                        System.out.println("? click <view-id> | type <view-id> <text> | scroll <view-id> | back | shot <file.png> | quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
                continue;
            }
            settle();
            show();
        }
    }

    /**
     * With the setting start.dataDir, the app's data dir (its databases, preferences and files) is that dir, so a
     * later run with the same setting starts again with the same files, as after a restart. Robolectric makes the
     * data dir as PACKAGE-dataDir in its temp directory unless it is there already: there it links to the kept dir.
     */
    private static void keepDataDir(String packageName) throws Exception {
        // Without the property, the fresh data dir Robolectric makes for each run is used.
        String dir = System.getProperty("start.dataDir");
        if (dir != null) {
            java.nio.file.Path kept = Files.createDirectories(Paths.get(dir).toAbsolutePath());
            Files.createSymbolicLink(RuntimeEnvironment.getTempDirectory().getBasePath().resolve(packageName + "-dataDir"), kept);
        }
    }

    /**
     * Android creates a bound service when the app binds it: each service the manifest declares
     * that is not a job service is created here and its binder handed to bindService.
     */
    private static void bindableServices(String manifest) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each match is one service start tag with its android:name. The lazy [^>]*? keeps a match
        // inside a single tag.
        Matcher m = Pattern.compile("<service\\b[^>]*?android:name=\"([^\"]+)\"[^>]*?>").matcher(manifest);
        while (m.find()) {
            // A tag that mentions BIND_JOB_SERVICE anywhere among its attributes is left to the
            // job scheduler's side.
            if (m.group().contains("BIND_JOB_SERVICE")) {
                continue;
            }
            String name = AppStart.qualify(manifest, m.group(1));
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            ComponentName component = new ComponentName(app.getPackageName(), name);
            // Each service is created once here, so every bind to it gets this one instance's
            // binder.
            IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent().setComponent(component));
            shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
        }
    }

    /** Waits for a typed line while the app's main thread goes on running, as on a device. */
    private String readLine(BufferedReader in) throws Exception {
        // System.in's blocking reads happen on the reader thread, so this thread keeps idling the
        // main looper every 50 ms while it waits.
        if (lines == null) {
            lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                    // the input closed
                }
                // End of input, or a failed read, becomes a quit, so run ends instead of polling
                // forever.
                lines.add("quit");
            }, "typed-lines");
            reader.setDaemon(true);
            reader.start();
        }
        for (String line; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if ((line = lines.poll(50, TimeUnit.MILLISECONDS)) != null) {
                return line;
            }
        }
    }

    private Activity current() {
        // The stack is never empty here: settle pops only while more than one controller remains.
        return stack.peek().get();
    }

    /** Runs what is posted, follows started activities and drops finished ones. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        // At most 20 rounds, each taking one started intent. A chain of starts is followed, but a
        // loop of starts cannot hold the session.
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // The request is kept and settle stops. From then on the screen shows the request
                // until a click answers it.
                permissionRequest = next;
                return;
            } else if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // As on Android, the activity below pauses, and stops once the new one shows.
                    ActivityController<? extends Activity> below = stack.peek().pause();
                    stack.push(Robolectric.buildActivity(cls, next).setup());
                    below.stop();
                } catch (ClassNotFoundException e) {
                    // An intent for a class that cannot be loaded is reported, and the current
                    // activity stays on top.
                    System.out.println("! no activity " + next.getComponent().getClassName());
                }
            } else if (next != null) {
                // An intent with no component, such as a view or send action, is only printed.
                System.out.println("> intent " + next);
            } else if (current().isFinishing() && stack.size() > 1) {
                // A finished top is taken through pause, stop and destroy, and the one below
                // restarts and resumes, as on back navigation.
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            } else if (current().isFinishing()) {
                // The last activity stays on the stack after finishing, so current() keeps working
                // for later commands.
                System.out.println("(the app has closed)");
                return;
            } else {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View view(String id) {
        Activity activity = current();
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        // An id name that does not exist resolves to 0, and then the word is tried as text. For
        // example, "click Settings" finds the view that shows "Settings".
        View v = res == 0 ? null : shown(window(), res);
        if (v == null) {
            v = byText(window(), id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + id + " on this screen");
        }
        return v;
    }

    /** The top window: a dialog that shows over the activity, else the activity's own. */
    private View window() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed no longer counts, and the activity's own window is used
        // instead.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** A shown view without an id (a tab, a list's choice) is tapped by its text: the clickable view that holds it. */
    private static View byText(View v, String text) {
        // A hidden view and everything under it are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Case is ignored. The climb to a clickable ancestor stops at the root when none is
        // clickable, and the root is returned then.
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)) {
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Children are searched depth first in their order, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this id that is on screen, as a user taps what is shown; else the first one. */
    private static View shown(View root, int res) {
        // The fallback when no visible view carries the id, for example one on a hidden page; it
        // is null when none exists at all.
        View first = root.findViewById(res);
        Deque<View> todo = new ArrayDeque<>(java.util.Collections.singleton(root));
        while (!todo.isEmpty()) {
            View v = todo.pop();
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (v.getId() == res) {
                return v;
            }
            if (v instanceof ViewGroup) {
                // Children are pushed last first, so they pop in their own order.
                for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                    todo.push(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return first;
    }

    /** The user's answer in the system's permission dialog, handed to the app as Android does. */
    private void answerPermissions(boolean allow) {
        String[] names = permissionRequest.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every requested name gets the same answer, as a single allow or deny in the dialog.
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Only an allow changes the app's granted permissions; a deny only reports
            // PERMISSION_DENIED for each name.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Intent request = permissionRequest;
        // Cleared first, so from here on clicks go to views again.
        permissionRequest = null;
        // receiveResult matches the saved request intent to its request code, so the app gets its
        // permission result callback.
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private void show() {
        if (permissionRequest != null) {
            System.out.println("== permission request: " + String.join(", ", permissionRequest.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                    + " (click permission_allow_button | permission_deny_button)");
            return;
        }
        System.out.println("== " + current().getClass().getName());
        print(window(), "");
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // An id outside the app's resources, such as a generated one, has no entry name
                // and throws, and such a view prints without an id.
                id = "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // A view with neither an id nor text is left out, but its children are still printed one
        // level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + id + v.getClass().getSimpleName() + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = current().getWindow().getDecorView();
        // Math.max(1, …) is used because createBitmap rejects a zero width or height, as for a
        // window that is not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View dialog = window();
        // window() returns a shown dialog's decor view, or else this same root.
        if (dialog != root) {
            // A dialog shows centred over its dimmed activity.
            canvas.drawColor(0x99000000);
            // For example, a 1080 × 1920 root and a 900 × 600 dialog translate by (90, 660).
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
    }
}
