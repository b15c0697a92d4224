import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. Its loop repaints about every 50 ms. While a screen of GameScreens shows, that
 * screen takes the paints and the keys; otherwise the canvas draws its own state, the main menu or
 * play. The game's own play is not in these sources: play is a stand-in screen that says so.
 */
public class GameCore extends Canvas implements Runnable {
    public static boolean showingExitPrompt = false;
    // 0 the logos, 1 the title and the intro animation, 2 the main menu, 3 play.
    static byte state = 0;
    private static final String menuItems[] = {
        "开始游戏", "更多游戏", "帮助", "关于", "退出游戏"
    };
    private static final String helpText = "主菜单、暂停菜单：&上/下方向键或2/8键选择&5键、确认键或左软键确定"
            + "&游戏中：&左/右软键打开暂停菜单&帮助、关于：&下方向键或8键下一页&上方向键或2键上一页&右软键返回"
            + "&确认退出、连接网络：&左软键否，右软键是&返回主菜单：&左软键是，右软键否"
            + "&更多精彩游戏：&左软键确认，右软键退出&游戏暂停后：&按5键继续";
    private static final String aboutText = "游戏：Game&版本：1.0.0";
    private static final Font smallFont = Font.getFont(0, 0, 8);
    private static final int lineHeight = smallFont.getHeight() + 2;
    private static byte menuIndex = 0;
    // The prompt, 3 or 7, that waits for 是 or 否; -1 when none does.
    private static int prompt = -1;
    boolean running = true;

    public GameCore() {
        setFullScreenMode(true);
        GameScreens.setHelpTexts(helpText, aboutText);
        // The opening starts with screen 11, the logos.
        GameScreens.switchScreen(11);
    }

    public static void setState(byte newState) {
        state = newState;
    }

    public void run() {
        while (running) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }
    }

    protected void paint(Graphics g) {
        // While exitRequested is set, GameScreens keeps the paints and keys even with no screen
        // active.
        if (GameScreens.isActive() || GameScreens.exitRequested) {
            GameScreens.paint(g);
            // Runs after GameScreens.paint so that it sees the state the paint just left.
            followScreens();
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        g.setFont(smallFont);
        g.setColor(0xffffff);
        if (state == 3) {
            // Anchor 33 is BOTTOM|HCENTER and 17 is TOP|HCENTER: the two lines meet at y 120, one
            // above and one below.
            g.drawString("游戏内容不在此源码中", 160, 120, 33);
            g.drawString("按软键暂停", 160, 120, 17);
            return;
        }
        for (int idx = 0; idx < menuItems.length; idx++) {
            g.drawString(menuItems[idx], 160, menuY(idx), 17);
        }
        g.setColor(0xff0000);
        // Draws the chosen item again in red over its white copy.
        g.drawString(menuItems[menuIndex], 160, menuY(menuIndex), 17);
    }

    /**
     * The main menu is centred on y 120 like the pause menu, its middle item on the centre.
     */
    private static int menuY(int idx) {
        // With lineHeight 14 and five items, item 0 is at 85, item 2 at 113 and item 4 at 141.
        // Items are drawn from their top, so item 2 covers 113 to 127.
        return 120 - lineHeight / 2 + (idx - menuItems.length / 2) * lineHeight;
    }

    /**
     * Goes on from what GameScreens just did: a prompt answered or closed, or an opening screen
     * closed.
     */
    private static void followScreens() {
        if (prompt != -1) {
            if (!GameScreens.isActive()) {
                // 否 closed the prompt: the main menu is back.
                showingExitPrompt = false;
                prompt = -1;
            } else if (!showingExitPrompt) {
                // 是 cleared the flag and left the prompt up.
                GameScreens.switchScreen(prompt == 3 ? 4 : 6);
                prompt = -1;
            }
        } else if (state < 2 && !GameScreens.isActive()) {
            // The opening: the logos, then the title and the intro animation, then the main menu.
            if (state == 0) {
                GameScreens.switchScreen(0);
            }
            // 0 goes to 1 when the logos close, and 1 goes to 2 when the title and the intro
            // close.
            state++;
        }
    }

    protected void keyPressed(int keyCode) {
        if (GameScreens.isActive() || GameScreens.exitRequested) {
            GameScreens.setInput(keyCode);
            return;
        }
        // The soft and arrow keys come negative (-6, -7, -1, -2, -5) and the digits as characters
        // (53 is '5'), so abs lets both share one switch.
        int key = Math.abs(keyCode);
        if (state == 3) {
            // Either soft key opens the pause menu.
            if (key == 6 || key == 7) {
                GameScreens.switchScreen(13);
            }
            return;
        }
        // The same up, down and confirm codes as the pause menu's; the selection wraps at both ends.
        switch (key) {
            case 1: case 3: case 50: case 52: case 102: case 116:
                // Adding length - 1 keeps the operand positive, so item 0 goes to 4 rather than to
                // -1.
                menuIndex = (byte)((menuIndex + menuItems.length - 1) % menuItems.length);
                break;

            case 2: case 4: case 54: case 56: case 98: case 104:
                menuIndex = (byte)((menuIndex + 1) % menuItems.length);
                break;

            case 5: case 6: case 53: case 103:
                confirm();
                break;
        }
    }

    private static void confirm() {
        switch (menuIndex) {
            case 0:
                // 开始游戏 goes straight to play and opens no screen.
                state = 3;
                break;

            case 1:
                openPrompt(7);
                break;

            case 2:
                GameScreens.switchScreen(9);
                break;

            case 3:
                GameScreens.switchScreen(10);
                break;

            case 4:
                openPrompt(3);
                break;
        }
    }

    private static void openPrompt(int screen) {
        // followScreens reads these on the next paint to tell a 是 from a 否.
        showingExitPrompt = true;
        prompt = screen;
        GameScreens.switchScreen(screen);
    }
}
