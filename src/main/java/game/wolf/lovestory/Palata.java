/*
 * Plays a scripted dialogue scene one tap at a time. Each tap on the dalee layout raises the
 * shared counter dalee1, and a chain of exact-value checks picks the line, the speaker name and
 * the portrait fades for that step. At steps 13, 21 and 25 dalee is disabled, and the two choice
 * buttons get fresh listeners that advance the same counter and enable dalee again. MusicService
 * is started and bound in onCreate and unbound in onDestroy; back, home and an opening ad pause it
 * through mServ. An interstitial is shown at steps 9 and 29, and step 29 also opens a dialog that
 * leads to Vibor.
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

public class Palata extends AppCompatActivity {
    /**
     * Created and first loaded in onCreate; the listener attached at the end of onCreate requests
     * a new ad each time one closes, so both show points at steps 9 and 29 use this one object.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set in onCreate and stopped in onDestroy, so onDestroy depends on onCreate having run past
     * its assignment.
     */
    HomeWatcher mHomeWatcher;
    /**
     * Step counter shared by the dalee listener and every choice listener. It starts at 0 so the
     * first tap shows step 1. Each step block matches one exact value, so values above 29 match no
     * block and further taps change nothing on screen.
     */
    int dalee1 = 0;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, which is why back
     * and home handlers check it before pausing.
     */
    private MusicService mServ;

    @Override
    public void onBackPressed() {

        // Pauses only when the service is bound, but the activity finishes either way.
        if(mServ != null){
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * Receives the bound service by casting the binder to MusicService.ServiceBinder, and clears
     * mServ when the connection drops.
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
     * BIND_AUTO_CREATE creates the service if it is not running. mIsBound is set as soon as the
     * bind is requested, before the connection callback arrives.
     */
    void doBindService(){

        bindService(new Intent(this,MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }
    /**
     * Guards doUnbindService so unbindService runs only after a bind request and at most once per
     * bind.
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
        // Releases the service connection, then stops the home watcher created in onCreate.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palata);
        // Fullscreen is applied after the layout is set, to this activity's window only.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Bound first so mServ can be set for the pause calls; the connection arrives
        // asynchronously, so early calls may still see null.
        doBindService();

        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        // Starting the service as well as binding keeps it alive after this activity unbinds,
        // since a started service runs until it is stopped.
        startService(music);

        mHomeWatcher = new HomeWatcher(this);
        // Both a short and a long home press pause the music, and only when the service is already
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

        // The ad is requested here so it has the time of the first eight steps to load before it
        // is shown at step 9.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Views are looked up once and declared final so the nested click listeners can use them
        // at every step.
        final ImageView lili = findViewById(R.id.Lili);
        final ImageView bell = findViewById(R.id.bell);
        final ImageView nadal = findViewById(R.id.nadal);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);

        // The choice buttons stay unclickable until steps 13, 21 or 25 make them clickable; before
        // that a tap on them does nothing.
        vibor1.setClickable(false);
        vibor2.setClickable(false);


        final RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before the checks, so each tap shows exactly one step. For
                // example, the first tap moves 0 to 1 and shows the Lili line with her portrait
                // fading in.
                dalee1=dalee1+1;
                //Диалог
                if(dalee1 ==1){

                    razgovor.setText(R.string.p1lili1);
                    imya.setText(R.string.lili);
                    lili.animate().alpha(1.0f).setDuration(500);

                }
                if(dalee1 ==2){
                    razgovor.setText(R.string.p1bell1);
                    imya.setText(R.string.bell);
                    // The portrait image is swapped before the fade-in, so Bell appears already
                    // wearing the new expression.
                    bell.setImageResource(R.drawable.bellsad);
                    // Speaker changes cross-fade the two portraits over 500 ms; the views stay in
                    // the layout and only their alpha changes.
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                }
                if(dalee1 ==3){
                    razgovor.setText(R.string.p1bell2);
                }
                if(dalee1 ==4){
                    bell.setImageResource(R.drawable.bellobich);
                    razgovor.setText(R.string.p1bell3);
                }
                if(dalee1 ==5){
                    razgovor.setText(R.string.p1lili2);
                    imya.setText(R.string.lili);
                    lili.animate().alpha(1.0f).setDuration(500);
                    bell.animate().alpha(0.0f).setDuration(500);
                }
                if(dalee1 ==6){
                    razgovor.setText(R.string.p1bell4);
                    imya.setText(R.string.bell);
                    bell.setImageResource(R.drawable.bell1);
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                }
                if(dalee1 ==7){
                    razgovor.setText(R.string.p1lili3);
                    imya.setText(R.string.lili);
                    lili.animate().alpha(1.0f).setDuration(500);
                    bell.animate().alpha(0.0f).setDuration(500);
                }
                if(dalee1 ==8){
                    razgovor.setText(R.string.p1lili4);
                }
                // First ad point. The interstitial was requested in onCreate, and closing it
                // starts a new load in the listener below so another ad can be ready for step 29.
                if(dalee1 ==9){
                    //Показ рекламы
                    mInterstitialAd.show();

                    // The scene text advances in the same tap whether or not the ad covers the
                    // screen.
                    razgovor.setText(R.string.p1sob);
                    imya.setText(R.string.tochki);
                    lili.animate().alpha(0.0f).setDuration(500);
                }
                if(dalee1 ==10){
                    razgovor.setText(R.string.p1bell5);
                    bell.setImageResource(R.drawable.bellobich);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1.0f).setDuration(500);
                }
                if(dalee1 ==11){
                    razgovor.setText(R.string.p1sob2);
                    imya.setText(R.string.tochki);
                    bell.animate().alpha(0.0f).setDuration(500);
                }
                if(dalee1 ==12){
                    razgovor.setText(R.string.p1nadal1);
                    imya.setText(R.string.tochki);
                    bell.animate().alpha(0.0f).setDuration(500);
                    nadal.animate().alpha(1.0f).setDuration(500);
                }
                if(dalee1 ==13){
                    // Disabling dalee forces the story to continue through a choice; without it a
                    // dalee tap would move the counter to 14 and skip the question.
                    dalee.setClickable(false);
                    bell.setImageResource(R.drawable.bell1);
                    razgovor.setText(R.string.p1bell6);
                    imya.setText(R.string.bell);
                    nadal.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    // The buttons become clickable together with their fade-in, so they can be
                    // tapped only while they are visible.
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);

                    // The choice listeners are attached only when step 13 is reached and are
                    // replaced at steps 21 and 25, so a choice tap runs the handler for the
                    // current question. The exact-value check keeps a handler from redrawing the
                    // screen once its step has passed.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same plus-one step as the dalee taps; the check below matches 14
                            // only, so repeat taps after that step fall through.
                            dalee1=dalee1+1;
                            if(dalee1 ==14) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                // The buttons are hidden and disabled again, and dalee takes over
                                // advancing from 14.
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);

                                dalee.setClickable(true);

                                bell.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.p1nadal2);
                                imya.setText(R.string.tochki);
                                nadal.animate().alpha(1.0f).setDuration(500);

                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adding two jumps from 13 straight to 15, so this choice skips the
                            // step 14 line, and the next dalee tap lands on 16. With vibor1 the
                            // count goes from 13 to 14, and one more dalee tap reaches the shared
                            // step 15.
                            dalee1=dalee1+2;
                            if(dalee1 ==15) {
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);

                                dalee.setClickable(true);
                                bell.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.p1nadal3);
                                imya.setText(R.string.nadal);
                                nadal.animate().alpha(1.0f).setDuration(500);

                            }
                        }
                    });

                }
                // Reached by a dalee tap from 14 on the vibor1 path. The vibor2 path has already
                // shown this same state in its own listener and moves on to 16 with its next tap.
                if(dalee1 ==15){
                    // Bell fades out while the other portrait fades in, matching the speaker
                    // change in the name line.
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.p1nadal3);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1.0f).setDuration(500);
                }
                if(dalee1 ==16){
                    razgovor.setText(R.string.p1nadal4);
                }
                if(dalee1 ==17){
                    razgovor.setText(R.string.p1bell7);
                    imya.setText(R.string.bell);
                    nadal.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                }
                if(dalee1 ==18){
                    razgovor.setText(R.string.p1bell8);
                }
                if(dalee1 ==19){
                    razgovor.setText(R.string.p1bell9);
                }
                if(dalee1 ==20){
                    razgovor.setText(R.string.p1nadal5);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1.0f).setDuration(500);
                    bell.animate().alpha(0.0f).setDuration(500);
                }
                // Second choice. Both buttons add one and show the same step 22 line, so the
                // choice changes no later step, and dalee is re-enabled either way.
                if(dalee1 ==21){
                    // As at step 13, dalee is disabled so only one of the new choice listeners can
                    // move the counter from 21 to 22.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.p1bell10);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1.0f).setDuration(500);
                    nadal.animate().alpha(0.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    // The same two buttons are reused with new labels, and their new listeners
                    // replace the step 13 ones.
                    vibor1.setText(R.string.p1vibor1_2);
                    vibor2.setText(R.string.p1vibor2_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1=dalee1+1;
                            // Reached only from 21, so the step 13 handlers, now replaced, cannot
                            // produce this state.
                            if(dalee1 ==22) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);

                                dalee.setClickable(true);

                                bell.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.p1sob3);
                                imya.setText(R.string.tochki);

                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1=dalee1+1;
                            if(dalee1 ==22) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);

                                dalee.setClickable(true);
                                bell.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.p1sob3);
                                imya.setText(R.string.tochki);

                            }
                        }
                    });
                }
                // First dalee tap after the second choice; the speaker switches and both portraits
                // cross-fade.
                if(dalee1 ==23){
                    razgovor.setText(R.string.p1nadal6);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1.0f).setDuration(500);
                    bell.animate().alpha(0.0f).setDuration(500);
                }
                if(dalee1 ==24){
                    razgovor.setText(R.string.p1nadal7);
                }
                // Third choice, built the same way. Either button takes the counter from 25 to 26
                // with the same line, and Bell switches to the angry portrait before the buttons
                // appear.
                if(dalee1 ==25){
                    dalee.setClickable(false);
                    // The dalee tap that reaches 25 shows this Bell line, and the buttons fade in
                    // with it.
                    razgovor.setText(R.string.p1bell11);
                    nadal.animate().alpha(0.0f).setDuration(500);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry);
                    vibor1.setText(R.string.p1vibor1_3);
                    vibor2.setText(R.string.p1vibor2_3);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1=dalee1+1;
                            // Exact check on 26; a tap that arrives after dalee has moved past 25
                            // raises the counter but redraws nothing.
                            if(dalee1 ==26) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);

                                dalee.setClickable(true);

                                bell.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.p1nadal8);
                                imya.setText(R.string.nadal);
                                nadal.animate().alpha(1.0f).setDuration(500);

                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1=dalee1+1;
                            if(dalee1 ==26) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);

                                dalee.setClickable(true);
                                bell.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.p1nadal8);
                                imya.setText(R.string.nadal);
                                nadal.animate().alpha(1.0f).setDuration(500);

                            }
                        }
                    });
                }
                // First step after the third choice; the speaker changes to Lili, who fades in as
                // the previous portrait fades out.
                if(dalee1 ==27){
                    razgovor.setText(R.string.p1lili6);
                    imya.setText(R.string.lili);
                    nadal.animate().alpha(0.0f).setDuration(500);
                    lili.animate().alpha(1.0f).setDuration(500);

                }
                if (dalee1 == 28){
                    razgovor.setText(R.string.p1lili7);
                }
                // Final step: the second interstitial is shown and the closing dialog opens over
                // the scene.
                if(dalee1 == 29){
                    mInterstitialAd.show();
                    final Dialog dialog2 = new Dialog(Palata.this, R.style.CustomDialog);
                    dialog2.setContentView(R.layout.poslev1);
                    dialog2.show();
                    // Back presses and taps outside do not close the dialog, so its dalee button
                    // is the only way out.
                    dialog2.setCancelable(false);
                    dialog2.setCanceledOnTouchOutside(false);
                    Button dalee2 = dialog2.findViewById(R.id.dalee);
                    dalee2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens Vibor, finishes this activity, then dismisses the dialog.
                                // Any exception in these steps is caught and ignored, leaving the
                                // dialog open.
                                Intent menu = new Intent(Palata.this, Vibor.class);
                                startActivity(menu);
                                finish();
                                dialog2.dismiss();
                            } catch (Exception e) {

                            }
                            dialog2.setCancelable(false);
                            dialog2.setCanceledOnTouchOutside(false);
                        }
                    });
                }
            }
        });
        // Attached before any tap can reach step 9, so the first show already has this listener.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Each close requests the next ad, so one is ready for the show at step 29.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            @Override
            public void onAdOpened() {
                // Pauses the music while the ad is on screen.
                mServ.pauseMusic();
            }
        });

    }

}
