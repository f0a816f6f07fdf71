/*
 * Runs one night-street dialogue scene of a visual novel, with background music and an
 * interstitial ad. The scene advances through the integer counter dalee1. Each tap on the dalee
 * layout raises it by one and shows the line for the new value. At counts 2, 6 and 9 that layout
 * is locked and two choice buttons appear, and either choice raises the count to 3, 7 or 10 and
 * unlocks it again. At 11 the ad is shown, followed by a dialog that opens the Vibor activity. A
 * bound MusicService supplies the player that the back, home and ad handlers pause.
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

public class ulicanight extends AppCompatActivity {
    /**
     * Created in onCreate and stopped in onDestroy; its callbacks pause the music when the home
     * key is pressed or long-pressed.
     */
    HomeWatcher mHomeWatcher;
    /**
     * dalee1 is the scene's step counter, shared by the dalee listener and every choice-button
     * listener; each handler checks it for an exact value, so the numbers 1 to 11 fix the order of
     * the scene.
     */
    int dalee1=0,dalee2=0;
    /**
     * Loaded once in onCreate and shown only when the counter reaches 11.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Stays null until onServiceConnected runs and becomes null again on disconnect, which is why
     * the back and home handlers test it before pausing.
     */
    private MusicService mServ;
    /**
     * Tracks whether bindService was called, so unbindService runs at most once per binding.
     */
    private boolean mIsBound = false;
    @Override
    public void onBackPressed() {

        // Back pauses the music once the music service has connected, and closes the scene
        // either way.
        if (mServ != null) {
            mServ.pauseMusic();
        }
        finish();
    }

    void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed; the connection arrives later through
        // Scon, so mServ is not yet set when this returns.
        bindService(new Intent(this,MusicService.class),
                Scon, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }
    void doUnbindService()
    {
        // Without this guard, a second call would unbind a connection that is no longer
        // registered.
        if(mIsBound)
        {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding drops this activity's link to the service and sets mIsBound back to false.
        doUnbindService();
        // Stops the watcher started in onCreate so its callbacks no longer reach this finished
        // activity.
        mHomeWatcher.stopWatch();
    }
    /**
     * Receives the service binder and keeps mServ in step with the connection state.
     */
    private ServiceConnection Scon =new ServiceConnection(){

        public void onServiceConnected(ComponentName name, IBinder
                binder) {
            // The binder is cast to MusicService.ServiceBinder to reach the service instance
            // directly; this assumes the service returns that binder type.
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ulicanight);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding gives this activity a reference for pausing. The separate startService call
        // keeps the service running on its own terms, not only while bound.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // Both home-key callbacks do the same thing: pause the music if the service is already
        // connected.
        mHomeWatcher.setOnHomePressedListener(new
                                                      HomeWatcher.OnHomePressedListener() {
                                                          @Override public void onHomePressed() {
                                                              if (mServ != null) {
                                                                  mServ.pauseMusic(); }
                                                          }
                                                          @Override public void onHomeLongPressed() {
                                                              if (mServ != null) {
                                                                  mServ.pauseMusic(); } }
                                                      });
        mHomeWatcher.startWatch();

        final ImageView bell = findViewById(R.id.bell);
        final ImageView nadal = findViewById(R.id.nadal);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        final Button vibor1 = findViewById(R.id.vibor1);
        final Button vibor2 = findViewById(R.id.vibor2);
        // The choice buttons start unclickable, so they do nothing until a choice step enables
        // them.
        vibor1.setClickable(false);
        vibor2.setClickable(false);

        // The ad request is sent at scene start so the ad has time to load before step 11.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());




        final RelativeLayout dalee = findViewById(R.id.dalee);
        // One branch runs per tap, chosen by the counter after it is incremented. For example, the
        // first tap makes it 1 and shows Nadal's first line; the fourth tap after the first choice
        // makes it 4.
        dalee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dalee1++;
                // Step 1 sets the portrait and name, then fades Nadal in over 500 ms.
                if (dalee1==1){
                    razgovor.setText(R.string.uv1nadal1);
                    nadal.setImageResource(R.drawable.nadalsmushenie);
                    imya.setText(R.string.nadal);
                    nadal.animate().alpha(1f).setDuration(500);
                }
                if (dalee1==2){
                    // Step 2 locks the dalee layout so the counter cannot pass 2 until one of the
                    // two buttons is tapped.
                    dalee.setClickable(false);
                    razgovor.setText(R.string.uv1nadal2);
                    imya.setText(R.string.nadal);
                    nadal.setImageResource(R.drawable.nadalangry);
                    bell.animate().alpha(0f).setDuration(500);
                    nadal.animate().alpha(1f).setDuration(500);
                    vibor1.animate().alpha(1f).setDuration(500);
                    vibor2.animate().alpha(1f).setDuration(500);
                    vibor1.setText(R.string.uv1vibor1_1);
                    vibor2.setText(R.string.uv1vibor1_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // This choice and the one below both move the counter from 2 to 3. They differ
                    // only in Bell's reply text and portrait (angry or sad).
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            // The equality check ties this handler to this stage only; at any
                            // other count the tap changes nothing on screen.
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0f).setDuration(500);
                                vibor2.animate().alpha(0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                // Unlocking the dalee layout here hands control back to the tap
                                // listener, whose next tap makes the count 4.
                                dalee.setClickable(true);
                                bell.animate().alpha(1f).setDuration(500);
                                nadal.animate().alpha(0f).setDuration(500);
                                razgovor.setText(R.string.uv1bell1_1);
                                bell.setImageResource(R.drawable.bellangry);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 3) {
                                vibor1.animate().alpha(0f).setDuration(500);
                                vibor2.animate().alpha(0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1f).setDuration(500);
                                nadal.animate().alpha(0f).setDuration(500);
                                razgovor.setText(R.string.uv1bell1_2);
                                bell.setImageResource(R.drawable.bellsad);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                }
                // Step 4 hides Bell and brings Nadal back for the next line.
                if (dalee1==4){
                    razgovor.setText(R.string.uv1nadal3);
                    imya.setText(R.string.nadal);
                    bell.animate().alpha(0f).setDuration(500);
                    nadal.animate().alpha(1f).setDuration(500);
                }
                if (dalee1==5){
                    razgovor.setText(R.string.uv1nadal4);
                    nadal.setImageResource(R.drawable.nadalsmile);
                }
                // Step 6 sets new listeners on both buttons, replacing the step-2 handlers, so a
                // choice now expects the count to reach 7.
                if (dalee1==6){
                    dalee.setClickable(false);
                    razgovor.setText(R.string.uv1nadal5);
                    imya.setText(R.string.nadal);
                    bell.animate().alpha(0f).setDuration(500);
                    nadal.animate().alpha(1f).setDuration(500);
                    nadal.setImageResource(R.drawable.nadalsmushenie);
                    vibor1.animate().alpha(1f).setDuration(500);
                    vibor2.animate().alpha(1f).setDuration(500);
                    vibor1.setText(R.string.uv1vibor2_1);
                    vibor2.setText(R.string.uv1vibor2_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            // Both step-6 answers show the same Bell portrait (bell1) and differ
                            // only in the reply text.
                            if (dalee1 == 7) {
                                vibor1.animate().alpha(0f).setDuration(500);
                                vibor2.animate().alpha(0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1f).setDuration(500);
                                nadal.animate().alpha(0f).setDuration(500);
                                razgovor.setText(R.string.uv1bell2_1);
                                bell.setImageResource(R.drawable.bell1);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 7) {
                                vibor1.animate().alpha(0f).setDuration(500);
                                vibor2.animate().alpha(0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(1f).setDuration(500);
                                nadal.animate().alpha(0f).setDuration(500);
                                razgovor.setText(R.string.uv1bell2_2);
                                bell.setImageResource(R.drawable.bell1);
                                imya.setText(R.string.bell);
                            }
                        }
                    });
                }
                // Step 8 returns the view to Nadal after Bell's reply.
                if (dalee1==8){
                    razgovor.setText(R.string.uv1nadal6);
                    imya.setText(R.string.nadal);
                    bell.animate().alpha(0f).setDuration(500);
                    nadal.animate().alpha(1f).setDuration(500);
                }
                // Step 9 hides both portraits and shows the narrator name for an event line before
                // the third choice.
                if (dalee1==9){
                    dalee.setClickable(false);
                    razgovor.setText(R.string.uv1sob1);
                    imya.setText(R.string.tochki);
                    bell.animate().alpha(0f).setDuration(500);
                    nadal.animate().alpha(0f).setDuration(500);
                    vibor1.animate().alpha(1f).setDuration(500);
                    vibor2.animate().alpha(1f).setDuration(500);
                    vibor1.setText(R.string.uv1vibor3_1);
                    vibor2.setText(R.string.uv1vibor3_2);
                    vibor1.setClickable(true);
                    vibor2.setClickable(true);
                    // The first answer keeps both portraits hidden and continues in the narrator's
                    // voice.
                    vibor1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 10) {
                                vibor1.animate().alpha(0f).setDuration(500);
                                vibor2.animate().alpha(0f).setDuration(500);
                                vibor1.setClickable(false);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                bell.animate().alpha(0f).setDuration(500);
                                nadal.animate().alpha(0f).setDuration(500);
                                razgovor.setText(R.string.uv1nadal7_1);
                                imya.setText(R.string.tochki);
                            }
                        }
                    });
                    // The second answer instead fades Nadal in with a smiling portrait and shows
                    // Nadal's name with the reply.
                    vibor2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dalee1++;
                            if (dalee1 == 10) {
                                vibor1.animate().alpha(0f).setDuration(500);
                                vibor2.animate().alpha(0f).setDuration(500);
                                vibor1.setClickable(false);
                                bell.animate().alpha(0f).setDuration(500);
                                nadal.animate().alpha(1f).setDuration(500);
                                vibor2.setClickable(false);
                                dalee.setClickable(true);
                                nadal.animate().alpha(1f).setDuration(500);
                                bell.animate().alpha(0f).setDuration(500);
                                nadal.setImageResource(R.drawable.nadalsmile);
                                razgovor.setText(R.string.uv1nadal7_2);
                                imya.setText(R.string.nadal);
                            }
                        }
                    });
                }
                // Step 11, reached by the tap after the third choice, ends the scene: the
                // interstitial is shown and a closing dialog is opened over the activity.
                if (dalee1==11){
                    mInterstitialAd.show();
                    final Dialog dialog = new Dialog(ulicanight.this,R.style.CustomDialog);
                    dialog.setContentView(R.layout.poslev1);
                    dialog.show();
                    // The dialog cannot be dismissed by back or an outside touch, so its button is
                    // the only way to leave.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    // This looks up R.id.dalee inside the dialog's own layout (poslev1), not the
                    // activity's layout.
                    Button next = dialog.findViewById(R.id.dalee);
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starting Vibor, then finishing this activity and dismissing the
                            // dialog, moves the player on to the next screen. Any exception these
                            // calls throw is caught here, so it does not leave the click handler.
                            try {
                                Intent intent = new Intent(ulicanight.this, Vibor.class);
                                ulicanight.this.startActivity(intent);
                                finish();
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                        }
                    });
                }


            }
        });
        // When the interstitial opens, the music is paused so it does not play behind the ad.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                mServ.pauseMusic();
            }
        });

    }
}
