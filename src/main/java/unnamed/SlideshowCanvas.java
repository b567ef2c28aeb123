package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Extends {@link GameCanvas} to display an automatically advancing slideshow.
 *
 */
public class SlideshowCanvas extends GameCanvas implements Runnable, CommandListener {

    /** Start time; not used by this class. */
    private static long startTime = 0L;

    /* Page delay value that makes every page wait until the user moves on. */
    private static int noDelay = -1;

    /** Value used in various cases that means not set. */
    public static int UNSET = -1;

    /** The midlet that instantiated this Slideshow, used to get its Display. */
    private MIDlet midlet;

    /** Whether or not this Slideshow is still running. */
    private volatile boolean running;

    /** Background image; not used by this class. */
    private Image background = null;

    /** The Displayable we call when this slideshow ends. */
    private Displayable returnDisplay;

    /** The pages in this Slideshow. */
    protected Vector pages = new Vector();

    /** The delay for pages without a duration, in milliseconds. */
    private long defaultDelay = 1000;

    /** Fixed delay for every page; 0 uses each page's own duration. */
    private long pageDelay = 0;

    /** Command for handling user touches of the "next" button. */
    protected Command nextCommand = null;

    /** Command for handling touches of the "Exit Help" command. */
    protected Command exitCommand = null;

    /** Command for handling touches of the "previous" button.  */
    protected Command backCommand = null;

    /** Keeps track of whether the Next command has been added to this canvas or not. */
    protected boolean nextAdded = false;

    /** Keeps track of whether the back command has been added to this canvas or not. */
    protected boolean backAdded = false;

    /** The current page index. */
    protected volatile int currentIndex = 0;

    /** The next page index. */
    private volatile int nextIndex = 0;

    /** Whether or not this Slideshow should move to the next one. */
    private volatile boolean skipRequested;

    /** The thread on which we run this slideshow. */
    private Thread thread;

    /** The font set when painting pages. */
    private Font font;

    /** Paused flag. */
    protected boolean paused = false;

    /**
     * Drawing position of the page. Values below 0 (such as {@code UNSET})
     * mean the page is centered on the canvas.
     */
    protected int offsetX = UNSET;
    protected int offsetY = UNSET;

    /**
     * Dragged amount. The horizontal amount is added to the drawing
     * position of the page.
     */
    protected int dragX = 0;
    protected int dragY = 0;

    /** Flag set from callbacks, indicating a repaint is needed. */
    protected boolean repaintPending;

    /**
     * Sets up this Slideshow's stored Displayable and MIDlet.
     *
     * @param m Midlet that instantiated this.
     * @param rd Displayable to which we return to when the slideshow ends.
     */
    public SlideshowCanvas(MIDlet m, Displayable rd) {
        super(false);
        returnDisplay = rd;
        midlet = m;

        setFullScreenMode(false);

        // Creates the commands
        nextCommand = new Command("Next", Command.EXIT, 0);
        addNextCommand();
        backCommand = new Command("Back", Command.SCREEN, 1);
        exitCommand = new Command("Exit Help", Command.SCREEN, 2);
        addCommand(exitCommand);

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

        // This canvas handles its own commands
        setCommandListener(this);
    }

    /**
     * Adds the "Next Command" That callback, through commandAction(), will
     * advances to the next page at any time.
     */
    protected void addNextCommand() {
        if (!nextAdded) {
            addCommand(nextCommand);
            nextAdded = true;
        }
    }

    /**
     * Removes the "Next Command" That callback, through commandAction(), will
     * advances to the next page at any time.
     */
    protected void removeNextCommand() {
        removeCommand(nextCommand);
        nextAdded = false;
    }

    /**
     * Adds the "Back Command" That callback, through commandAction(), will
     * return to the previous page at any time.
     */
    protected void addBackCommand() {
        if (!backAdded) {
            addCommand(backCommand);
            backAdded = true;
        }
    }

    /**
     * Removes the "Back Command" That callback, through commandAction(), will
     * return to the previous page at any time.
     */
    protected void removeBackCommand() {
        removeCommand(backCommand);
        backAdded = false;
    }

    /**
     * Sets a new Displayable to show when this Slideshow ends.
     */
    public final void setReturnDisplay(Displayable rd) {
        returnDisplay = rd;
    }

    /**
     * Adds a page to this SlideshowCanvas.
     *
     */
    public final void addPage(TimedMediaItem page) {
        pages.addElement(page);
    }

    /**
     * Gets the page at the current index, or {@code null} if there is none.
     */
    private TimedMediaItem currentPage() {
        // Also returns null once currentIndex has run past the last page, which is how run() knows
        // the show is finished.
        if (pages == null || currentIndex >= pages.size()) {
            return null;
        }
        return (TimedMediaItem) pages.elementAt(currentIndex);
    }

    /**
     * Presents the current page to the user, centered or at the set offset,
     * moved by the horizontal drag amount.
     */
    protected void paintPage() {
        MediaItem clip = null;
        if ((clip = currentPage()) == null) {
            return;
        }
        int tx = 0;
        int ty = 0;
        int w = 0;
        int h = 0;
        Graphics graphics = getGraphics();
        graphics.setFont(font);
        int textHeight = font.getHeight();
        int slideshowCanvHeight = getHeight();
        int slideshowCanvWidth = getWidth();
        int cx = slideshowCanvWidth / 2;
        int cy = slideshowCanvHeight / 2;
        // A negative offset, UNSET included, falls back to the canvas centre. Only dragX moves the
        // page; dragY is never added to the position.
        cx = offsetX < 0 ? cx : offsetX;
        cy = offsetY < 0 ? cy : offsetY;
        tx = cx + dragX;
        ty = cy;
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, slideshowCanvWidth, slideshowCanvHeight);
        w = slideshowCanvWidth;
        h = slideshowCanvHeight;

