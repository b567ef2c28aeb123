/*
 * Full-screen start menu where the player sets how many cards to play with and picks what to
 * match, which then starts a game. Every control is a SpriteButton with its own Command, held in
 * one UiItemList that draws them in paint and receives touches in pointerPressed. commandAction
 * tells the commands apart by reference: exit, about and help go to the midlet, the plus and minus
 * buttons change cardCount by two and repaint, and an option button sets selectedMatch before
 * calling midlet.startGame. The background is the splash canvas's frame image, fetched again in
 * showNotify every time the canvas is shown.
 */
package gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.MediaManager;
import unnamed.SpriteButton;
import unnamed.UiItemList;

public final class CardCountCanvas extends Canvas implements CommandListener {

    /**
     * Image paths are resource names from the root of the application's resources.
     */
    private static final String DIRECTORY = "/";

    private static final String EXIT_IMAGE = DIRECTORY + "Stop-01.png";

    private static final String HELP_IMAGE = DIRECTORY + "Main_Btn_Help.png";

    private static final String ABOUT_IMAGE = DIRECTORY + "Btn_info.png";

    private static final String CARD_COUNT_HEADING = DIRECTORY + "Btn_numberofcards.png";


    private static final String SMALL_REMOVE_1_IMAGE = DIRECTORY + "Btn_minus.png";

    private static final String SMALL_ADD_1_IMAGE = DIRECTORY + "Btn_plus.png";

    private static final String BACKGROUND_IMAGE = DIRECTORY + "BG_forNumber.png";

    // The ids are synced with matchOptions.
    private final static String[] matchLabels = { "Flag-to-Flag",
        "Flag & Country" };

    /**
     * Selecting option i sets selectedMatch to matchOptions[i], which is 1 or 2.
     */
    private final static int[] matchOptions = { 1, 2 };

    /**
     * The midlet .
     */
    private MainMIDlet midlet;

    /**
     * Entry i of optionButtons, optionCommands and optionImages belongs to the same option as
     * matchOptions[i].
     */
    private SpriteButton[] optionButtons = new SpriteButton[matchOptions.length];

    private Command[] optionCommands = new Command[matchOptions.length];

    private String[] optionImages = {"/Btn_FlagtoFlag.png", "/Btn_FlagtoCountry.png","/Btn_hard-01.png"};

    private SpriteButton fewerCardsButton;

    private Command fewerCardsCommand;

    private SpriteButton moreCardsButton;

    private Command moreCardsCommand;

    private SpriteButton exitButton;

    private SpriteButton helpButton;

    private SpriteButton aboutButton;

    private Command exitCommand;

    private Command helpCommand;

    private Command aboutCommand;

    private Image background;

    private UiItemList buttonPanel;

    /**
     * Two flags indexed by option id (0 or 1), set through markOption.
     */
    private boolean[] pendingOptions;

    /**
     * Two flags indexed by option id, read by isOptionEnabled and written by setOptionEnabled.
     */
    private boolean[] enabledOptions;

    /**
     * Changed only in steps of two by the buttons, so it stays even once resetCardCount has set
     * it.
     */
    private int cardCount;

    /**
     * Zero means no option chosen yet; choosing an option sets 1 or 2.
     */
    private int selectedMatch;

    private boolean ready = false;

    public CardCountCanvas(final MainMIDlet midlet) {
        super();

        setFullScreenMode(true);
        this.midlet = midlet;

        buttonPanel = new UiItemList();

        exitCommand = new Command("Exit", Command.SCREEN, 2);
        // The bottom row sits at y 586: exit and help are anchored on their left edges, about on
        // its right edge at x 340.
        exitButton = new SpriteButton(exitCommand, EXIT_IMAGE, 20, 586, Graphics.VCENTER | Graphics.LEFT);
        buttonPanel.add(exitButton);

        helpCommand = new Command("Help", Command.SCREEN, 0);
        helpButton = new SpriteButton(helpCommand, HELP_IMAGE, 96, 586,
                Graphics.VCENTER | Graphics.LEFT);
        buttonPanel.add(helpButton);

        aboutCommand = new Command("About", Command.SCREEN, 1);
        aboutButton = new SpriteButton(aboutCommand, ABOUT_IMAGE, 340, 586,
                Graphics.VCENTER | Graphics.RIGHT);
        buttonPanel.add(aboutButton);

        fewerCardsCommand = new Command("Fewer Cards", Command.SCREEN, 0);
        fewerCardsButton = new SpriteButton(fewerCardsCommand, SMALL_REMOVE_1_IMAGE, 80, 135,
                Graphics.VCENTER|Graphics.HCENTER);
        buttonPanel.add(fewerCardsButton);

        moreCardsCommand = new Command("More Cards", Command.SCREEN, 0);
        moreCardsButton = new SpriteButton(moreCardsCommand, SMALL_ADD_1_IMAGE, 280, 135,
                Graphics.VCENTER|Graphics.HCENTER);
        buttonPanel.add(moreCardsButton);

        // Match option buttons.
        for (int i = 0; i < optionCommands.length; i++) {
            // The label is just the index; commandAction matches these commands by reference, not
            // by label.
            optionCommands[i] = new Command(Integer.toString(i), Command.SCREEN, 0);
            // The option buttons stack 120 pixels apart, so their tops sit at y 272 and 392.
            optionButtons[i] = new SpriteButton(optionCommands[i], optionImages[i], 180, 272 + (120*i), Graphics.TOP|Graphics.HCENTER);
            buttonPanel.add(optionButtons[i]);
        }

        // Starting state is option 0 off and option 1 on.
        enabledOptions = new boolean[2];
        enabledOptions[0] = false;
        enabledOptions[1] = true;

        pendingOptions = new boolean[2];
        pendingOptions[0] = false;
        pendingOptions[1] = true;

        setCommandListener(this);

    }

