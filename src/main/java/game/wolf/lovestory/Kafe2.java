/*
 * Plays a dialogue scene as a script driven by taps: each tap on the dalee layout raises dalee1,
 * and the if-blocks react to its new value by swapping the speaker name, the dialogue text and
 * which character image fades in. At step 3 the script waits on two choice buttons; either one
 * moves dalee1 to 4, and the second one also raises dalee2, which picks the line shown at step 5.
 * Music comes from MusicService, which is both started and bound here and is paused on Back or
 * Home. Step 8 opens Ulicaden and closes this screen.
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

public class Kafe2 extends AppCompatActivity {

    /**
     * Script position: 0 before the first tap, then 1 to 8. The dalee listener and both choice
     * listeners share it, so a choice click counts as one step of the script.
     */
    int dalee1 = 0;
    /**
     * Branch flag: stays 0 if the first choice is taken and becomes 1 when the second button is
     * pressed; only the step-5 blocks read it.
     */
    int dalee2 = 0;

    private InterstitialAd mInterstitialAd;

    //Внутренняя музыка
    private MusicService mServ;
    /**
     * Set as soon as bindService is called, not when the connection arrives, so doUnbindService
     * unbinds at most once; unbindService on a connection that is not bound throws
     * IllegalArgumentException.
     */
    private boolean mIsBound = false;

    /**
     * Hands over the MusicService instance through its ServiceBinder. The callback comes some time
     * after bindService, so mServ is null until then, which is why each music call here checks it
     * first.
     */
    private ServiceConnection Scon = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };


    //Выключить музыку если сменяется активити
    public void onBackPressed() {

        // There is no super call, so Back closes the screen only through this finish().
        if(mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    //Подключить музыку
    void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not yet running; the result arrives later
        // through Scon.
        bindService(new Intent(this,MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    //Отключить музыку
    void doUnbindService() {
        if(mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the binding; the service keeps running, because onCreate also started it with
        // startService.
        doUnbindService();
        // Stops the Home listener registered in onCreate.
        mHomeWatcher.stopWatch();
    }

HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kafe2);

        //Полноэкранный режим
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

//Запустить музыку
        doBindService();

        // Starting the service as well as binding it keeps it alive after this activity unbinds in
        // onDestroy.
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);


        mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses both pause the music. The null check covers a press that
        // comes before the bind has completed.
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
        final ImageView nadal = findViewById(R.id.nadal);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button  vibor1 = findViewById(R.id.vibor1);
        final Button  vibor2 = findViewById(R.id.vibor2);

        // The choice buttons ignore taps until step 3 enables them.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


        final RelativeLayout dalee = findViewById(R.id.dalee);
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap advances the script by one, and at most one block below matches the new
                // value. Step 4 is reached only through a choice button.
                dalee1++;

                if (dalee1 == 1) {

                    razgovor.setText(R.string.kafe2sob);
                }
                if (dalee1 == 2) {
                    razgovor.setText(R.string.k2nadal1);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1.0f).setDuration(500);
                }

                if (dalee1 == 3) {
                    // Blocks the background tap until a choice is made. Without this, a tap would
                    // move dalee1 to 4 on its own, and the choice handlers, which act only when
                    // dalee1 becomes 4, would never run.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.k2bell2);
                    imya.setText(R.string.bell);
                    bell.setImageResource(R.drawable.bellobich);
                    bell.animate().alpha(1.0f).setDuration(500);
                    nadal.animate().alpha(0.0f).setDuration(500);
                    vibor1.animate().alpha(1.0f).setDuration(500);
                    vibor2.animate().alpha(1.0f).setDuration(500);
                    vibor1.setText(R.string.k2vibor1);
                    vibor2.setText(R.string.k2vibor2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);

                    // Attached here because step 3 is reached only once. This first choice leaves
                    // dalee2 at 0.
                    vibor1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dalee1++;

                            // Both buttons become unclickable and dalee is enabled again, so the
                            // next background tap makes dalee1 5.
                            if (dalee1 == 4)
                            {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1.0f).setDuration(500);
                                razgovor.setText(R.string.k2bell3_1);
                                bell.setImageResource(R.drawable.bellangry2);
                                imya.setText(R.string.bell);
                            }
                        }});




                    vibor2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dalee1++;
                            // Marks the second branch. After this click dalee1 = 4 and dalee2 = 1,
                            // so the next tap (5) shows k2nadal2_2 instead of k2nadal2_1.
                            dalee2++;

                            if (dalee1 == 4)
                            {
                                vibor1.animate().alpha(0.0f).setDuration(500);
                                vibor2.animate().alpha(0.0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.setImageResource(R.drawable.bell1);
                                bell.animate().alpha(1.0f).setDuration(500);
                                razgovor.setText(R.string.k2bell3_2);
                                imya.setText(R.string.bell);
                            }
                        }});
                }


                // Trace for the first choice: taps 1 to 3, the choice makes 4, and the next tap
                // gives 5 with dalee2 still 0.
                if (dalee1 == 5 && dalee2 == 0)// если выбран первый вариант
                {
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.k2nadal2_1);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1.0f).setDuration(500);
                }


                if (dalee1 == 5 && dalee2 >= 1) // если выбран второй вариант
                {
                    razgovor.setText(R.string.k2nadal2_2);
                    imya.setText(R.string.nadal);
                    bell.animate().alpha(0.0f).setDuration(500);
                    nadal.animate().alpha(1.0f).setDuration(500);
                }


                // From here on both branches share the same lines.
                if (dalee1 == 6)
                {
                    razgovor.setText(R.string.k2nadal3); //1 развилка сделана
                    imya.setText(R.string.nadal);
                }


                if (dalee1 == 7)
                {
                    razgovor.setText(R.string.kafe2sob2);
                    imya.setText(R.string.tochki);
                    nadal.animate().alpha(0.0f).setDuration(500);
                }



                if (dalee1 == 8)
                {
                    // finish() after the transition means Back from Ulicaden does not return to
                    // this finished scene; overridePendingTransition has to follow startActivity
                    // to replace the default animation.
                    Intent i = new Intent(Kafe2.this, Ulicaden.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.inright, R.anim.fromleft);
                    finish();
                }
            }
        });
    }
}
