package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * SlideshowCanvas that uses touch input to control transitions.
 *
 */
public class TouchSlideshowCanvas extends SlideshowCanvas {

    /** Value representing that no position has been set. */
    private static int unsetPos = -1;

    /** Item list that manages output in conjunction with touch input. */
    private UiItemList hotspots;

    /** Sprite button for the next media. */
    private SpriteButton nextButton;

    /** Faded next icon, drawn while the next button is not shown. */
    private Image nextIcon;

    /** Sprite button for the back button. */
    private SpriteButton backButton;

    /** Where the pointer was pressed, regardless of whether or not it triggered an action. */
    private int pressX = unsetPos;
    private int pressY = unsetPos;

    /** Whether or not the pointer screen was pressed (i.e. cursor remained down). */
    private boolean pressed = false;

    /** Whether swipe gestures are enabled. */
    private boolean touchEnabled = true;

    public TouchSlideshowCanvas(MIDlet m, Displayable rd) {
        super(m, rd);
        hotspots = new UiItemList();

        // Default to full screen
        setFullScreenMode(true);
    }

    /**
     * Adds a next button, superimposed on the help page, that lets the user
     * advance pages.
     *
     */
    public final void setNextButton(String iconPath, int x, int y, int anchor) {
        Image iconImage = null;
        Image fadedImage = null;
        SpriteButton nextHotspot = null;

        // The icon's anchor and position are fixed here; x, y and anchor are not used by this
        // method.
        nextHotspot = new SpriteButton(nextCommand, iconPath, 219, 586, Graphics.VCENTER | Graphics.LEFT);
        nextButton = nextHotspot;
        iconImage = MediaManager.getImage(iconPath);

        // Creates a faded copy of the icon, with alpha capped at 64
        if (iconImage != null) {
            int width = iconImage.getWidth();
            int height = iconImage.getHeight();
            int imageSize = width * height;
            // Pixels are read row by row with a scan length equal to the width, so pixels2 has the
            // same layout that createRGBImage expects.
            int pixels1[] = new int[iconImage.getHeight() * iconImage.getWidth()];
            iconImage.getRGB(pixels1, 0, iconImage.getWidth(), 0, 0, iconImage.getWidth(), iconImage.getHeight());
            int pixels2[] = new int[imageSize];
            for (int i = 0; i < pixels1.length; i++) {
                int pixel = pixels1[i];
                int alpha = pixel >>> 24;
                // Alpha values at or above 64 are cut to 64. For example, an opaque pixel
                // 0xFF123456 becomes 0x40123456, and alpha below 64 is kept.
                alpha = alpha < 64 ? alpha : 64;
                pixels2[i] = (pixel & 0xffffff) | (alpha << 24);
            }
            // The garbage collector runs before and after creating the image, so that the two full
            // pixel arrays are not held alongside the new image on limited heaps.
            System.gc();
            fadedImage = Image.createRGBImage(pixels2, width, height, true);
            System.gc();
        }

        nextIcon = fadedImage;
        hotspots.add(nextHotspot);
        // The next hotspot is registered at once and marked added, so the first addNextCommand()
        // does not add it a second time.
        nextAdded = true;
    }

    /**
     * Adds an exit button, superimposed on the help page, that lets the user
     * leave help at any point.
     *
     */
    public final void setExitButton(String iconPath, int x, int y, int anchor) {
        SpriteButton hotspot = new SpriteButton(exitCommand, iconPath, 73, 586, Graphics.VCENTER | Graphics.LEFT);
        hotspots.add(hotspot);
    }

    /**
     * Sets a back button, superimposed on the help page, that lets the user
     * go back to the previous page.
     *
     */
    public final void setBackButton(String iconPath, int x, int y, int anchor) {
        // The back button is only created here. It joins the hotspots when addBackCommand() runs
        // on a page past the first.
        backButton = new SpriteButton(backCommand, iconPath, 146, 586, Graphics.VCENTER | Graphics.LEFT);
    }

    /**
     * Adds the "Next Command" That callback, through commandAction(), will
     * advances to the next page at any time.
     */
    protected final void addNextCommand() {
        if (!nextAdded) {
            if (nextButton != null) {
                hotspots.add(nextButton);
            }
            super.addNextCommand();
            redrawFrame();
        }
    }

