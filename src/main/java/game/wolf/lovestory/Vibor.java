/*
 * Level-select screen that keeps the background music going and opens each scene. It binds to and
 * also starts MusicService, and it pauses the music on Home and Back presses. Six level images and
 * one button each open their own activity. The binding sets mServ asynchronously, so every music
 * call checks it for null first. Every route starts the target with the same inright/fromleft
 * transition and then finishes this screen, so the menu does not stay under the scene.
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

import androidx.appcompat.app.AppCompatActivity;

public class Vibor extends AppCompatActivity {
    /**
     * Becomes true as soon as bindService is requested, not when the connection arrives, and
     * doUnbindService uses it so unbindService is called only while a binding is recorded.
     */
    private boolean mIsBound = false;
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected, so each
     * caller must check it before pausing.
     */
    private MusicService mServ;

    HomeWatcher mHomeWatcher;
    /**
     * Casts the binder to MusicService's own binder class and keeps the service instance it hands
     * back.
     */
    private ServiceConnection Scon = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not already running; mIsBound is set
        // whatever bindService returns.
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
        // Unbinds before the watcher is stopped; mHomeWatcher is only assigned in onCreate, so
        // this relies on onCreate having run.
        doUnbindService();
        mHomeWatcher.stopWatch();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibor);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The binding gives this screen a handle for pausing, while startService below also starts
        // the service, so its life does not hang only on this binding.
        doBindService();
        Intent music = new Intent();
        music.setClass(this,MusicService.class);
        startService(music);
        mHomeWatcher = new HomeWatcher(this);
        // Both a short and a long Home press pause the music, and only once the service is
        // connected.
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
        // Watching starts only after the listener is set and is stopped in onDestroy.
        mHomeWatcher.startWatch();
        // Each level image follows one pattern: build an explicit intent, start it, apply the
        // slide pair, then finish so Back from the scene does not land on this menu.
        ImageView kom1 = findViewById(R.id.uroven1);
        kom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent komnata = new Intent(Vibor.this,komnatagg.class);
                startActivity(komnata);
                overridePendingTransition(R.anim.inright,R.anim.fromleft);
                finish();
            }
        });
        ImageView kaf1 = findViewById(R.id.uroven2);
        kaf1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent cafe = new Intent(Vibor.this,Kafe.class);
                startActivity(cafe);
                overridePendingTransition(R.anim.inright,R.anim.fromleft);
                finish();
            }
        });
        // The third and sixth images open the two living-room scenes; the fifth opens the third
        // room scene.
        ImageView liv1 = findViewById(R.id.uroven3);
        liv1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent livroom = new Intent(Vibor.this,livingroom2.class);
                startActivity(livroom);
                overridePendingTransition(R.anim.inright,R.anim.fromleft);
                finish();
            }
        });
        ImageView school1 = findViewById(R.id.uroven4);
        school1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent school = new Intent(Vibor.this,School2.class);
                startActivity(school);
                overridePendingTransition(R.anim.inright,R.anim.fromleft);
                finish();
            }
        });
        ImageView kom3 = findViewById(R.id.uroven5);
        kom3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent komn3 = new Intent(Vibor.this,komnatagg3.class);
                startActivity(komn3);
                overridePendingTransition(R.anim.inright,R.anim.fromleft);
                finish();
            }
        });
        ImageView liv3 = findViewById(R.id.uroven6);
        liv3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent livroom3 = new Intent(Vibor.this,livingroom3.class);
                startActivity(livroom3);
                overridePendingTransition(R.anim.inright,R.anim.fromleft);
                finish();
            }
        });
        // The author's-words button uses the same start, transition and finish steps as the level
        // images.
        Button slovaavtora = findViewById(R.id.slovaavtora);
        slovaavtora.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent slova = new Intent(Vibor.this,SlovaOtAvtora.class);
                startActivity(slova);
                overridePendingTransition(R.anim.inright,R.anim.fromleft);
                finish();
            }
        });
    }

    /**
     * Back pauses the music once the service is connected, and closes the screen either way.
     */
    @Override
    public void onBackPressed(){

        if(mServ != null){
            mServ.pauseMusic();
        }
        finish();

    }
}
