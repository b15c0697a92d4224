/*
 * Runs a set of full-screen 320x240 overlay screens as one static state machine: a timed title, a
 * scripted sprite animation, a logo splash, a pause menu, paged help and about text, and several
 * yes/no prompts. switchScreen frees what the screen being left holds, records it in
 * previousScreen, drops any pending key, loads what the new screen needs and marks the module
 * active; screen -1 marks it inactive. The host stores keys through setInput and calls paint once
 * per frame. paint runs the current screen's input or timer handler first, which may switch
 * screens, and draws only if the screen did not change. Help and about text must be set with
 * setHelpTexts before screens 9 or 10 are entered, because they are paginated on entry.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static and the constructor is private, so there is one set of screens per
 * application.
 */
public final class GameScreens {
    /**
     * Set after entering any screen other than -1 and cleared on -1. initMenu keeps the menu
     * cursor only while this is still true.
     */
    private static boolean active = false;
    private static final String connectPromptLines[] = {
        "连接网络", "并退出游戏？"
    };
    private static final String promoLines[] = {
        "更多精彩游戏", "尽在游戏频道", "wap.gameportal.example"
    };
    /**
     * Loaded in order by loadLogos; an image that fails to load is skipped, so logoFrames can hold
     * fewer entries than this array.
     */
    private static final String logoFramePaths[] = {
        "/bin/hand.png", "/bin/spLogo.png", "/bin/cpLogo.png"
    };
    
    /**
     * Image loaded for promo screen 4 and drawn centered behind its text.
     */
    private static  String lastImagePath = "/bin/last.png";
    /**
     * End tick of each logo frame, indexed in step with logoFrames rather than with
     * logoFramePaths.
     */
    private static final short logoFrameTimes[] = {
        30, 60, 90
    };
    private static final String pauseMenuItems[] = {
        "继续游戏", "帮助", "返回主菜单"
    };
    private static final String pausedTexts[] = {
        "游戏已暂停", "按5键继续"
    };
    private static Image logoFrames[] = null;
    private static Image currentLogo = null;
    private static byte logoFrameIndex = 0;
    private static short logoFrameTicks = 0;
    /**
     * A help segment containing any of these characters is split at twice the normal line width in
     * paginateText.
     */
    private static final char separators[] = {
        '@', '-', '－', '.'
    };
    private static Image gameLogoImage = null;
    private static Image levelImage = null;
    private static Image logoImages[] = null;
    private static Image backgroundImage = null;
    private static Image logo51Image = null;
    private static Image logo52Image = null;
    /**
     * -1 means no screen is showing. previousScreen lets help return to the pause menu when it was
     * opened from there.
     */
    private static int currentScreen = -1;
    private static int previousScreen = -1;
    /**
     * Face 0, style 0 and size 8 are the MIDP system face, plain style and small size. Every width
     * and height below is derived from this font.
     */
    private static final Font smallFont = Font.getFont(0, 0, 8);
    /**
     * One text row is the font height plus 2 pixels of spacing. All menu and help rows are placed
     * in multiples of it.
     */
    private static final short lineHeight = (short)(smallFont.getHeight() + 2);
    /**
     * Width of one wide glyph. It sets the characters per help line and how far the page arrows
     * sit from the center.
     */
    private static final short charWidth = (short)smallFont.stringWidth("是");
    private static Image promoImage = null;
    /**
     * Set by switchScreen(15). While true, paint shows only the pause text and waits for
     * handleExitKey, whatever screen is current.
     */
    public static boolean exitRequested = false;

    private static boolean quitPending = false;
    /**
     * Last key stored by setInput as an absolute value; -1 means none. Handlers compare against
     * it, and most clear it once they act.
     */
    private static int inputCode = -1;
    private static byte menuIndex = 0;
    /**
     * Y of each pause-menu item, plus one final entry fixed at 240.
     */
    private static short menuY[] = null;
    private static String helpPages[][] = null;

