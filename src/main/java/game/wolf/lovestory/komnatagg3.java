/*
 * Third-room dialogue scene with one branching choice and an interstitial ad at either ending.
 * Layout taps raise dalee1; at step 2 layout taps stop and two choice buttons appear. Either
 * button moves the count to 3 and hides itself. The second choice sets dalee2, so the next tap
 * ends the scene at step 4, while the first runs on to step 22. Each ending shows the ad and a
 * non-cancelable dialog that returns to the level menu. Music binding, Home and Back follow the
 * other scenes.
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

public class komnatagg3 extends AppCompatActivity {
    /**
     * Starts loading in onCreate and is shown at either ending; its listener pauses the music when
     * the ad opens.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Shared step counter, raised both by layout taps and by the choice buttons, so both kinds of
     * tap move one sequence.
     */
    int dalee1=0;
    // Set to 1 when the second choice is picked
    int dalee2=0;
    private boolean mIsBound = false;
    /**
     * Set by the connection callback and cleared on disconnect; the Home and Back handlers check
     * it before pausing.
     */
    private MusicService mServ;

    HomeWatcher mHomeWatcher;
    private ServiceConnection Scon = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    @Override
    public void onBackPressed(){

        if(mServ != null){
            mServ.pauseMusic();
        }
        finish();

    }

    void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed, and the flag is set at request time so
        // onDestroy can unbind it.
        bindService(new Intent(this, MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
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
        doUnbindService();
        // mHomeWatcher is only assigned in onCreate, so stopping it here assumes onCreate
        // finished.
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komnatagg3);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The ad loads from scene start so it has the whole dialogue to finish loading before an
        // ending calls show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses both pause the music, only once the service is connected.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(mServ != null){
                    mServ.pauseMusic();
                }
            }@Override
            public void onHomeLongPressed() {
                if(mServ != null){
                    mServ.pauseMusic();
                }
            }
        });
        mHomeWatcher.startWatch();
        final ImageView bell = findViewById(R.id.bell);
        final ImageView lili = findViewById(R.id.Lili);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The choice buttons start non-clickable, are enabled at step 2, and are disabled again as
        // soon as a choice is made.
        vibor1.setClickable(false);
        vibor2.setClickable(false);
        RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before the checks, so the first tap runs step 1.
                dalee1 = dalee1 + 1;
                if (dalee1 == 1) {
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3bell1);
                    imya.setText(R.string.bell);
                }
                if (dalee1 == 2) {
                    // Layout taps stop here, after its listener was set, so the choice buttons are
                    // the only way forward and dalee1 stays at 2 until one is pressed.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.kb3bell2);
                    lili.animate().alpha(0.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    vibor1.setText(R.string.kb3vibor1_1);
                    vibor2.setText(R.string.kb3vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // Listeners are attached on the single pass through step 2, so each button
                    // gets one listener.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a press that takes dalee1 from 2 to 3 acts, and the buttons are
                            // made non-clickable inside that branch, so only the first choice is
                            // applied.
                            dalee1 = dalee1 + 1;
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                // The first choice hides the bell and shows the kb3sob1 narration.
                                bell.animate().alpha(0.0f).setDuration(500);
                                razgovor.setText(R.string.kb3sob1);
                                imya.setText(R.string.tochki);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;
                            // dalee2 becomes 1 here, which selects the short ending at the next
                            // layout tap.
                            dalee2 = dalee2 + 1;
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                // Unlike the first choice, the bell stays visible and the
                                // narration is kb3sob1_2.
                                bell.animate().alpha(1.0f).setDuration(500);
                                razgovor.setText(R.string.kb3sob1_2);
                                imya.setText(R.string.tochki);
                            }
                        }
                    });
                }
                // Short ending: after the second choice, the next tap gives dalee1 4 with dalee2
                // 1, so the ad is shown and the ending dialog opens.
                if (dalee1 == 4 && dalee2 == 1) {
                    mInterstitialAd.show();
                    // The dialog ignores Back and outside touches, so its own button is the only
                    // way to close it.
                    final Dialog dialog2 = new Dialog(komnatagg3.this,
                            R.style.CustomDialog);
                    dialog2.setContentView(R.layout.poslev1);
                    dialog2.show();
                    dialog2.setCancelable(false);
                    dialog2.setCanceledOnTouchOutside(false);
                    // This R.id.dalee is looked up in the dialog's layout, not in the activity's
                    // tap area.
                    Button next = dialog2.findViewById(R.id.dalee);
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the level menu, finishes this scene, then dismisses the
                            // dialog; any exception along the way is swallowed.
                            try {
                                Intent intent = new Intent(komnatagg3.this, Vibor.class);
                                startActivity(intent);
                                finish();
                                dialog2.dismiss();
                            } catch (Exception e) {
                                //ignore
                            }
                            dialog2.setCancelable(false);
                            dialog2.setCanceledOnTouchOutside(false);
                        }
                    });
                }
                // On the first-choice path, step 4 sets the same narration the choice already set
                // and hides the bell again.
                if (dalee1==4 && dalee2==0){
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.kb3sob1);
                    imya.setText(R.string.tochki);
                }
                // Step 5 runs only after the first choice; with dalee2 at 1, tap 5 matches no
                // step.
                if (dalee1==5 && dalee2==0){
                    razgovor.setText(R.string.kb3sob2);
                }
                // From step 6 on there is no dalee2 test. Each speaker change fades one character
                // out and the other in and sets the name to match.
                if (dalee1==6){
                    bell.animate().alpha(0.0f).setDuration(500);
                    lili.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3lili1);
                    imya.setText(R.string.lili);
                }
                if (dalee1==7){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    // Besides fading, the bell's drawable is swapped to change her expression:
                    // bellangry at 7, bellobich at 9, bellsad at 15, bellangry2 at 17, and the
                    // last one set stays.
                    bell.setImageResource(R.drawable.bellangry);
                    razgovor.setText(R.string.kb3bell3);
                    imya.setText(R.string.bell);
                }
                if (dalee1==8){
                    bell.animate().alpha(0.0f).setDuration(500);
                    lili.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3lili4);
                    imya.setText(R.string.lili);
                }
                if (dalee1==9){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    bell.setImageResource(R.drawable.bellobich);
                    razgovor.setText(R.string.kb3bell4);
                    imya.setText(R.string.bell);
                }
                if (dalee1==10){
                    bell.animate().alpha(0.0f).setDuration(500);
                    lili.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3lili5);
                    imya.setText(R.string.lili);
                }
                // Steps 11 to 14 keep Lili speaking and change only the line.
                if (dalee1==11){
                    razgovor.setText(R.string.kb3lili6);
                }
                if (dalee1==12){
                    razgovor.setText(R.string.kb3lili7);
                }
                if (dalee1==13){
                    razgovor.setText(R.string.kb3lili8);
                }
                if (dalee1==14){
                    razgovor.setText(R.string.kb3lili9);
                }
                if(dalee1==15){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    bell.setImageResource(R.drawable.bellsad);
                    razgovor.setText(R.string.kb3bell5);
                    imya.setText(R.string.bell);
                }
                if (dalee1==16){
                    bell.animate().alpha(0.0f).setDuration(500);
                    lili.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3lili10);
                    imya.setText(R.string.lili);
                }
                if(dalee1==17){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry2);
                    razgovor.setText(R.string.kb3bell6);
                    imya.setText(R.string.bell);
                }
                // Steps 18 and 19 reuse the lines of steps 16 and 17 with the same speakers,
                // without changing the bell's drawable again.
                if (dalee1==18){
                    bell.animate().alpha(0.0f).setDuration(500);
                    lili.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3lili10);
                    imya.setText(R.string.lili);
                }
                if(dalee1==19){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3bell6);
                    imya.setText(R.string.bell);
                }
                // Steps 20 and 21 are narration, shown with the bell visible.
                if(dalee1==20){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3sob4);
                    imya.setText(R.string.tochki);
                }
                if(dalee1==21){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.kb3sob5);
                    imya.setText(R.string.tochki);
                }
                // Long ending at step 22 shows the same ad and dialog as the short ending, with
                // the same route back to the menu.
                if (dalee1==22){
                    mInterstitialAd.show();
                    final Dialog dialog2 = new Dialog(komnatagg3.this,
                            R.style.CustomDialog);
                    dialog2.setContentView(R.layout.poslev1);
                    dialog2.show();
                    dialog2.setCancelable(false);
                    dialog2.setCanceledOnTouchOutside(false);
                    Button next = dialog2.findViewById(R.id.dalee);
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(komnatagg3.this, Vibor.class);
                                startActivity(intent);
                                finish();
                                dialog2.dismiss();
                            } catch (Exception e) {
                                //ignore
                            }
                            dialog2.setCancelable(false);
                            dialog2.setCanceledOnTouchOutside(false);
                        }
                    });
                }
            }
        });
        // Set after loadAd but before any call to show, so it is in place for both endings;
        // opening the ad pauses the music under it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                mServ.pauseMusic();
            }
        });
    }
}
