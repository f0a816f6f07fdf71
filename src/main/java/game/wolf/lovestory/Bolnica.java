/*
 * Plays a short scripted dialogue between two characters, one line per tap on the dalee layout,
 * and then hands off to the Palata screen. onCreate binds to and starts MusicService, registers a
 * HomeWatcher that pauses the music on Home presses, and wires up the tap handler. The connection
 * callbacks fill mServ, and Back and Home read it only after a null check. onDestroy undoes the
 * binding and stops the watcher, so both rely on onCreate having set them up.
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

public class Bolnica extends AppCompatActivity {

    /**
     * Counts taps on dalee. Each value from 1 to 7 selects one step of the script, and later
     * values match no step.
     */
    int dalee1 = 0;

    HomeWatcher mHomeWatcher;

    private MusicService mServ;
    /**
     * Set as soon as bindService is called, so onDestroy knows an unbind is owed. It is cleared
     * after unbinding, so a second call does nothing.
     */
    private boolean mIsBound = false;



    /**
     * Back pauses the music once the service is connected, and closes the screen either way.
     */
    @Override
    public void onBackPressed(){
        if(mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    void doBindService() {
        bindService(new Intent(this,MusicService.class), Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        if(mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the binding made in onCreate. The service was also started there, so it keeps
        // running after this unbind.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }


    /**
     * Hands over the service instance from the binder once the connection comes up. Until then,
     * and after a disconnect, mServ is null.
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



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolnica);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Binding gives this screen a handle for pausing the music. Starting the service as well
        // keeps it running independently of this binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(mServ != null) {
                    mServ.pauseMusic();
                }
            }

            @Override
            public void onHomeLongPressed() {
                if(mServ != null) {
                    mServ.pauseMusic();
                }
            }
        });
        mHomeWatcher.startWatch();

        final ImageView lili = findViewById(R.id.Lili);
        final ImageView doctor = findViewById(R.id.doctor);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        RelativeLayout dalee = findViewById(R.id.dalee);


        dalee.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                // Incremented before the checks, so the first tap shows step 1. For example, the
                // fifth tap sets dalee1 to 5, switches the speaker name and cross-fades the two
                // portraits over 500 ms.
                dalee1++;

                if (dalee1 == 1) {
                    razgovor.setText(R.string.b1lili1);
                    imya.setText(R.string.lili);
                    lili.animate().alpha(1.f).setDuration(500);
                }
                if (dalee1 == 2) {
                    razgovor.setText(R.string.b1lili2);
                }
                if (dalee1 == 3) {
                    razgovor.setText(R.string.b1lili3);
                }
                if (dalee1 == 4) {
                    razgovor.setText(R.string.b1lili4);
                }
                if (dalee1 == 5) {
                    razgovor.setText(R.string.b1doctor1);
                    imya.setText(R.string.doctor);
                    lili.animate().alpha(0.f).setDuration(500);
                    doctor.animate().alpha(1.f).setDuration(500);
                }
                if (dalee1 == 6) {
                    razgovor.setText(R.string.b1doctor2);
                }
                // The seventh tap opens Palata with a slide animation and finishes this screen, so
                // Back does not return here.
                if (dalee1 == 7) {
                    Intent palata = new Intent(Bolnica.this,Palata.class);
                    startActivity(palata);
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    Bolnica.this.finish();

                }
            }
        });

    }
}
