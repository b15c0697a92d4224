import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseOverlayTest {
    @Test
    public void hostPauseShowsTheOverlayUntilFive() throws Exception {
        Phone.start("CMIDlet");
        Phone.toMainMenu();
        // This opens 帮助 and turns to its second page.
        Phone.press(-2, -2, -5, -2);
        // The phone pauses the game and later starts it again, as when its window is minimised.
        MIDletAccess host = MIDletBridge.getMIDletAccess(CMIDlet.instance);
        // Both calls go on the event thread so they cannot overlap the loop's paints.
        Phone.onPhone(() -> host.pauseApp());
        Phone.onPhone(() -> {
            try {
                // core is already set, so this second startApp returns at once and leaves the
                // overlay up.
                host.startApp();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // -7 does not close the overlay, which hides the help text.
        Image paused = Phone.press(-7);
        // The overlay's cyan text lies in the band from 100 to 140.
        assertTrue(Phone.count(paused, 0x00ffff, 0, 100, 320, 40) > 0);
        assertEquals(0, Phone.lines(paused));
        // 5 resumes the help page as it was.
        Image help = Phone.press(-5);
        assertEquals("<<", Phone.arrows(help));
        assertTrue(GameScreens.isActive());
    }
}
