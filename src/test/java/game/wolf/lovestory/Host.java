package game.wolf.lovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Does the Android host's part for the tests: one MusicService that binding hands to every
 * screen and that each startService starts, media info for its track, each screen opened from
 * the intent the previous one started as the finished one is destroyed (with nothing of it left
 * bound or registered), and a player's taps.
 */
class Host {
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<MusicService> music;
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    Host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        music = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), music.get().onBind(null));
    }

    MediaPlayer player() {
        return music.get().mPlayer;
    }

    Activity launch(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen, intent).setup();
            screens.put(controller.get(), controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    Vibor start() {
        return (Vibor) launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets connections arrive, fades finish, and the service run each start it was sent. */
    void settle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        while (shadowOf(app).getNextStartedService() != null) {
            music.startCommand(0, 0);
        }
    }

    /** The screen that {@code from} started as it finished, opened from that intent. */
    Activity next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        int bound = shadowOf(app).getBoundServiceConnections().size();
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        screens.remove(from).pause().stop().destroy();
        // A destroyed screen leaves neither its binding nor its Home receiver behind.
        assertEquals("binding left", bound - 1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals("receiver left", receivers - 1, shadowOf(app).getRegisteredReceivers().size());
        return launch(intent);
    }

    Activity click(Activity activity, int id, Class<?> expected) {
        activity.findViewById(id).performClick();
        return next(activity, expected);
    }

    /** Taps the dalee area as a player can: only while it takes taps. */
    void tap(Activity activity, int times) {
        View dalee = activity.findViewById(R.id.dalee);
        for (int i = 0; i < times; i++) {
            assertTrue("tap area locked", dalee.isClickable());
            dalee.performClick();
            settle();
        }
    }

    /** Picks a choice as a player can: shown, taking taps, and the tap area locked meanwhile. */
    void choose(Activity activity, int id) {
        View button = activity.findViewById(id);
        assertFalse("tap area open during a choice", activity.findViewById(R.id.dalee).isClickable());
        assertTrue(button.isClickable());
        assertEquals(1f, button.getAlpha(), 0f);
        button.performClick();
        settle();
    }

    String line(Activity activity) {
        return ((TextView) activity.findViewById(R.id.razgovor)).getText().toString();
    }

    String string(int id) {
        return app.getString(id);
    }

    /** The end-of-level dialog's button, which leads back to Vibor. */
    Activity menu(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dalee).performClick();
        return next(activity, Vibor.class);
    }
}
