/*
 * Checks that 退出, the right soft key on the 更多精彩游戏 screen, ends the MIDlet without the phone
 * logging any URL request.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PromoExitTest {
    @Test
    public void exitOnTheMoreGamesScreenQuitsWithoutTheUrl() throws Exception {
        Phone.start("CMIDlet");
        Phone.toMainMenu();
        // Up to 退出游戏, confirm, then 是 opens the 更多精彩游戏 screen.
        Phone.press(-1, -5, -7);
        Phone.onPhone(() -> Phone.game.keyPressed(-7));
        Phone.frame();
        assertNotSame(CMIDlet.instance, MIDletBridge.getCurrentMIDlet());
        // Gives a late URL message time to arrive before its absence is asserted.
        Thread.sleep(500);
        assertFalse(Phone.messages.toString().contains("the following URL"));
    }
}
