/*
 * Shows one of three endings chosen by two integer extras of the launching intent, and offers a
 * nazad link back to Vibor. Music handling matches the story screens: MusicService is started and
 * bound in onCreate, unbound in onDestroy, and paused on back or home while bound. The ending is
 * chosen once in onCreate and never changes.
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

public class Rezultat extends AppCompatActivity {
    int dalee1 = 0;
    HomeWatcher mHomeWatcher;
    private MusicService mServ;

    @Override
    public void onBackPressed() {
        // Back pauses the music once the service is bound, and closes the screen either way.
        if(mServ != null){
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * Sets mServ from the binder cast to MusicService.ServiceBinder, and clears it on disconnect.
     */
    private ServiceConnection Scon =new ServiceConnection(){

        public void onServiceConnected(ComponentName name, IBinder
                binder) {
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };
    /**
     * The flag is set when the bind is requested, before the connection arrives.
     */
    void doBindService(){

        bindService(new Intent(this,MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }
    /**
     * Makes doUnbindService a no-op unless a bind was requested, so it is never called twice for
     * one bind.
     */
    private boolean mIsBound = false;
    void doUnbindService()
    {
        if(mIsBound)
        {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
        // Depends on onCreate having created the watcher.
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rezultat);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        // The explicit start keeps the music service alive once this screen unbinds.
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
        nazad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Goes back to Vibor with a slide transition, then finishes so this screen
                    // leaves the back stack. An exception here is swallowed.
                    Intent menu = new Intent(Rezultat.this, Vibor.class);
                    startActivity(menu);
                    overridePendingTransition(R.anim.inleft,R.anim.fromright);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        Intent rez = getIntent();
        // Missing extras read as 0, so an intent with neither shows the first ending. For example,
        // dalee2=1 and dalee3=0 show bellnadal with konecnadal; both 1, or any other value, match
        // no branch and leave the layout texts unchanged.
        int dalee2 = rez.getIntExtra("dalee2", 0);
        int dalee3 = rez.getIntExtra("dalee3", 0);

        TextView nazvanie = findViewById(R.id.nazvanie);
        TextView koncovka = findViewById(R.id.koncovka);

        if(dalee2 ==0 && dalee3==0){
            nazvanie.setText(R.string.bellodna);
            koncovka.setText(R.string.konecbell);
        }else if(dalee2==1 && dalee3==0) {
            nazvanie.setText(R.string.bellnadal);
            koncovka.setText(R.string.konecnadal);
        }else if(dalee2==0 && dalee3==1) {
            nazvanie.setText(R.string.belldan);
            koncovka.setText(R.string.konecdan);
        }


    }
}
