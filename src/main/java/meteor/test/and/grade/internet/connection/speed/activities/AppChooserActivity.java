/*
 * Lets the user arrange apps in six slots and then leave with a result. onCreate takes the full
 * app list and the chosen apps from PerformanceConfigLoader, fills the six slot views, and sets up
 * the four-column app grid, a hidden drag slot, the buttons and a MonsterView. slots and
 * chosenItems are shared state that saveAndExit reads. It rewrites the stored choices in the Room
 * database, then finishes with a result code telling whether the picks differ from the loaded
 * ones. Back and up navigation both call saveAndExit, and onStop cancels pending scroll callbacks.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import resume.ResumeAction;

import app.analytics.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.appcompat.widget.Toolbar;

import app.speedtest.apps.PerformanceConfigLoader;

import chooser.AppSlot;

import app.result.AppChoice;
import app.result.AppChoiceLoader;

import androidx.appcompat.app.ActionBar;

import dao.AppChoiceDao;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import app.ui.listeners.AppChoiceState;
import app.ui.listeners.AppChooserClickListener;
import app.ui.listeners.AppChooserRunnable;
import app.ui.listeners.BaseActivity;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CustomScrollView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import app.monster.MonsterDialog;
import app.monster.MonsterView;

import app.listeners.MonsterClickListener;

import room.InsertAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.SharedSQLiteStatement;

import touch.ChooserTouchListener;

public class AppChooserActivity extends BaseActivity implements MonsterClickListener {
    public static final int DEFAULT_STATE;
    /**
     * The full app list from the loader; its size sets the grid's row count.
     */
    public ArrayList allApps;
    public MonsterDialog monsterDialog;
    public MonsterView monsterView;
    public GridLayout appGrid;
    /**
     * Six slot views in display order. An entry stays null when its chosen app had a position
     * outside 0 to 5.
     */
    public AppSlot[] slots;
    public long startTime;
    public long endTime;
    public float touchStartX;
    public float touchStartY;
    public float touchX;
    public float touchY;
    public int[] location;
    public CustomScrollView scrollView;
    /**
     * The hidden slot used as the drag view, created in onCreate with the CHOSEN state.
     */
    public AppSlot dragSlot;
    /**
     * Indexed like slots; saveAndExit stores each non-null entry with its index as the position.
     */
    public AppChoiceLoader[] chosenItems;
    public Button testPerformanceButton;
    /**
     * Replaced in onCreate by the loader's valid results. saveAndExit checks the final picks
     * against it to choose the result code.
     */
    public ArrayList chosenApps = new ArrayList<>();
    /**
     * Cleared and refilled from the slots on each saveAndExit call.
     */
    public final HashSet selectedApps = new HashSet<>();
    /**
     * onStop removes any pending scrollRunnable posts from this handler.
     */
    public final Handler handler = new Handler();
    /**
     * Both start at -1, outside the 0 to 5 slot range.
     */
    public int dragFromIndex = -1;
    public int dragToIndex = -1;
    public boolean dragStarted = false;
    public final AppChooserRunnable scrollRunnable = new AppChooserRunnable(this, 0);

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Adds one app view to the grid. Its width is a quarter of the grid width, one cell per column
     * of four, and its height is 15dp more than the width, with a 15dp top margin. For example, a
     * 1080px grid at 3x density gives cells 270px wide and 315px tall. It reads the grid's
     * measured width, so cells come out zero-wide if this runs before layout.
     */
    public static void addAppView(AppChooserActivity appChooserActivity, AppChoiceLoader item) {
        AppSlot slot = new AppSlot(appChooserActivity, item);
        appChooserActivity.appGrid.addView((View) slot.view);
        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) ((View) slot.view).getLayoutParams();
        int width = layoutParams.width = appChooserActivity.appGrid.getWidth() / 4;
        layoutParams.height = AppUtils.dpToPx(appChooserActivity, 15) + width;
        layoutParams.topMargin = AppUtils.dpToPx(appChooserActivity, 15);
        ((View) slot.view).setLayoutParams(layoutParams);
        ((View) slot.view).invalidate();
    }

    /**
     * Tests a screen-coordinate point against the view's on-screen bounds, with the edges
     * included. For example, a 50x40 view at (100, 200) contains (150, 240) but not (151, 240).
     */
    public static boolean pointIntersectsView(View view, float f, float f2) {
        // Reading the static makes sure AppUtils is initialised
        Random random = AppUtils.random;
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        boolean z = false;
        int i2 = iArr[0];
        if (f >= i2 && f <= view.getWidth() + i2) {
            int i3 = iArr[1];
            if (f2 >= i3 && f2 <= view.getHeight() + i3) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        saveAndExit(false);
        return true;
    }

    /**
     * Collects the picks from the non-null slots, rewrites the stored choices, then sets the
     * result and finishes. Passing z as true always gives result 2.
     */
    public final void saveAndExit(boolean z) {
        Intent intent = new Intent();
        HashSet set = this.selectedApps;
        set.clear();
        for (AppSlot slot : this.slots) {
            if (slot != null) {
                AppChoiceLoader item = slot.choice;
                if (item != null) {
                    set.add(item);
                }
            }
        }
        // When chosenItems was never set, nothing is written, but the result is still set and the
        // activity still finishes.
        AppChoiceLoader[] items = this.chosenItems;
        if (items != null) {
            AppChoiceDao dao = SpeedTestDatabase.getInstance(this).speedTestDao();
            // The clear is traced as a child of the current Sentry span when one exists; with no
            // active span, it runs untraced.
            ISpan span = Sentry.getSpan();
            ISpan childSpan;
            if (span != null) {
                childSpan = span.startChild("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.AppChoiceDao");
            } else {
                childSpan = null;
            }
            // Clear the stored choices before writing the current ones
            ((RoomDatabase) dao.database).assertNotMainThread();
            // The shared statement is acquired before the transaction and released in finally
            // after the transaction ends, so it goes back even when the delete throws.
            SupportSQLiteStatement statement = ((SharedSQLiteStatement) dao.clearStatement).acquire();
            ((RoomDatabase) dao.database).beginTransaction();
            try {
                statement.executeUpdateDelete();
                ((RoomDatabase) dao.database).setTransactionSuccessful();
                if (childSpan != null) {
                    childSpan.setStatus(SpanStatus.OK);
                }
            } catch (Exception e) {
                if (childSpan != null) {
                    childSpan.setStatus(SpanStatus.INTERNAL_ERROR);
                    childSpan.setThrowable(e);
                }
                throw e;
            } finally {
                ((RoomDatabase) dao.database).endTransaction();
                if (childSpan != null) {
                    childSpan.finish();
                }
                ((SharedSQLiteStatement) dao.clearStatement).release(statement);
            }
            // Each non-null choice is inserted in its own transaction with its array index as the
            // position, so gaps keep their numbers: [A, null, B] stores A at 0 and B at 2. A
            // failed insert leaves the clear and the earlier inserts committed.
            for (int i = 0; i < items.length; i++) {
                AppChoiceLoader item = items[i];
                if (item != null) {
                    AppChoice entity = new AppChoice(item.database.name, i);
                    ISpan insertParentSpan = Sentry.getSpan();
                    ISpan insertSpan;
                    if (insertParentSpan != null) {
                        insertSpan = insertParentSpan.startChild("db.sql.room",
                                "meteor.test.and.grade.internet.connection.speed.database.AppChoiceDao");
                    } else {
                        insertSpan = null;
                    }
                    ((RoomDatabase) dao.database).assertNotMainThread();
                    ((RoomDatabase) dao.database).beginTransaction();
                    try {
                        InsertAdapter adapter = (InsertAdapter) dao.insertAdapter;
                        // The statement is released in the inner finally, before the transaction
                        // is closed.
                        SupportSQLiteStatement insertStatement = adapter.acquire();
                        try {
                            adapter.bind(insertStatement, entity);
                            insertStatement.executeInsert();
                        } finally {
                            adapter.release(insertStatement);
                        }
                        ((RoomDatabase) dao.database).setTransactionSuccessful();
                        if (insertSpan != null) {
                            insertSpan.setStatus(SpanStatus.OK);
                        }
                    } catch (Exception e) {
                        if (insertSpan != null) {
                            insertSpan.setStatus(SpanStatus.INTERNAL_ERROR);
                            insertSpan.setThrowable(e);
                        }
                        throw e;
                    } finally {
                        ((RoomDatabase) dao.database).endTransaction();
                        if (insertSpan != null) {
                            insertSpan.finish();
                        }
                    }
                }
            }
        }
        // The result is 0 when every pick was already among the loader's valid results, and 1
        // otherwise. For example, with valid {A, B}, picks {A} give 0 and picks {A, C} give 1. The
        // intent carries no extras.
        if (z) {
            setResult(2, intent);
        } else if (this.chosenApps.containsAll(set)) {
            setResult(0, intent);
        } else {
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public final void onMonsterClick() {
        this.monsterView.setReadyListener(new ResumeAction(this, 9));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_chooser);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activity_app_chooser);
        // allApps and chosenApps both come from the same loader, resolved through the injector.
        PerformanceConfigLoader appListProvider = Application.getPerformanceConfigLoader();
        this.allApps = appListProvider.getResults();
        // When the loader is not yet loaded, getResults is called again and its return value is
        // dropped; allApps keeps the first result.
        if (!appListProvider.isLoaded()) {
            appListProvider.getResults();
        }
        this.chosenApps = appListProvider.validResults;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBarHandle = getSupportActionBar();
        if (actionBarHandle != null) {
            actionBarHandle.setDisplayHomeAsUpEnabled(true);
            actionBarHandle.show();
            actionBarHandle.setTitle(R.string.app_chooser_title);
        }
        // Six fixed slots, one for each of the six empty-slot view ids below.
        AppChoiceLoader[] items = new AppChoiceLoader[6];
        AppSlot[] slotArray = new AppSlot[6];
        ArrayList arrayList = new ArrayList<>(this.chosenApps);
        int[] iArr = {R.id.appEmpty1, R.id.appEmpty2, R.id.appEmpty3, R.id.appEmpty4, R.id.appEmpty5, R.id.appEmpty6};
        int i = 0;
        // Slots are filled in list order, not by selectedPosition. i grows for every non-null app,
        // so an app whose position is outside 0 to 5 leaves its slot null. For example, positions
        // [0, 9, 1] fill slots 0 and 2 and leave slot 1 null, and slots 3 to 5 get empty views.
        // Apps past the sixth are ignored.
        for (AppChoiceLoader item : (ArrayList<AppChoiceLoader>) arrayList) {
            if (item == null) {
                continue;
            }
            int position = item.selectedPosition;
            if (position >= 0 && position < 6 && i >= 0 && i < 6) {
                items[i] = item;
                slotArray[i] = new AppSlot(this, item, iArr[i]);
            }
            i++;
        }
        // Remaining slots are shown empty
        for (; i < 6; i++) {
            slotArray[i] = new AppSlot(this, iArr[i]);
        }
        this.chosenItems = items;
        this.slots = slotArray;
        this.scrollView = (CustomScrollView) findViewById(R.id.app_chooser_scrollview);
        GridLayout gridLayout = (GridLayout) findViewById(R.id.glApp_chooser);
        this.appGrid = gridLayout;
        gridLayout.setColumnCount(4);
        // Integer division over four columns: 7 apps give (7 + 1) / 4 = 2 rows.
        int rowCount = (this.allApps.size() + 1) / 4;
        this.appGrid.setRowCount(rowCount);
        // Posting defers this runnable until after onCreate returns and the grid is attached.
        this.appGrid.post(new AppChooserRunnable(this, 1));
        ((View) new AppSlot(this, R.id.tempViewAnimation).view).setVisibility(View.GONE);
        AppSlot tempSlot = new AppSlot(this, R.id.tempView);
        this.dragSlot = tempSlot;
        // The drag slot starts as CHOSEN and hidden; the touch listener with code 2 handles
        // touches on it.
        tempSlot.state = AppChoiceState.CHOSEN;
        ((View) tempSlot.view).setVisibility(View.GONE);
        ((View) this.dragSlot.view).setOnTouchListener(new ChooserTouchListener(this, 2));
        this.dragFromIndex = -1;
        ((Button) findViewById(R.id.btRequestMoreApps)).setOnClickListener(new AppChooserClickListener(this, 0));
        Button button = (Button) findViewById(R.id.testPerformance);
        this.testPerformanceButton = button;
        button.setOnClickListener(new AppChooserClickListener(this, 1));
        MonsterView dialog = new MonsterView();
        this.monsterView = dialog;
        // The MonsterView is added to the activity's root layout; its listeners are set in
        // onResume, not here.
        dialog.attachTo(viewGroup);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. Like up navigation, back saves the picks and returns result
        // 0 or 1 instead of closing without saving.
        if (i == 4) {
            saveAndExit(false);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onPause() {
        // Clears both MonsterView listeners, so the view holds no callbacks into a paused
        // activity.
        super.onPause();
        MonsterView dialog = this.monsterView;
        if (dialog != null) {
            dialog.tapListener = null;
            dialog.setReadyListener(null);
        }
    }

    @Override
    public final void onResume() {
        // Reattaches what onPause cleared. monsterView is read without a null check, which relies
        // on onCreate always running before onResume.
        super.onResume();
        MonsterView dialog = this.monsterView;
        dialog.tapListener = this;
        dialog.setReadyListener(new ResumeAction(this, 28));
    }

    @Override
    public final void onStop() {
        super.onStop();
        Handler handler = this.handler;
        if (handler != null) {
            // Drops pending scroll callbacks, so none run on a stopped activity.
            handler.removeCallbacks(this.scrollRunnable);
        }
        MonsterDialog dialog = this.monsterDialog;
        if (dialog != null) {
            View view = dialog.rootView;
            // Visibility 0 is View.VISIBLE, so only a dialog still on screen is dismissed.
            if (view != null && view.getVisibility() == 0) {
                this.monsterDialog.dismiss();
            }
        }
    }
}
