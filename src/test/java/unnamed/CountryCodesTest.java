/*
 * Checks that CountryCodes translates codes to names and names back to codes, and what a
 * ShuffledStringTable drawn from it holds. With a third argument of 1, each pair is a code and its
 * name. With 3, the entries are all codes. The last test asks for more pairs than there are codes,
 * under a timeout, so a table that never finishes fails the test instead of hanging it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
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
        // Three pairs give six entries. Each entry's translation must also be among them, and
        // exactly three entries are names rather than codes.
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

    @Test(timeout = 20000)
    public void aTableOfMorePairsThanCodesHoldsEveryCode() {
        int count = codes.getCodes().size();
        // One pair more than there are codes forces a repeat, yet every code still appears: with
        // names turned back into codes, the set has exactly count members.
        ShuffledStringTable pairs = new ShuffledStringTable(count + 1, codes, 1);
        ShuffledStringTable single = new ShuffledStringTable(count, codes, 3);
        Set fromPairs = new HashSet();
        Set fromSingle = new HashSet();
        for (int i = 0; i < count * 2; i++) {
            String entry = pairs.getEntry(i);
            fromPairs.add(codes.hasCode(entry) ? entry : codes.translate(entry));
            fromSingle.add(single.getEntry(i));
        }
        assertEquals(count, fromPairs.size());
        assertEquals(new HashSet(codes.getCodes()), fromSingle);
    }
}