    /**
     * Removes the "Next Command" That callback, through commandAction(), will
     * advances to the next page at any time.
     */
    protected final void removeNextCommand() {
        // Unlike the add method, this runs even when the command is not present, and it always
        // repaints.
        hotspots.remove(nextButton);
        removeCommand(nextCommand);
        nextAdded = false;
        redrawFrame();
    }

    /**
     * Adds the "Back Command" That callback, through commandAction(), will
     * return to the previous page at any time.
     */
    protected final void addBackCommand() {
        if (!backAdded) {
            if (backButton != null) {
                hotspots.add(backButton);
            }
            super.addBackCommand();
            redrawFrame();
        }
    }

    /**
     * Removes the "Back Command" That callback, through commandAction(), will
     * return to the previous page at any time.
     */
    protected final void removeBackCommand() {
        hotspots.remove(backButton);
        removeCommand(backCommand);
        backAdded = false;
        redrawFrame();
    }

    /**
     * Paints the current page, adding an overlay with appropriate controls.
     */
    protected final void paintPage() {
        super.paintPage();
        Graphics g = null;
        if ((g = getGraphics()) != null) {
            if (hotspots != null) {
                hotspots.draw(g);
                if (nextButton != null) {
                    // On a waiting page before the last one where Next is not active, only the
                    // faded icon is drawn, in place of the working button.
                    if (!nextAdded && 
                            currentIndex < pages.size() - 1) {
                        if (nextIcon != null) {
                            // Draw the faded icon at the next button's position
                            g.drawImage(nextIcon, nextButton.getX(), nextButton.getY(), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets press members to unset values, and drag members to 0.
     */
    private void resetPointer() {
        pressed = false;
        pressX = unsetPos;
        pressY = unsetPos;
        dragX = 0;
        dragY = 0;
    }

    /**
     * Handles a control being pressed. If the button is part of the hotspots list, and
     * touch controls aren't being temporarily disabled, it should generally trigger its
     * associated command.
     */
    protected void pointerPressed(int x, int y) {
        boolean handled = hotspots.handleEvent(x, y, this, this);
        synchronized (this) {
            // If the next button is set but not shown, swipes and drags
            // are not started.
            boolean possibleSwipe = false;
            // If the faded next icon is showing, the press does not start a drag and the pointer
            // state is cleared.
            if (nextButton != null) {
                if (!nextAdded && 
                        currentIndex < pages.size() - 1) {
                    possibleSwipe = true;
                }
            }
            if (!handled && touchEnabled && !possibleSwipe) {
                pressed = true;
                pressX = x;
                pressY = y;
                dragX = 0;
                dragY = 0;
            } else {
                resetPointer();
            }
        }
    }

    /**
     * Handles a drag of the screen, which essentially involves tracking the
     * movement while a pointer is pressed.
     */
    protected void pointerDragged(int x, int y) {
        // Only track drags whose press started on the canvas
        if (pressed) {
            synchronized (this) {
                // Only horizontal movement is tracked, and the repaint is deferred to the
                // slideshow thread.
                dragX = x - pressX;
                repaintPending = true;
            }
        }
    }

    /**
     * Handles the pressed screen being released.
     */
    protected void pointerReleased(int x, int y) {
        // Ensure that we didn't just press/release an item from the hotspots
        if (pressed) {
            synchronized (this) {
                // Horizontal distance moved since the press
                int dragX = x - pressX;
                Command action = null;
                // A swipe of more than 180 px to the left gives Next, but only if Next is active;
                // one of more than 180 px to the right always gives Back, which goes to page 0
                // when no earlier page is found.
                if (dragX < -180) {
                    if (nextAdded) {
                        action = nextCommand;
                    }
                } else if (dragX > 180) {
                    action = backCommand;
                }
                if (action != null) {
                    // The pointer state is reset before the command runs, so the page is not drawn
                    // still shifted by the old drag.
                    resetPointer();
                    repaintPending = true;
                    commandAction(action, this);
                } else {
                    resetPointer();
                    repaintPending = true;
                }
            }
        }
    }
}