    /**
     * Get the selected match option.
     *
     * @return The selected match option.
     */
    public int getSelectedMatch() {
        return selectedMatch;
    }

    public void resetSelection(int id) {
        // Sets selectedMatch back to zero, the value for no choice made.
        selectedMatch = 0;
    }

    public int getInputMode() {
        return 0;
    }

    public boolean isTouchMode() {
        return false;
    }

    public void markOption(int id, boolean markFuture) {
        pendingOptions[id] = true;
    }

    public boolean isOptionEnabled(int optionId) {
        return enabledOptions[optionId];
    }

    public void setOptionEnabled(int optionId, boolean enable) {
        enabledOptions[optionId] = enable;
    }

    public String getGameUid() {
        return null;
    }

    public String getUniqueSuffix() {
        return null;
    }

    /**
     * Get the number of card pairs.
     *
     * @return How many cards should be shown to the user to find a match amongst.
     */
    public int getHalfCardCount() {
        // Twelve cards give six pairs.
        return cardCount / 2;
    }

    public void resetCardCount(int cardCount) {
        // Sets the count to 12 cards, so getHalfCardCount returns 6.
        this.cardCount = 6 * 2;
    }

    protected void showNotify() {
        // The splash builds this image while it animates, so it may still be null here, and paint
        // then falls back to a black fill.
        background = midlet.getSplashCanvas().getFrameImage();
    }

    /**
     * Render the card count screen to <em>g</em>.
     *
     * @param g
     *            The graphics handle to use to render the screen.
     */
    public void paint(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // Heading
        MediaManager.drawImage(g, CARD_COUNT_HEADING, 180, 36,
                Graphics.TOP | Graphics.HCENTER);
        
        MediaManager.drawImage(g, "/Btn_WhattoMatch.png", 180, 206,
                Graphics.TOP | Graphics.HCENTER);

        // Card count background
        MediaManager.drawImage(g, BACKGROUND_IMAGE, 180, 135, Graphics.VCENTER | Graphics.HCENTER);

        // Buttons are drawn after both headings and the count background, so they sit on top of
        // them.
        buttonPanel.draw(g);

        // Draw card count
        g.setColor(0xffffff);
        // Drawn last so the number lies over the count background at the same y of 135 as the
        // minus and plus buttons.
        GameUtil.drawWrappedText(g, Integer.toString(cardCount), getWidth() / 2, 135, 60, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void commandAction(Command cmd, Displayable source) {
        System.out.println("in commandAction, cmd="+cmd);
        if (cmd == exitCommand) {
            midlet.destroyApp(true);
        } else if (cmd == aboutCommand) {
            midlet.showAbout(this);
        } else if (cmd == helpCommand) {
            midlet.showHelp(this);
        } else if (cmd == fewerCardsCommand) {
            // The count never drops below 2: from 4 one press gives 2, and at 2 it stays 2.
            if (cardCount > 2) {
                cardCount -= 2;
            }
            repaint();
        } else if (cmd == moreCardsCommand) {
            // Adding has no upper limit.
            cardCount += 2;
            repaint();
        } else {
            // Only an option command reaches here; for i = 1 selectedMatch becomes 2 and the
            // midlet starts the game on its play canvas.
            for (int i = 0; i < optionCommands.length; i++) {
                if (cmd == optionCommands[i]) {
                    selectedMatch = matchOptions[i];
                    switch (selectedMatch) {
                    case 3:
                        pendingOptions[0] = true;
                        pendingOptions[1] = true;
                        break;
                    }
                    midlet.startGame();
                }
            }
        }
    }

    // Process input touch events on the card count canvas.
    protected void pointerPressed(int x, int y) {
        // The canvas is passed both as the source screen and as the listener, so a hit button's
        // command arrives in commandAction.
        buttonPanel.handleEvent(x, y, this, this);
    }

}
