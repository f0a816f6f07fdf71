/*
 * Plays a tap-driven dialogue scene between bell and nadal with two choice points, then opens
 * DanFinal or Rezultat. Each tap on the dalee layout raises the dalee1 counter, and each counter
 * value maps to one step that sets the text, the speaker name and the character fades. The choice
 * buttons move the counter themselves. At the second choice, dalee2 records which answer was
 * taken, so steps 16 onward follow one of two tracks. The activity binds to and starts
 * MusicService and pauses it through mServ on back, on the watcher callbacks and when an
 * interstitial opens; the ad loads at creation and is shown at steps 4 and 15.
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

public class Kacheli2 extends AppCompatActivity {

    /**
     * Step counter of the scene: the dalee handler adds one per tap, while the choice buttons add
     * one or ten, so the next step depends on both kinds of press.
     */
    int dalee1 = 0;
    /**
     * Stays 0 unless the first button is pressed at the second choice (step 14), which makes it 1;
     * from step 16 it is tested together with dalee1 to pick an ending, and it is passed on to
     * Rezultat.
     */
    int dalee2 = 0;
    HomeWatcher mHomeWatcher;
    private InterstitialAd mInterstitialAd;

    /**
     * Null until onServiceConnected runs, which happens some time after bindService returns, so
     * every caller except the ad callback checks it before pausing.
     */
    private MusicService mServ;
    @Override
    public void onBackPressed() {
        if(mServ != null) {
            mServ.pauseMusic();
        }
        // Music is paused before closing because the service was also started with startService,
        // so it keeps running after this activity unbinds.
        finish();}
    /**
     * Set as soon as bindService is called rather than on connection; doUnbindService checks it so
     * unbindService runs at most once, since unbinding a connection that is not bound throws.
     */
    private boolean mIsBound = false; // сообщение звуку быть или не быть ↑



    //Запуск музыки ↓
    private ServiceConnection Scon = new ServiceConnection(){

        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Takes the service object from the binder so pauseMusic can be called on it directly.
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not already running when the bind happens.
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
        // Pairs with startWatch in onCreate; mHomeWatcher is created there, so this relies on
        // onCreate having completed.
        mHomeWatcher.stopWatch();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kacheli2);

        //Реклама
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts at creation so an ad can be ready by the time step 4 or step 15 calls
        // show().
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // убрать верхнюю панель
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //включение музыки
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        // Starting the service as well as binding keeps it alive independently of this activity's
        // binding.
        startService(music);

        //менюшка
        mHomeWatcher = new HomeWatcher(this);
        // Both callbacks only pause the music; neither one resumes it.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(mServ != null) {
                    mServ.pauseMusic();}
            }
            @Override
            public void onHomeLongPressed() {
                if(mServ != null) {
                    mServ.pauseMusic();}
            }
        });
        mHomeWatcher.startWatch();


        final ImageView bell = findViewById(R.id.bell);
        final ImageView nadal = findViewById(R.id.nadal);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);

        // The buttons start inert and become clickable only while a choice is on screen, at step 3
        // and again at step 14.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

        final RelativeLayout dalee = findViewById(R.id.dalee);

        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: taps take the counter 1, 2, 3; the first answer at step 3 makes it 4,
                // further taps run 5 to 13, and the next tap gives 14 and the second choice.
                dalee1++;
                //ID 1 нажатие
                if (dalee1 == 1){
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch2bell1);
                    imya.setText(R.string.bell);
                }

                //ID 2 нажатие
                if (dalee1 == 2){
                    bell.animate().alpha(0).setDuration(500);
                    nadal.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch2nadal1);
                    imya.setText(R.string.nadal);
                }


                //ID 3 нажатие
                if (dalee1 == 3){
                    // Disabling dalee holds the counter at 3 until a button is pressed; each
                    // button handler turns dalee back on.
                    dalee.setClickable(false);
                    bell.setImageResource(R.drawable.bellsad);
                    razgovor.setText(R.string.kch2bell2);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1).setDuration(500);
                    nadal.animate().alpha(0).setDuration(500);
                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);
                    vibor1.setText(R.string.kch2vibor1_1);
                    vibor2.setText(R.string.kch2vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);

                    //вибор1 ID = 4
                    vibor1.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // First answer: 3 becomes 4, the ad is shown, and the following dalee
                            // taps run steps 5 through 13 one at a time.
                            dalee1++;
                            if (dalee1 == 4){
                                mInterstitialAd.show();
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1).setDuration(500);
                                nadal.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.kch2bell3_1);
                                imya.setText(R.string.bell);
                            }

                        }});

                    //вибор2 ID = 13
                    vibor2.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Second answer: adding ten jumps from 3 to 13, skipping steps 4 to 12
                            // and the ad. Because 13 is reached inside this handler, the dalee
                            // block for 13 is not shown on this path, and the next tap goes
                            // straight to step 14.
                            dalee1 = dalee1 + 10;
                            if (dalee1 == 13){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                nadal.animate().alpha(1).setDuration(500);
                                razgovor.setText(R.string.nelovkoemolchanie);
                                imya.setText(R.string.nadal);
                            }

                        }});


                }

                //ID 5 нажатие вибор1
                if (dalee1 == 5){
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.kch2sob1_1);
                    nadal.setImageResource(R.drawable.nadalangry);
                    imya.setText(R.string.tochki);
                }

                //ID 6 нажатие вибор1
                if (dalee1 == 6){
                    razgovor.setText(R.string.kch2sob2_1);
                }

                //ID 7 нажатие вибор1
                if (dalee1 == 7){
                    nadal.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch2nadal2_1);
                    imya.setText(R.string.nadal);
                }

                //ID 8 нажатие вибор1
                if (dalee1 == 8){
                    razgovor.setText(R.string.kch2nadal3_1);
                }

                //ID 9 нажатие вибор1
                if (dalee1 == 9){
                    razgovor.setText(R.string.kch2nadal4_1);
                }

                //ID 10 нажатие вибор1
                if (dalee1 == 10){
                    razgovor.setText(R.string.kch2nadal5_1);
                }

                //ID 11 нажатие вибор1
                if (dalee1 == 11){
                    razgovor.setText(R.string.kch2nadal6_1);
                }

                //ID 12 нажатие вибор1
                if (dalee1 == 12){
                    razgovor.setText(R.string.kch2nadal7_1);
                }

                //ID 13 нажатие вибор1
                if (dalee1 == 13){
                    razgovor.setText(R.string.kch2nadal8_1);
                }


                //ID 14 нажатие дальше ↓
                if (dalee1 == 14){
                    // Both answers at step 3 meet here; dalee is locked again until one of the
                    // second pair of answers is pressed.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.kch2bell4);
                    imya.setText(R.string.bell);
                    bell.animate().alpha(1).setDuration(500);
                    nadal.animate().alpha(0).setDuration(500);
                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);
                    vibor1.setText(R.string.kch2vibor2_1);
                    vibor2.setText(R.string.kch2vibor2_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);

                    //вибор1 ID = 15, dalee2 = 1 ↓
                    vibor1.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            // With dalee1 at 15 and dalee2 at 1, the following taps run the dalee2
                            // == 1 blocks, steps 16 to 24.
                            dalee2++;
                            if (dalee1 == 15){
                                mInterstitialAd.show();
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.setImageResource(R.drawable.bell1);
                                bell.animate().alpha(1).setDuration(500);
                                nadal.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.kch2bell5_2_2);
                                imya.setText(R.string.bell);
                            }
                        }});


                    //вибор2 ID = 15 ↓
                    vibor2.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // dalee2 stays 0 here, so the following taps run the shorter dalee2 ==
                            // 0 track, steps 16 to 20.
                            dalee1++;
                            if (dalee1 == 15){
                                mInterstitialAd.show();
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1).setDuration(500);
                                nadal.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.kch2bell5_2_1);
                                imya.setText(R.string.bell);
                            }
                        }});
                }

                //ID 16 нажатие вибор2 ↓
                if (dalee1 == 16 && dalee2 == 0){
                    razgovor.setText(R.string.kch2bell6_2_1);
                }

                //ID 17 нажатие вибор2 ↓
                if (dalee1 == 17 && dalee2 == 0){
                    bell.animate().alpha(0).setDuration(500);
                    nadal.animate().alpha(1).setDuration(500);
                    nadal.setImageResource(R.drawable.nadalangry);
                    razgovor.setText(R.string.kch2nadal9_2_1);
                    imya.setText(R.string.nadal);
                }

                //ID 18 нажатие вибор2 ↓
                if (dalee1 == 18 && dalee2 == 0){
                    nadal.setImageResource(R.drawable.nadalsmushenie);
                    razgovor.setText(R.string.kch2nadal10_2_1);
                }

                //ID 19 нажатие вибор2 ↓
                if (dalee1 == 19 && dalee2 == 0){
                    bell.animate().alpha(1).setDuration(500);
                    nadal.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.kch2bell7_2_1);
                    imya.setText(R.string.bell);
                }

                //ID 20 нажатие вибор2 переход на следюущий экран ↓
                if (dalee1 == 20 && dalee2 == 0){
                    Intent i = new Intent(Kacheli2.this, DanFinal.class);
                    // finish() right after startActivity removes this scene from the back stack,
                    // so Back from DanFinal does not return here.
                    startActivity(i);
                    // Called right after startActivity so the inright and fromleft animations
                    // apply to this switch.
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    finish();
                }

                //ID 16 нажатие вибор1 ↓
                if (dalee1 == 16 && dalee2 == 1){
                    razgovor.setText(R.string.kch2bell6_2_2);
                }

                //ID 17 нажатие вибор1 ↓
                if (dalee1 == 17 && dalee2 == 1){
                    razgovor.setText(R.string.kch2bell7_2_2);
                }

                //ID 18 нажатие вибор1 ↓
                if (dalee1 == 18 && dalee2 == 1){
                    razgovor.setText(R.string.kch2bell8_2_2);
                }

                //ID 19 нажатие вибор1 ↓
                if (dalee1 == 19 && dalee2 == 1){
                    bell.animate().alpha(0).setDuration(500);
                    nadal.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.kch2nadal9_2_2);
                    imya.setText(R.string.nadal);
                }

                //ID 20 нажатие вибор1 ↓
                if (dalee1 == 20 && dalee2 == 1){
                    razgovor.setText(R.string.kch2nadal10_2_2);
                }

                //ID 21 нажатие вибор1 ↓
                if (dalee1 == 21 && dalee2 == 1){
                    bell.animate().alpha(0).setDuration(500);
                    nadal.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.kch2sob1);
                    imya.setText(R.string.tochki);
                }

                //ID 22 нажатие вибор1 ↓
                if (dalee1 == 22 && dalee2 == 1){
                    razgovor.setText(R.string.kch2sob2);
                }

                //ID 23 нажатие вибор1 ↓
                if (dalee1 == 23 && dalee2 == 1){
                    razgovor.setText(R.string.kch2sob3);
                }

                //ID 24 нажатие вибор1 переход на следюущий экран ↓
                if (dalee1 == 24 && dalee2 == 1){
                    Intent i = new Intent(Kacheli2.this, Rezultat.class);
                    // dalee2 is always 1 on this track; it is sent under the key "dalee2".
                    i.putExtra("dalee2", dalee2);
                    startActivity(i);
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    finish();
                }

            }
        });

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so a new one is requested on each
                // close; this way the step 15 show has a fresh ad after step 4 used the first one.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            // The music is paused for as long as the ad covers the screen.
            @Override
            public void onAdOpened() {
                // приостанавливаем музыку
                mServ.pauseMusic();
            }


        });
    }
}
