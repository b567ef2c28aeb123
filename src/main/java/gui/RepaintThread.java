package gui;

import unnamed.GameUtil;

/**
 * A thread that periodically repaints the game canvas.
 * 
 */
public final class RepaintThread extends Thread {

    /**
     * The game canvas to update, if needed.
     */
    private GameCanvas2 canvas;

    /**
     * True if the thread has been stopped or false otherwise.
     */
    private boolean stopped;

    /**
     * Create a repaint thread for <tt>canvas</tt>.
     * 
     * @param canvas
     *            The game canvas that should be updated.
     */
    public RepaintThread(final GameCanvas2 canvas) {
        super();
        this.canvas = canvas;
        stopped = false;
    }

    /**
     * Repaint the canvas every half second until the thread is stopped or the
     * game reaches the quit (2) or error (-1) state.
     */
    public final void run() {
        // The state is read again on every pass, so the loop ends within about half a second of
        // the game reaching state 2 or -1.
        while (!stopped
                && (GameCanvas2.getState(canvas) != GameCanvas2.STATE_WIN)
                && (GameCanvas2.getState(canvas) != GameCanvas2.STATE_ABORTED)) {
            canvas.repaint();
            GameUtil.sleepMillis(500);
        }
    }

    /**
     * Stop the repaint thread.
     */
    public final void halt() {
        // The flag is not volatile, so the running thread may see the change late.
        stopped = true;
    }

}
