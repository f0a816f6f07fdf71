/*
 * Opens Rezultat straight from intents carrying dalee2 and dalee3 to check the title and ending
 * text that each pair picks, and opens SlovaOtAvtora from Vibor. Both screens must lead back to
 * Vibor through nazad.
 */
package game.wolf.lovestory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8 and 9: the ending screen and the author's words, each with its way back to Vibor. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Host host = new Host();

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void endingShowsWhatItsExtrasPick() {
        // Each row is {dalee2, dalee3, title, text}. For example, {1, 0} must show bellnadal in
        // nazvanie and konecnadal in koncovka.
        int[][] cases = {
            {0, 0, R.string.bellodna, R.string.konecbell},
            {1, 0, R.string.bellnadal, R.string.konecnadal},
            {0, 1, R.string.belldan, R.string.konecdan},
        };
        for (int[] c : cases) {
            Activity ending = host.launch(new Intent(host.app, Rezultat.class)
                    .putExtra("dalee2", c[0]).putExtra("dalee3", c[1]));
            assertEquals(host.string(c[2]), text(ending, R.id.nazvanie));
            assertEquals(host.string(c[3]), text(ending, R.id.koncovka));
        }
        // The pair 1, 1 has no row and shows fixed English text instead.
        Activity unhandled = host.launch(new Intent(host.app, Rezultat.class)
                .putExtra("dalee2", 1).putExtra("dalee3", 1));
        assertEquals("The end", text(unhandled, R.id.nazvanie));
        assertEquals("The story is over.", text(unhandled, R.id.koncovka));
        host.click(unhandled, R.id.nazad, Vibor.class);
    }

    @Test
    public void authorsWordsAndBack() {
        Activity words = host.click(host.start(), R.id.slovaavtora, SlovaOtAvtora.class);
        assertEquals("Back", text(words, R.id.nazad));
        host.click(words, R.id.nazad, Vibor.class);
    }
}
