import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void playPausesAndTheMenuResumesHelpsAndReturns() throws Exception {
        Phone.start("CMIDlet");
        Phone.toMainMenu();
        // -5 confirms 开始游戏, the first item.
        Phone.press(-5);
        assertEquals(3, GameCore.state);
        // Either soft key opens the pause menu; 继续游戏 goes back to play.
        assertEquals(0, Phone.redItem(Phone.press(-7), 3));
        Phone.press(-5);
        assertFalse(GameScreens.isActive());
        assertEquals(3, GameCore.state);
        // 帮助, and its 返回 comes back to the pause menu with 帮助 still chosen.
        Phone.press(-6, -2, -5);
        assertEquals(">>", Phone.arrows(Phone.frame()));
        assertEquals(1, Phone.redItem(Phone.press(-7), 3));
        // 返回主菜单: 否 (right soft key) comes back to the pause menu, 是 (left) to the main menu.
        Phone.press(-2, -5);
        assertEquals(2, Phone.redItem(Phone.press(-7), 3));
        assertTrue(GameScreens.isActive());
        // -5 opens the prompt again, and -6 (是) goes to the main menu, state 2.
        Phone.press(-5, -6);
        assertFalse(GameScreens.isActive());
        assertEquals(2, GameCore.state);
    }
}
