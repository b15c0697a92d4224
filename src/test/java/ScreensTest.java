/*
 * Paints GameScreens straight onto 320x240 images, with the emulator started but no MIDlet, and
 * gives a key through setInput before a paint where one is needed. GameScreens keeps its state in
 * statics shared by every test, so a test that can leave a screen open ends by switching to -1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of GameScreens, with no game running: the test paints the screens itself.
 */
public class ScreensTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    static Image paint() {
        Image img = Image.createImage(320, 240);
        GameScreens.paint(img.getGraphics());
        return img;
    }

    static Image paint(int key) {
        GameScreens.setInput(key);
        return paint();
    }

    static String repeat(int n) {
        return new String(new char[n]).replace('\0', '是');
    }

    @Test
    public void helpCutsLongLinesAndPagesWithArrowsAtBothEnds() {
        // For example, a '是' 16 pixels wide gives 320 / 16 - 1 = 19 characters a line.
        int max = 320 / Phone.font.stringWidth("是") - 1;
        int perPage = (240 - 4 * Phone.lineHeight) / Phone.lineHeight;
        // 3 lines, 1 line at the doubled width that '@' allows, then 2 lines at the normal width.
        StringBuffer text = new StringBuffer(repeat(2 * max + 1) + "&@" + repeat(2 * max - 1) + "&" + repeat(max + 1));
        // The first three entries make 6 lines, so these single '是' lines bring the total to 2 *
        // perPage + 1: two full pages and a third of one line.
        for (int line = 6; line < 2 * perPage + 1; line++) {
            text.append("&是");
        }
        // An empty about text, since only 帮助 is shown here.
        GameScreens.setHelpTexts(text.toString(), "");
        GameScreens.switchScreen(9);
        Image first = paint();
        assertEquals(perPage, Phone.lines(first));
        assertEquals(">>", Phone.arrows(first));
        // Up on the first page stays there, still with no << arrow.
        assertEquals(">>", Phone.arrows(paint(1)));
        // Key 2 is down: the middle page shows both arrows.
        assertEquals("<<>>", Phone.arrows(paint(2)));
        Image last = paint(2);
        assertEquals("<<", Phone.arrows(last));
        assertEquals(1, Phone.lines(last));
        // Down on the last page keeps it.
        assertEquals(1, Phone.lines(paint(2)));
        assertEquals("<<>>", Phone.arrows(paint(1)));
        GameScreens.switchScreen(-1);
    }

    @Test
    public void logosPackTheImagesThatLoadAndCloseAfterTheOnlyFrame() throws Exception {
        // hand.png and cpLogo.png are hidden only while screen 11 loads its images, and are put
        // back even if loading fails, so spLogo.png is the only image that loads.
        File hand = new File(getClass().getResource("/bin/hand.png").toURI());
        File cp = new File(getClass().getResource("/bin/cpLogo.png").toURI());
        File hidden = new File(hand.getParent(), "hidden");
        hidden.mkdir();
        hand.renameTo(new File(hidden, "hand.png"));
        cp.renameTo(new File(hidden, "cpLogo.png"));
        try {
            GameScreens.switchScreen(11);
        } finally {
            new File(hidden, "hand.png").renameTo(hand);
            new File(hidden, "cpLogo.png").renameTo(cp);
            hidden.delete();
        }
        int sp = Phone.color("/bin/spLogo.png");
        // The single loaded logo shows for 30 paints, and the 31st paint closes the screen.
        for (int tick = 1; tick <= 30; tick++) {
            assertEquals(sp, Phone.pixel(paint(), 160, 120));
        }
        paint();
        assertFalse(GameScreens.isActive());
    }

    @Test
    public void pauseMenuWrapsAndStartsOnTheFirstItemWhenOpenedAnew() {
        GameScreens.switchScreen(13);
        // On the three-item pause menu, up from the first item wraps to the last and down from the
        // last wraps to the first.
        assertEquals(2, Phone.redItem(paint(1), 3));
        assertEquals(0, Phone.redItem(paint(2), 3));
        // A further down moves to item 1, yet reopening screen 13 starts again at item 0.
        paint(2);
        GameScreens.switchScreen(-1);
        GameScreens.switchScreen(13);
        assertEquals(0, Phone.redItem(paint(), 3));
        GameScreens.switchScreen(-1);
    }

    @Test
    public void pauseOverlayOverNoScreenTakesOnlyFiveAndCloses() {
        // The overlay opens with no screen beneath it.
        GameScreens.switchScreen(15);
        assertTrue(GameScreens.isActive());
        // Key 7 leaves the cyan overlay in place, and exitRequested is set while it shows.
        assertTrue(Phone.count(paint(7), 0x00ffff, 0, 100, 320, 40) > 0);
        assertTrue(GameScreens.exitRequested);
        // 53, the code of the 5 key, clears exitRequested and closes the overlay.
        paint(53);
        assertFalse(GameScreens.exitRequested);
        assertFalse(GameScreens.isActive());
    }
}
