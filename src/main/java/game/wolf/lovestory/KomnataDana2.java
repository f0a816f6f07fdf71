/*
 * Runs one dialogue scene between two characters as a tap-driven sequence with background music,
 * ending in an interstitial ad. onCreate binds to and starts MusicService, has HomeWatcher pause
 * the music on Home presses, and attaches one click handler to the dalee layout that advances
 * dalee1 and sets the line, speaker name and portraits for the new step. At steps 7, 18 and 21
 * that handler disables dalee and shows two choice buttons, whose handlers take one more step and
 * re-enable dalee. Step 23 shows the ad if it has loaded, else opens Ulicanight2; closing the ad
 * opens it too.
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

public class KomnataDana2 extends AppCompatActivity {

    /**
     * Dialogue step counter shared by the dalee handler and every choice-button handler. Each
     * handler adds one before checking which step to show, so the value is the number of advances
     * made so far, starting from 0 before the first tap.
     */
    int dalee1 = 0;
    /**
     * Set to 1 only when the second button is chosen at the step-18 choice, and read at step 20 to
     * pick between two lines; nothing else changes it, so it stays 0 when the first button was
     * chosen.
     */
    int dalee2 = 0;

    //Метод по нажатию системной кнопки "назад"
    @Override
    public void onBackPressed() {
        //Если служба музыки подключена, ставит музыку на паузу; текущее активити завершает всегда
        if (mServ != null){
            // The service was also started with startService in onCreate, so it keeps playing
            // after this activity unbinds; pausing here is what stops the music when the player
            // leaves by Back.
            mServ.pauseMusic();
        }
        finish();
    }

    //Данные для BINDSERVICE
    private MusicService mServ;
    /**
     * Receives the service instance once binding completes, which happens only after onCreate has
     * returned, and drops it if the connection is lost.
     */
    private ServiceConnection Scon = new ServiceConnection(){
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works because MusicService.onBind returns a ServiceBinder. mServ stays null
            // until this callback arrives, which is why the Home and Back handlers check for null.
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost unexpectedly, not on
            // unbindService, so the handlers that use mServ still have to check it for null.
            mServ = null;
        }
    };
    private boolean mIsBound = false;
    void doBindService(){
        bindService(new Intent(this, MusicService.class), Scon, Context.BIND_AUTO_CREATE);
        // mIsBound records that a bind was requested, so doUnbindService skips unbinding when no
        // bind was made and does not unbind a second time.
        mIsBound = true;
    }

    //Метод, отвечающий за отсоединение от службы MusicService
    void doUnbindService(){
        if (mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the service was also started, unbinding here ends only this activity's
        // connection; the service and its player keep running.
        doUnbindService();
        // mHomeWatcher is assigned in onCreate, so this call depends on onCreate having run to
        // that point.
        mHomeWatcher.stopWatch();
    }

    //Используется для работы с менеджером кнопки Home
    HomeWatcher mHomeWatcher;

    // Interstitial Ad
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komnata_dana2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Открыть на полном экране

        //Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts now so the ad has the whole scene to finish loading; step 23 shows it
        // only if isLoaded is true by then.
        mInterstitialAd.loadAd(adRequest);

        //Подключение к службе музыки и её запуск
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        // Starting the service is what triggers onStartCommand and so playback; binding alone
        // creates the service and gives access to pauseMusic but plays nothing.
        startService(music);

        //HomeWatcher - управление кнопкой Home (когда музыка на паузу/играет)
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //При нажатии кнопки Home приложение ставит музыку на паузу
                if (mServ != null){
                    mServ.pauseMusic();
                }
            }
            @Override
            public void onHomeLongPressed() {
                //При долгом нажатии кнопки Home приложение ставит музыку на паузу
                if (mServ != null){
                    mServ.pauseMusic();
                }
            }
        });
        // Watching starts here and is stopped in onDestroy.
        mHomeWatcher.startWatch();

        //Изображения персонажей
        final ImageView bell = findViewById(R.id.bell);
        final ImageView dan = findViewById(R.id.dan);

        //Весь текст с паузами и пояснения персонажей
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);

        //Кнопки "выбор" (и при паузах художественных текстов с невозможностью выбора, они выключены)
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // Neither button has a listener yet; the first pair of listeners is attached when the
        // dialogue reaches step 7.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

        //Кнопки "дальше по тексту", куда включены все переходы между фразами
        final RelativeLayout dalee = findViewById(R.id.dalee);
        // Every tap increments dalee1 first, then at most one of the step blocks below matches the
        // new value. Steps 8, 19 and 22 have no block here: dalee is made unclickable at steps 7,
        // 18 and 21, so those values are reached only through a choice button.
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dalee1 = dalee1+1;

                if (dalee1 == 1){
                    dan.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.dd2dan1);
                    imya.setText(R.string.dan);
                }

                if (dalee1 == 2){
                    // Whoever speaks has their portrait faded in over 500 ms while the other
                    // portrait fades out; the same pattern repeats at each change of speaker
                    // below.
                    dan.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    bell.setImageResource(R.drawable.bellangry2);
                    razgovor.setText(R.string.dd2bell1);
                    imya.setText(R.string.bell);
                }

                // Same speaker as step 2, so only the text changes and the portraits stay as they
                // are.
                if (dalee1 == 3){
                    razgovor.setText(R.string.dd2bell2);
                }

                if (dalee1 == 4){
                    dan.animate().alpha(1).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    dan.setImageResource(R.drawable.dan);
                    razgovor.setText(R.string.dd2dan2);
                    imya.setText(R.string.dan);
                }

                if (dalee1 == 5){
                    dan.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.dd2bell3);
                    imya.setText(R.string.bell);
                }

                if (dalee1 == 6){
                    dan.animate().alpha(1).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.dd2dan3);
                    imya.setText(R.string.dan);
                }

                //Появляются варианты выбора
                if (dalee1 == 7){
                    // With dalee unclickable, dalee1 stays at 7 until one of the two choice
                    // buttons moves it to 8.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.dd2bell4);
                    imya.setText(R.string.bell);
                    bell.setImageResource(R.drawable.bellobich);
                    bell.animate().alpha(1).setDuration(500);
                    dan.animate().alpha(0).setDuration(500);
                    dan.setImageResource(R.drawable.danserioz);

                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);
                    vibor1.setText(R.string.dd2vibor1_1);
                    vibor2.setText(R.string.dd2vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // setOnClickListener replaces any earlier listener, so each choice step
                    // installs its own pair; the dalee1 == 8 guard lets this block run only when
                    // the button is pressed at step 7.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;

                            if (dalee1 == 8){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                // Handing taps back to dalee lets the next tap on it move the
                                // dialogue to step 9.
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(1).setDuration(500);
                                razgovor.setText(R.string.dd2dan4);
                                imya.setText(R.string.dan);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;

                            if (dalee1 == 8){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(1).setDuration(500);
                                razgovor.setText(R.string.dd2dan4);
                                imya.setText(R.string.dan);
                            }
                        }
                    });
                }

                // Reached from step 8 by the first tap on dalee after a choice has been made.
                if (dalee1 == 9){
                    dan.animate().alpha(1).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.dd2dan5);
                    imya.setText(R.string.dan);
                }

                if (dalee1 == 10){
                    razgovor.setText(R.string.dd2dan6);
                }

                if (dalee1 == 11){
                    dan.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.dd2bell5);
                    imya.setText(R.string.bell);
                }

                if (dalee1 == 12){
                    dan.animate().alpha(1).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.dd2dan7);
                    imya.setText(R.string.dan);
                }

                if (dalee1 == 13){
                    dan.animate().alpha(0).setDuration(500);
                    bell.animate().alpha(1).setDuration(500);
                    razgovor.setText(R.string.dd2bell6);
                    imya.setText(R.string.bell);
                }

                if (dalee1 == 14){
                    dan.animate().alpha(1).setDuration(500);
                    bell.animate().alpha(0).setDuration(500);
                    razgovor.setText(R.string.dd2dan8);
                    imya.setText(R.string.dan);
                }

                if (dalee1 == 15){
                    razgovor.setText(R.string.dd2dan9);
                }

                if (dalee1 == 16){
                    razgovor.setText(R.string.dd2dan10);
                }

                if (dalee1 == 17){
                    razgovor.setText(R.string.dd2dan11);
                }

                //Появляются варианты выбора
                if (dalee1 == 18){
                    // Second choice point: as at step 7, only the choice buttons can move the
                    // counter on, here to 19.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.dd2dan12);
                    imya.setText(R.string.dan);
                    bell.setImageResource(R.drawable.bellobich);
                    bell.animate().alpha(0).setDuration(500);
                    dan.animate().alpha(1).setDuration(500);
                    dan.setImageResource(R.drawable.danserioz);

                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);
                    vibor1.setText(R.string.dd2vibor2_1);
                    vibor2.setText(R.string.dd2vibor2_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;

                            if (dalee1 == 19){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(1).setDuration(500);
                                // The two options at this choice differ in the line shown here,
                                // dd2dan13_1 for the first and dd2dan13_2 for the second, and in
                                // whether dalee2 is raised.
                                razgovor.setText(R.string.dd2dan13_1);
                                imya.setText(R.string.dan);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;
                            // Only this option raises dalee2. The buttons become unclickable in
                            // the step-19 block and get new listeners at step 21, so dalee2 ends
                            // at 1 at most.
                            dalee2 = dalee2 + 1;

                            if (dalee1 == 19){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(1).setDuration(500);
                                razgovor.setText(R.string.dd2dan13_2);
                                imya.setText(R.string.dan);
                            }
                        }
                    });
                }

                if (dalee1 == 20){
                    // Example: choosing the second option at step 18 leaves dalee2 at 1, so this
                    // tap shows dd2dan14_2 and keeps the portrait set at step 18. Choosing the
                    // first leaves 0, which shows dd2dan14_1 and switches dan back to the plain
                    // image.
                    if (dalee2 == 0){
                        razgovor.setText(R.string.dd2dan14_1);
                        dan.setImageResource(R.drawable.dan);
                    } else if (dalee2 == 1){
                        razgovor.setText(R.string.dd2dan14_2);
                    }
                }

                //Появляются варианты выбора
                if (dalee1 == 21){
                    // Third choice point; both options lead to the same line at step 22, so
                    // neither changes dalee2.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.dd2bell7);
                    imya.setText(R.string.bell);
                    bell.setImageResource(R.drawable.bellobich);
                    bell.animate().alpha(1).setDuration(500);
                    dan.animate().alpha(0).setDuration(500);
                    dan.setImageResource(R.drawable.danserioz);

                    vibor1.animate().alpha(1).setDuration(500);
                    vibor2.animate().alpha(1).setDuration(500);
                    vibor1.setText(R.string.dd2vibor3_1);
                    vibor2.setText(R.string.dd2vibor3_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;

                            if (dalee1 == 22){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(1).setDuration(500);
                                razgovor.setText(R.string.dd2dan15);
                                imya.setText(R.string.dan);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1 = dalee1 + 1;

                            if (dalee1 == 22){
                                vibor1.animate().alpha(0).setDuration(500);
                                vibor2.animate().alpha(0).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0).setDuration(500);
                                dan.animate().alpha(1).setDuration(500);
                                razgovor.setText(R.string.dd2dan15);
                                imya.setText(R.string.dan);
                            }
                        }
                    });
                }

                // Final step, reached from step 22 by one more tap on dalee. When the ad is shown,
                // the move to Ulicanight2 happens in onAdClosed rather than here.
                if (dalee1 == 23){
                    //Interstitial Ad
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        // Without a loaded ad the scene ends at once, with the same transition and
                        // finish as onAdClosed uses.
                        Intent intent = new Intent(KomnataDana2.this, Ulicanight2.class);
                        KomnataDana2.this.startActivity(intent);
                        KomnataDana2.this.overridePendingTransition(R.anim.inright, R.anim.fromleft);
                        // Finishing takes this scene off the back stack and leads to onDestroy,
                        // which unbinds the service and stops the Home watcher.
                        KomnataDana2.this.finish();
                    }
                }
            }
        });

        //Interstitial Ad
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Runs when the ad shown at step 23 is dismissed and makes the same move to
                // Ulicanight2 as the no-ad branch.
                Intent intent = new Intent(KomnataDana2.this, Ulicanight2.class);
                KomnataDana2.this.startActivity(intent);
                KomnataDana2.this.overridePendingTransition(R.anim.inright, R.anim.fromleft);
                KomnataDana2.this.finish();
            }

            // Pausing while the ad covers the screen stops the scene music from playing under the
            // ad.
            @Override
            public void onAdOpened() {
                // Останови проигрывание музыки
                mServ.pauseMusic();
            }
        });
    }
}
