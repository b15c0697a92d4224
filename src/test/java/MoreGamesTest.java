import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MoreGamesTest {
    static final String URL = "the following URL: http://games.example/gamecms/go/jpgd";

    @Test
    public void screenFiveGoesOnAndYesRequestsTheUrlAndQuits() throws Exception {
        Phone.start("CMIDlet");
        Phone.toMainMenu();
        // Screen 5 requests the URL and the game goes on.
        Phone.onPhone(() -> GameScreens.switchScreen(5));
        Phone.frame();
        // The first paint ran screen 5; the next one shows the main menu again.
        assertEquals(0, Phone.redItem(Phone.frame(), 5));
        assertTrue(Phone.waitFor(URL));
        assertSame(CMIDlet.instance, MIDletBridge.getCurrentMIDlet());
        // Cleared so the next waitFor can only see the request made by screen 6.
        Phone.messages.clear();
        // 连接网络 / 并退出游戏？ has a line below the centre; 否 goes back.
        Image prompt = Phone.press(-2, -5);
        // Unlike the exit prompt, this prompt has white below the centre.
        assertTrue(Phone.count(prompt, 0xffffff, 0, 121, 320, 80) > 0);
        assertEquals(1, Phone.redItem(Phone.press(-6), 5));
        assertFalse(GameCore.showingExitPrompt);
        // 是: screen 6 requests the URL and quits.
        Phone.press(-5, -7);
        assertTrue(Phone.waitFor(URL));
        assertNotSame(CMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
