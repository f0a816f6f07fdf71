/*
 * Plays a short tap-driven dialogue scene between bell and lili with a single choice, then moves
 * on to Bolnica. Each tap on the dalee layout raises dalee1, and the matching block sets the
 * speaker, the text and the character fades. At step 5 an interstitial is shown and tapping is
 * locked until one of the two buttons is pressed. Both buttons lead to the same continuation, so
 * the later steps do not branch. The music setup matches Kacheli2: the activity binds to and
 * starts MusicService and pauses it through mServ on back and on the watcher callbacks.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Kafe extends AppCompatActivity  {

    /**
     * Step counter: one per tap on dalee, plus one from whichever choice button is pressed at step
     * 5.
     */
    int dalee1 = 0;
    HomeWatcher mHomeWatcher;
    private InterstitialAd mInterstitialAd;


    /**
     * Null until the service connection reports in, so each pause call checks it first.
     */
    private MusicService mServ;
    @Override
    public void onBackPressed() {
        if(mServ != null) {
            mServ.pauseMusic();
        }
        finish();}
    /**
     * Guards doUnbindService so unbindService runs only after a bind and at most once.
     */
    private boolean mIsBound = false; // сообщение звуку быть или не быть ↑



    //Запуск музыки ↓
    private ServiceConnection Scon = new ServiceConnection(){

        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Takes the service object from the binder so pauseMusic can be called on it.
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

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
        // Releases the binding made in onCreate; the started service keeps running on its own.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kafe);
        // убрать верхнюю панель
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //включение музыки
        doBindService();
        Intent music = new Intent();
        music.setClass(this, MusicService.class);
        // Starting as well as binding keeps the service alive apart from this activity's binding.
        startService(music);
        //менюшка
        mHomeWatcher = new HomeWatcher(this);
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
        final ImageView lili = findViewById(R.id.Lili);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final RelativeLayout fon = findViewById(R.id.fon);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The buttons start inert; registering their click listeners at step 5 makes them
        // clickable again, because View.setOnClickListener sets a view clickable.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

        //Реклама нахуй
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loaded at creation for the single show at step 5; no ad listener is attached here, so no
        // further ad is requested.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        final RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: taps 1 to 4 alternate bell and lili, tap 5 shows the ad and the choice, a
                // button makes the counter 6, taps 7 to 10 show narration, tap 11 fades the
                // background and tap 12 leaves.
                dalee1++;
            //ID 1 нажатие
                if (dalee1 == 1){
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.k1bell1);
                    imya.setText(R.string.bell);
                }

            //ID 2 нажатие
                if (dalee1 == 2){
                    lili.animate().alpha(1).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.k1lili1);
                    imya.setText(R.string.lili);
                }

            //ID 3 нажатие
                if (dalee1 == 3){
                    lili.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.k1bell2);
                    imya.setText(R.string.bell);
                }

            //ID 4 нажатие
                if (dalee1 == 4){
                    lili.animate().alpha(1).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.k1lili2);
                    imya.setText(R.string.lili);
                }

            //ID 5 нажатие
                if (dalee1 == 5){
                    //Вызов рекламы
                    mInterstitialAd.show();
                    // Locking dalee holds the counter at 5 until a button is pressed; each button
                    // handler unlocks it.
                    dalee.setClickable(false);
                    lili.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.k1bell3);
                    imya.setText(R.string.bell);
                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);


                    //вибор1 ID = 6
                    vibor1.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // 5 becomes 6 here; the second button's handler does the same work, so
                            // either answer continues with identical steps.
                            dalee1++;
                            if (dalee1 == 6){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.kafe1sob);
                                imya.setText(R.string.tochki);
                            }

                        }});

                    //вибор2 ID = 6
                    vibor2.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 6){
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                razgovor.setText(R.string.kafe1sob);
                                imya.setText(R.string.tochki);
                            }

                        }});

            }

            //ID 6 нажатие Вибор 1 или 2
                if (dalee1 == 6){
                    lili.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.kafe1sob);
                    imya.setText(R.string.tochki);
                }

            //ID 7 нажатие Вибор 1 или 2
                if (dalee1 == 7){
                    razgovor.setText(R.string.kafe1sob2);
                }

            //ID 8 нажатие Вибор 1 или 2
                if (dalee1 == 8){
                    razgovor.setText(R.string.kafe1sob3);
                }

            //ID 9 нажатие Вибор 1 или 2
                if (dalee1 == 9){
                    razgovor.setText(R.string.kafe1sob4);
                }

            //ID 10 нажатие Вибор 1 или 2
                if (dalee1 == 10){
                    razgovor.setText(R.string.kafe1sob5);
                }

            //ID 11 нажатие Вибор 1 или 2
                if (dalee1 == 11){
                    // The background fades over 1000 ms, twice as long as the 500 ms character
                    // fades, before the scene switch on the next tap.
                    fon.animate().alpha(0).setDuration(1000);
                }

            //ID 12 нажатие Вибор 1 или 2
                if (dalee1 == 12){
                    // Opens Bolnica with the slide animations, then finishes so Back does not
                    // return to this scene.
                    Intent i = new Intent(Kafe.this, Bolnica.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    finish();
                }

            }
        });


    }

}
