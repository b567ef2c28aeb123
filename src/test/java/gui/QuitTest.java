/*
 * Wins a 2-card game on a fresh phone, then taps the win screen's button row to quit. It checks
 * that the MIDlet is replaced, that its high-score store handle is cleared, and that an EndGame
 * line was logged.
 */
package gui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Leaving the app from the win screen. */
public class QuitTest {

    @Test
    public void quitEndsTheLogSessionClosesTheRecordStoreAndDestroysTheMidlet() throws Exception {
        MainMIDlet midlet = Phone.start(true, "");
        MainMIDletTest.winTwoCardGame(MainMIDletTest.play(2, MainMIDletTest.FLAG_TO_FLAG));
        Phone.tap(140, Phone.BUTTON_ROW);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(Phone.field(midlet.getHighScoreDatabase(), "store"));
        assertTrue(Phone.output().matches("(?s).*,EndGame,null,\\d+\n.*"));
    }
}
