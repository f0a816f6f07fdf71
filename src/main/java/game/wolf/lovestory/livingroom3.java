/*
 * Runs a linear living-room dialogue: each tap on the dalee layout raises one counter, steps 1 to
 * 6 show successive dialogue strings, and step 7 opens School3 and closes this screen. The screen
 * binds to MusicService and also starts it, and a HomeWatcher pauses that music when Home is
 * pressed. onCreate sets up the binding and the watcher, and onDestroy unbinds and stops the
 * watcher, so both depend on onCreate having run.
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

public class livingroom3 extends AppCompatActivity {
    // current step of the dialogue
    int dalee1 = 0;
    /**
     * Assigned in onCreate; onDestroy calls stopWatch on it directly.
     */
    HomeWatcher mHomeWatcher;
    /**
     * Null until the binding connects and again after a disconnect, so Back and Home check it
     * first.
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
        // Set as soon as the bind is requested, so doUnbindService releases the connection even if
        // onServiceConnected never ran.
        mIsBound = true;
    }

    void doUnbindService() {
        // The flag keeps a repeated call from unbinding twice.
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
        setContentView(R.layout.activity_livingroom3);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        // Starting the service as well as binding it keeps it alive after this screen unbinds in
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

        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);

        RelativeLayout dalee = findViewById(R.id.dalee);

        dalee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap raises the step by one and every branch tests an exact value, so tap 7
                // leaves and any higher count matches nothing.
                dalee1 = dalee1 + 1;
                if (dalee1 == 1) {
                    // Only the first tap fades in the bell image over 500 ms and sets the speaker
                    // name; steps 2 to 6 replace just the spoken line.
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.lr3bell1);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 2) {
                    razgovor.setText(R.string.lr3bell2);
                }
                if (dalee1 == 3) {
                    razgovor.setText(R.string.lr3bell3);
                }
                if (dalee1 == 4) {
                    razgovor.setText(R.string.lr3bell4);
                }
                if (dalee1 == 5) {
                    razgovor.setText(R.string.lr3bell5);
                }
                if (dalee1 == 6) {
                    razgovor.setText(R.string.lr3bell6);
                }
                if (dalee1 == 7) {
                    Intent intent = new Intent(livingroom3.this,School3.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    // finish() drops this scene so Back from School3 does not return to the
                    // dialogue.
                    finish();
                }
            }
        });
    }
}
