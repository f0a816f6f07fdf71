/*
 * Plays a short scene: the first three taps on dalee show Bell lines, and the third disables dalee
 * and reveals vibor2. Tapping vibor2 moves the shared counter to 4, shows an interstitial and
 * opens a dialog that can only be left through its own button, which goes to Vibor. MusicService
 * is started and bound in onCreate, unbound in onDestroy, and paused by back, home and an opening
 * ad.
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

public class School extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    HomeWatcher mHomeWatcher;
    /**
     * Step counter shared by the dalee listener and the vibor2 listener; each checks for an exact
     * value.
     */
    int dalee1 = 0;
    private MusicService mServ;
    @Override
    public void onBackPressed() {

        if(mServ != null){
            mServ.pauseMusic();
        }
        finish();
    }
    /**
     * Sets mServ from the ServiceBinder cast and clears it on disconnect; pause calls that can run
     * before the bind completes check for null.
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


    void doBindService(){

        bindService(new Intent(this,MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }
    /**
     * Ensures unbindService is called only after a bind request and only once.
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
        mHomeWatcher.stopWatch();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Unlike Palata, the ad is requested before the music service is bound; it has the first
        // three taps to load before vibor2 shows it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        doBindService();


        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);

        // Home presses pause the music only once the service is bound.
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
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor2 = findViewById(R.id.vibor2);
        final RelativeLayout dalee = findViewById(R.id.dalee);

        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dalee1=dalee1+1;
                if(dalee1 ==1){
                    // vibor2 is made unclickable on the first tap rather than in onCreate; until
                    // then it keeps its layout setting and has no listener from this code.
                    vibor2.setClickable(false);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.shk1bell1);
                    imya.setText(R.string.bell);
                }
                if(dalee1 ==2){
                    razgovor.setText(R.string.shk1bell2);
                }
                if(dalee1 ==3){
                    razgovor.setText(R.string.shk1bell3);
                    // Disabling dalee leaves vibor2 as the only way to advance past step 3.
                    dalee.setClickable(false);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    vibor2.setClickable(true);
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The exact check on 4 means only the first tap acts; vibor2 stays
                            // clickable, so later taps raise the counter to 5 and beyond with no
                            // effect.
                            dalee1=dalee1+1;
                            if(dalee1 ==4) {
                                //Показ рекламы
                                mInterstitialAd.show();
                                final Dialog dialog2 = new Dialog(School.this, R.style.CustomDialog);
                                dialog2.setContentView(R.layout.poslev1);
                                dialog2.show();
                                // The dialog ignores back and outside taps, so the only way out is
                                // its dalee button.
                                dialog2.setCancelable(false);
                                dialog2.setCanceledOnTouchOutside(false);
                                Button dalee2 = dialog2.findViewById(R.id.dalee);
                                dalee2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Opens Vibor and finishes this activity before
                                            // dismissing the dialog; exceptions are caught and
                                            // dropped.
                                            Intent menu = new Intent(School.this, Vibor.class);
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
                }
            }
        });
        // Only opening is handled, so music pauses when the ad shows. No reload follows a close,
        // since this screen shows one ad.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                mServ.pauseMusic();
            }
        });


    }
}
