/*
 * Plays a short scripted scene. Each tap on the dalee layout advances the dalee1 counter, and the
 * matching step fades the bell and dan portraits in or out and sets the razgovor and imya texts
 * from string resources. At step 5 dalee stops taking taps until one of two choice buttons is
 * pressed. Each button moves the scene to step 6 with its own bell image and line, then hands taps
 * back to dalee. At step 10 the screen moves on to KomnataDana, either at once or after the
 * interstitial ad closes if one has loaded. Meanwhile the activity binds to and starts
 * MusicService, and pauses it on Back or Home.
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

public class Ulica2 extends AppCompatActivity {
    HomeWatcher mHomeWatcher;
    private InterstitialAd mInterstitialAd;
    /**
     * Scene step counter shared by the dalee tap handler and both choice handlers. At 0 nothing
     * has been shown yet, and each handler increments it before testing it.
     */
    int dalee1 = 0;
    int dalee2 = 0;
    /**
     * True from the bind request until unbindService, so doUnbindService unbinds at most once.
     */
    private boolean mIsBound = false;
    /**
     * Null until onServiceConnected runs and again after a disconnect, which is why Back and Home
     * check it before calling pauseMusic.
     */
    private MusicService mServ;

    /**
     * Back pauses the music once the service is bound, and closes the screen either way.
     */
    @Override
    public void onBackPressed() {
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * Binding is asynchronous, so mServ can still be null for a while after doBindService returns.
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
        // This flag is set when the bind request is issued, not when the connection arrives.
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
        // mHomeWatcher is assigned only in onCreate, so this line depends on onCreate having
        // completed.
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ulica2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The interstitial starts loading as the screen opens, which gives it time to arrive
        // before step 10 checks isLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Binding provides the mServ handle, and startService keeps the music service alive beyond
        // this activity's binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // A short Home press and a long one both pause the music, but only once the service is
        // bound.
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
        final ImageView dan = findViewById(R.id.dan);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The choice buttons start inert and become clickable only at step 5.
        vibor1.setClickable(false);
        vibor2.setClickable(false);
        final RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances one step. The if blocks are independent, so only the block
                // equal to the new value runs; for example, the third tap takes dalee1 from 2 to 3
                // and shows the bellangry2 image.
                dalee1++;
                if (dalee1 == 1) {
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.u2bell1);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 2) {
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.u2dan1);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 3) {
                    dan.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry2);
                    razgovor.setText(R.string.u2bell2);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 4) {
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.u2dan2);
                    imya.setText(R.string.dan);
                }
                // Step 5 blocks further dalee taps, shows both choice buttons and installs their
                // handlers. Because the handlers share dalee1, the scene continues from whichever
                // choice is taken.
                if (dalee1 == 5){
                    dalee.setClickable(false);
                    razgovor.setText(R.string.u2dan3);
                    imya.setText(R.string.dan);
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);
                    vibor1.setText(R.string.u2vibor1_1);
                    vibor2.setText(R.string.u2vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // The first choice takes dalee1 from 5 to 6. It hides and disables both
                    // buttons and re-enables dalee, so the next dalee tap lands on step 7.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 6) {
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.setImageResource(R.drawable.bellangry);
                                bell.animate().alpha(1).setDuration(500);
                                dan.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.u2bell2_1);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                    // This does the same hand-off as the first choice, but with the bellsad image
                    // and the u2bell2_2 line.
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 6) {
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                bell.animate().alpha(0).setDuration(500);
                                bell.setImageResource(R.drawable.bellsad);
                                dan.animate().alpha(1).setDuration(500);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                dan.animate().alpha(0).setDuration(500);
                                bell.animate().alpha(1).setDuration(500);
                                razgovor.setText(R.string.u2bell2_2);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                }
                if (dalee1 == 7) {
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.u2dan4);
                    imya.setText(R.string.dan);
                }
                if (dalee1 == 8) {
                    // Step 8 keeps dan as the speaker and only swaps dan's image and the line.
                    dan.setImageResource(R.drawable.dan);
                    razgovor.setText(R.string.u2dan5);
                }
                if (dalee1 == 9) {
                    dan.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.u2bell3);
                    imya.setText(R.string.bell);
                }
                // Step 10 leaves the scene. If the ad is ready it is shown, and onAdClosed makes
                // the move to KomnataDana; otherwise the move happens immediately. Taps beyond 10
                // match no step.
                if (dalee1 == 10) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent komnatadana = new Intent(Ulica2.this, KomnataDana.class);
                        startActivity(komnatadana);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        finish();
                    }
                }
                // The ad listener is set again on every tap, so the one set last handles the ad
                // shown at step 10.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        // Pauses the music while the ad covers the screen.
                        mServ.pauseMusic();

                    }

                    @Override
                    public void onAdClosed() {
                        // Closing the ad moves on to KomnataDana with the same slide transition
                        // and finish as the path without an ad.
                        Intent komnatadana = new Intent(Ulica2.this, KomnataDana.class);
                        startActivity(komnatadana);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        finish();
                    }
                });

            }
        });
    }
}
