package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The deck of countries and the table of a game's cards. */
public class CountryCodesTest {

    private final CountryCodes codes = new CountryCodes();

    @Test
    public void codesAndNamesTranslateBothWays() {
        assertEquals("France", codes.translate("fr"));
        assertEquals("fr", codes.translate("France"));
        assertNull(codes.translate("zz"));
        assertFalse("extra countries are off", codes.hasCode("tw"));
    }

    @Test
    public void theTableHoldsEachCodeWithItsName() {
        ShuffledStringTable table = new ShuffledStringTable(3, codes, 1);
        Vector entries = new Vector();
        for (int i = 0; i < 6; i++) {
            entries.addElement(table.getEntry(i));
        }
        int names = 0;
        for (int i = 0; i < 6; i++) {
            String entry = (String) entries.elementAt(i);
            assertTrue(entry, entries.contains(codes.translate(entry)));
            names += codes.hasCode(entry) ? 0 : 1;
        }
        assertEquals(3, names);
    }
}