        // The image is drawn unscaled only when both width and height are 0 or less; otherwise it
        // is scaled to fit the canvas.
        if (w <= 0 && h <= 0) {
            // No usable canvas size, so draw without scaling
            clip.drawImage(graphics, tx, ty, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            clip.drawScaledImage(graphics, tx, ty, w, h, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Repaints the screen if a change has been noted.
     */
    private void repaintIfNeeded() {
        if (repaintPending) {
            repaintPending = false;
            redrawFrame();
        }
    }

    /**
     * Updates on-screen display contents. The flush waits for the event thread, whose pointer
     * handlers take this canvas's lock, so only the painting holds it.
     */
    protected final void redrawFrame() {
        synchronized (this) {
            paintPage();
        }
        flushGraphics();
    }

    /**
     * Runs a thread that performs the Slideshow
     */
    public void run() {
        TimedMediaItem page = null;
        long length = 0;
        int delayInfinite = 0;
        long localDelay = 0;
        // Stops when running is cleared by Exit or when nextIndex moves past the last page.
        while (running && (currentIndex < pages.size())) {
            if ((page = currentPage()) == null) {
                continue;
            }

            /*
             * Find how long to show this page.
             */
            delayInfinite = pageDelay == noDelay ? 1 : 0;
            if (pageDelay > 0) {
                localDelay = pageDelay;
            } else if ((length = page.getLength()) == TimedMediaItem.UNKNOWN_DURATION) {
                /* Unknown duration: wait for the user to move on. */
                delayInfinite = 1;
            } else if (length == 0) {
                /* Page did not have a duration -- use the default. */
                localDelay = defaultDelay;
            } else {
                /* Use the page's own duration. */
                localDelay = length;
            }

            skipRequested = false;
            nextIndex = currentIndex + 1;

            // Next is offered only on pages that wait for the user and are not the last page.
            // Timed pages advance by themselves, so Next is removed from them.
            if (delayInfinite != 0 && currentIndex < pages.size() - 1) {
                addNextCommand();
            } else {
                removeNextCommand();
            }

            if (currentIndex > 0) {
                addBackCommand();
            } else {
                removeBackCommand();
            }

            page = currentPage();
            if (page != null) {
                paintPage();
                page.startMedia();

            }
            flushGraphics();

            while (running && !skipRequested) {
                repaintIfNeeded();
                // Timed pages sleep once and advance; other pages poll until skipped
                if (delayInfinite == 0) {
                    // The command handler interrupts this thread, which cuts the sleep short;
                    // skipRequested is then set to true, so the page still advances.
                    GameUtil.sleepQuietly(localDelay);
                    skipRequested = true;
                } else {
                    // Waiting pages poll every 50 ms, which also keeps drag repaints running
                    // through repaintIfNeeded().
                    GameUtil.sleepQuietly(50);
                }
            }
            // Stop the page's media
            page = currentPage();
            if (page != null) {
                page.stopMedia();
            }
            // Commands may have changed the next index
            currentIndex = nextIndex;
        } /* END: while running && still more pages to show) */

        // Quit the current slideshow
        running = false;
        // Whether the show ends by Exit or by running out of pages, the return display is shown.
        Display.getDisplay(midlet).setCurrent(returnDisplay);

        /* Drop the finished thread */
        thread = null;
    } /* End: run() */

    public final void show() {
        // Only one slideshow thread may run at a time. Calling this again while running throws,
        // and the show always restarts at page 0.
        if (running) {
            throw new IllegalStateException("show() called on SlideshowCanvas that is still running");
        }
        currentIndex = 0;
        running = true;
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Gets the index of the previous slide in the sequence
     * that displays for an indefinite period of time.
     */
    private int previousPageIndex() {
        TimedMediaItem page;
        // Returns the nearest earlier page whose duration is unknown, so Back skips over timed
        // pages; if none is found it returns 0.
        int pageIndex = currentIndex - 1;
        boolean found = false;

        /*
         * Search backwards, starting with the page before the current one.
         */
        while (!found && pageIndex >= 0) {
            page = (TimedMediaItem) pages.elementAt(pageIndex);
            if (page != null && page.isUnknownDuration()) {
                found = true;
            } else {
                --pageIndex;
            }
        }

        if (found) {
            return pageIndex;
        } else {
            return 0;
        }
    }

    /**
     * Called by the system to indicate that a command has been invoked on a particular
     * item.
     *
     * @param c the command that was invoked
     * @param d the Displayable where the command was invoked
     */
    public void commandAction(Command c, Displayable d) {
        System.out.println("Inside commandAction: c=" + c);
        // Commands run on the UI thread. They only set flags and interrupt the slideshow thread,
        // and run() does the page change itself.
        if (c == exitCommand) {

            // The exit help command has been called
            running = false;
            if (thread != null) {
                thread.interrupt();
            }
        } else if (c == nextCommand) {

            nextIndex = currentIndex + 1;
            skipRequested = true;
            if (thread != null) {
                thread.interrupt();
            }
        } else if (c == backCommand) {

            nextIndex = previousPageIndex();
            // previousPageIndex() never returns a negative value, so this clamp only makes sure
            // index 0 is the floor.
            if (nextIndex <= 0) {
                nextIndex = 0;
            }
            skipRequested = true;
            if (thread != null) {
                thread.interrupt();
            }
        }
    } /* end: commandAction(Command c, Displayable d) */
}
