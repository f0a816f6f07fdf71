/*
 * Runs a thirteen-step scripted scene driven by taps on the dalee layout and tracked in dalee1.
 * The steps fade the bell and dan portraits and set the razgovor and imya texts from string
 * resources. At step 2 dalee stops taking taps and two choice buttons appear; either button moves
 * the counter to 3 with the same text and re-enables dalee. Step 13 calls show on the interstitial
 * and opens a dialog that cannot be cancelled, whose button starts Vibor and finishes this screen.
 * MusicService is bound and started in onCreate, and paused on Back, on Home or when the ad opens.
 */
package game.wolf.lovestory;

import android.app.Dialog;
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

public class Ulicanight2 extends AppCompatActivity {
    /**
     * Step counter shared by the dalee tap handler and both choice handlers. At 0 nothing has been
     * shown yet.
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
        setContentView(R.layout.activity_ulicanight2);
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
        // The ad starts loading as the screen opens, well before step 13 shows it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final ImageView bell = findViewById(R.id.bell);
        final ImageView dan = findViewById(R.id.dan);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The choice buttons start inert and become clickable only at step 2.
        vibor1.setClickable(false);
        vibor2.setClickable(false);
        final RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances one step, and only the if block equal to the new value runs.
                // For example, the second tap takes dalee1 from 1 to 2 and opens the choice.
                dalee1++;
                if (dalee1 == 1) {
                    razgovor.setText(R.string.uv2bell1);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1).setDuration(500);
                }
                // Step 2 blocks further dalee taps and shows both choice buttons. Because their
                // handlers share dalee1, the next step is 3 whichever button is pressed.
                if (dalee1 == 2) {
                    dalee.setClickable(false);
                    razgovor.setText(R.string.uv2dan1);
                    imya.setText(R.string.dan);
                    bell.setImageResource(R.drawable.bellobich);
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    dan.setImageResource(R.drawable.danserioz);
                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);
                    vibor1.setText(R.string.uv2vibor1_1);
                    vibor2.setText(R.string.uv2vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // The first choice takes dalee1 from 2 to 3. It hides and disables both
                    // buttons, hides both portraits, shows the uv2bell2_1 line under the tochki
                    // name, and re-enables dalee so the next tap lands on step 4.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.uv2bell2_1);
                                imya.setText(R.string.tochki);
                            }
                        }
                    });
                    // The second choice's handler does exactly what the first one does, so which
                    // button is pressed does not change the scene.
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.uv2bell2_1);
                                imya.setText(R.string.tochki);
                            }
                        }
                    });
                }
                if (dalee1 == 4) {
                    razgovor.setText(R.string.uv2dan2);
                    imya.setText(R.string.dan);
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                }
                // Steps 5 to 8 change only the line, with dan staying as the speaker.
                if (dalee1 == 5) {
                    razgovor.setText(R.string.uv2dan3);
                }
                if (dalee1 == 6) {
                    razgovor.setText(R.string.uv2dan4);
                }
                if (dalee1 == 7) {
                    razgovor.setText(R.string.uv2dan5);
                }
                if (dalee1 == 8) {
                    razgovor.setText(R.string.uv2dan6);
                }
                // Step 9 swaps in the bellangry image for bell before fading it in and fading dan
                // out.
                if (dalee1 == 9) {
                    razgovor.setText(R.string.uv2bell2);
                    imya.setText(R.string.bell);
                    bell.setImageResource(R.drawable.bellangry);
                    bell.animate().alpha(1).setDuration(500);
                    dan.animate().alpha(0).setDuration(500);
                }
                // Steps 10 and 11 show the uv2sob lines under the tochki name. Bell fades out here
                // and dan was already hidden at step 9, so no portrait is visible.
                if (dalee1 == 10) {
                    razgovor.setText(R.string.uv2sob1);
                    imya.setText(R.string.tochki);
                    bell.animate().alpha(0).setDuration(500);
                }
                if (dalee1 == 11) {
                    razgovor.setText(R.string.uv2sob2);
                }
                if (dalee1 == 12) {
                    razgovor.setText(R.string.uv2bell3);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1).setDuration(500);
                    dan.animate().alpha(0).setDuration(500);
                }
                // Step 13 calls show on the interstitial and, in the same tap, opens the poslev1
                // dialog. Moving on is left to the dialog's button, not to onAdClosed.
                if (dalee1 == 13) {
                    mInterstitialAd.show();
                    final Dialog dialog2 = new Dialog(Ulicanight2.this, R.style.CustomDialog);
                    dialog2.setContentView(R.layout.poslev1);
                    dialog2.show();
                    // Neither Back nor a touch outside dismisses the dialog, so its button is the
                    // only way forward.
                    dialog2.setCancelable(false);
                    dialog2.setCanceledOnTouchOutside(false);
                    // The button is looked up in the dialog's own layout, which uses the id dalee.
                    final Button next = dialog2.findViewById(R.id.dalee);
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts Vibor, finishes this screen and then dismisses the dialog.
                            // Any exception along the way is caught and ignored.
                            try {
                                Intent vibor = new Intent(Ulicanight2.this, Vibor.class);
                                startActivity(vibor);
                                finish();
                                dialog2.dismiss();
                            } catch (Exception e) {
                            }
                            // The non-cancelable flags are applied again after the click, whether
                            // or not the move succeeded.
                            dialog2.setCancelable(false);
                            dialog2.setCanceledOnTouchOutside(false);
                        }
                    });
                }
            }
        });

        // Only onAdOpened is overridden, so closing the ad does not itself navigate anywhere.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Pauses the music while the ad covers the screen.
                mServ.pauseMusic();

            }

        });
    }
}
