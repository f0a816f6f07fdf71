/*
 * Runs a ten-step dialogue. Each tap on the dalee layout advances dalee1, and each step fades the
 * bell and nadal portraits and sets the razgovor and imya texts from string resources. Some steps
 * change only the line while the same speaker stays. At step 10 the screen moves to Kacheli,
 * through the interstitial's onAdClosed when an ad has loaded and directly otherwise. The activity
 * also binds to and starts MusicService, and pauses it on Back, on Home or when the ad opens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ulicaden extends AppCompatActivity {
    /**
     * Step counter advanced once per dalee tap. At 0 nothing has been shown yet.
     */
    int dalee1 = 0;
    HomeWatcher mHomeWatcher;
    /**
     * True from the bind request until unbindService, so doUnbindService unbinds at most once.
     */
    private boolean mIsBound = false;
    /**
     * Null until onServiceConnected runs and again after a disconnect, which is why Back and Home
     * check it before pausing.
     */
    private MusicService mServ;
    private InterstitialAd mInterstitialAd;


    /**
     * Back pauses the music once the music service is bound, and closes the screen either way.
     */
    @Override
    public void onBackPressed() {
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * The connection fills and clears mServ. Binding is asynchronous, so mServ may still be null
     * for a while after onCreate.
     */
    private ServiceConnection Scon = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder
                binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the bind from onCreate. The service was also started with startService, so
        // it keeps running after this unbind.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ulicaden);
        // Binding provides the mServ handle, and startService keeps the music service alive beyond
        // this activity's binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        startService(music);

        mHomeWatcher = new HomeWatcher(this);
        // A short Home press and a long one both pause the music once the service is bound.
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The ad starts loading here so it has time to be ready by the time step 10 checks
        // isLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        final ImageView bell = findViewById(R.id.bell);
        final ImageView nadal = findViewById(R.id.nadal);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The choice buttons are made non-clickable, and this screen never gives them click
        // handlers.
        vibor1.setClickable(false);
        vibor2.setClickable(false);
        RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances one step, and only the if block equal to the new value runs.
                // Steps 2, 4 and 5 change only the line and keep the speaker.
                dalee1++;
                if (dalee1 == 1) {
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.uo1bell1);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 2) {
                    razgovor.setText(R.string.uo1bell2);
                }
                if (dalee1 == 3) {
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.uo1nadal1);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1).setDuration(500);
                }
                if (dalee1 == 4) {
                    razgovor.setText(R.string.uo1nadal2);
                }
                if (dalee1 == 5) {
                    razgovor.setText(R.string.uo1nadal3);
                }
                if (dalee1 == 6) {
                    bell.animate().alpha(1).setDuration(500);
                    nadal.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.uo1bell3);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 7) {
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.uo1nadal4);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1).setDuration(500);
                }
                if (dalee1 == 8) {
                    // Step 8 keeps nadal as the speaker but swaps in the nadalangry image with the
                    // new line.
                    nadal.setImageResource(R.drawable.nadalangry);
                    razgovor.setText(R.string.uo1nadal5);
                }
                if (dalee1 == 9) {
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.uo1bell4);
                    imya.setText(R.string.bell);
                    nadal.animate().alpha(0).setDuration(500);
                }
                // Step 10 shows the ad if it has loaded, and the move to Kacheli then waits for
                // onAdClosed; otherwise the move to Kacheli happens at once. Later taps match no
                // step.
                if (dalee1 == 10) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent kacheli = new Intent(Ulicaden.this, Kacheli.class);
                        startActivity(kacheli);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        finish();
                    }
                }
            }
           });

        // The listener is set once, after the tap handler and before any ad can be shown at step
        // 10.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Pauses the music while the ad covers the screen.
                mServ.pauseMusic();
            }

            @Override
            public void onAdClosed() {
                // Closing the ad continues to Kacheli with the same slide transition and finish as
                // the path without an ad.
                Intent kacheli = new Intent(Ulicaden.this, Kacheli.class);
                startActivity(kacheli);
                overridePendingTransition(R.anim.inright, R.anim.fromleft);
                finish();
            }
        });
    }

    }
