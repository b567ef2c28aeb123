package gui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.CountryCodes;
import unnamed.GameUtil;
import unnamed.MediaManager;
import unnamed.RandomUtil;

/**
 * Animated splash-screen used for this application.
 * 
 */
public final class SplashCanvas extends GameCanvas implements Runnable {

	/**
	 * The midlet.
	 */
	private MainMIDlet midlet;

	/**
	 * The next screen to jump to once the splash screen is finished.
	 */
	private Displayable returnScreen;

	/**
	 * The time delay in milliseconds between animation frames.
	 */
	private long frameDelay = 50;

	/**
	 * The positions to place flag images at.
	 */
	private static final int[][] tilePositions = new int[][] { { 0, 0 }, { 180, 560 },
	    { 0, 560 }, { 180, 0 }, { 0, 120 }, { 180, 440 },
	    { 0, 440 }, { 180, 120 }, { 0, 60 }, { 180, 480 },
	    { 0, 480 }, { 180, 60 }, { 0, 180 }, { 180, 360 },
	    { 0, 360 }, { 180, 180 }, { 0, 320 }, { 180, 240 },
	    { 0, 240 }, { 180, 320 }, { 60, 200 }, { 240, 360 },
	    { 60, 360 }, { 240, 200} };
    /**
     * The image used for a single frame in the animation.
     */
    private Image frameImage;

    /**
     * Create a splash canvas that will switch to <tt>returnScreen</tt> when
     * the canvas is dismissed.
     * 
     * @param midlet
     *            The midlet being used.
     * @param returnScreen
     *            The screen to switch to once the splash screen has been
     *            dismissed.
     */
    public SplashCanvas(final MainMIDlet midlet, final Displayable returnScreen) {
        // Passing true suppresses key events for this canvas.
        super(true);
        setFullScreenMode(true);
        this.returnScreen = returnScreen;
        this.midlet = midlet;
    }

    
    /**
     * Get the image used for animation frames.
     * @return The image used for animation frames.
     */
    public Image getFrameImage() {
        return frameImage;
    }
    
    /**
     * Animate the splash screen.
     */
    public void run() {
        // Tracks the time between shown frames; the last gap is reused as the pause before the
        // final frame.
        long startTime = System.currentTimeMillis();
        long sleepTime = 0;
        // Schedule of loop indices at which intermediate frames are shown.
        int delayIndex = 2;
        int nextUpdateDelay = delayIndex;
        int delayIncrement = delayIndex;
        final CountryCodes deck = midlet.getCardDeck();
        final int codeCount = deck.getCodes().size();

        final Graphics sbg = getGraphics();
        MediaManager.drawImage(sbg, "/NokiaSplash.png", 0, 0, Graphics.TOP | Graphics.LEFT);
        flushGraphics();
        Display.getDisplay(midlet).setCurrent(this);

        final int countryCount = 50;

        // Flags are drawn offscreen at a fixed 360 by 640 size, and this image is kept as the card
        // count background.
        frameImage = Image.createImage(360, 640);

        final Graphics g = frameImage.getGraphics();
        MediaManager.drawImage(g, "/NokiaSplash.png", 0, 0, Graphics.TOP | Graphics.LEFT);


        for (int i = 0; i < countryCount; ++i) {
            // Codes are picked at random, so the same flag can appear more than once.
            final String code = deck.getCode(RandomUtil.nextInt(codeCount));
            final String filename = "/Data/" + code + ".gif";
            int randy = 0;
            int randx = 0;
            // After the 24 fixed positions are used, positions repeat with a random offset of -90
            // to 89 in x and -90 to 29 in y.
            if (i >= tilePositions.length) {
                randx = RandomUtil.nextInt(180) - 90;
                randy = RandomUtil.nextInt(120) - 90;
            }

            final int[] position =
                    tilePositions[i % tilePositions.length];
            // All flags are shifted up by 20 pixels.
            MediaManager.drawImage(g, filename, randx + position[0], randy + position[1] - 20, Graphics.TOP | Graphics.LEFT);
            if ((i - 1) == nextUpdateDelay) {
                sbg.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                flushGraphics();
                long endTime = System.currentTimeMillis();
                sleepTime = endTime - startTime;
                startTime = endTime;
                
                // Move to the next interval.
                ++delayIncrement;
                nextUpdateDelay += delayIncrement;
            }
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        MediaManager.drawImage(g, "/Data/rp.gif", RandomUtil.nextInt(360), RandomUtil.nextInt(320) + 320, Graphics.VCENTER | Graphics.HCENTER);
        sbg.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        flushGraphics();
        GameUtil.sleepMillis(sleepTime);

        sbg.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The cover is drawn on screen only, so frameImage keeps the flags without the cover.
        MediaManager.drawImage(sbg, "/Memory_cover.png", getWidth() / 2, 30, Graphics.TOP | Graphics.HCENTER);
        flushGraphics();

        // The translucent overlay goes onto frameImage only, which dims the background later used
        // by the card count screen.
        MediaManager.drawImage(g, "/Bg_Transparent204.png", 0, 0, Graphics.TOP | Graphics.LEFT);
        GameUtil.sleepMillis(4000);

        System.gc();
        // Display the return screen, unless another screen (a game that a tag started) has taken
        // the display from the splash meanwhile.
        if (Display.getDisplay(midlet).getCurrent() == this) {
            Display.getDisplay(midlet).setCurrent(returnScreen);
        }

        System.gc();
    }
    
    /**
     * Add a thread responsible for animating the splash screen.
     */
    public void startAnimation() {
        // Runs on its own thread so that startApp returns while the splash animates.
        final Thread animationThread = new Thread(this);
        animationThread.start();
    }
}