    private static short lastPageSize;
    /**
     * Characters per help line: screen width over glyph width, minus one. For example, a 12-pixel
     * glyph gives 320/12 - 1 = 25. paginateText doubles it for some segments and restores it
     * afterwards.
     */
    private static short maxLineChars = (short)(320 / charWidth - 1);
    private static short pageCount = 0;
    private static short pageIndex = 0;
    /**
     * Rows per help page after reserving four rows for the title and footer. For example,
     * lineHeight 15 gives (240 - 60) / 15 = 12.
     */
    private static short linesPerPage = (short)((240 - 4 * lineHeight) / lineHeight);
    private static String aboutText = "";
    private static String helpText = "";
    /**
     * Drive the >> and << markers drawn by drawHelp.
     */
    private static boolean hasNextPage = false;
    private static boolean hasPrevPage = false;
    /**
     * Rows drawn on the current help page. It is smaller than linesPerPage only on a partly filled
     * last page.
     */
    private static short visibleLines = 0;
    private static short titleTicks = 0;
    /**
     * Current row of animScript, read by both handleAnimation and drawAnimation.
     */
    private static int animStep = 0;
    /**
     * Default delay in milliseconds that handleAnimation sleeps for a script row.
     */
    private static int holdTime = 40;
    /**
     * X centers of the three sprite columns.
     */
    private static int columnX[] = {
        107, 160, 212
    };
    private static int spriteOffsets[] = {
        16, 14, 5, 1, -3, -2, 2
    };
    private static int spriteRows[] = {
        18, 15, -2, 0
    };
    /**
     * Y of the sprite area's top. Most sprites are centered 24 pixels below it, plus the row's
     * offset.
     */
    private static int spriteBaseY = 87;
    /**
     * Each row holds three (image code, y offset) pairs, one per column, then a sleep time at
     * index 6. Code -1 hides the column. 3 and 4 draw at the left and right columns. 5 picks a
     * special image from the offset. Any other code indexes logoImages.
     */
    private static int animScript[][] = {
        {
            2, spriteOffsets[6], 0, spriteOffsets[6], 1, spriteOffsets[6], holdTime
        }, {
            2, spriteOffsets[2], 0, spriteOffsets[2], 1, spriteOffsets[2], 800
        }, {
            2, spriteOffsets[1], 0, spriteOffsets[1], 1, spriteOffsets[1], holdTime
        }, {
            2, spriteOffsets[0], 0, spriteOffsets[0], 1, spriteOffsets[0], holdTime, 2
        }, {
            -1, spriteRows[0], -1, spriteRows[0], -1, spriteRows[0], holdTime
        }, {
            -1, spriteRows[0], 5, spriteRows[0], -1, spriteRows[0], holdTime
        }, {
            -1, spriteRows[0], 5, spriteRows[1], -1, spriteRows[0], holdTime
        }, {
            -1, spriteRows[0], 5, spriteRows[2], -1, spriteRows[0], holdTime
        }, {
            -1, spriteRows[0], 5, spriteRows[3], -1, spriteRows[0], holdTime
        }, {
            -1, spriteRows[0], 5, spriteRows[0], -1, spriteRows[0], holdTime
        }, {
            -1, spriteRows[0], 5, spriteRows[1], 5, spriteRows[0], holdTime, 1
        }, {
            -1, spriteRows[0], 5, spriteRows[2], 5, spriteRows[1], holdTime
        }, {
            5, spriteRows[0], 5, spriteRows[3], 5, spriteRows[2], holdTime
        }, {
            5, spriteRows[1], 5, spriteRows[0], 5, spriteRows[3], holdTime
        }, {
            5, spriteRows[2], 5, spriteRows[1], 5, spriteRows[0], holdTime
        }, {
            5, spriteRows[3], 5, spriteRows[2], 5, spriteRows[1], holdTime
        }, {
            5, spriteRows[0], 5, spriteRows[3], 5, spriteRows[2], holdTime
        }, {
            5, spriteRows[1], 5, spriteRows[0], 5, spriteRows[3], holdTime
        }, {
            5, spriteRows[2], 2, spriteOffsets[0], 5, spriteRows[0], holdTime
        }, {
            5, spriteRows[3], 2, spriteOffsets[1], 5, spriteRows[1], holdTime
        }, {
            5, spriteRows[0], 2, spriteOffsets[2], 5, spriteRows[2], holdTime
        }, {
            5, spriteRows[1], 2, spriteOffsets[3], 5, spriteRows[3], holdTime
        }, {
            5, spriteRows[2], 2, spriteOffsets[4], 5, spriteRows[0], holdTime
        }, {
            5, spriteRows[3], 2, spriteOffsets[5], 5, spriteRows[1], holdTime
        }, {
            3, spriteOffsets[0], 2, spriteOffsets[6], 5, spriteRows[2], holdTime
        }, {
            3, spriteOffsets[1], 2, spriteOffsets[6], 5, spriteRows[3], holdTime
        }, {
            3, spriteOffsets[2], 2, spriteOffsets[6], 5, spriteRows[0], holdTime
        }, {
            3, spriteOffsets[3], 2, spriteOffsets[6], 5, spriteRows[1], holdTime
        }, {
            3, spriteOffsets[4], 2, spriteOffsets[6], 5, spriteRows[2], holdTime
        }, {
            3, spriteOffsets[5], 2, spriteOffsets[6], 5, spriteRows[3], holdTime
        }, {
            4, spriteOffsets[0], 2, spriteOffsets[6], 3, spriteOffsets[6], holdTime
        }, {
            4, spriteOffsets[1], 2, spriteOffsets[6], 3, spriteOffsets[6], holdTime
        }, {
            4, spriteOffsets[2], 2, spriteOffsets[6], 3, spriteOffsets[6], holdTime
        }, {
            4, spriteOffsets[6], 2, spriteOffsets[6], 3, spriteOffsets[6], 1000
        }
    };

