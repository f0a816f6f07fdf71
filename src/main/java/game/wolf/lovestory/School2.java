/*
 * Runs one dialogue scene as a tap-driven script. Each tap on dalee raises the counter dalee1, and
 * the branch for the new value fades the bell and dan portraits in or out and swaps the speech
 * text and speaker name. While the scene is open the activity binds to and starts MusicService,
 * and a HomeWatcher pauses the music on Home presses. An interstitial ad is requested in onCreate.
 * On the twentieth tap the scene shows that ad and moves to Ulica2 once it closes, or goes
 * straight to Ulica2 if the ad has not loaded. onDestroy relies on the binding and watcher that
 * onCreate set up.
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

public class School2 extends AppCompatActivity {
    /**
     * Script position. It starts at 0, so the first tap makes it 1 and shows the first line. It
     * only grows, so once it passes 20 a tap matches no branch and changes nothing.
     */
    int dalee1 = 0;
    /**
     * Filled in by Scon only when the binding connects and cleared on disconnect, so it may be
     * null before then or after then.
     */
    private MusicService mServ;
    private InterstitialAd mInterstitialAd;
    HomeWatcher mHomeWatcher;
    /**
     * Records that bindService was called, so doUnbindService unbinds at most once and only after
     * a bind.
     */
    private boolean mIsBound = false;
    /**
     * Takes the service instance out of MusicService.ServiceBinder so this activity can call
     * pauseMusic on it directly.
     */
    private ServiceConnection Scon = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    /**
     * Back pauses the music and closes the scene without opening another one. The service was also
     * started with startService, so it keeps running after the unbind in onDestroy, and pausing is
     * what stops the sound.
     */
    @Override  public void onBackPressed() {
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    /**
     * The flag is set as soon as the bind is requested, not when the connection arrives, so
     * onDestroy still unbinds if onServiceConnected never ran.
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
     * Depends on onCreate having created mHomeWatcher. Calling this before onCreate would throw on
     * the null watcher.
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
        setContentView(R.layout.activity_school2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final ImageView bell = findViewById(R.id.bell);
        final ImageView dan = findViewById(R.id.dan);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        // Binding gives this activity the mServ handle it needs for pausing. The startService call
        // below makes the service a started service, so it outlives this activity's binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses both pause the music. mServ is null-checked because the
        // binding may not have connected yet.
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
        // The ad is requested when the scene opens, which gives it the whole dialogue to load
        // before step 20 checks isLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ifs are independent, but dalee1 holds one value per tap, so at most one
                // branch runs. For example, the fourth tap makes dalee1 4: bell fades in, dan
                // fades out, and bell's picture switches to bellangry before its line is shown.
                dalee1 = dalee1+1;

                if(dalee1==1){
                    // Fading alpha to 1.0 or 0.0 over 500 ms is how a speaker's portrait is shown
                    // or hidden. The view stays in the layout the whole time.
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1bell1);
                    imya.setText(R.string.bell);
                }
                // A line with no portrait: bell is hidden and the name is set to tochki.
                if(dalee1==2){
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.cr1sob1);
                    imya.setText(R.string.tochki);
                }
                if(dalee1==3){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1dan1);
                    imya.setText(R.string.dan);
                }
                if(dalee1==4){
                    bell.animate().alpha(1.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry);
                    razgovor.setText(R.string.cr1bell2);
                    imya.setText(R.string.bell);
                }
                // Steps that only set text keep the portrait and speaker name from the step
                // before.
                if(dalee1==5){
                    razgovor.setText(R.string.cr1bell3);
                }
                if(dalee1==6){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1dan2);
                    imya.setText(R.string.dan);
                }
                if(dalee1==7){
                    razgovor.setText(R.string.cr1dan3);
                }
                if(dalee1==8){
                    bell.animate().alpha(1.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.cr1bell4);
                    imya.setText(R.string.bell);
                }
                if(dalee1==9){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1dan4);
                    imya.setText(R.string.dan);
                }
                if(dalee1==10){
                    bell.animate().alpha(1.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.cr1bell5);
                    imya.setText(R.string.bell);
                }
                if(dalee1==11){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1dan5);
                    imya.setText(R.string.dan);
                }
                if(dalee1==12){
                    bell.animate().alpha(1.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.cr1bell6);
                    imya.setText(R.string.bell);
                }
                if(dalee1==13){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1dan6);
                    imya.setText(R.string.dan);
                }
                if(dalee1==14){
                    bell.animate().alpha(1.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.cr1bell7);
                    imya.setText(R.string.bell);
                }
                if(dalee1==15){
                    razgovor.setText(R.string.cr1bell8);
                }
                if(dalee1==16){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1dan8);
                    imya.setText(R.string.dan);
                }
                if(dalee1==17){
                    bell.animate().alpha(1.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.cr1bell9);
                    imya.setText(R.string.bell);
                }
                if(dalee1==18){
                    bell.animate().alpha(0.0f).setDuration(500);
                    dan.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.cr1dan9);
                    imya.setText(R.string.dan);
                }
                if(dalee1==19){
                    bell.animate().alpha(1.0f).setDuration(500);
                    dan.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.cr1bell10);
                    imya.setText(R.string.bell);
                }
                // Final step. If the ad is ready it is shown, and leaving the scene is left to
                // onAdClosed. Otherwise the scene moves to Ulica2 at once. Both paths call finish,
                // so Back from Ulica2 does not return here.
                if(dalee1==20){
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    } else {
                        Intent ulica2 = new Intent(School2.this, Ulica2.class);
                        startActivity(ulica2);
                        // The enter and exit animations slide the next scene in from the right.
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        finish();
                    }
                }
            }
        });
        // Registered once in onCreate, before any tap can happen. It only takes effect after
        // show() is called at step 20.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                // Pauses the music while the ad covers the screen.
                mServ.pauseMusic();
            }

            @Override
            public void onAdClosed() {
                // Same navigation as the not-loaded path, so either way the scene ends at Ulica2
                // with the same transition.
                Intent ulica2 = new Intent(School2.this, Ulica2.class);
                startActivity(ulica2);
                overridePendingTransition(R.anim.inright, R.anim.fromleft);
                finish();
            }
        });
    }
}
