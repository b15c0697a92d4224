import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void movesWithWrapAndConfirmsItems() throws Exception {
        Phone.start("CMIDlet");
        Phone.toMainMenu();
        // -1 wraps from item 0 to 4, and -2 wraps back to 0.
        assertEquals(4, Phone.redItem(Phone.press(-1), 5));
        assertEquals(0, Phone.redItem(Phone.press(-2), 5));
        // 关于: a page of the about text's two lines, no arrows; 返回 brings the menu back.
        Image about = Phone.press(-1, -1, 5);
        assertTrue(GameScreens.isActive());
        assertEquals(2, Phone.lines(about));
        // Two lines fit on one page, so no arrows show.
        assertEquals("", Phone.arrows(about));
        assertEquals(3, Phone.redItem(Phone.press(-7), 5));
        // 开始游戏: play.
        Phone.press(56, 56, 53);
        assertEquals(3, GameCore.state);
        assertFalse(GameScreens.isActive());
    }
}