    private GameScreens() {}

    private static final void activate() {
        active = true;
    }

    public static final boolean isActive() {
        return active;
    }

    /**
     * Asking for screen 15 while another screen is showing only raises exitRequested and returns,
     * so the current screen stays underneath the pause overlay. Only with no screen showing does
     * 15 become the current screen. Switching to the screen already showing still tears it down
     * and rebuilds it.
     */
    public static final void switchScreen(int screen) {
        if (screen == 15) {
            exitRequested = true;
            if (currentScreen != -1) {
                return;
            }
        }
        // Release step: frees whatever the screen being left loaded.
        switch (currentScreen) {
            case 2: 
                releaseImages();
                break;

            case 9:
            case 10:
                clearHelp();
                break;

            case 11:
                releaseLogos();
                break;

            case 13:
                clearMenu();
                break;
        }
        // Recorded before the change so handleHelp can tell whether help was opened from the menu.
        previousScreen = currentScreen;
        currentScreen = screen;
        // Drops the key that caused the switch, so the new screen does not act on it in the same
        // frame.
        clearInput();
        // Entry step: loads or computes what the new screen needs. -1 returns early so that
        // activate is not reached.
        switch (currentScreen) {
            case -1: 
                deactivate();
                return;

            case 0:
                loadImages();
                break;

            case 4:
                loadPromoImage();
                break;

            case 9:
                paginateText(helpText);
                break;

            case 10:
                paginateText(aboutText);
                break;

            case 11:
                loadLogos();
                break;

            case 13:
                initMenu();
                break;
        }
        activate();
    }

    /**
     * Asks the platform to open a fixed web address. Any exception is ignored, so a failed request
     * leaves the game running.
     */
    private static void openGameUrl() {
        String url = "http://games.example/gamecms/go/jpgd";
        try {
            CMIDlet.instance.platformRequest(url);
        } catch (Exception ex) {
        }
    }

    /**
     * Screen 5 closes the overlay before the request. Screens 6 and 7 set quitPending, so the
     * application ends right after the request.
     */
    private static void handlePromoScreen() {
        switch (currentScreen) {
            case 5:
                switchScreen(-1);
                break;

            case 6:
            case 7:
                quitPending = true;
                break;
        }
        openGameUrl();
        if (quitPending) {
            quitGame();
        }
    }

    private static void clearInput() {
        inputCode = -1;
    }

