import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows the game's canvas and runs its loop.
 */
public class CMIDlet extends MIDlet {
    public static CMIDlet instance;
    private GameCore core = null;

    /**
     * The phone calls this again when the game comes back from a pause; only the first call starts
     * the game.
     */
    protected void startApp() {
        if (core != null) {
            return;
        }
        instance = this;
        core = new GameCore();
        Display.getDisplay(this).setCurrent(core);
        // The loop runs on its own thread so that startApp returns to the phone at once.
        new Thread(core).start();
    }

    /**
     * Shows the "游戏已暂停" overlay over whatever is showing; 5 takes it away.
     */
    protected void pauseApp() {
        GameScreens.switchScreen(15);
    }

    protected void destroyApp(boolean unconditional) {
        // Ends the loop in GameCore.run after its current sleep, so no more repaints are asked
        // for.
        core.running = false;
    }
}
