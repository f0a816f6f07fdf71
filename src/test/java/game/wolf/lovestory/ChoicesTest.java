/*
 * Plays level 3 from the uroven3 tile up to its second choice, twice, picking a different button
 * there each time. Each run checks the line shown right after the pick and the line one tap later;
 * toSecondChoice does the shared part.
 */
package game.wolf.lovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a choice locks the tap area, sets the next line, and is counted for a later step. */
@RunWith(RobolectricTestRunner.class)
public class ChoicesTest {
    private final Host host = new Host();

    /**
     * Picks vibor2 at the first choice and checks that the buttons leave play (vibor1 at alpha 0
     * and not clickable) while dalee takes taps again. Two more taps reach the second choice.
     */
    private Activity toSecondChoice(Activity vibor) {
        Activity scene = host.click(vibor, R.id.uroven3, livingroom2.class);
        host.tap(scene, 2);
        Button vibor1 = scene.findViewById(R.id.vibor1);
        assertEquals(host.string(R.string.lr2vibor1), vibor1.getText().toString());
        host.choose(scene, R.id.vibor2);
        assertEquals(host.string(R.string.lr2nadal_2), host.line(scene));
        assertEquals(0f, vibor1.getAlpha(), 0f);
        assertFalse(vibor1.isClickable());
        assertTrue(scene.findViewById(R.id.dalee).isClickable());
        host.tap(scene, 2);
        return scene;
    }

    @Test
    public void thePickedButtonSetsTheLineNowAndLater() {
        Activity scene = toSecondChoice(host.start());
        host.choose(scene, R.id.vibor1);
        assertEquals(host.string(R.string.lr2bell4_1), host.line(scene));
        host.tap(scene, 1);
        assertEquals(host.string(R.string.lr2nada3_1), host.line(scene));

        // The second run starts from a new Vibor from the launch intent and takes the same path.
        scene = toSecondChoice(host.start());
        host.choose(scene, R.id.vibor2);
        assertEquals(host.string(R.string.lr2bell4_2), host.line(scene));
        host.tap(scene, 1);
        assertEquals(host.string(R.string.lr2nada3_2), host.line(scene));
    }
}