    private static boolean isInput(int key) {
        if (inputCode == key) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Codes 5 and 6 both count as confirmation. handleMenu adds two more codes on top of these.
     */
    private static boolean isConfirmKey() {
        if (inputCode == 5 || inputCode == 6) {
            return true;
        }
        return false;
    }

    /**
     * Stored as an absolute value so that a negative device code matches its positive form; for
     * example, -5 is stored as 5.
     */
    public static final void setInput(int key) {
        inputCode = Math.abs(key);
    }

    /**
     * Any of three codes dismisses the pause overlay. If screen 15 was itself current (entered
     * with nothing showing), it is also closed; otherwise the screen beneath resumes on the next
     * frame.
     */
    private static void handleExitKey() {
        if (isInput(5) || isInput(53) || isInput(103)) {
            clearInput();
            exitRequested = false;
            if (currentScreen == 15) {
                switchScreen(-1);
            }
        }
    }

    /**
     * Anchor 33 is HCENTER|BOTTOM and 17 is HCENTER|TOP, so the two lines sit just above 115 and
     * just below 125.
     */
    private static void drawPauseScreen(Graphics g) {
        clearScreen(g);
        g.setColor(0xffff);
        g.drawString(pausedTexts[0], 160, 115, 33);
        g.drawString(pausedTexts[1], 160, 125, 17);
    }

    /**
     * Code 6 closes the overlay. Code 7 only clears GameCore.showingExitPrompt and leaves the
     * current screen in place.
     */
    private static void handleExitConfirm() {
        if (isInput(6)) {
            switchScreen(-1);
        }else if (isInput(7)) {
            GameCore.showingExitPrompt = false;
        }
    }

    /**
     * Code 6 closes the overlay and sets game state 2. Code 7 goes back to the pause menu, where
     * the cursor is kept because the module is still active.
     */
    private static void handleReturnConfirm() {
        if (isInput(6)) {
            switchScreen(-1);
            GameCore.setState((byte)2);
            return;
        }
        if (isInput(7)) {
            switchScreen(13);
            return;
        } else {
            return;
        }
    }

    /**
     * Anchors 36 (LEFT|BOTTOM) and 40 (RIGHT|BOTTOM) put the two labels in the bottom-left and
     * bottom-right corners.
     */
    private static void drawReturnConfirm(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        g.drawString("是否返回主菜单", 160, 120, 33);
        g.drawString("是", 5, 235, 36);
        g.drawString("否", 315, 235, 40);
    }

    /**
     * The cursor resets only on a fresh entry, not when coming back from help or the return
     * prompt. Items are stacked so the block is centered on y 120. With 3 items and lineHeight 16,
     * the count is odd, so baseY is 112 and start is 112 - 16 = 96, giving 96, 112 and 128. The
     * middle row then spans 112 to 128, around 120.
     */
    private static void initMenu() {
        if (!active) {
            menuIndex = 0;
        }
        menuY = new short[pauseMenuItems.length + 1];
        menuY[pauseMenuItems.length] = 240;
        int start = 0;
        int baseY = 120;
        if (pauseMenuItems.length % 2 == 1) {
            baseY = 120 - lineHeight / 2;
        }
        start = baseY - (pauseMenuItems.length / 2) * lineHeight;
        for (int idx = 0; idx < pauseMenuItems.length; idx++) {
            menuY[idx] = (short)(start + idx * lineHeight);
        }

    }

    /**
     * Every item is drawn in white, then the selected one is drawn again in red over it.
     */
    private static void drawMenu(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        for (int idx = 0; idx < pauseMenuItems.length; idx++) {
            g.drawString(pauseMenuItems[idx], 160, menuY[idx], 17);
        }

        g.setColor(0xff0000);
        g.drawString(pauseMenuItems[menuIndex], 160, menuY[menuIndex], 17);
    }

    /**
     * Up and down move the cursor with wraparound, so up from item 0 gives item 2 and down from
     * item 2 gives 0. A move clears the input, so the confirm test below can only fire when the
     * key was not a move. Item 0 closes the overlay, item 1 opens help (which returns here) and
     * item 2 opens the return prompt.
     */
    private static void handleMenu() {
        if (isInput(3) || isInput(1) || isInput(52) || isInput(50) || isInput(116) || isInput(102)) {
            clearInput();
            menuIndex--;
            if (menuIndex < 0) {
            	menuIndex = (byte)(pauseMenuItems.length - 1);
            }
        } else if (isInput(4) || isInput(2) || isInput(54) || isInput(56) || isInput(104) || isInput(98)) {
            clearInput();
            menuIndex++;
            if (menuIndex > pauseMenuItems.length - 1) {
                menuIndex = 0;
            }
        }
        if (isConfirmKey() || isInput(53) || isInput(103)) {
            switch (menuIndex) {
                case 0: 
                    switchScreen(-1);
                    return;

                case 1:
                    switchScreen(9);
                    return;

                case 2:
                    switchScreen(14);
                    break;
            }
        }
    }

    private static void clearMenu() {
        menuY = null;
    }

    /**
     * Here the yes label is on the right in red and no is on the left in green.
     */
    private static void drawExitConfirm(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        g.drawString("确认退出", 160, 120, 33);
        g.setColor(0xff0000);
        g.drawString("是", 315, 235, 40);
        g.setColor(0xff00);
        g.drawString("否", 5, 235, 36);
    }

    /**
     * loadImage returns null if the resource is missing, so promoImage can be null.
     */
    private static void loadPromoImage() {
        promoImage = loadImage(lastImagePath);

    }

    /**
     * Code 6 opens the web address and then quits. Code 7 quits without opening it.
     */
    private static void handlePromo() {
        if (isInput(6)) {
            openGameUrl();
            quitGame();
        } else if (isInput(7)) {
            quitGame();
            return;
        }
    }

    /**
     * The first line is bottom-anchored 5 pixels above the half-row mark; the next two are
     * top-anchored at it and one row lower, less 3 pixels.
     */
    private static void drawPromo(Graphics g) {
        clearScreen(g);
        g.drawImage(promoImage,160, 120, 3);
        g.setColor(0xffffff);
        g.drawString(promoLines[0], 160, 120 - (lineHeight >> 1) - 5, 33);
        g.drawString(promoLines[1], 160, 120 - (lineHeight >> 1), 17);
        g.drawString(promoLines[2], 160, 120 - (lineHeight >> 1) + lineHeight - 3, 17);
        g.setColor(0xff0000);
        g.drawString("确认", 5, 235, 36);
        g.setColor(0xff00);
        g.drawString("退出", 315, 235, 40);
    }

    private static void drawConnectPrompt(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        g.drawString(connectPromptLines[0], 160, 120 - (lineHeight >> 1), 33);
        g.drawString(connectPromptLines[1], 160, 120 + (lineHeight >> 1), 17);
        g.setColor(0xff0000);
        g.drawString("是", 315, 235, 40);
        g.setColor(0xff00);
        g.drawString("否", 5, 235, 36);
    }

    /**
     * Keeps only the images that load and packs them to the front in order. For example, if the
     * second path fails, logoFrames holds the first and third images. The first loaded image is
     * shown first.
     */
    private static void loadLogos() {
        int j = 0;
        Image tmp[] = new Image[3];
        int loaded = 0;
        // Skip logo images that fail to load
        while (loaded < 3 && j <= 2) {
        	
            tmp[loaded] = loadImage(logoFramePaths[j]);
            if (tmp[loaded] == null) {
                j++;
                continue;
            }
            loaded++;
            j++;
        }
        logoFrames = new Image[loaded];
        for (int i = 0; i < loaded; i++) {
            logoFrames[i] = tmp[i];
        }
        currentLogo = logoFrames[0];
    }

    /**
     * logoFrameTimes gives the tick at which each frame ends. With 3 frames, frame 1 appears at
     * tick 30, frame 2 at tick 60, and the screen closes at tick 91. With only one frame loaded,
     * the screen closes at tick 31.
     */
    private static void advanceLogo() {
        // One tick per paint call while screen 11 is current.
        logoFrameTicks++;
        // Compares against the end tick of the frame now showing, so with two frames loaded the
        // screen closes at tick 61.
        if (logoFrameTicks > logoFrameTimes[logoFrameIndex]) {
            switchScreen(-1);
            return;
        }
        // Moves to the next frame exactly on a frame's end tick. Only loaded frames are
        // considered, so logoFrameIndex stays below logoFrames.length.
        for (int idx = 0; idx < logoFrames.length - 1; idx++) {
            if (logoFrameTicks == logoFrameTimes[idx]) {
                currentLogo = logoFrames[idx + 1];
                logoFrameIndex = (byte)(idx + 1);
                break;
            }
        }

        if (logoFrames[logoFrameIndex] == null) {
            switchScreen(-1);
        }
    }

    private static void drawLogo(Graphics g) {
        clearScreen(g);
        g.drawImage(currentLogo, 160, 120, 3);
    }

    private static void releaseLogos() {
        logoFrames = null;
        currentLogo = null;
    }

    /**
     * Clears to black by filling the whole 320x240 area.
     */
    private static void clearScreen(Graphics g) {
        fillBackground(g, 0);
    }

    private static void fillBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 320, 240);
    }

    /**
     * The texts are paginated only when screen 9 or 10 is entered, so a change shows up on the
     * next entry.
     */
    public static final void setHelpTexts(String help, String about) {
        helpText = help;
        aboutText = about;
    }

    /**
     * Splits the text at '&' into segments, then cuts each segment into lines of maxLineChars
     * characters. If maxLineChars is 25, a 60-character segment gives lines [0,25), [25,50) and
     * [50,60). With a separator character in it, the width is 50 and it gives [0,50) and [50,60).
     * An empty text still yields one empty line.
     */
    private static void paginateText(String text) {
        int idx = 0;
        short restoredChars = maxLineChars;
        pageIndex = 0;
        Vector bufferVec = new Vector();
        boolean isLastSegment = false;
        // Segments are separated by '&'; segments containing separator characters get double line width
        do {
            int sepIndex = text.indexOf('&');
            String current;
            if (sepIndex < 0) {
                current = text;
                isLastSegment = true;
            } else {
                current = text.substring(0, sepIndex);
                text = text.substring(sepIndex + 1);
            }
            // Restores the base width before each segment, so the doubling applies only to the
            // segment that triggered it and does not build up.
            maxLineChars = restoredChars;
            for (int k = 0; k < separators.length; k++) {
                if (current.indexOf(separators[k]) > -1) {
                    restoredChars = maxLineChars;
                    maxLineChars += maxLineChars;
                    break;
                }
            }
            int segLen = current.length();
            if (segLen <= maxLineChars) {
                bufferVec.addElement(current);
            } else {
                int limit = maxLineChars;
                do {
                    bufferVec.addElement(current.substring(idx, limit));
                    limit += maxLineChars;
                    idx += maxLineChars;
                    // Clamps the last chunk's end to the segment length so that substring stays in
                    // range.
                    if (limit > segLen) {
                        limit = segLen;
                    }
                } while (idx < segLen);
                idx = 0;
            }
            if (isLastSegment) {
                break;
            }
        } while (true);
        // Leaves the base width in place for the next call.
        maxLineChars = restoredChars;
        int totalLines = bufferVec.size();
        // Whole pages plus one partial page. For example, 30 lines at 12 per page give 2 full
        // pages plus 6 lines, so pageCount is 3 and lastPageSize is 6.
        pageCount = (short)(totalLines / linesPerPage);
        lastPageSize = (short)(totalLines % linesPerPage);
        if (lastPageSize > 0) {
            pageCount++;
        }
        helpPages = null;
        // Every page has linesPerPage slots. Unused slots on the last page stay null, which is why
        // drawing is limited by visibleLines.
        helpPages = new String[pageCount][linesPerPage];
        int elementIdx = 0;
        for (int page = 0; page < pageCount; page++) {
            for (int line = 0; line < linesPerPage && elementIdx < totalLines; elementIdx++) {
                helpPages[page][line] = (String)bufferVec.elementAt(elementIdx);
                line++;
            }

        }

        // A single page shows no arrows and only its filled rows. With several pages, display
        // starts on page 0 with only the next marker.
        if (pageCount < 2) {
            hasNextPage = false;
            hasPrevPage = false;
            setLastPageLines();
        } else {
            hasPrevPage = false;
            hasNextPage = true;
            visibleLines = linesPerPage;
        }
    }

    /**
     * A partial last page shows lastPageSize rows; a full last page shows all linesPerPage rows.
     */
    private static void setLastPageLines() {
        if (lastPageSize > 0) {
            visibleLines = lastPageSize;
        } else {
            visibleLines = linesPerPage;
        }
    }

    /**
     * Code 7 returns to the pause menu if help was opened from it, and otherwise closes the
     * overlay. Paging is ignored with fewer than two pages. Next stops on the last page and
     * previous stops on page 0. For example, with 3 pages, moving next from page 1 lands on page 2
     * and shows lastPageSize rows.
     */
    private static void handleHelp() {
        if (isInput(7)) {
            if (previousScreen == 13) {
                switchScreen(13);
            } else {
                switchScreen(-1);
            }
            return;
        }
        if (pageCount < 2) {
            return;
        }
        if (isInput(4) || isInput(2) || isInput(54) || isInput(56) || isInput(104) || isInput(98)) {
            pageIndex++;
            if (pageIndex >= pageCount - 1) {
                hasNextPage = false;
                hasPrevPage = true;
                pageIndex = (short)(pageCount - 1);
                setLastPageLines();
            } else {
                hasNextPage = true;
                hasPrevPage = true;
                visibleLines = linesPerPage;
            }
            clearInput();
        } else if (isInput(3) || isInput(1) || isInput(52) || isInput(50) || isInput(116) || isInput(102)) {
            pageIndex--;
            if (pageIndex <= 0) {
                hasNextPage = true;
                hasPrevPage = false;
                pageIndex = 0;
                visibleLines = linesPerPage;
            } else {
                hasNextPage = true;
                hasPrevPage = true;
                visibleLines = linesPerPage;
            }
            clearInput();
        }
    }

    /**
     * Rows start two rows down, top-anchored at (2 + line) * lineHeight. Each arrow is drawn
     * twice, one pixel apart, to thicken it. A border rectangle frames the screen.
     */
    private static void drawHelp(Graphics g, String title) {
        clearScreen(g);
        g.setColor(0xffcc00);
        g.drawString(title, 160, 10, 17);
        g.setColor(0xffcc77);
        for (int line = 0; line < visibleLines; line++) {
            g.drawString(helpPages[pageIndex][line], 160, (2 + line) * lineHeight, 17);
        }

        g.setColor(0xffffff);
        if (hasNextPage) {
            g.drawString(">>", 160 + charWidth, 235, 33);
            g.drawString(">>", 160 + charWidth + 1, 235, 33);
        }
        if (hasPrevPage) {
            g.drawString("<<", 160 - charWidth, 235, 33);
            g.drawString("<<", 160 - charWidth - 1, 235, 33);
        }
        g.setColor(0xffcc00);
        g.drawString("返回", 315, 235, 40);
        g.setColor(0x40422f);
        g.drawRect(2, 2, 315, 235);
    }

    private static void clearHelp() {
        helpPages = null;
        hasNextPage = false;
        hasPrevPage = false;
    }

    /**
     * The exit overlay takes priority over every screen. If a handler switches screens, nothing is
     * drawn this frame and the new screen draws on the next one. This also keeps drawAnimation
     * from reading past the last script row. Screens 5 and 6 run their handler and never draw.
     */
    public static final void paint(Graphics g) {
        g.setFont(smallFont);
        if (exitRequested) {
            handleExitKey();
            drawPauseScreen(g);
            return;
        }
        switch (currentScreen) {
            case 0:
                tickTitle();
                if (currentScreen == 0) {
                    drawTitle(g);
                    return;
                } 
                break;
            
            case 2:
                handleAnimation();
                if (currentScreen == 2) {
                    drawAnimation(g);
                    return;
                }   
                break;
            
            case 3:
                handleExitConfirm();
                if (currentScreen == 3) {
                    drawExitConfirm(g);
                    return;
                }
                break;
            case 4:
                handlePromo();
                if (currentScreen == 4) {
                    drawPromo(g);
                    return;
                }
                break;         
            case 5:
            case 6:
                handlePromoScreen();
                break;

            case 7:
                handleExitConfirm();
                if (currentScreen == 7) {
                    drawConnectPrompt(g);
                    return;
                }
                break;
            case 9:
                handleHelp();
                if (9 == currentScreen) {
                    drawHelp(g, "帮助");
                    return;
                }
                break;
            case 10:
                handleHelp();
                if (currentScreen == 10) {
                    drawHelp(g, "关于");
                    return;
                }
                break;
            case 11:
                advanceLogo();
                if (currentScreen == 11) {
                    drawLogo(g);
                    return;
                }
                break;
            case 13:
                handleMenu();
                if (currentScreen == 13) {
                    drawMenu(g);
                    return;
                }
                break;
            case 14:
                handleReturnConfirm();
                if (currentScreen == 14) {
                    drawReturnConfirm(g);
                }
                break;
        }
    }

    /**
     * Returns null on any exception, so a missing resource gives a null image instead of an error.
     */
    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Called on entry to screen 0. These images serve the title and animation screens and are
     * released when screen 2 is left. logo0 to logo5 are indexed by the animation script's image
     * codes.
     */
    private static void loadImages() {
        gameLogoImage = loadImage("/bin/gameLogo.png");
        levelImage = loadImage("/bin/level.png");
        backgroundImage = loadImage("/bin/bg.png");
        logoImages = new Image[6];
        for (int i = 0; i < 6; i++) {
            logoImages[i] = loadImage((new StringBuffer()).append("/bin/logo").append(i).append(".png").toString());
        }

        logo51Image = loadImage("/bin/logo51.png");
        logo52Image = loadImage("/bin/logo52.png");
    }

    /**
     * This is a post-increment test, so the switch to screen 2 happens on the 32nd paint of the
     * title.
     */
    private static void tickTitle() {
        if (titleTicks++ > 30) {
            switchScreen(2);
        }
    }

    /**
     * Both images are drawn with anchor 3 (HCENTER|VCENTER), centered at the given points.
     */
    private static void drawTitle(Graphics g) {
        clearScreen(g);
        g.drawImage(gameLogoImage, 160, 60, 3);
        g.drawImage(levelImage, 160, 144, 3);
    }

    /**
     * Sleeps on the calling thread for the current row's delay, so each animation frame blocks
     * paint for that long. After the last row, the overlay closes. Exceptions are only printed.
     */
    private static void handleAnimation() {
        try {
            Thread.sleep(animScript[animStep][6]);
            animStep++;
            if (animStep >= animScript.length) {
                switchScreen(-1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each column, reads the (code, offset) pair of the current row. Code 5 draws logo51
     * top-anchored at spriteBaseY for offset spriteRows[0], logoImages[5] centered 24 pixels lower
     * for spriteRows[1], logo52 for spriteRows[2], and nothing for spriteRows[3]. Other codes are
     * drawn centered at spriteBaseY + 24 + offset. For example, the first row draws logoImages[2]
     * at x 107 and y 87 + 24 + 2 = 113.
     */
    private static void drawAnimation(Graphics g) {
        clearScreen(g);
        g.drawImage(backgroundImage, 160, 120, 3);
        for (int set = 0; set < 3; set++) {
            if (animScript[animStep][set * 2] != -1) {
                int px = columnX[set];
                if (animScript[animStep][set * 2] == 3) {
                    px = columnX[0];
                } else if (animScript[animStep][set * 2] == 4) {
                    px = columnX[2];
                }
                if (animScript[animStep][set * 2] == 5) {
                    int jumpOffsetX[] = {
                        0, -1, -1
                    };
                    if (animScript[animStep][set * 2 + 1] == spriteRows[0]) {
                        g.drawImage(logo51Image, px + jumpOffsetX[set], spriteBaseY, 17);
                    } else if (animScript[animStep][set * 2 + 1] == spriteRows[1]) {
                        g.drawImage(logoImages[animScript[animStep][set * 2]], px, spriteBaseY + 24, 3);
                    } else if (animScript[animStep][set * 2 + 1] == spriteRows[2]) {
                        g.drawImage(logo52Image, px + jumpOffsetX[set], spriteBaseY, 17);
                    }
                } else {
                    g.drawImage(logoImages[animScript[animStep][set * 2]], px, animScript[animStep][set * 2 + 1] + spriteBaseY + 24, 3);
                }
            }
        }

    }

    private static void deactivate() {
        active = false;
    }

    /**
     * Drops the title and animation images so they can be collected once screen 2 is left.
     */
    private static void releaseImages() {
        gameLogoImage = null;
        levelImage = null;
        backgroundImage = null;
        logoImages = null;
        logo51Image = null;
        logo52Image = null;
    }

    /**
     * notifyDestroyed tells the platform the MIDlet has ended without calling its destroyApp.
     */
    private static void quitGame() {
        CMIDlet.instance.notifyDestroyed();
    }
}
