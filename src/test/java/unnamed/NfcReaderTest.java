/*
 * Checks how NfcReader admits detections into its queue: none while suspended, and none within 20
 * ms of the last. It also checks that ItemStack hands back only the newest tag, and that
 * ItemRegistry gives each new UID the next card position. The tags are stand-alone
 * TargetProperties objects that report a UID and no URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.contactless.TargetProperties;

import org.junit.Test;

/** How tags pass from the reader to card positions. */
public class NfcReaderTest {

    static TargetProperties[] tag(String uid) {
        return new TargetProperties[] {new TargetProperties() {
            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return null;
            }
        }};
    }

    @Test
    public void detectionsWhilePausedOrWithin20MsOfTheLastAreDropped() throws Exception {
        // The phone's platform name, which the reader reads when it loads.
        System.setProperty("microedition.platform", "MicroEmulator");
        NfcReader reader = NfcReader.getInstance();
        reader.enableUidMode(true);
        // While suspended, the reader drops "A" outright, so the queue stays empty.
        reader.suspend();
        reader.targetDetected(tag("A"));
        assertEquals(0, reader.queue.getSize());
        reader.resume();
        reader.targetDetected(tag("B"));
        // "C" arrives within 20 ms of "B", so only "B" is queued and it becomes lastTarget.
        reader.targetDetected(tag("C"));
        assertEquals(1, reader.queue.getSize());
        assertEquals("B", reader.lastTarget.getUid());
        // Sleeping 25 ms passes the 20 ms window, so "D" is queued and waitForTarget returns it.
        Thread.sleep(25);
        reader.targetDetected(tag("D"));
        assertEquals("D", reader.waitForTarget(2, -1).getUid());
    }

    @Test
    public void theStackGivesTheNewestTagAndDropsTheRest() {
        ItemStack stack = new ItemStack(null);
        NfcTag first = new NfcTag(tag("A")[0], null, 0);
        NfcTag second = new NfcTag(tag("B")[0], null, 0);
        stack.push(first);
        stack.push(second);
        // Popping yields the tag pushed last; the older one is dropped, so the next pop is null.
        assertSame(second, stack.pop());
        assertNull(stack.pop());
    }

    @Test
    public void eachNewUidTakesTheNextPosition() {
        ItemRegistry deck = new ItemRegistry();
        assertEquals(0, deck.indexOf(new NfcTag(tag("04A1")[0], null, 0)));
        assertEquals(1, deck.indexOf(new NfcTag(tag("04B2")[0], null, 0)));
        // A UID seen before gets its first position back, and a null tag gets -1.
        assertEquals(0, deck.indexOf(new NfcTag(tag("04A1")[0], null, 0)));
        assertEquals(-1, deck.indexOf(null));
    }
}
