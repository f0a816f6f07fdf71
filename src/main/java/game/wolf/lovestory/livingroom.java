/*
 * Runs a linear living-room dialogue: each tap on the dalee layout raises one counter, which picks
 * the next dialogue string, and after the last line the screen opens Ulica. While open, the screen
 * binds to MusicService and also starts it, and a HomeWatcher pauses that music when Home is
 * pressed. onCreate sets up the binding and the watcher, and onDestroy releases both, so onCreate
 * must have run before teardown.
 */
package game.wolf.lovestory;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class livingroom extends AppCompatActivity {
    // current step of the dialogue
    int dalee1 = 0;
    /**
     * Assigned in onCreate and stopped in onDestroy, which calls stopWatch on it directly.
     */
    HomeWatcher mHomeWatcher;
    /**
     * Null until onServiceConnected runs and again after a disconnect, so Back and Home check it
     * before pausing.
     */
    private MusicService mServ;
    private boolean mIsBound = false;
    private ServiceConnection Scon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServ = ((MusicService.ServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    @Override
    public void onBackPressed() {
        // Back pauses the music once the music service has connected, and closes the screen
        // either way.
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    void doBindService() {
        bindService(new Intent(this,MusicService.class), Scon, Context.BIND_AUTO_CREATE);
        // The flag is raised when the bind is requested, not when it connects, so doUnbindService
        // releases the connection even if onServiceConnected never ran.
        mIsBound = true;
    }

    void doUnbindService() {
        // The flag keeps a second call from unbinding a connection that is already released.
        if(mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingroom);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        // Starting the service as well as binding it keeps it running after this screen unbinds in
        // onDestroy.
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (mServ != null) {
                    mServ.pauseMusic();
                }
            }
            @Override
            public void onHomeLongPressed() {
                if (mServ != null) {
                    mServ.pauseMusic();
                }
            }
        });
        mHomeWatcher.startWatch();

        final ImageView bell = findViewById(R.id.bell);
        ImageView lili = findViewById(R.id.Lili);

        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);

        RelativeLayout dalee = findViewById(R.id.dalee);

        dalee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap raises the step by one and the branches match it exactly: taps 1 to 5
                // change the text, tap 6 leaves, and a counter above 6 matches no branch.
                dalee1 = dalee1 + 1;
                if (dalee1 == 1) {
                    // Only tap 1 fades the bell image to full opacity over 500 ms and sets the
                    // speaker name; steps 2 to 5 change just the spoken line, so that name stays.
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.lr1bell1);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 2) {
                    razgovor.setText(R.string.lr1bell2);
                }
                if (dalee1 == 3) {
                    razgovor.setText(R.string.lr1bell3);
                }
                if (dalee1 == 4) {
                    razgovor.setText(R.string.lr1bell4);
                }
                if (dalee1 == 5) {
                    razgovor.setText(R.string.lr1bell5);
                }
                if (dalee1 == 6) {
                    // The transition is set once Ulica starts. finish() drops this screen so
                    // Back does not return to it.
                    Intent intent = new Intent(livingroom.this,Ulica.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    finish();
                }
            }
        });
    }
}
