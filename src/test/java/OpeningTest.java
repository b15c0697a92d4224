import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OpeningTest {
    @Test
    public void logosTitleAndIntroLeadToTheMainMenu() throws Exception {
        Phone.start("CMIDlet");
        List<Integer> logos = new ArrayList<Integer>();
        List<Integer> title = new ArrayList<Integer>();
        // One task, so that the game's loop paints none of these ticks.
        Phone.onPhone(() -> {
            while (GameCore.state == 0) {
                logos.add(Phone.pixel(Phone.paint(), 160, 120));
            }
            // Screen 0, which followScreens opened when the logos closed, stays active through the
            // title and the intro.
            while (GameScreens.isActive()) {
                title.add(Phone.pixel(Phone.paint(), 160, 60));
            }
        });
        int hand = Phone.color("/bin/hand.png"), sp = Phone.color("/bin/spLogo.png");
        int cp = Phone.color("/bin/cpLogo.png");
        // shown is the index of the first paint after the last hand frame, and spLogo must come
        // right then.
        int shown = logos.lastIndexOf(hand) + 1;
        assertTrue(shown > 0 && logos.indexOf(sp) == shown);
        // The frames change at ticks 30 and 60, and the logos close at 91 with nothing drawn.
        assertEquals(30, logos.lastIndexOf(sp) + 1 - shown);
        assertEquals(31, logos.lastIndexOf(cp) - logos.lastIndexOf(sp));
        // The closing paint is the last entry and shows no logo; in it followScreens moves state
        // to 1.
        assertEquals(logos.size() - 2, logos.lastIndexOf(cp));
        // The title shows for 31 paints, the 32nd opens the intro animation, over the background.
        int logo = Phone.color("/bin/gameLogo.png"), bg = Phone.color("/bin/bg.png");
        assertEquals(31, Collections.frequency(title, logo));
        // Index 32, the paint after the one that opens the intro, is the first over the
        // background.
        assertEquals(32, title.indexOf(bg));
        // The paint that closes the intro is the last entry and shows no background.
        assertEquals(title.size() - 2, title.lastIndexOf(bg));
        // Item 0 is red when the main menu first shows.
        assertEquals(0, Phone.redItem(Phone.frame(), 5));
        assertEquals(2, GameCore.state);
        assertFalse(GameScreens.isActive());
    }
}
