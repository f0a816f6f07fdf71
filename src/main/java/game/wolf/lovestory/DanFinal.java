/*
 * Runs a branching dialogue scene. Taps on dalee step through a shared opening, a two-button
 * choice records which branch was taken, and that branch's lines play out before Rezultat opens
 * with the choice passed as the "dalee3" extra. dalee1 is one step counter shared by the tap
 * handler and both choice buttons, while dalee3 becomes 1 only when vibor1 is chosen, and every
 * later step tests both. An interstitial ad is requested at start; at the end it is shown if
 * loaded, and its close callback performs the same move to Rezultat that otherwise runs directly.
 * MusicService and HomeWatcher are handled as on the other story screens, with the music also
 * paused while the ad is open.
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

public class DanFinal extends AppCompatActivity {
    /**
     * Loaded in onCreate and shown only at the last step of either branch. The listener set at the
     * end of onCreate continues the scene after the ad closes.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Step counter for the whole scene. Taps move it from 1 to 7, a choice button moves it to 8,
     * and further taps carry it to 16 on the vibor2 branch or to 13 on the vibor1 branch.
     */
    int dalee1 = 0;
    /**
     * Branch flag. It stays 0 unless vibor1 is pressed, which raises it to 1, and it is sent to
     * Rezultat as the "dalee3" extra.
     */
    int dalee3 = 0;

    HomeWatcher mHomeWatcher;

    private MusicService mServ;
    /**
     * Set when bindService is called and cleared in doUnbindService, so onDestroy unbinds at most
     * once.
     */
    private boolean mIsBound = false;

    /**
     * Back pauses the music once the service is connected, and closes the screen either way.
     */
    @Override
    public void onBackPressed(){
        if(mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    void doBindService() {
        bindService(new Intent(this,MusicService.class), Scon, Context.BIND_AUTO_CREATE);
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


    /**
     * mServ stays null until onServiceConnected runs. The Home and Back handlers guard against
     * that before they use it.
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



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dan_final);

        // Loading starts here, so the ad has the length of the scene to arrive; the final step
        // checks isLoaded before showing it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Binding provides mServ for pausing, and starting the service keeps the music running
        // independently of this screen's binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);

        mHomeWatcher = new HomeWatcher(this);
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

        final ImageView bell = findViewById(R.id.bell);
        final ImageView dan = findViewById(R.id.dan);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The choice buttons ignore taps until step 7 enables them and attaches their listeners.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

        final RelativeLayout dalee = findViewById(R.id.dalee);

        dalee.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                // Each tap raises dalee1 first. The ifs below are not chained with else, but each
                // tests a distinct pair of dalee1 and dalee3 values, so at most one body runs per
                // tap.
                dalee1++;
                if(dalee1==1){
                    bell.animate().alpha(1.f).setDuration(500);
                    razgovor.setText(R.string.uv3bell1);
                    bell.setImageResource(R.drawable.bell1);
                    imya.setText(R.string.bell);
                }
                if(dalee1==2){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    dan.setImageResource(R.drawable.danserioz);
                    razgovor.setText(R.string.uv3dan1);
                    imya.setText(R.string.dan);
                }
                if(dalee1==3){
                    bell.animate().alpha(1.f).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry);
                    dan.animate().alpha(0.f).setDuration(500);
                    razgovor.setText(R.string.uv3bell2);
                    imya.setText(R.string.bell);
                }
                if(dalee1==4){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    dan.setImageResource(R.drawable.dan);
                    razgovor.setText(R.string.uv3dan2);
                    imya.setText(R.string.dan);
                }
                if(dalee1==5){
                    bell.animate().alpha(1.f).setDuration(500);
                    dan.animate().alpha(0.f).setDuration(500);
                    razgovor.setText(R.string.uv3bell3);
                    bell.setImageResource(R.drawable.bellobich);
                    imya.setText(R.string.bell);
                }
                if(dalee1==6){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    razgovor.setText(R.string.uv3dan3);
                    imya.setText(R.string.dan);
                }
                if(dalee1==7){
                    // Step 7 disables dalee, so the scene cannot advance until a choice is made.
                    // The two buttons are the only way to move dalee1 from 7 to 8.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.uv3bell4);
                    imya.setText(R.string.bell);
                    bell.setImageResource(R.drawable.bellobich);
                    bell.animate().alpha(1.f).setDuration(500);
                    dan.animate().alpha(0.f).setDuration(500);
                    dan.setImageResource(R.drawable.danserioz);
                    vibor1.animate().alpha(1.f).setDuration(500);
                    vibor2.animate().alpha(1.f).setDuration(500);
                    vibor1.setText(R.string.uv3vibor1_1);
                    vibor2.setText(R.string.uv3vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);

                    // Listeners are attached only on reaching step 7. vibor1 raises both counters,
                    // so its branch continues with dalee3 = 1.
                    vibor1.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            dalee1++;
                            dalee3++;
                            // Both buttons are disabled and dalee is re-enabled inside this block,
                            // so only one choice counts. The dalee1 == 8 test also ignores any
                            // later tap on either button.
                            if (dalee1 == 8) {
                                vibor1.animate().alpha(0.f).setDuration(500);
                                vibor2.animate().alpha(0.f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                bell.setImageResource(R.drawable.bellangry2);
                                dalee.setClickable(true);
                                bell.animate().alpha(1.f).setDuration(500);
                                dan.animate().alpha(0.f).setDuration(500);
                                razgovor.setText(R.string.uv3bell5_1);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                    // vibor2 leaves dalee3 at 0, which selects the branch tested below with dalee3
                    // == 0.
                    vibor2.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            dalee1++;
                            if (dalee1 == 8) {
                                vibor1.animate().alpha(0.f).setDuration(500);
                                vibor2.animate().alpha(0.f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.setImageResource(R.drawable.bellangry2);
                                bell.animate().alpha(1.f).setDuration(500);
                                dan.animate().alpha(0.f).setDuration(500);
                                razgovor.setText(R.string.uv3bell5_2);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                }
                // vibor2 branch: steps 9 to 15 show its lines, alternating speakers, and step 16
                // ends the scene.
                if(dalee1==9 && dalee3==0){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    dan.setImageResource(R.drawable.dan);
                    razgovor.setText(R.string.uv3dan4_2);
                    imya.setText(R.string.dan);
                }
                if(dalee1==10 && dalee3==0){
                    bell.animate().alpha(1.f).setDuration(500);
                    dan.animate().alpha(0.f).setDuration(500);
                    razgovor.setText(R.string.uv3bell6_2);
                    imya.setText(R.string.bell);
                }
                if(dalee1==11 && dalee3==0){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    razgovor.setText(R.string.uv3dan5_2);
                    imya.setText(R.string.dan);
                }
                if(dalee1==12 && dalee3==0){
                    razgovor.setText(R.string.uv3dan6_2);
                }
                if(dalee1==13 && dalee3==0){
                    razgovor.setText(R.string.uv3dan7_2);
                }
                if(dalee1==14 && dalee3==0){
                    bell.animate().alpha(1.f).setDuration(500);
                    dan.animate().alpha(0.f).setDuration(500);
                    razgovor.setText(R.string.uv3bell7_2);
                    imya.setText(R.string.bell);
                }
                if(dalee1==15 && dalee3==0){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    razgovor.setText(R.string.uv3dan8_2);
                    imya.setText(R.string.dan);
                }
                // Ends the vibor2 branch. If the ad is ready it is shown, and onAdClosed later
                // opens Rezultat; otherwise Rezultat opens right away with dalee3 = 0. Finishing
                // keeps Back from returning to this scene.
                if(dalee1==16 && dalee3==0){

                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }else{
                        Intent rez = new Intent(DanFinal.this,Rezultat.class);
                        rez.putExtra("dalee3",dalee3);
                        startActivity(rez);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        DanFinal.this.finish();
                    }
                }

                // vibor1 branch, reached only with dalee3 = 1. Steps 9 to 12 show its lines and
                // step 13 ends the scene, three taps sooner than the vibor2 branch.
                if(dalee1==9 && dalee3==1){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    razgovor.setText(R.string.uv3dan4_1);
                    imya.setText(R.string.dan);
                }
                if(dalee1==10 && dalee3==1){
                    bell.animate().alpha(1.f).setDuration(500);
                    dan.animate().alpha(0.f).setDuration(500);
                    razgovor.setText(R.string.uv3bell6_1);
                    imya.setText(R.string.bell);
                }
                if(dalee1==11 && dalee3==1){
                    bell.animate().alpha(0.f).setDuration(500);
                    dan.animate().alpha(1.f).setDuration(500);
                    razgovor.setText(R.string.uv3dan5_1);
                    imya.setText(R.string.dan);
                }
                if(dalee1==12 && dalee3==1){
                    dan.animate().alpha(0.f).setDuration(500);
                    razgovor.setText(R.string.uv3sob1);
                    imya.setText(R.string.tochki);
                }
                if(dalee1==13 && dalee3==1){
                    // Same ending as step 16, here passing dalee3 = 1 to Rezultat.
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }else{
                        Intent rez = new Intent(DanFinal.this,Rezultat.class);
                        rez.putExtra("dalee3",dalee3);
                        startActivity(rez);
                        overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        DanFinal.this.finish();
                    }
                }
            }
        });

        // onAdClosed repeats the hand-off to Rezultat, so the scene ends the same way whether or
        // not the ad appeared. dalee3 is read when the ad closes, after the choice has already
        // fixed it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent rez = new Intent(DanFinal.this,Rezultat.class);
                rez.putExtra("dalee3",dalee3);
                startActivity(rez);
                overridePendingTransition(R.anim.inright, R.anim.fromleft);
                DanFinal.this.finish();
            }

            @Override
            public void onAdOpened() {
                mServ.pauseMusic();
            }


        });

    }
}
