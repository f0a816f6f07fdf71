/*
 * Plays a shorter dialogue scene with the same mechanics as the other school scenes. Each tap
 * raises dalee1 and runs the matching step, with only the bell portrait fading in and out. Step
 * seven either shows the interstitial ad or goes straight to Kacheli2. Here the ad is requested
 * before MusicService is bound and started, and the views are looked up only after the HomeWatcher
 * is running. The ad listener is attached inside the tap handler rather than once in onCreate.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class School3 extends AppCompatActivity {
    /**
     * Script position. The first tap makes it 1. After 7 no branch matches, so further taps only
     * re-attach the ad listener.
     */
    int dalee1 = 0;
    private MusicService mServ;
    private InterstitialAd mInterstitialAd;
    HomeWatcher mHomeWatcher;
    /**
     * Guards doUnbindService so unbindService runs only after doBindService and only once.
     */
    private boolean mIsBound = false;
    private ServiceConnection Scon = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    /**
     * Pauses before finishing because the started service keeps playing after this activity
     * unbinds.
     */
    @Override  public void onBackPressed() {
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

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

    /**
     * Needs mHomeWatcher from onCreate. It unbinds first, then stops watching Home presses.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school3);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Loading starts before anything else, giving the ad the six taps before step seven to
        // become ready.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Bind for the pause handle, and start so the service is not tied to this activity's
        // binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // Both Home gestures pause the music, after a null check since the binding may still be
        // pending.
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
        RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one branch matches each tap because dalee1 takes a single value per tap.
                dalee1 = dalee1+1;

                if(dalee1==1){
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.sch3bell1);
                    imya.setText(R.string.bell);
                }
                // bell fades out and the speaker becomes tochki. bell stays hidden through the
                // next two steps.
                if(dalee1==2){
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.sch3sob1);
                    imya.setText(R.string.tochki);
                }
                if(dalee1==3){
                    razgovor.setText(R.string.sch3sob2);
                }
                // The speaker name changes to nadal, but no portrait is faded in, so the screen
                // shows text only.
                if(dalee1==4){
                    razgovor.setText(R.string.sch3nadal1);
                    imya.setText(R.string.nadal);
                }
                if(dalee1==5){
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.sch3bell2);
                    imya.setText(R.string.bell);
                }
                if(dalee1==6){
                    razgovor.setText(R.string.sch3bell3);
                }
                // Last step. If the ad is ready it is shown, and Kacheli2 is opened from
                // onAdClosed. Otherwise Kacheli2 opens immediately and this scene finishes.
                if(dalee1==7){
                    if(mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent kacheli2 = new Intent(School3.this, Kacheli2.class);
                        startActivity(kacheli2);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        finish();
                    }
                }
                // Runs on every tap, each time replacing the listener with an equivalent one. By
                // step seven a listener from an earlier tap is already in place when show() is
                // called.
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdOpened() {
                        // Pauses the music while the ad is on screen.
                        mServ.pauseMusic();
                    }

                    @Override
                    public void onAdClosed() {
                        Intent kacheli2 = new Intent(School3.this, Kacheli2.class);
                        startActivity(kacheli2);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        finish();
                    }
                });
            }
        });
    }
}
