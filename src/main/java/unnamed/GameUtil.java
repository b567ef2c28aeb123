package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** Static helpers for timing, media players and text drawing */
public class GameUtil {

    /** Literally sleep for the requested amount of time. */
    public static final void sleepMillis(long absoluteTime) {
        boolean done = false;
        long startTime = System.currentTimeMillis();
        long remainingTime = absoluteTime;
        while (!done) {
            try {
                Thread.sleep(remainingTime);
            } catch (InterruptedException e) {
            }
            remainingTime = System.currentTimeMillis() - startTime;
            if (remainingTime < absoluteTime) {
                remainingTime = absoluteTime - remainingTime;
            } else {
                done = true;
            }
        }
    }

    /** Sleep for this long, returning early if interrupted. */
    public static final void sleepQuietly(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Player factory method: creates a Player for a URL or JAR resource, realizes and prefetches it.
     * Returns null if the locator is null or the player could not be created.
     */
    public static Player createPlayer(String mediaURL, String mediaMime) {
        if (mediaURL == null) {
            return null;
        }
        Player player = null;
        InputStream ins = null;
        try {
            System.out.println("createAndPrefetchPlayer: " + mediaURL);
            // Create the player
            // Absolute locators (like "http://" or "ftp://" etc..) are opened directly
            if (mediaURL.indexOf(":/") >= 0) {
                player = Manager.createPlayer(mediaURL);
            } else // Load sound content from JAR resource
            {
                // Hack for resource stream grabbing
                Class mClass = resourceOwnerClass;
                if (mClass == null) {
                    try {
                        mClass = Class.forName("unnamed.GameUtil");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    resourceOwnerClass = mClass;
                }

                // Retrieve an InputStream handle on that resource
                ins = mClass.getResourceAsStream(mediaURL);

                // Create a player which streams off of it
                player = Manager.createPlayer(ins, mediaMime);
            }

            // Now work with the player
            player.realize();

            VolumeControl vc = (VolumeControl) ((Controllable)player).getControl("VolumeControl");
            vc.setLevel(100);

            player.prefetch();

            // Set the start time to 0ms.
            player.setMediaTime(0);
        } catch (Exception e) {
            errorCount += 100;
            System.out.println("Error in creating and prefetching player for " + mediaURL);
            e.printStackTrace();
            // A stream that no player took is closed here.
            if (player == null && ins != null) {
                try {
                    ins.close();
                } catch (IOException io) {
                }
            }
        }
        return player;
    }

    private static Class resourceOwnerClass = null;

    /** Closes the player, releasing the audio resources it holds. */
    public static void closeAudioMedia(Player player) {
        if (player != null) {
            player.close();
        }
    }

    /**
     * Returns a copy of the image scaled to the given width and height, taking the nearest source
     * pixel for each pixel of the copy.
     */
    public static Image resizeImage(Image image, int width, int height) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        int[] srcPixels = new int[srcWidth * srcHeight];
        image.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int srcRow = (y * srcHeight / height) * srcWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = srcPixels[srcRow + x * srcWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Simply wraps Image.createImage with a print trace and a single category
     * of exception. If imageName cannot be loaded this prints the stack trace
     * and returns null.
     */
    public static Image loadImage(String imageName) {
        if (imageName == null) {
            return null;
        }
        Image image = null;
        try {
            image = Image.createImage(imageName);
        } catch (IOException io) {
            io.printStackTrace();
            image = null;
        }
        return image;
    }

    public static String getFileName(String fullLocator) {
        if (fullLocator == null) {
            return null;
        }
        int slash = fullLocator.lastIndexOf('/');
        String name = fullLocator;
        if (slash >= 0) {
            name = fullLocator.substring(slash + 1);
        }
        if (name.length() == 0) {
            return null;
        }
        else{
            return name;
        }
    }

    /**
     * Draws text to a graphics context with word wrapping.
     *
     * @param    g The Graphics context
     * @param    text the String to be displayed
     * @param    x the position
     * @param    y the position
     * @param    w the maximum width (pixels)
     * @param    anchor the anchor position
     */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int w, int anchor) {
        Font f = g.getFont();
        int h = f.getHeight();
        int h2 = 0;
        // Convert anchor to just horizontal
        int horizAnchor = anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);
        // Convert anchor to just vertical
        int vertAnchor = anchor & (Graphics.BASELINE | Graphics.BOTTOM | Graphics.VCENTER | Graphics.TOP);
        final String endLine = "";
        Vector lines = new Vector();
        // Calc lines and their height
        f = g.getFont();
        String line = endLine;
        String word;
        while (text.length() > 0) {
            int len0 = text.length();
            int spa = text.indexOf(' ');
            int cr = text.indexOf('\n');
            int e1 = spa;
            if (spa < 0) {
                e1 = cr;
            } else if (cr < 0) {
                e1 = spa;
            } else {
                e1 = Math.min(spa, cr);
            }
            if (e1 < 0) {
                e1 = len0;
            }
            word = text.substring(0, e1);
            String newline = line + word;
            char separator = '\u0000';
            if (e1 < len0) {
                separator = text.charAt(e1);
            }
            if (f.stringWidth(newline) > w) {
                lines.addElement(line.trim());
                newline = word;
            }
            //Take the new line.
            line = newline;
            if (separator == ' ') {
                line += " ";
            } else if (separator == '\n') {
                lines.addElement(line.trim());
                line = endLine;
            }
            if (e1 < text.length()) {
                text = text.substring(e1 + 1);
            } else {
                text = endLine;
            }
        }
        line = line.trim();
        if (line.length() > 0) {
            lines.addElement(line);
        }
        // Calc block height
        h2 = h * lines.size();
        // Compute y based on anchor; VCENTER is not a valid text anchor, so draw from the top instead
        int drawV = vertAnchor;
        int ydraw = 0;

        switch (vertAnchor) {
            default:
                ydraw = y - h2 + h;
                break;
            case Graphics.VCENTER:
                ydraw = y - h2 / 2;
                drawV = Graphics.TOP;
                break;
            case Graphics.TOP:
                ydraw = y;
                break;
        }
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, ydraw, horizAnchor | drawV);
            ydraw += h;
        }
    }

    private static int errorCount = 0;
    public static void drawOutlinedText(Graphics g, String text, int x, int y,
            int maxWidth, int anchor, int textColor, int shadowColor) {

        g.setColor(shadowColor);
        GameUtil.drawWrappedText(g, text, x + 1, y + 1, maxWidth, anchor);
        GameUtil.drawWrappedText(g, text, x + 2, y + 2, maxWidth, anchor);
        g.setColor(textColor);
        GameUtil.drawWrappedText(g, text, x, y, maxWidth, anchor);
    }
}
