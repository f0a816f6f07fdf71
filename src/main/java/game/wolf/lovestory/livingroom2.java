/*
 * Runs a branching living-room dialogue driven by one tap counter shared by the dalee layout and
 * two answer buttons. At two choice points the layout is disabled while the buttons appear, and
 * either answer advances the counter by one and re-enables the layout. The first answer at the
 * second choice is recorded in dalee2, which selects a different reply two steps later. An
 * interstitial ad is requested at creation; at the last step it is shown if loaded, and its close
 * callback opens Kafe2, otherwise Kafe2 opens at once. Music is bound and started, and paused on
 * Back, Home and when the ad opens.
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

public class livingroom2 extends AppCompatActivity {
    // current step of the dialogue
    int dalee1 = 0;
    // set when the first answer was picked at the second choice
    int dalee2 = 0;
    HomeWatcher mHomeWatcher;
    /**
     * Loading starts in onCreate, so it has the whole dialogue to finish; step 9 checks isLoaded
     * before showing it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Null until the binding connects and again after a disconnect; Back and Home check it before
     * pausing.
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
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    void doBindService() {
        bindService(new Intent(this,MusicService.class), Scon, Context.BIND_AUTO_CREATE);
        // Raised when the bind is requested rather than on connection, so doUnbindService always
        // releases what was requested.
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
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingroom2);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        // Starting as well as binding keeps the music service running after onDestroy unbinds it.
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ImageView bell = findViewById(R.id.bell);

        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);

        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);

        // Both answer buttons start disabled and get listeners only when a choice step is reached.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

       final RelativeLayout dalee = findViewById(R.id.dalee);

        dalee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Walk-through: the layout moves the counter to 1, 2, 4, 5, 7, 8 and 9, while an
                // answer button supplies steps 3 and 6, so each choice costs exactly one step.
                dalee1 = dalee1 + 1;
                if (dalee1 == 1) {
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.lr2bell1);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 2) {
                    // Disabling the layout forces an answer: a layout tap here would raise the
                    // counter to 3, which no layout branch handles, and the buttons' own test for
                    // 3 would then never match.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.lr2bell2);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    vibor1.setText(R.string.lr2vibor1);
                    vibor2.setText(R.string.lr2vibor2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // These listeners act only when their increment lands on 3; they are replaced
                    // at step 5, so they serve only the first choice.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                // Re-enabling the layout hands control back so the next tap
                                // reaches step 4.
                                dalee.setClickable(true);
                                razgovor.setText(R.string.lr2nadal_1);
                                imya.setText(R.string.nadal);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                razgovor.setText(R.string.lr2nadal_2);
                                imya.setText(R.string.nadal);
                            }
                        }
                    });
                }
                if (dalee1 == 4) {
                    // Step 4 changes only the line; the speaker name stays the one set by either
                    // answer.
                    razgovor.setText(R.string.lr2nadal2);
                }
                if (dalee1 == 5) {
                    dalee.setClickable(false);
                    razgovor.setText(R.string.lr2bell3);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    vibor1.setText(R.string.lr2vibor1_2);
                    vibor2.setText(R.string.lr2vibor2_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // New listeners replace the step-2 ones, so the same buttons now answer the
                    // second choice and test for 6.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;
                            // Only this answer raises dalee2, from 0 to 1, and step 7 reads it to
                            // pick the reply.
                            dalee2 = dalee2 + 1;
                            if (dalee1 == 6) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1.0f).setDuration(500);
                                razgovor.setText(R.string.lr2bell4_1);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;
                            if (dalee1 == 6) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1.0f).setDuration(500);
                                razgovor.setText(R.string.lr2bell4_2);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                }

                // Worked example: the first answer at step 5 makes dalee1 6 and dalee2 1, the next
                // layout tap makes dalee1 7, so lr2nada3_1 shows; the second answer leaves dalee2
                // at 0, so lr2nada3_2 shows instead.
                if (dalee1 == 7 && dalee2 == 1) {
                    razgovor.setText(R.string.lr2nada3_1);
                    imya.setText(R.string.nadal);
                }
                if (dalee1 == 7 && dalee2 == 0) {
                    razgovor.setText(R.string.lr2nada3_2);
                    imya.setText(R.string.nadal);
                }

                if (dalee1 == 8) {
                    razgovor.setText(R.string.lr2bell5);
                    imya.setText(R.string.bell);
                }

                if (dalee1 == 9) {
                    // When the ad is loaded, the scene change waits for onAdClosed below;
                    // otherwise the same Kafe2 transition runs now, so the player moves on either
                    // way.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                            Intent intent = new Intent(livingroom2.this,Kafe2.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.inright, R.anim.fromleft);
                            // finish() removes this dialogue from the back stack, so Back from
                            // Kafe2 does not return to it.
                            finish();
                    }
                }
            }
        });

        // Registered during onCreate, before any tap can be handled, so the listener is in place
        // whenever step 9 shows the ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad runs the same Kafe2 transition and finish as the path taken when
                // no ad was loaded.
                Intent intent = new Intent(livingroom2.this,Kafe2.class);
                startActivity(intent);
                overridePendingTransition(R.anim.inright, R.anim.fromleft);
                finish();
            }

            @Override
            public void onAdOpened() {
                mServ.pauseMusic();
            }
        });
    }
}
