/*
 * Works the exit prompt through the emulated phone, pressing keys and painting as the phone does.
 * 否 must bring back the main menu with 退出游戏 still red and the flag cleared. 是 must lead on to the
 * 更多精彩游戏 screen, whose confirm key makes the phone log the URL request and end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void noGoesBackAndYesThenConfirmRequestsTheUrlAndQuits() throws Exception {
        Phone.start("CMIDlet");
        Phone.toMainMenu();
        // 确认退出 has one line, above the centre.
        Image prompt = Phone.press(-1, -5);
        // Up wrapped the selection from 开始游戏 to 退出游戏, and confirm opened prompt 3.
        assertTrue(GameCore.showingExitPrompt);
        assertEquals(0, Phone.count(prompt, 0xffffff, 0, 121, 320, 80));
        assertEquals(4, Phone.redItem(Phone.press(-6), 5));
        assertFalse(GameCore.showingExitPrompt);
        // 是, then the 更多精彩游戏 screen.
        Image promo = Phone.press(-5, -7);
        assertEquals(Phone.color("/bin/last.png"), Phone.pixel(promo, 100, 80));
        // -6, the left soft key, is 确认 on this screen, as the help text says.
        Phone.onPhone(() -> Phone.game.keyPressed(-6));
        Phone.frame();
        assertTrue(Phone.waitFor("the following URL: http://games.example/gamecms/go/jpgd"));
        // Once the game has quit, the emulator's current MIDlet is no longer the game's.
        assertNotSame(CMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
