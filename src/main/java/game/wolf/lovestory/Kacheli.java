/*
 * Runs one scripted dialogue scene: each tap on the dalee layout advances a counter that chooses
 * which character portrait fades in or out and which string resources fill the speech and name
 * views. Background music comes from MusicService, which the activity both starts and binds to.
 * The binding hands back the service object that pauses playback when Back, Home or an opening ad
 * interrupts the scene. An interstitial ad is requested in onCreate and offered on the 29th tap;
 * closing it, or finding none loaded, opens ulicanight and finishes this activity.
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

public class Kacheli extends AppCompatActivity {
    /**
     * Tap counter for the scene; it starts at 0 and the click handler increments before testing,
     * so the first tap runs step 1, and any value above 29 matches no step, leaving extra taps
     * without visible effect.
     */
    int dalee1 = 0;
    /**
     * Bound music service, null before onServiceConnected and again after onServiceDisconnected.
     */
    private MusicService mServ;
    /**
     * Created and loaded in onCreate; its listener decides where the scene goes after the ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created and started in onCreate and stopped in onDestroy; its listener only pauses music.
     */
    HomeWatcher mHomeWatcher;
    private ServiceConnection Scon = new ServiceConnection() {

        // mServ stays null until this callback runs, which is why the Home and Back handlers check
        // it first.
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        // Clearing mServ here makes the null checks in the Back and Home handlers skip pausing
        // once the service is gone.
        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    @Override
    public void onBackPressed() {
        // Back pauses the music once the service connection has delivered mServ, and closes the
        // screen either way.
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * Guards unbindService, which Android rejects with IllegalArgumentException for a connection
     * that is not bound, so unbinding happens at most once per bind.
     */
    private boolean mIsBound = false;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the flag is set as soon as the
     * request is made, not when the connection arrives, so doUnbindService unbinds even if
     * onServiceConnected never ran.
     */
    void doBindService() {
        bindService(new Intent(this, MusicService.class), Scon,
                Context.BIND_AUTO_CREATE);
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
        // Releases the binding before stopping the Home watcher; mHomeWatcher is always assigned
        // in onCreate.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kacheli);
        // Hides the status bar so the scene fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The service is both bound and started; a started service keeps running after unbinding,
        // so onDestroy's unbind alone does not stop the music.
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        startService(music);

        mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses are handled alike: the music pauses and the activity is left
        // as it is.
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
        final ImageView mila = findViewById(R.id.Mila);
        final ImageView nadal = findViewById(R.id.nadal);
        final ImageView dan = findViewById(R.id.dan);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The two choice buttons are made unclickable and nothing in this activity turns them back
        // on, so this scene runs as a straight line of steps.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

        RelativeLayout dalee = findViewById(R.id.dalee);
        // Each step is an independent if on one counter value, so exactly one branch runs per tap
        // for values 1 to 29; portraits change by 500 ms alpha fades, and the view that speaks is
        // named through imya.
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increment comes first, so step n runs on the n-th tap.
                dalee1 = dalee1 + 1;
                if (dalee1 == 1) {
                    mila.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1mila1);
                    imya.setText(R.string.mila);
                }
                if (dalee1 == 2) {
                    mila.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1dan1);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 3) {
                    razgovor.setText(R.string.kch1dan2);
                }
                if (dalee1 == 4) {
                    dan.animate().alpha(0).setDuration(500);
                    mila.animate().alpha(1).setDuration(500);
                    // The portrait image is replaced while the view fades in, so Mila reappears in
                    // her second pose.
                    mila.setImageResource(R.drawable.mila2);
                    razgovor.setText(R.string.kch1mila2);
                    imya.setText(R.string.mila);
                }
                if (dalee1 == 5) {
                    mila.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1dan3);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 6) {
                    dan.animate().alpha(0).setDuration(500);
                    mila.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1mila3);
                    imya.setText(R.string.mila);
                }
                if (dalee1 == 7) {
                    mila.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1dan4);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 8) {
                    dan.animate().alpha(0).setDuration(500);
                    mila.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1mila4);
                    imya.setText(R.string.mila);
                }
                // Steps 9, 20 and 23 fade the speakers out and show the tochki name, marking
                // narration rather than a character line.
                if (dalee1 == 9) {
                    dan.animate().alpha(0).setDuration(500);
                    mila.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.kch1sob1);
                    imya.setText(R.string.tochki);
                }
                if (dalee1 == 10) {
                    razgovor.setText(R.string.kch1sob2);
                }
                if (dalee1 == 11) {
                    // Bell joins the scene here; steps 17, 22 and 28 bring Bell back with
                    // different portrait images.
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1bell1);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 12) {
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    // Dan's portrait changes to danclothes at step 12 and to danclothesangry at
                    // step 13.
                    dan.setImageResource(R.drawable.danclothes);
                    razgovor.setText(R.string.kch1dan5);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 13) {
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1dan6);
                    dan.setImageResource(R.drawable.danclothesangry);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 14) {
                    razgovor.setText(R.string.kch1dan7);
                }
                // Nadal enters with the nadalangry image; steps 16, 25, 26 and 27 change only the
                // speech text while the same portrait stays on screen.
                if (dalee1 == 15) {
                    nadal.animate().alpha(1).setDuration(500);
                    dan.animate().alpha(0).setDuration(500);
                    nadal.setImageResource(R.drawable.nadalangry);
                    razgovor.setText(R.string.kch1nadal1);
                    imya.setText(R.string.nadal);
                }
                if (dalee1 == 16) {
                    razgovor.setText(R.string.kch1nadal2);
                }
                if (dalee1 == 17) {
                    nadal.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1bell2);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 18) {
                    bell.animate().alpha(0).setDuration(500);
                    mila.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1mila5);
                    imya.setText(R.string.mila);
                }
                if (dalee1 == 19) {
                    mila.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1dan8);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 20) {
                    mila.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.kch1sob3);
                    imya.setText(R.string.tochki);
                }
                if (dalee1 == 21) {
                    mila.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1mila6);
                    imya.setText(R.string.mila);
                }
                if (dalee1 == 22) {
                    mila.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    // Bell returns with the bellsad portrait for this line.
                    bell.setImageResource(R.drawable.bellsad);
                    razgovor.setText(R.string.kch1bell3);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 23) {
                    mila.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.kch1sob4);
                    imya.setText(R.string.tochki);
                }
                if (dalee1 == 24) {
                    nadal.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch1nadal3);
                    imya.setText(R.string.nadal);
                }
                if (dalee1 == 25) {
                    razgovor.setText(R.string.kch1nadal4);
                }
                if (dalee1 == 26) {
                    razgovor.setText(R.string.kch1nadal5);
                }
                if (dalee1 == 27) {
                    razgovor.setText(R.string.kch1nadal6);
                }
                if (dalee1 == 28) {
                    nadal.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    // Bell's portrait changes again to bellobich for the last line before the
                    // scene ends.
                    bell.setImageResource(R.drawable.bellobich);
                    razgovor.setText(R.string.kch1bell4);
                    imya.setText(R.string.bell);
                }

                // Step 29 ends the scene: with an ad loaded, the move to the next screen waits for
                // onAdClosed; without one, it happens straight away.
                if (dalee1 == 29) {
                    if (mInterstitialAd.isLoaded()) {

                        // if an Ad is loaded
                        // run the show() method
                        // to display the ad
                        mInterstitialAd.show();
                    } else {
                        // Same transition as onAdClosed, so the player reaches ulicanight whether
                        // or not an ad was shown.
                        final Intent intent = new Intent(Kacheli.this, ulicanight.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        // Finishing removes this scene from the back stack, so Back from
                        // ulicanight does not return here.
                        finish();
                    }

                }
            }
        });
        // The listener is attached in onCreate before any tap can reach step 29, so it is in place
        // whenever show() runs.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad is the only way forward after show(), so this repeats the
                // fallback's intent, animation and finish.
                final Intent intent = new Intent(Kacheli.this, ulicanight.class);
                startActivity(intent);
                overridePendingTransition(R.anim.inright, R.anim.fromleft);
                finish();
            }

            @Override
            public void onAdOpened() {
                // Pauses the background music while the ad covers the scene.
                mServ.pauseMusic();
            }
        });

    }
}
