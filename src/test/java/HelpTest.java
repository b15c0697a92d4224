/*
 * Opens 帮助 from the main menu and checks that it pages, then that 返回 brings back the main menu
 * with 帮助 still chosen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpPagesAndGoesBackToTheMainMenu() throws Exception {
        Phone.start("CMIDlet");
        Phone.toMainMenu();
        // For example, a lineHeight of 16 gives (240 - 64) / 16 = 11 lines a page.
        int perPage = (240 - 4 * Phone.lineHeight) / Phone.lineHeight;
        // Two downs reach 帮助, the third item, and -5 confirms it.
        Image first = Phone.press(-2, -2, -5);
        assertEquals(perPage, Phone.lines(first));
        assertEquals(">>", Phone.arrows(first));
        Image last = Phone.press(-2);
        assertEquals("<<", Phone.arrows(last));
        // The help text splits at each '&' into 17 short lines, so the second page holds what the
        // first could not.
        assertEquals(17 - perPage, Phone.lines(last));
        assertEquals(">>", Phone.arrows(Phone.press(-1)));
        assertEquals(2, Phone.redItem(Phone.press(-7), 5));
        assertFalse(GameScreens.isActive());
    }
}
