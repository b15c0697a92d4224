import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the real game in MicroEmulator in this JVM, with no display, and works it as the phone
 * does: keys and paints run on the phone's event thread, between the paints of the game's loop.
 */
final class Phone {
    /**
     * A Vector, since the phone's threads add to it while the test reads it.
     */
    static final List<String> messages = new Vector<String>();
    static GameCore game;
    static Font font;
    static int lineHeight;

    /** Starts the phone, and the MIDlet when one is named. */
    static void start(String... midlet) throws Exception {
        // Keeps every message the emulator reports, so that waitFor can find the URL requests.
        Message.addListener((level, title, text, ex) -> messages.add(text));
        String system = "--usesystemclassloader";
        // With the system class loader, the statics the tests read, such as GameCore.state, are
        // the game's own.
        Headless.main(midlet.length == 0 ? new String[] { system } : new String[] { system, midlet[0] });
        font = Font.getFont(0, 0, 8);
        // The same font and gap as GameCore, so the positions checked match its drawing.
        lineHeight = font.getHeight() + 2;
        // Polls until startApp has set the canvas; with no MIDlet named, there is nothing to wait
        // for.
        while (midlet.length > 0 && game == null) {
            Thread.sleep(10);
            game = (GameCore) Display.getDisplay(CMIDlet.instance).getCurrent();
        }
    }

    /** Runs the task on the phone's event thread and waits for it. */
    static void onPhone(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(CMIDlet.instance).callSerially(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        // The 30 s limit makes a stuck phone fail the test instead of hanging it.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** One paint of the game, on a 320x240 image. */
    static Image paint() {
        Image img = Image.createImage(320, 240);
        game.paint(img.getGraphics());
        return img;
    }

    static Image frame() throws InterruptedException {
        Image img[] = new Image[1];
        // On the event thread, so the paint cannot interleave with a key or with the loop's
        // paints.
        onPhone(() -> img[0] = paint());
        return img[0];
    }

    /** Presses each key and lets one paint take it; returns the paint after the last. */
    static Image press(int... keys) throws InterruptedException {
        for (int key : keys) {
            onPhone(() -> game.keyPressed(key));
            // One paint per key lets followScreens act before the next key arrives.
            frame();
        }
        return frame();
    }

    /** Runs the opening to its end, the main menu. */
    static void toMainMenu() throws InterruptedException {
        while (GameCore.state < 2 || GameScreens.isActive()) {
            frame();
        }
    }

    /** The colour of a single-colour image. */
    static int color(String image) throws Exception {
        return pixel(Image.createImage(image), 0, 0);
    }

    static int pixel(Image img, int x, int y) {
        int rgb[] = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte.
        return rgb[0] & 0xffffff;
    }

    /** The pixels of the colour in the rectangle, whole or faded by the font's smoothing. */
    static int count(Image img, int color, int x, int y, int w, int h) {
        int rgb[] = new int[w * h];
        img.getRGB(rgb, 0, w, x, y, w, h);
        int n = 0;
        for (int p : rgb) {
            // The brightest channel has to be at least 0x80, and each channel has to be within
            // 0x30 of the colour scaled to it. For example, white faded to 0x909090 has top 0x90,
            // every channel is expected at 0xff*0x90/255 = 0x90, and it matches.
            int top = Math.max(p >> 16 & 255, Math.max(p >> 8 & 255, p & 255));
            boolean match = top >= 0x80;
            for (int shift = 0; shift < 24; shift += 8) {
                match &= Math.abs((p >> shift & 255) - (color >> shift & 255) * top / 255) <= 0x30;
            }
            n += match ? 1 : 0;
        }
        return n;
    }

    /** The red item of a menu of odd length centred on y 120, as both menus are drawn. */
    static int redItem(Image img, int items) {
        for (int idx = 0; idx < items; idx++) {
            // The same formula as GameCore.menuY.
            int y = 120 - lineHeight / 2 + (idx - items / 2) * lineHeight;
            if (count(img, 0xff0000, 0, y, 320, lineHeight) > 0) {
                return idx;
            }
        }
        return -1;
    }

    /** The lines of text that a help or about page shows. */
    static int lines(Image img) {
        int n = 0;
        // Skips the two top lines and stops before a line that would reach y 240.
        for (int y = 2 * lineHeight; y + lineHeight < 240; y += lineHeight) {
            n += count(img, 0xffcc77, 0, y, 320, lineHeight) > 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * The page arrows that a help or about page shows: "", "<<", ">>" or "<<>>". Each is centred one
     * "是" off the middle, so only its own outer half lies past that width from the middle.
     */
    static String arrows(Image img) {
        int gap = font.stringWidth("是");
        return (count(img, 0xffffff, 0, 235 - lineHeight, 160 - gap, lineHeight) > 0 ? "<<" : "")
                + (count(img, 0xffffff, 160 + gap, 235 - lineHeight, 160 - gap, lineHeight) > 0 ? ">>" : "");
    }

    static boolean waitFor(String message) throws InterruptedException {
        // At most 100 tries of 50 ms, about 5 s.
        for (int i = 0; i < 100 && !messages.toString().contains(message); i++) {
            Thread.sleep(50);
        }
        return messages.toString().contains(message);
    }
}
