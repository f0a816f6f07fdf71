/*
 * Shows a static screen whose only control, the nazad text, returns to Vibor. It shares the music
 * binding and Home-press pausing used by the dialogue scenes, with no script counter and no ad.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SlovaOtAvtora extends AppCompatActivity {
    private MusicService mServ;
    HomeWatcher mHomeWatcher;
    private boolean mIsBound = false;
    private ServiceConnection Scon = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    /**
     * Back only pauses the music and closes this screen. Unlike nazad, it does not start Vibor.
     */
    @Override  public void onBackPressed() {
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * mIsBound is set as soon as the bind is requested, so onDestroy unbinds even if no connection
     * ever arrived.
     */
    void doBindService() {
        bindService(new Intent(this, MusicService.class), Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }


    void doUnbindService() {
        if (mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    /**
     * Assumes onCreate ran, since mHomeWatcher is created there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
        mHomeWatcher.stopWatch();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slova_ot_avtora);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding supplies mServ for pausing. startService keeps the service running independently
        // of this activity.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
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
        TextView nazad = findViewById(R.id.nazad);
        // Opens Vibor with the inleft/fromright pair, the reverse of the forward scene
        // transitions, then finishes this screen.
        nazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting Vibor is caught and ignored. In that case this
                // screen stays open and the tap has no visible effect.
                try {
                    Intent intent = new Intent(SlovaOtAvtora.this, Vibor.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.inleft, R.anim.fromright);
                    finish();
                } catch (Exception e) {
                }
            }
        });
    }
}
