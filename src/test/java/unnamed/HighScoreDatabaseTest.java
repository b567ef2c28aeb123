/*
 * Tests HighScoreDatabase against the emulator's record store named "highscores". It covers the
 * default score for an absent key, a score that survives closing and reopening and is replaced
 * without adding a record, and a store whose record cannot be read being deleted and recreated
 * empty. The phone is started first so that the record store API and the app's database exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import gui.Phone;

/** The best times in the phone's record store. */
public class HighScoreDatabaseTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true, "");
        // The app's own handle, so that the store can be deleted.
        Phone.midlet.getHighScoreDatabase().close();
    }

    private static int records() throws Exception {
        // Opens the store without creating it, counts its records and closes it again, so this
        // handle does not stay open.
        RecordStore store = RecordStore.openRecordStore("highscores", false);
        int count = store.getNumRecords();
        store.closeRecordStore();
        return count;
    }

    @Test
    public void aScoreIsKeptAcrossReopeningAndReplacedInPlace() throws Exception {
        HighScoreDatabase scores = new HighScoreDatabase(99);
        assertEquals(99, scores.getScore("n=2,g=1"));
        scores.setScore("n=2,g=1", 12);
        scores.close();
        // Counted while no database has the store open: closing it closes every handle.
        int count = records();
        scores = new HighScoreDatabase(99);
        assertEquals(12, scores.getScore("n=2,g=1"));
        scores.setScore("n=2,g=1", 10);
        scores.close();
        // The count is unchanged after the second save, because setting an existing key rewrites
        // its record instead of adding one.
        assertEquals(count, records());
        scores = new HighScoreDatabase(99);
        assertEquals(10, scores.getScore("n=2,g=1"));
        scores.close();
    }

    @Test
    public void aStoreThatCannotBeReadIsDeletedAndReopenedEmpty() throws Exception {
        RecordStore store = RecordStore.openRecordStore("highscores", true);
        // A one-byte record cannot be read as a score entry. The database therefore starts empty,
        // returns its default of 99, and leaves no record behind.
        store.addRecord(new byte[] {1}, 0, 1);
        store.closeRecordStore();
        HighScoreDatabase scores = new HighScoreDatabase(99);
        assertEquals(99, scores.getScore("n=2,g=1"));
        scores.close();
        assertEquals(0, records());
    }
}
