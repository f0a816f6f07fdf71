/*
 * Starts the app from its launch intent and checks the window, every uroven tile and the
 * slovaavtora button. It also checks that the shared MusicService is bound and playing in a loop.
 */
package game.wolf.lovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the launcher opens Vibor full-screen with its tiles and the author's-words button
 * whole in the window, and the music plays.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensViborWithTheMusicPlaying() {
        Host host = new Host();
        Vibor vibor = host.start();

        // A nonzero AND with FLAG_FULLSCREEN means that bit is set in the window's flags.
        assertNotEquals(0, vibor.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        for (int id : new int[] {R.id.uroven1, R.id.uroven2, R.id.uroven3, R.id.uroven4,
                R.id.uroven5, R.id.uroven6, R.id.slovaavtora}) {
            View control = vibor.findViewById(id);
            String name = vibor.getResources().getResourceEntryName(id);
            assertTrue(name, control.isShown());
            // Whole in the window, and laid out no smaller than it needs.
            Rect onScreen = new Rect();
            // getGlobalVisibleRect is false when nothing of the view is visible; a visible rect as
            // wide and as tall as the view means no part of it is clipped.
            assertTrue(name, control.getGlobalVisibleRect(onScreen));
            assertEquals(name, control.getWidth(), onScreen.width());
            assertEquals(name, control.getHeight(), onScreen.height());
            // UNSPECIFIED is the mode constant 0, which as a whole spec means size 0 with no
            // limit, so the measured height is what the content asks for.
            control.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(name + " cut", control.getMeasuredHeight() <= control.getHeight());
        }
        assertFalse(shadowOf(host.app).getBoundServiceConnections().isEmpty());
        assertTrue(host.player().isPlaying());
        assertTrue(host.player().isLooping());
    }
}
