package gui;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.CountryCodes;
import unnamed.ErrorAlert;
import unnamed.FlashTask;
import unnamed.GameUtil;
import unnamed.HighScoreDatabase;
import unnamed.MediaManager;
import unnamed.NfcReader;

/**
 * Main entry point; it also receives NDEF tag detections and the Play and Exit commands from
 * screens that register it as their listener.
 */
public class MainMIDlet extends MIDlet implements NDEFRecordListener,
        CommandListener {

    // The version string is loaded from the application properties.
    public static String version = "";
    // Whether the extra countries are included.
    public static boolean includeExtraCountries = false;

    /**
     * The Display for this MIDlet.
     */
    private Display display;

    private CardCountCanvas cardCountCanvas;

    private GameCanvas2 playCanvas;
    private AboutForm aboutForm;

    private HelpScreen helpScreen;
    private FlashTask flashTask;

    public MainMIDlet() {
        // The suffix is appended to whatever the descriptor returns, so a missing MIDlet-Version
        // gives "null (Beta)".
        version = getAppProperty("MIDlet-Version") + " (Beta)";
        // Only a case-insensitive "true" enables the extra countries; a missing property leaves
        // them off.
        includeExtraCountries = "true".equalsIgnoreCase(getAppProperty("Include-Extra-Countries"));

        // Load the country codes.
        cardDeck = new CountryCodes();
    }

    /**
     * Get the card deck (country codes) being used.
     * 
     * @return The card deck being used.
     */
    public final CountryCodes getCardDeck() {
        return cardDeck;
    }

    private CountryCodes cardDeck;

    // NFC Application started.
    public void startApp() {
        // Resuming after a pause keeps the screens, the database and the lights task of the first
        // start.
        if (display != null) {
            return;
        }
        boolean quit = false;
        String errorMsg = "";

        // Check if the device suppports NFC, here.
        // We don't run if NFC isn't supported.
        ErrorAlert alert = new ErrorAlert(this);
        String nfc_version = null;
        nfc_version = System.getProperty("microedition.contactless.version");
        // A missing, empty or literal "null" property counts as no NFC support, and the app will
        // not start.
        if ((nfc_version == null) || (nfc_version.length() == 0)
                || nfc_version.equals("null")) {
            // Check the platform.
            String platform = System.getProperty("microedition.platform");
            boolean nokiaC7 = (platform != null) && (platform.indexOf("NokiaC7") >= 0);
            quit = true;
            if (nokiaC7) {
                errorMsg = "Sorry, you must have Symbian Anna (or newer) to enable NFC on your phone.  Please do a Software Update.";
            } else {
                errorMsg = "Sorry, you need an NFC-enabled phone to run this app.  Please visit http://developer.acme.example/NFC for more information.";
            }
        }
        alert.setString(errorMsg);

        // On failure the alert stays up for a minute before the app destroys itself; the wait runs
        // on its own thread, so startApp returns at once.
        if (quit) {
            display = Display.getDisplay(this);
            display.setCurrent(alert);
            new Thread() {
                public void run() {
                    GameUtil.sleepMillis(60000);
                    destroyApp(true);
                }
            }.start();
            return;
        }

        // Listen for the URI records of NDEF tags.
        try {
            DiscoveryManager.getInstance().addNDEFRecordListener(this,
                    new NDEFRecordType(NDEFRecordType.NFC_FORUM_RTD, "urn:nfc:wkt:U"));
        } catch (ContactlessException e) {
            e.printStackTrace();
        }

        // Start the flash task.
        display = Display.getDisplay(this);
        // The database is opened before any screen exists and is closed in destroyApp.
        highScoreDatabase = new HighScoreDatabase(Integer.MAX_VALUE);
        highScoreDatabase.open();
        flashTask = new FlashTask(display);
        flashTask.start();

        MediaManager.setImageCacheSize(8);
        // Use a smaller player cache if NFC is supported.
        if (NfcReader.isPlatformSupported()) {
            MediaManager.setPlayerCacheSize(4);
        } else {
            MediaManager.setPlayerCacheSize(8);
        }

        // Initialize the rest.
        display = Display.getDisplay(this);
        // The card count canvas must exist before the about form, the help screen and
        // showStartPage, all of which use it.
        cardCountCanvas = new CardCountCanvas(this);
        aboutForm = new AboutForm(this, cardCountCanvas);
        helpScreen = new HelpScreen(this, cardCountCanvas);

        showStartPage();
        return;
    }

    /**
     * Get the application's high scores database manager.
     * 
     * @return The application's high scores database manager.
     */
    public final HighScoreDatabase getHighScoreDatabase() {
        return highScoreDatabase;
    }

    /**
     * Displays the about form and returns to <tt>returnScreen</tt>.
     * 
     * @param returnScreen
     *            The screen to return to once the about form has been
     *            displayed.
     */
    public final void showAbout(final Displayable returnScreen) {
        // The return screen is replaced on every call, so the form always goes back to its latest
        // caller.
        aboutForm.showWithReturn(returnScreen);
    }

    /**
     * Displays the help screen and returns to <tt>returnScreen</tt>.
     * 
     * @param returnScreen
     *            The screen to return to once the help screen has been
     *            displayed.
     */
    public final void showHelp(final Displayable returnScreen) {
        helpScreen.setReturnDisplay(returnScreen);
        helpScreen.show();
    }

    private HighScoreDatabase highScoreDatabase;

    // This is called to pop up the opening StartPage
    private void showStartPage() {
        // Display to show
        playCanvas = new GameCanvas2(this);

        // The id argument is not used; the selection is always reset to 0.
        cardCountCanvas.resetSelection(0);

        int rootCount = 6;
        // resetCardCount ignores its argument and always sets 12 cards, which is 6 pairs.
        cardCountCanvas.resetCardCount(rootCount);
        cardCountCanvas.markOption(0, true);
        cardCountCanvas.markOption(1, true);
        cardCountCanvas.setOptionEnabled(0, true);
        cardCountCanvas.setOptionEnabled(1, false);
            System.out.println("showing StartPage");

            // The splash thread sets the display and later switches to the card count canvas, so
            // this method returns before the splash finishes.
            splashCanvas = new SplashCanvas(this, cardCountCanvas);
            splashCanvas.startAnimation();

            System.out.println("Finished showing StartPage");

    }

    /**
     * Get the splash canvas if it is being used.
     * 
     * @return The splash canvas if it is being used.
     */
    public final SplashCanvas getSplashCanvas() {
        return splashCanvas;
    }

    private SplashCanvas splashCanvas;

    /**
     * Event listener for when an NDEF (NFC) tag has been detected.
     * 
     * @param message
     *            The NDEF Message detected.
     */
    public void recordDetected(NDEFMessage message) {
        // Only the first record is read; a message with no records reads as an empty id.
        NDEFRecord[] records = message.getRecords();
        byte[] tagID = records.length > 0 ? records[0].getId() : new byte[0];

        // Adding this so that the first char in the tagID byte array will be trimmed-off
        byte[] trimmedTagID = new byte[Math.max(tagID.length - 1, 0)];
        System.arraycopy(tagID, Math.min(tagID.length, 1), trimmedTagID, 0, trimmedTagID.length);
        // The bytes are decoded with the platform default charset.
        String tag =  new String(trimmedTagID);

        // Show the tag ID.
        String text = "Got tag: " + tag;
        Display d = Display.getDisplay(this);
        Alert alert = new Alert("", text, null, AlertType.INFO);
        // The alert returns to whatever screen was current, but startGame below replaces the
        // display at once.
        d.setCurrent(alert, d.getCurrent());

        // A scanned tag restarts the splash, rebuilds the game canvas and starts a game straight
        // away; the splash leaves the game shown when it ends.
        showStartPage();
        startGame();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // display is null if destroyApp runs before startApp has assigned it.
        display.setCurrent(null);
        if (playCanvas != null) {
            playCanvas.abortGame();
        }
        if (highScoreDatabase != null) {
            highScoreDatabase.close();
        }

        // Resources are released before notifyDestroyed, because nothing runs after the MIDlet is
        // destroyed.
        notifyDestroyed();
    }

    public final CardCountCanvas getCardCountCanvas() {
        return this.cardCountCanvas;
    }

    public final void startGame() {
        // Requires showStartPage to have created playCanvas first; otherwise playCanvas is null.
        playCanvas.startGame();
        display.setCurrent(playCanvas);
    }

    public void commandAction(Command cmd, Displayable source) {
        String cmdLabel = cmd.getLabel();

        // Commands are matched by label text, so renaming a label breaks this dispatch.
        if (cmdLabel.equals("Play")) {
            display.setCurrent(playCanvas);
        } else if (cmdLabel.equals("Exit")) {
            destroyApp(true);
        }
    }

}
