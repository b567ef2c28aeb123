/*
 * Starts the suite without setting the contactless version property, and checks the exact text of
 * the alert the MIDlet shows in place of the game.
 */
package gui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The MIDlet on a phone without NFC. */
public class NoNfcTest {

    @Test
    public void anAlertSaysThatThePhoneNeedsNfc() throws Exception {
        Phone.start(false, "");
        Phone.waitFor("the alert", () -> Phone.current() instanceof Alert);
        assertEquals("Sorry, you need an NFC-enabled phone to run this app.  Please visit "
                + "http://developer.acme.example/NFC for more information.",
                ((Alert) Phone.current()).getString());
    }
}
