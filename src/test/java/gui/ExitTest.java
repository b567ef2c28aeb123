/*
 * Starts a fresh phone and taps the home screen's button row. It then checks that the current
 * MIDlet is no longer this one and that its high-score database no longer holds a record store
 * handle.
 */
package gui;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Leaving the app from the home screen. */
public class ExitTest {

    @Test
    public void exitClosesTheRecordStoreAndDestroysTheMidlet() throws Exception {
        MainMIDlet midlet = Phone.start(true, "");
        Phone.home();
        Phone.tap(52, Phone.BUTTON_ROW);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(Phone.field(midlet.getHighScoreDatabase(), "store"));
    }
}
