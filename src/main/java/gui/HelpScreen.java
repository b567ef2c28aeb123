/*
 * Help slideshow built on TouchSlideshowCanvas: the constructor places the exit, back and next
 * buttons and adds the help images as pages in the order they should be shown. There are twenty
 * pages: one on NFC tags, two on how to tap, then seventeen on the memory game. Most pages use
 * TimedMediaItem.UNKNOWN_DURATION, while a few carry a fixed duration of 675, and one carries
 * 1350, twice that. The screen passed to the constructor is where the slideshow returns when it is
 * left.
 */
package gui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.SlideshowCanvas;
import unnamed.TimedMediaItem;
import unnamed.TouchSlideshowCanvas;

public final class HelpScreen extends TouchSlideshowCanvas {

    public HelpScreen(MainMIDlet midlet, Displayable cardCountCanvas) {
        super(midlet, cardCountCanvas);

        // The slideshow starts unpaused, and both offsets are left at SlideshowCanvas.UNSET rather
        // than set to fixed values.
        paused = false;
        offsetX = SlideshowCanvas.UNSET;
        offsetY = SlideshowCanvas.UNSET;

        // All three buttons sit on the y 586 bottom row; from left to right they are exit at x 73,
        // back at 146 and next at 219.
        setNextButton("/next-01.png", 219, 586, Graphics.VCENTER | Graphics.LEFT);
        setExitButton("/Stop-01.png", 73, 586, Graphics.VCENTER | Graphics.LEFT);
        setBackButton("/prev-01.png", 146, 586, Graphics.VCENTER | Graphics.LEFT);

        // Pages appear in the order they are added, so moving a call reorders the help.
        addPage(new TimedMediaItem(null, null, "/help/NFCTagsHelp.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));

        addPage(new TimedMediaItem(null, null, "/help/HowToTap-01.png", null, null,
                675L));
        addPage(new TimedMediaItem(null, null, "/help/HowToTap-02.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));

        addPage(new TimedMediaItem(null, null, "/help/Memory_01-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_02-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_03-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_04-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_05-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_06-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_07-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_08-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_09-01.png", null, null,
                675L));
        addPage(new TimedMediaItem(null, null, "/help/Memory_10-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_11-01.png", null, null,
                675L));
        addPage(new TimedMediaItem(null, null, "/help/Memory_12-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_13-01.png", null, null,
                675L));
        addPage(new TimedMediaItem(null, null, "/help/Memory_14-01.png", null, null,
                1350L));
        addPage(new TimedMediaItem(null, null, "/help/Memory_15-01.png", null, null,
                675L));
        addPage(new TimedMediaItem(null, null, "/help/Memory_16-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
        addPage(new TimedMediaItem(null, null, "/help/Memory_17-01.png", null, null,
                TimedMediaItem.UNKNOWN_DURATION));
    }

}
