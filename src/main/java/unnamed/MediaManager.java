package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MediaManager {
    private static ImageCache imageCache = new ImageCache();

    private static PlayerCache playerCache = new PlayerCache();

    private static int recreateCount = 0;
    private static int stallPenalty = 0;

    private static int errorCount;
    private static int prefetchErrors;

    public static void setImageCacheSize(int maxSize) {
        // The maxSize argument is ignored; the image cache is always limited to 8.
        imageCache.setMaxSize(8);
    }

    public static void setPlayerCacheSize(int maxSize) {
        playerCache.setMaxSize(maxSize);
    }

    private static Player recreatePlayer(String name, String type) {
        recreateCount++;
        System.out.println("recreatePlayer: " + name);

        // Removing by URL closes and frees the old player before a new one is created for the same
        // media.
        playerCache.remove(name);

        // a short sleep might help the native Player deinitialize
        GameUtil.sleepMillis(50);
        Player newPlayer = null;
        newPlayer = playerCache.addPlayer(name, type);
        // Forced allocation and prefetching
        try {
            if (newPlayer != null) {
                // Prefetch failures are only counted; the player is still returned, possibly
                // unprefetched.
                newPlayer.prefetch();
            }
        } catch (MediaException me) {
            prefetchErrors++;
            me.printStackTrace();
        }
        return newPlayer;
    }

    public static Player prefetchPlayer(String mediaUrl, String mediaType) {
        if (mediaUrl == null)
            return null;

        Player p = playerCache.getPlayer(mediaUrl);

        if (p == null) {
            // player is not added yet. try again.
            p = recreatePlayer(mediaUrl, mediaType);
        }


        if (p != null) {
            int state = p.getState();

            System.out.println("prefetchPlayer: " + mediaUrl + "," + state);

            if (state == Player.UNREALIZED || state == Player.REALIZED) {
                try {
                    // this is the typical hack for reducing delays in playback
                    p.realize();
                    p.prefetch();
                    // this might reset the build-up of data in Player's internal buffer?
                    p.setMediaTime(0);

                } catch (MediaException me) {
                    // the VM must have flushed the cached player
                    // this loss of a fully initialized player will cause a delay
                    // we maintain a delay penalty that will be spent in future
                    // attempts to stop a player that has not yet fully initialized

                    stallPenalty = 2000;

                    p = recreatePlayer(mediaUrl, mediaType);
                    me.printStackTrace();
                }
            } else if (state == Player.PREFETCHED) {
                // cool, this player has been allocated by the VM
            } else if (state == Player.STARTED) {
                // well, we get here if
                // - we tried calling prefetch while it was stopping?
                // - we try to start it while the VM thread has not yet realized the player

                // if the player is started, we either have to wait for it to be PREFETCHED,
                // or to recreate it.

                long start = System.currentTimeMillis();
                // stallPenalty only accumulates and is never read in this class.
                stallPenalty += 200;

                long elapsed;
                int nowState;
                do {

                    try {
                        // force a stop, starting should be fast
                        p.stop();

                    } catch (Exception e) {
                        stallPenalty += 10;
                        e.printStackTrace();
                    }
                    if (p.getState() != Player.PREFETCHED) {
                        stallPenalty += 1;
                        GameUtil.sleepMillis(25);
                    }

                    elapsed = System.currentTimeMillis() - start;
                } while ((nowState = p.getState()) != Player.PREFETCHED && elapsed < 1500);

                if (nowState != Player.PREFETCHED) {
                    p = recreatePlayer(mediaUrl, mediaType);
                    stallPenalty += 1000;
                }

            } else {

                // A CLOSED player cannot be used again, so it is recreated; this large penalty marks
                // that case.
                stallPenalty += 100000;

                p = recreatePlayer(mediaUrl, mediaType);
            }
        }
        return p;
    }

    /**
     * Starts the specified player. The player is first allocated if appropriate.
     *
     * @param mediaUrl the player's media source or null
     * @return the approx. time in seconds that it will take to play
     */
    public static long startPlayer(String mediaUrl, String mediaType) {
        long measuredDuration = 0;
        if (mediaUrl != null) {
            Player p = prefetchPlayer(mediaUrl, mediaType);
            if (p != null) {
                try {

                    try {
                        // Rewinding before start means every start plays from the beginning.
                        p.setMediaTime(0);
                    } catch (Exception stopBug) {
                        // recreate the player because its media time could not be reset;
                        // this might happen if we started the player too quickly while the
                        // VM tried to close it
                        p = recreatePlayer(mediaUrl, mediaType);
                    }

                    p.start();

                    // getDuration is in microseconds; TIME_UNKNOWN (-1) becomes 0.
                    measuredDuration = p.getDuration() / 1000000;

                } catch (Exception e) {

                    if (p == null) {
                        errorCount += 100;
                    } else {
                        int pState = p.getState();
                        if (pState != Player.PREFETCHED) {
                            // Assigned, not added: this wipes earlier counts and encodes the
                            // failing state as 10000 plus the state value.
                            errorCount = 10000 + pState;
                        } else {
                            errorCount += 1;
                        }
                    }

                    GameUtil.sleepMillis(50);
                }
            }
        }

        return measuredDuration;
    }

    /**
     * Forcibly stops the specified player, preparing it to be started again by calling it's {@link
     * #startPlayer} method.
     *
     * @param mediaUrl the player's media name or null
     */
    public static void stopPlayer(String mediaUrl) {
        if (mediaUrl != null) {
            Player p = null;
            // Only cached players can be stopped; a player evicted from the cache keeps its own
            // state.
            p = playerCache.getPlayer(mediaUrl);
            if (p != null) {
                try {
                    p.stop();
                } catch (MediaException me) {
                    me.printStackTrace();
                }
            }
        }
    }

    /**
     * Retrieves the specified image.
     *
     * @param fileOrUrl the name of a resource
     * @return the Image
     */
    public static Image getImage(String fileOrUrl) {
        return imageCache.getImage(fileOrUrl);
    }

    /**
     * Draws the specified image, if it can be loaded.
     */
    public static void drawImage(Graphics graphics, String fileOrUrl, int x, int y, int anchor) {
        Image image = getImage(fileOrUrl);
        if (image != null)
            graphics.drawImage(image, x, y, anchor);
    }
}
