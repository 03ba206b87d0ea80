package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.ui.listeners.MainDialogStep;

import meteor.test.and.grade.internet.connection.speed.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12: the monster's bubble shows the tip of the map tab and its button closes it. */
@RunWith(RobolectricTestRunner.class)
public class MonsterTipTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void mapTabTipShowsAndCloses() {
        // animations off, as for UI tests on a device: the speed page's meteors run on
        android.animation.ValueAnimator.setDurationScale(0f);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.monsterView.setReadyListener(new MainDialogStep(main, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.infoDialog.rootView.getVisibility());
        assertEquals(main.getString(R.string.monster_dialog_title_map), main.infoDialog.titleView.getText().toString());

        main.infoDialog.positiveButton.performClick();
        assertEquals(View.GONE, main.infoDialog.rootView.getVisibility());
    }
}
