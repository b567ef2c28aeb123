/*
 * Checks the area in which a SpriteButton anchored at (100, 100) accepts a click, for top-left,
 * centre and bottom-right anchors. The phone is started once, and the width of the button's image
 * is read as `size`. `takes` builds a fresh button for each probe and confirms that the click
 * callback fired exactly when the click was accepted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import gui.Phone;

/** Where a button takes clicks. */
public class SpriteButtonTest {

    private static int size;

    /**
     * Counts callback runs across probes, so that `takes` can compare the count before and after
     * each click.
     */
    private int clicks;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true, "");
        size = MediaManager.getImage("/Stop-01.png").getWidth();
    }

    /** Whether the button anchored at (100, 100) takes a click at (x, y). */
    private boolean takes(int anchor, int x, int y) {
        SpriteButton button = new SpriteButton(new Command("Stop", Command.SCREEN, 0), "/Stop-01.png",
                100, 100, anchor);
        int before = clicks;
        boolean taken = button.handleClick(x, y, (command, screen) -> clicks++, null);
        // Fails if the callback ran without the click being taken, or the reverse.
        assertEquals(taken, clicks == before + 1);
        return taken;
    }

    @Test
    public void aClickCountsFromTheLeftAndTopEdgesUpToButNotOnTheRightAndBottomOnes() {
        int topLeft = Graphics.TOP | Graphics.LEFT;
        assertEquals(true, takes(topLeft, 100, 100));
        // The last pixel inside the button is 100 + size - 1 on each axis.
        assertEquals(true, takes(topLeft, 99 + size, 99 + size));
        assertEquals(false, takes(topLeft, 100 + size, 100));
        assertEquals(false, takes(topLeft, 100, 100 + size));
        assertEquals(false, takes(topLeft, 99, 100));
        int centre = Graphics.VCENTER | Graphics.HCENTER;
        // With the centre anchor, the left and top edges fall at 100 - size/2.
        assertEquals(true, takes(centre, 100 - size / 2, 100 - size / 2));
        assertEquals(false, takes(centre, 100 + size / 2, 100));
        int bottomRight = Graphics.BOTTOM | Graphics.RIGHT;
        // With the bottom-right anchor, the area ends at 99 and so starts at 100 - size.
        assertEquals(true, takes(bottomRight, 99, 99));
        assertEquals(false, takes(bottomRight, 100, 99));
        assertEquals(false, takes(bottomRight, 99 - size, 99));
    }
}
