/*
 * Starts the suite with one property appended to its manifest. It checks that the card deck then
 * translates three more codes into country names, and that the about text leaves out the note
 * about included flags.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.CountryCodes;

/** The suite with Include-Extra-Countries: true in its properties. */
public class ExtraCountriesTest {

    @Test
    public void threeMoreCountriesAndNoFlagsNote() throws Exception {
        Phone.start(true, "Include-Extra-Countries: true\n");
        Phone.home();
        CountryCodes deck = Phone.midlet.getCardDeck();
        assertEquals("Vatican City", deck.translate("vt"));
        assertEquals("Taiwan", deck.translate("tw"));
        assertEquals("South Sudan", deck.translate("od"));
        // Opens the about form from the home screen's button row; its first item holds the text to
        // check.
        Phone.tap(308, Phone.BUTTON_ROW);
        Phone.waitFor("the about form", () -> Phone.current() instanceof AboutForm);
        String text = ((StringItem) ((AboutForm) Phone.current()).get(0)).getText();
        assertFalse(text, text.contains("Flags included"));
    }
}
