package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * One run of the app for {@link AppStart}: Robolectric has created the Application from the
 * manifest; this launches the launcher activity, prints the visible screen, writes a PNG of it and
 * reads typed lines: click ID, type ID TEXT, back, shot FILE.png, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get(AppStart.MANIFEST)), "UTF-8");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(AppStart.launcherClass(manifest));
        stack.push(Robolectric.buildActivity(launcher).setup());
        settle();
        show("screen.png");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "click":
                        view(words[1]).performClick();
                        break;
                    case "type":
                        ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        current().onBackPressed();
                        break;
                    case "shot":
                        shot(words[1]);
                        continue;
                    default:
                        System.out.println("? click <view-id> | type <view-id> <text> | back | shot <file.png> | quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
                continue;
            }
            settle();
            show("screen.png");
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** Runs what is posted, follows started activities and drops finished ones. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    stack.push(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("! no activity " + next.getComponent().getClassName());
                }
            } else if (next != null) {
                System.out.println("> intent " + next);
            } else if (current().isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
            } else if (current().isFinishing()) {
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
        View v = res == 0 ? null : activity.getWindow().getDecorView().findViewById(res);
        if (v == null) {
            throw new IllegalArgumentException("no view " + id + " on this screen");
        }
        return v;
    }

    private void show(String png) throws Exception {
        System.out.println("== " + current().getClass().getName());
        print(current().getWindow().getDecorView(), "");
        shot(png);
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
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
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
    }
}
