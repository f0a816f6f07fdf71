/*
 * Plays every level from its uroven tile in Vibor to its end through Host, which taps dalee and
 * makes picks. At each host.next it checks that the finished screen started exactly the expected
 * next one, so every tap count must bring the screen to the point that the following check
 * expects. assertLine checks the razgovor text at chosen points, and the player checks follow the
 * shared MusicService through ads and level ends. Levels 1 to 5 end in the dialog that host.menu
 * closes; level 6 ends in Rezultat, whose extras name the ending.
 */
package game.wolf.lovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 7 and 12: each level played from its tile in Vibor to its end, ads included. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host and MusicService
     * and starts from the launcher.
     */
    private final Host host = new Host();

    private void assertLine(int expected, Activity scene) {
        assertEquals(host.string(expected), host.line(scene));
    }

    /**
     * Sixteen taps in komnatagg reach bell11, and the seventeenth starts livingroom. In Ulica the
     * player checks bracket the fourth tap, where the ad comes. The InterstitialAd used here opens
     * and closes inside show(), so the pause must still hold after onAdClosed, and School must
     * start the music again by itself.
     */
    @Test
    public void level1() {
        Activity scene = host.click(host.start(), R.id.uroven1, komnatagg.class);
        host.tap(scene, 16);
        assertLine(R.string.bell11, scene);
        host.tap(scene, 1);
        scene = host.next(scene, livingroom.class);
        host.tap(scene, 5);
        assertLine(R.string.lr1bell5, scene);
        host.tap(scene, 1);
        scene = host.next(scene, Ulica.class);
        host.tap(scene, 3);
        assertTrue(host.player().isPlaying());
        host.tap(scene, 1);
        assertFalse("the ad pauses the music", host.player().isPlaying());
        assertLine(R.string.u1bell2, scene);
        host.tap(scene, 16);
        scene = host.next(scene, School.class);
        assertTrue("the next screen plays the music on", host.player().isPlaying());
        host.tap(scene, 3);
        // Picking vibor2 in School ends the level: the music stops before the closing dialog leads
        // back to Vibor.
        host.choose(scene, R.id.vibor2);
        assertFalse(host.player().isPlaying());
        host.menu(scene);
    }

    /**
     * Crosses Kafe, Bolnica and Palata. By Palata's ninth tap the music is paused. The three picks
     * there (vibor2, vibor1, vibor2) each set the line that the following assertLine reads, before
     * the end dialog.
     */
    @Test
    public void level2() {
        Activity scene = host.click(host.start(), R.id.uroven2, Kafe.class);
        host.tap(scene, 5);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.kafe1sob, scene);
        host.tap(scene, 6);
        scene = host.next(scene, Bolnica.class);
        host.tap(scene, 7);
        scene = host.next(scene, Palata.class);
        host.tap(scene, 9);
        assertFalse(host.player().isPlaying());
        host.tap(scene, 2);
        assertLine(R.string.p1sob2, scene);
        host.tap(scene, 1);
        assertLine(R.string.p1nadal1, scene);
        host.tap(scene, 1);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.p1nadal3, scene);
        host.tap(scene, 6);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.p1sob3, scene);
        host.tap(scene, 3);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.p1nadal8, scene);
        host.tap(scene, 2);
        assertLine(R.string.p1lili7, scene);
        host.tap(scene, 1);
        host.menu(scene);
    }

    /**
     * The longest path: two picks in livingroom2, then Kafe2, Ulicaden, 28 taps in Kacheli and
     * three picks in ulicanight. The music is already paused after livingroom2's last tap, before
     * host.next opens Kafe2, and it is paused again at the end.
     */
    @Test
    public void level3() {
        Activity scene = host.click(host.start(), R.id.uroven3, livingroom2.class);
        host.tap(scene, 2);
        host.choose(scene, R.id.vibor1);
        host.tap(scene, 2);
        host.choose(scene, R.id.vibor2);
        host.tap(scene, 2);
        assertLine(R.string.lr2bell5, scene);
        host.tap(scene, 1);
        assertFalse(host.player().isPlaying());
        scene = host.next(scene, Kafe2.class);
        host.tap(scene, 3);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.k2bell3_2, scene);
        host.tap(scene, 1);
        assertLine(R.string.k2nadal2_2, scene);
        host.tap(scene, 3);
        scene = host.next(scene, Ulicaden.class);
        host.tap(scene, 10);
        scene = host.next(scene, Kacheli.class);
        host.tap(scene, 28);
        assertLine(R.string.kch1bell4, scene);
        host.tap(scene, 1);
        scene = host.next(scene, ulicanight.class);
        host.tap(scene, 2);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.uv1bell1_2, scene);
        host.tap(scene, 3);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.uv1bell2_1, scene);
        host.tap(scene, 2);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.uv1nadal7_2, scene);
        host.tap(scene, 1);
        assertFalse(host.player().isPlaying());
        host.menu(scene);
    }

    /**
     * Runs School2, Ulica2, KomnataDana, KomnataDana2 and Ulicanight2. KomnataDana2 holds three
     * picks, and the assertLine after each one fixes which branch the following taps walk.
     */
    @Test
    public void level4() {
        Activity scene = host.click(host.start(), R.id.uroven4, School2.class);
        host.tap(scene, 20);
        scene = host.next(scene, Ulica2.class);
        host.tap(scene, 5);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.u2bell2_2, scene);
        host.tap(scene, 4);
        scene = host.next(scene, KomnataDana.class);
        host.tap(scene, 1);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.dd1bell1_2, scene);
        host.tap(scene, 1);
        assertLine(R.string.dd1dan2_2, scene);
        host.tap(scene, 5);
        scene = host.next(scene, KomnataDana2.class);
        host.tap(scene, 7);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.dd2dan4, scene);
        host.tap(scene, 10);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.dd2dan13_2, scene);
        host.tap(scene, 1);
        assertLine(R.string.dd2dan14_2, scene);
        host.tap(scene, 1);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.dd2dan15, scene);
        host.tap(scene, 1);
        scene = host.next(scene, Ulicanight2.class);
        host.tap(scene, 2);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.uv2bell2_1, scene);
        host.tap(scene, 9);
        assertLine(R.string.uv2bell3, scene);
        host.tap(scene, 1);
        assertFalse(host.player().isPlaying());
        host.menu(scene);
    }

    /**
     * Plays level 5 twice in one test. The first run takes the short vibor2 ending, and its
     * uroven5 tile must then work again from the Vibor that host.menu returns. The second run
     * picks vibor1 and needs 18 more taps to reach kb3sob5.
     */
    @Test
    public void level5BothEndings() {
        Activity scene = host.click(host.start(), R.id.uroven5, komnatagg3.class);
        host.tap(scene, 2);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.kb3sob1_2, scene);
        host.tap(scene, 1);
        Activity vibor = host.menu(scene);

        scene = host.click(vibor, R.id.uroven5, komnatagg3.class);
        host.tap(scene, 2);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.kb3sob1, scene);
        host.tap(scene, 18);
        assertLine(R.string.kb3sob5, scene);
        host.tap(scene, 1);
        host.menu(scene);
    }

    /**
     * Walks livingroom3 and School3 to Kacheli2 and makes the first pick there. vibor1 leads
     * through kch2bell3_1 and ten taps, vibor2 through nelovkoemolchanie and one tap; both return
     * the scene waiting at the second pick.
     */
    private Activity toKacheli2(Activity vibor, int firstChoice) {
        Activity scene = host.click(vibor, R.id.uroven6, livingroom3.class);
        host.tap(scene, 7);
        scene = host.next(scene, School3.class);
        host.tap(scene, 7);
        scene = host.next(scene, Kacheli2.class);
        host.tap(scene, 3);
        host.choose(scene, firstChoice);
        if (firstChoice == R.id.vibor1) {
            assertLine(R.string.kch2bell3_1, scene);
            host.tap(scene, 10);
        } else {
            assertLine(R.string.nelovkoemolchanie, scene);
            host.tap(scene, 1);
        }
        return scene;
    }

    /**
     * The three endings show up as Rezultat extras. vibor1 then vibor1 gives dalee2 = 1. vibor2,
     * vibor2 and then vibor1 in DanFinal gives dalee3 = 1. The same path with vibor2 in DanFinal
     * gives dalee3 = 0. Each later run starts from the Vibor that Rezultat's nazad opens.
     */
    @Test
    public void level6AllThreeEndings() {
        Activity scene = toKacheli2(host.start(), R.id.vibor1);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.kch2bell5_2_2, scene);
        host.tap(scene, 9);
        Activity ending = host.next(scene, Rezultat.class);
        assertEquals(1, ending.getIntent().getIntExtra("dalee2", 0));

        scene = toKacheli2(host.click(ending, R.id.nazad, Vibor.class), R.id.vibor2);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.kch2bell5_2_1, scene);
        host.tap(scene, 5);
        scene = host.next(scene, DanFinal.class);
        host.tap(scene, 7);
        host.choose(scene, R.id.vibor1);
        assertLine(R.string.uv3bell5_1, scene);
        host.tap(scene, 5);
        ending = host.next(scene, Rezultat.class);
        assertEquals(1, ending.getIntent().getIntExtra("dalee3", 0));

        scene = toKacheli2(host.click(ending, R.id.nazad, Vibor.class), R.id.vibor2);
        host.choose(scene, R.id.vibor2);
        host.tap(scene, 5);
        scene = host.next(scene, DanFinal.class);
        host.tap(scene, 7);
        host.choose(scene, R.id.vibor2);
        assertLine(R.string.uv3bell5_2, scene);
        host.tap(scene, 8);
        ending = host.next(scene, Rezultat.class);
        // Reading with -1 as the default means this passes only if dalee3 is present and holds 0;
        // the checks for 1 above can keep 0 as their default.
        assertEquals(0, ending.getIntent().getIntExtra("dalee3", -1));
    }
}
