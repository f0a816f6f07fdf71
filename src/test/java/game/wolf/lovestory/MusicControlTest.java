/*
 * Sends the broadcast HomeWatcher listens for, and Back key presses, to a level scene bound to the
 * shared MusicService, then calls MusicService's own methods directly. closeSystemDialogs runs the
 * main looper after sending, so the receiver has run before the check. After each pause,
 * host.music.startCommand plays the music again so that the next pause can be seen.
 */
package game.wolf.lovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Job 11: Home, its long press and Back pause the music; MusicService's own calls. */
@RunWith(RobolectricTestRunner.class)
public class MusicControlTest {
    private final Host host = new Host();

    private void closeSystemDialogs(String reason) {
        host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a down event and an up event, a whole press, so the scene sees Back whichever of the
     * two it acts on.
     */
    private void pressBack(Activity scene) {
        scene.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scene.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homeLongPressAndBackPauseTheMusicOnAScene() {
        Activity scene = host.click(host.start(), R.id.uroven1, komnatagg.class);
        // HomeWatcher passes on only "homekey" and "recentapps", so "assist" must change nothing.
        closeSystemDialogs("assist");
        assertTrue("another reason leaves the music on", host.player().isPlaying());
        closeSystemDialogs("homekey");
        assertFalse(host.player().isPlaying());

        host.music.startCommand(0, 0);
        closeSystemDialogs("recentapps");
        assertFalse(host.player().isPlaying());

        host.music.startCommand(0, 0);
        pressBack(scene);
        assertFalse(host.player().isPlaying());
        assertTrue(scene.isFinishing());
    }

    /**
     * Calling onServiceDisconnected on every bound connection leaves the scene without its
     * service. Home then has nothing to pause, so play goes on, and Back must still finish the
     * scene.
     */
    @Test
    public void withoutTheServiceHomeDoesNothingAndBackStillCloses() {
        Activity scene = host.click(host.start(), R.id.uroven2, Kafe.class);
        ComponentName name = new ComponentName(host.app, MusicService.class);
        for (ServiceConnection connection : shadowOf(host.app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(name);
        }
        closeSystemDialogs("homekey");
        pressBack(scene);
        assertTrue(scene.isFinishing());
        assertTrue(host.player().isPlaying());
    }

    /**
     * The pause comes after 1500 ms of play. seekTo(0) on the paused player followed by a resume
     * lands back at 1500, so resume returns to the position saved at the pause. Once stopMusic
     * drops the player, pause and resume must return without throwing. Each startMusic builds a
     * new looping player and releases the one it replaces, which ends in state END.
     */
    @Test
    public void pauseResumeStopAndStart() {
        MusicService service = host.music.get();
        host.music.startCommand(0, 0);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        service.pauseMusic();
        assertFalse(service.mPlayer.isPlaying());
        service.mPlayer.seekTo(0);
        service.resumeMusic();
        assertTrue(service.mPlayer.isPlaying());
        assertEquals("resumes where the pause left it", 1500, service.mPlayer.getCurrentPosition());

        service.stopMusic();
        assertNull(service.mPlayer);
        service.pauseMusic();
        service.resumeMusic();
        service.startMusic();
        assertTrue(service.mPlayer.isPlaying());
        assertTrue(service.mPlayer.isLooping());
        MediaPlayer replaced = service.mPlayer;
        service.startMusic();
        assertEquals("the player it replaces is released",
                ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
    }

    /**
     * A player error must show the toast and clear mPlayer; startMusic then builds a new player
     * rather than reusing the failed one.
     */
    @Test
    public void aPlayerErrorShowsAToastAndDropsThePlayer() {
        MediaPlayer player = host.player();
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Music player failed", ShadowToast.getTextOfLatestToast());
        assertNull(host.music.get().mPlayer);
        host.music.get().startMusic();
        assertNotNull(host.music.get().mPlayer);
        assertNotSame(player, host.music.get().mPlayer);
    }
}
