/*
 * Plays a dialogue scene where a two-button choice comes right after the first tap. Each tap on
 * the dalee layout raises dalee1. A choice button moves it to 2, and the second button also sets
 * dalee2 to 1. Steps 3 to 5 each have one text per branch, chosen by dalee2, and steps 6 and 7 are
 * shared. At step 8 an interstitial ad is shown if it has loaded, and KomnataDana2 opens either
 * when the ad closes or at once if there is no ad. Music from MusicService, started and bound
 * here, is paused on Back, Home or when the ad opens.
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

public class KomnataDana extends AppCompatActivity {

    /**
     * Script position: 0 before the first tap, then 1 to 8. The background listener and both
     * choice listeners share it.
     */
    int dalee1 = 0;
    /**
     * Branch flag: 0 for the first choice, 1 for the second. It can't go higher because vibor2
     * becomes unclickable after one press.
     */
    int dalee2 = 0;

    private InterstitialAd mInterstitialAd;

    //Внутренняя музыка
    private MusicService mServ;
    /**
     * Set as soon as bindService is called, so doUnbindService unbinds at most once; unbinding a
     * connection that is not bound throws IllegalArgumentException.
     */
    private boolean mIsBound = false;

    /**
     * The service instance arrives through the binder some time after bindService, so mServ is
     * null until onServiceConnected runs.
     */
    private ServiceConnection Scon = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };


    //Выключить музыку если сменяется активити
    public void onBackPressed() {

        // There is no super call, so Back closes the screen only through this finish().
        if(mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    //Подключить музыку
    void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not yet running; the connection is
        // delivered later to Scon.
        bindService(new Intent(this,MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    //Отключить музыку
    void doUnbindService() {
        if(mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the binding; the started service keeps running, because onCreate also called
        // startService.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komnata_dana);

        //Полноэкранный режим
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

//Запустить музыку
        doBindService();

        // Starting the service as well as binding it keeps it alive after this activity unbinds in
        // onDestroy.
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);




        mHomeWatcher = new HomeWatcher(this);
        // Both short and long Home presses pause the music; the null check covers a press that
        // comes before the bind completes.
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


        // The ad is requested at startup so it has the whole scene to load before step 8 checks
        // isLoaded.
        mInterstitialAd = new InterstitialAd(KomnataDana.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


        final ImageView bell = findViewById(R.id.bell);
        final ImageView dan = findViewById(R.id.dan);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button  vibor1 = findViewById(R.id.vibor1);
        final Button  vibor2 = findViewById(R.id.vibor2);

        // The choice buttons stay inert until the first tap shows them.
        vibor1.setClickable(false);
        vibor2.setClickable(false);


        final RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap advances the script by one. Step 2 is reached only through a choice
                // button, so a background tap never lands on it.
                dalee1++;

                if (dalee1 == 1)
                {
                    // Blocks background taps while the choice is pending. Otherwise the next tap
                    // would make dalee1 2 with no choice made, and neither choice handler, which
                    // acts only when dalee1 becomes 2, would run.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.dd1dan1);
                    dan.setImageResource(R.drawable.dan);
                    imya.setText(R.string.dan);
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    vibor1.setText(R.string.dd1vibor1_1);
                    vibor2.setText(R.string.dd1vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);

                    // Attached once, since step 1 happens once. The first choice leaves dalee2 at
                    // 0.
                    vibor1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dalee1++;

                            // Hides both buttons and enables dalee again, so the next background
                            // tap makes dalee1 3.
                            if (dalee1 == 2)
                            {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.setImageResource(R.drawable.bellangry);
                                bell.animate().alpha(1.0f).setDuration(500);
                                dan.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.dd1bell1_1);
                                imya.setText(R.string.bell);
                            }
                        }});




                    vibor2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dalee1++;
                            // Marks the second branch. After this click dalee1 = 2 and dalee2 = 1,
                            // so the next taps pick the _2 texts at steps 3, 4 and 5.
                            dalee2++;

                            if (dalee1 == 2)
                            {
                                // For each view the later alpha calls in this block replace the
                                // earlier ones, so the net result is that dan fades out and bell
                                // fades in.
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                bell.animate().alpha(0.0f).setDuration(500);
                                dan.animate().alpha(1.0f).setDuration(500);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                dan.animate().alpha(0.0f).setDuration(500);
                                bell.animate().alpha(1.0f).setDuration(500);
                                razgovor.setText(R.string.dd1bell1_2);
                                imya.setText(R.string.bell);
                            }
                        }});
                }

                // Trace for the first choice: tap 1, choice makes 2, and the next tap gives 3 with
                // dalee2 still 0, landing here. The 4 and 5 blocks follow the same pattern.
                if (dalee1 == 3 && dalee2 == 0)
                {
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.dd1dan2_1);
                    imya.setText(R.string.dan);
                }

                if (dalee1 == 4 && dalee2 == 0)
                {
                    dan.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry2);
                    razgovor.setText(R.string.dd1bell2_1);
                    imya.setText(R.string.bell);
                }

                if (dalee1 == 5 && dalee2 == 0)
                {
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.dd1dan3_1);
                    imya.setText(R.string.dan);
                }




                // The second-branch variant of steps 3 to 5, picked when dalee2 is 1.
                if (dalee1 == 3 && dalee2 == 1)
                {
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.dd1dan2_2);
                    imya.setText(R.string.dan);
                }

                if (dalee1 == 4 && dalee2 == 1)
                {
                    dan.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry2);
                    razgovor.setText(R.string.dd1bell2_2);
                    imya.setText(R.string.bell);
                }

                if (dalee1 == 5 && dalee2 == 1)
                {
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.dd1dan3_2);
                    imya.setText(R.string.dan);
                }

                // Both branches join here, so only the text changes and the visible character
                // stays as step 5 left it.
                if (dalee1 == 6)
                {
                    razgovor.setText(R.string.dd1dan4);
                }

                if (dalee1 == 7)
                {
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.dd1sob1);
                    imya.setText(R.string.tochki);
                }

                if (dalee1 == 8) // показать рекламу, если загружена, иначе перейти дальше
                {
                    // isLoaded is false while the request is still pending or after it failed. In
                    // that case the scene moves on at once, using the same transition as after the
                    // ad.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    else {
                        Intent i = new Intent(KomnataDana.this, KomnataDana2.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        // Finishing here means Back from KomnataDana2 does not return to this
                        // scene.
                        finish();
                    }
                }
            }
        });

        // When the ad is shown, navigation waits for onAdClosed, so the player sees the ad first
        // and then reaches KomnataDana2 exactly as on the no-ad path.
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                Intent i = new Intent(KomnataDana.this, KomnataDana2.class);
                startActivity(i);
                overridePendingTransition(R.anim.inright, R.anim.fromleft);
                finish();
            }

            @Override
            public void onAdOpened()
            {
                // Pauses the music while the full-screen ad covers the activity.
                mServ.pauseMusic();
            }
        });
    }
}
