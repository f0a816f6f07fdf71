/*
 * Plays a twenty-step dialogue between bell and dan. Each tap on dalee raises dalee1, and the
 * matching branch fades portraits, swaps bell's expression image, and sets the speech text and
 * speaker name. MusicService is bound and started here, and a HomeWatcher pauses it on Home
 * presses. The interstitial ad is shown mid-dialogue at step four rather than at the end, and the
 * scene carries on after it. Step twenty goes straight to School.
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

public class Ulica extends AppCompatActivity {
    /**
     * Script position. The first tap makes it 1. After 20 the activity has already finished, so
     * later values are never reached.
     */
    int dalee1 = 0;
    /**
     * Null until Scon connects and again after a disconnect.
     */
    private MusicService mServ;
    private InterstitialAd mInterstitialAd;
    HomeWatcher mHomeWatcher;
    private boolean mIsBound = false;
    /**
     * mServ is null until this connects. The Home and Back handlers check for that.
     */
    private ServiceConnection Scon = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    @Override  public void onBackPressed() {
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * Sets mIsBound right after the request, so the unbind in onDestroy does not depend on the
     * connection having arrived.
     */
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
     * Uses mHomeWatcher, which onCreate creates.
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
        setContentView(R.layout.activity_ulica);
		        // The ad is requested first so it has the first three taps to load before step
		        // four shows it.
		        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Binding supplies the pause handle. startService keeps the service playing independently
        // of this binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // Both Home gestures pause the music, with a null check because mServ may not be set yet.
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
        // Here the fullscreen flag is applied after the service and home-watcher setup, not right
        // after setContentView as in most other scenes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final ImageView bell = findViewById(R.id.bell);
        final ImageView dan = findViewById(R.id.dan);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dalee1 takes one value per tap, so at most one branch below runs.
                dalee1 = dalee1+1;

                if(dalee1==1){
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.u1bell1);
                    imya.setText(R.string.bell);
                }
                if(dalee1==2){
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.u1ktoto);
                    imya.setText(R.string.tochki);
                }
                if(dalee1==3){
                    razgovor.setText(R.string.u1ktoto2);
                    // bell's picture is swapped while it is still hidden, so at step four it fades
                    // back in already showing bellangry2.
                    bell.setImageResource(R.drawable.bellangry2);
                }
                if(dalee1==4){
                    // show() is called without checking isLoaded. The rest of this step still
                    // updates the portraits and text behind the ad.
                    mInterstitialAd.show();
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.u1bell2);
                    imya.setText(R.string.bell);
                }
                if(dalee1==5){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.u1dan1);
                    imya.setText(R.string.dan);
                }
                if(dalee1==6){
                    razgovor.setText(R.string.u1dan2);
                }
                if(dalee1==7){
                    dan.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.u1bell3);
                    imya.setText(R.string.bell);
                }
                if(dalee1==8){
                    razgovor.setText(R.string.u1bell4);
                }
                if(dalee1==9){
                    razgovor.setText(R.string.u1bell5);
                }
                if(dalee1==10){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.u1dan3);
                    imya.setText(R.string.dan);
                }
                if(dalee1==11){
                    razgovor.setText(R.string.u1dan4);
                }
                if(dalee1==12){
                    dan.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    imya.setText(R.string.bell);
                    razgovor.setText(R.string.u1bell6);
                }
                // Both portraits fade out for a line spoken by tochki.
                if(dalee1==13){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.u1ktoto3);
                    imya.setText(R.string.tochki);
                }
                if(dalee1==14){
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.u1bell7);
                    imya.setText(R.string.bell);
                }
                if(dalee1==15){
                    razgovor.setText(R.string.u1bell8);
                }
                // From here, bell's expression changes by swapping its image with no fade, so the
                // portrait stays visible. Steps 16, 18 and 19 switch it to bellobich, bellangry
                // and bellsad.
                if(dalee1==16){
                    bell.setImageResource(R.drawable.bellobich);
                    razgovor.setText(R.string.u1bell9);
                }
                if(dalee1==17){
                    razgovor.setText(R.string.u1bell10);
                }
                if(dalee1==18){
                    bell.setImageResource(R.drawable.bellangry);
                    razgovor.setText(R.string.u1bell11);
                }
                if(dalee1==19){
                    bell.setImageResource(R.drawable.bellsad);
                    razgovor.setText(R.string.u1bell12);
                }
                // Last step. The scene moves to School with the slide-in transition and finishes.
                // No ad is involved here.
                if(dalee1==20){
                    Intent school = new Intent(Ulica.this, School.class);
                    startActivity(school);
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    finish();
                }
            }
        });
        // Only onAdOpened is overridden. It pauses the music while the ad covers the screen.
        // Closing the ad returns to the dialogue at the step after four, with no navigation.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                mServ.pauseMusic();
            }
        });
    }
}
