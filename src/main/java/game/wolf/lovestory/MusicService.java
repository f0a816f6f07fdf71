/*
 * Loops one music track with MediaPlayer in a background service and lets bound activities control
 * it. onCreate prepares a looping player, each start request begins playback, and clients reach
 * pauseMusic, resumeMusic, startMusic and stopMusic through the binder returned by onBind.
 * pauseMusic saves the offset that resumeMusic seeks back to. stopMusic, onDestroy and onError
 * release the player and set it to null, so each control method checks it for null first.
 */
package game.wolf.lovestory;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

public class MusicService extends Service implements MediaPlayer.OnErrorListener {

    MediaPlayer mPlayer;
    /**
     * Playback offset in milliseconds saved by pauseMusic; it stays 0 until the first pause, so
     * resumeMusic before any pause starts from the beginning.
     */
    private int position = 0;

    // создаем IBinder, который возвращаем в onBind, ServiceBinder расширяет Binder
    // реализуем метод getService, который будет возвращать MusicService
    public class ServiceBinder extends Binder
    {
        MusicService getService()
        {
            return MusicService.this;
        }
    }

    private final IBinder mBinder = new ServiceBinder();
    //- в onBind() возвращаем экземпляр ServiceBinder,
    // из которого клиенты смогут получить конкретный экземпляр MusicService
    // и использовать его публичные методы
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = MediaPlayer.create(this, R.raw.slow_shock);
        if (mPlayer != null)
        {
            mPlayer.setOnErrorListener(this);
            mPlayer.setLooping(true);
            mPlayer.setVolume(100,100);
            // This listener replaces the one set just above, so errors from this player still go
            // through onError but are reported to MediaPlayer as handled by returning true.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int
                        extra) {
                    MusicService.this.onError(mPlayer, what, extra);
                    return true;
                }
            });
        }
    }

    //Запускает воспроизведение при старте службы
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mPlayer!=null)
            mPlayer.start();
        // не перезапускать службу после её уничтожения системой
        return START_NOT_STICKY;
    }

    public void pauseMusic()
    {
        if (mPlayer!=null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                // Only updated when the player was actually playing, so a second pause in a row
                // keeps the offset from the first.
                position = mPlayer.getCurrentPosition();
            }
        }
    }

    public void resumeMusic()
    {
        if (mPlayer!=null) {
            if (mPlayer.isPlaying()==false) {
                mPlayer.seekTo(position);
                mPlayer.start();
            }
        }
    }

    public void startMusic()
    {
        // Any existing player is released first, so this replaces playback with a fresh player
        // starting from the beginning.
        stopMusic();
        mPlayer = MediaPlayer.create(this, R.raw.slow_shock);
        if (mPlayer != null)
        {
            mPlayer.setOnErrorListener(this);
            mPlayer.setLooping(true);
            mPlayer.setVolume(50,50);
            mPlayer.start();
        }
    }

    public void stopMusic()
    {
        if (mPlayer!=null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "Music player failed", Toast.LENGTH_SHORT).show();
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
        // Returning false reports the error as unhandled, after which MediaPlayer calls its
        // completion listener if one is set.
        return false;
    }
}
