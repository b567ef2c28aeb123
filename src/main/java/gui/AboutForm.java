package gui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The about screen to display information, e.g., contact info.
 * 
 */
public final class AboutForm extends Form implements CommandListener {

    /**
     * The midlet used.
     */
    private MainMIDlet midlet;

    /**
     * The command responsible for returning to the previous screen.
     */
    private Command okCommand;

    /**
     * The item responsible for displaying the about text.
     */
    private StringItem textItem = new StringItem(null, null);

    /**
     * The text within this about form.
     */
    private String aboutText =
            "Acme World Flags NFC " + MainMIDlet.version + '\n'
            + "by Acme Research Center" + '\n'
            + '\n' + "Copyright (c) 2011, Acme." + '\n'
            + '\n' 
            + "For more info on Acme NFC Games, visit:" + '\n'
                    + "http://betalabs.acme.example/apps/nfcgames/." + '\n' + '\n'
                    + "Contributors:" + '\n' + "Game Design and Code by Alex Doe" + '\n'
                    + "Visual Design by Sam Roe" + '\n';

    /**
     * More text to add to the about text when the extra countries are not
     * included.
     */
    private String flagsNote =
        '\n' + "Flags included are of UN member states as of March 2011."
                + '\n';

    /**
     * Disclaimer text about the application being in beta status.
     */
    private String disclaimerText =
        ("\nACME BETALABS DISCLAIMER\nThis beta software is still under development, may have bugs, and is published for testing and feedback purposes.  By installing it you agree to the Acme Beta Labs Terms & Conditions\nhttp://betalabs.acme.example/terms.\n\nWe welcome your feedback at:\nhttp://betalabs.acme.example/apps/nfcgames/\n\nTHANK YOU!\n\nAcme is a registered trademark of Acme Corporation. Other product and company names mentioned herein may be trademarks or tradenames of their respective owners.");

    /**
     * The screen to return to once the user dismisses this form. *
     */
    private Displayable returnScreen;

    /**
     * Create the about form.
     * 
     * @param midlet
     *            The midlet used by this application.
     * @param returnScreen
     *            The screen to return to once the about screen is dismissed.
     */
    public AboutForm(final MainMIDlet midlet, final Displayable returnScreen) {
        super("Acme World Flags NFC");

        append(textItem);
        // Include the flags note if the extra countries are not included in
        // this version of the application.
        if (!MainMIDlet.includeExtraCountries) {
            // The note is added only when extra countries are off, and always before the
            // disclaimer.
            String aboutText = this.aboutText;
            aboutText += flagsNote;
            this.aboutText = aboutText;
        }
        String aboutText = this.aboutText;
        aboutText += disclaimerText;
        this.aboutText = aboutText;
        // The text is set once at construction, so later changes to MainMIDlet.version are not
        // shown.
        textItem.setText(this.aboutText);

        this.midlet = midlet;
        okCommand = new Command("OK", Command.OK, 0);
        addCommand(okCommand);
        setCommandListener(this);
        this.returnScreen = returnScreen;
    }

    /**
     * The return screen may be null if the form was built with none and showWithReturn was never
     * called.
     */
    public void commandAction(final Command cmd, final Displayable source) {
        if (cmd == okCommand) {
            // Return to the display that came before the about form was shown.
            Display.getDisplay(midlet).setCurrent(returnScreen);
        }
    }

    /**
     * Show the about form once and then return to <tt>returnScreen</tt>.
     * 
     * @param returnScreen
     *            The screen to return to after this form is shown.
     */
    public void showWithReturn(final Displayable returnScreen) {
        // This overrides the return screen given to the constructor.
        this.returnScreen = returnScreen;
        Display.getDisplay(midlet).setCurrent(this);
    }

}
