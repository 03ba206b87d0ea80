/*
 * Exercises the app chooser screen, where apps are dragged between a grid of available apps and
 * numbered slots, and leaving with the back key saves the slots into the app_choice table. Tests
 * seed or read that table through the shared SpeedTestDatabase instance and build the activity
 * with Robolectric. Drags are made by feeding touch events either straight to a view's touch
 * listener or through the window, and then positions and row counts are queried. Teardown closes
 * the database, clears the static instance so the next test does not get this closed one, and
 * stops Koin.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.result.AppChoice;
import app.result.AppChoiceLoader;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An app dragged from the grid onto a slot is stored in app_choice on back (result 1); dragged out again, the choice is empty (result 0). */
@RunWith(RobolectricTestRunner.class)
public class AppChooserTest {
    @After
    public void stop() {
        SpeedTestDatabase.instance.close();
        SpeedTestDatabase.instance = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Simulates a drag by calling the source view's touch listener directly: down one pixel inside
     * the source's top-left corner, a move to the target's centre 50 ms later, and up there at 100
     * ms, all with the same down time. For example, a source at (10, 20) and a 100 by 40 target at
     * (200, 300) give a down at (11, 21) and a move and up at (250, 320).
     */
    private static void drag(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        long t = SystemClock.uptimeMillis();
        float x = a[0] + 1, y = a[1] + 1, tx = b[0] + to.getWidth() / 2f, ty = b[1] + to.getHeight() / 2f;
        // Only the source's listener sees these events, so the drop must be resolved from the
        // screen coordinates alone.
        View.OnTouchListener listener = shadowOf(from).getOnTouchListener();
        listener.onTouch(from, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        listener.onTouch(from, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, tx, ty, 0));
        listener.onTouch(from, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, tx, ty, 0));
    }

    /**
     * Counts app_choice rows with the given name: 0 when the app is not stored, 1 when it is.
     */
    private static int rows(String name) {
        Cursor cursor = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT position FROM app_choice WHERE name = ?", new Object[] {name});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static int position(String name) {
        Cursor cursor = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT position FROM app_choice WHERE name = ?", new Object[] {name});
        // Returns -1 when no row matches, so a missing app fails any assertion that expects a slot
        // position from 0 up.
        int position = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return position;
    }

    /** A finger on the screen: the window hands the touch down through the chooser's scroll view. */
    private static void touch(View root, long down, int action, float x, float y) {
        // Unlike drag, the event enters at the decor view and goes through normal dispatch, so
        // parent views see it too. The shared down time ties the events into one gesture, and the
        // event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reopensInStoredOrderAndAFingerDragFillsASlot() {
        // Two apps are stored in slots 0 and 1 before the activity opens, and the activity must
        // load them back into the same slots.
        SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).speedTestDao().insertAdapter.insert(new AppChoice("Calls", 0));
        SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).speedTestDao().insertAdapter.insert(new AppChoice("Browsing", 1));
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
        // Idling the looper lets the stored choices arrive before the slots are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Calls", chooser.chosenItems[0].database.name);
        assertEquals("Browsing", chooser.chosenItems[1].database.name);

        // The drag starts on the first grid cell and ends on the third slot; the assertions expect
        // that cell's app, Video, to fill slot index 2.
        View cell = chooser.appGrid.getChildAt(0);
        int[] from = new int[2];
        int[] to = new int[2];
        cell.getLocationOnScreen(from);
        chooser.findViewById(R.id.appEmpty3).getLocationOnScreen(to);
        View root = chooser.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, from[0] + 5, from[1] + 5);
        // The finger moves in two steps, first halfway and then onto the slot, before it lifts on
        // the slot.
        touch(root, down, MotionEvent.ACTION_MOVE, from[0] + 5, (from[1] + to[1]) / 2f);
        touch(root, down, MotionEvent.ACTION_MOVE, to[0] + 5, to[1] + 5);
        touch(root, down, MotionEvent.ACTION_UP, to[0] + 5, to[1] + 5);
        assertNotNull(chooser.chosenItems[2]);
        assertEquals("Video", chooser.chosenItems[2].database.name);

        // Key code 4 is the back key. It saves the three slots, which the queries then find at
        // positions 0, 1 and 2.
        chooser.onKeyDown(4, null);
        assertEquals(0, position("Calls"));
        assertEquals(1, position("Browsing"));
        assertEquals(2, position("Video"));
    }

    @Test
    public void dragAddsAndRemovesAnApp() {
        ActivityController<AppChooserActivity> controller = Robolectric.buildActivity(AppChooserActivity.class).setup();
        AppChooserActivity chooser = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no stored choices, every app starts in the grid as one of three cells.
        assertEquals(3, chooser.appGrid.getChildCount());

        View cell = chooser.appGrid.getChildAt(0);
        AppChoiceLoader app = (AppChoiceLoader) chooser.allApps.get(0);
        drag(cell, chooser.findViewById(R.id.appEmpty1));
        assertSame(app, chooser.chosenItems[0]);
        // Moving the app into the first slot takes its cell out of the grid, leaving two.
        assertEquals(2, chooser.appGrid.getChildCount());

        chooser.onKeyDown(4, null);
        // With a filled slot, back gives result 1 and stores exactly one row for the app.
        assertEquals(1, shadowOf(chooser).getResultCode());
        assertEquals(1, rows(app.database.name));

        // A new activity reads the stored choice back into the first slot.
        AppChooserActivity again = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.database.name, again.chosenItems[0].database.name);
        // Dragging from the slot onto the grid empties the slot. Back then gives result 0 and the
        // app's row is gone.
        drag(again.findViewById(R.id.appEmpty1), again.appGrid);
        assertNull(again.chosenItems[0]);
        again.onKeyDown(4, null);
        assertEquals(0, shadowOf(again).getResultCode());
        assertEquals(0, rows(app.database.name));
    }
}
