/*
 * First-room dialogue scene. Each tap on a full-screen layout raises a counter, and the counter
 * picks the line of text, the speaker name and which character image fades in or out. The last tap
 * moves on to the living-room scene. Music handling matches the menu: it binds to and starts
 * MusicService, pauses it on Home and Back, and unbinds in onDestroy. Steps are plain equality
 * tests, so each tap matches at most one step, and a count past the last step matches none.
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

public class komnatagg extends AppCompatActivity {
    /**
     * Dialogue position, 0 before the first tap and then 1 to 17; reaching 17 leaves the scene.
     */
    int dalee1=0;
    private boolean mIsBound = false;
    /**
     * Filled in by the connection callback and cleared when the service disconnects, which is why
     * every pause call checks it first.
     */
    private MusicService mServ;

    HomeWatcher mHomeWatcher;
    private ServiceConnection Scon = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    /**
     * Back pauses the music while the service is connected, and closes the scene either way.
     */
    @Override
    public void onBackPressed(){

        if(mServ != null){
            mServ.pauseMusic();
        }
        finish();

    }

    void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed, and the flag is set at request time so
        // onDestroy can unbind.
        bindService(new Intent(this,MusicService.class),
                Scon,Context.BIND_AUTO_CREATE);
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
        // mHomeWatcher is created in onCreate, so stopping it here assumes onCreate finished.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komnatagg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding supplies mServ for pausing, while startService also starts the service on its
        // own.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // Short and long Home presses both pause the music, only once the service is connected.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(mServ != null){
                    mServ.pauseMusic();
                }
            }@Override
            public void onHomeLongPressed() {
                if(mServ != null){
                    mServ.pauseMusic();
                }
            }
        });
        mHomeWatcher.startWatch();
        // Characters are shown and hidden only by 500 ms alpha fades, so later steps must fade one
        // out when they fade the other in.
        final ImageView bell = findViewById(R.id.bell);
        final ImageView lili = findViewById(R.id.Lili);
        final TextView razgovor = findViewById(R.id.razgovor);
        final TextView imya = findViewById(R.id.imya);
        RelativeLayout dalee = findViewById(R.id.dalee);
        // Each tap advances the dialogue by one step
        dalee.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The counter is raised before the checks, so the first tap runs step 1.
                dalee1=dalee1+1;
                // Step 1 fades the bell in and sets her as the speaker for the lines that follow.
                if(dalee1==1) {
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.bell1);
                    imya.setText(R.string.bell);
                }
                // Steps 2 to 7 only replace the line; the speaker and images stay as step 1 left
                // them.
                if(dalee1==2){
                    razgovor.setText(R.string.bell2);
                }
                if(dalee1==3){
                    razgovor.setText(R.string.bell3);
                }
                if(dalee1==4){
                    razgovor.setText(R.string.bell4);
                }
                if(dalee1==5){
                    razgovor.setText(R.string.bell5);
                }
                if(dalee1==6){
                    razgovor.setText(R.string.bell6);
                }
                if(dalee1==7){
                    razgovor.setText(R.string.bell7);
                }
                if(dalee1==8){
                    // Step 8 is narration: the name becomes the dots string and the bell fades
                    // out, leaving no character shown.
                    razgovor.setText(R.string.stukdver);
                    imya.setText(R.string.tochki);
                    bell.animate().alpha(0.0f).setDuration(500);
                }
                if(dalee1==9){
                    // Step 9 brings in Lili as speaker, fading her image in.
                    razgovor.setText(R.string.lili1);
                    imya.setText(R.string.lili);
                    lili.animate().alpha(1.0f).setDuration(500);
                }
                // Steps 10 to 13 alternate speakers, and each one swaps which image is faded in
                // and sets the name to match; for example, tap 10 fades Lili out, fades the bell
                // in and shows bell8.
                if(dalee1==10){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.bell8);
                    imya.setText(R.string.bell);
                }
                if(dalee1==11){
                    lili.animate().alpha(1.0f).setDuration(500);
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.lili2);
                    imya.setText(R.string.lili);
                }
                if(dalee1==12){
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.bell9);
                    imya.setText(R.string.bell);
                }
                if(dalee1==13){
                    lili.animate().alpha(1.0f).setDuration(500);
                    bell.animate().alpha(0.0f).setDuration(500);
                    razgovor.setText(R.string.lili3);
                    imya.setText(R.string.lili);
                }
                // Step 14 is narration again with Lili fading out.
                if(dalee1==14){
                    razgovor.setText(R.string.dverzakrilas);
                    imya.setText(R.string.tochki);
                    lili.animate().alpha(0.0f).setDuration(500);
                }
                if(dalee1==15){
                    // Step 15 repeats the fade-out of Lili from step 14 and brings the bell back
                    // with the line bell10.
                    lili.animate().alpha(0.0f).setDuration(500);
                    bell.animate().alpha(1.0f).setDuration(500);
                    razgovor.setText(R.string.bell10);
                    imya.setText(R.string.bell);
                }
                if(dalee1==16){
                    razgovor.setText(R.string.bell11);
                }
                if(dalee1==17){
                    // Step 17 replaces this scene with livingroom using the menu's transition, and
                    // finish keeps this scene off the back stack.
                    Intent intent = new Intent(komnatagg.this, livingroom.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.inright,R.anim.fromleft);
                    finish();
                }
            }
        });
    }
}
