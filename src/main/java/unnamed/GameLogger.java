/*
 * Writes comma-separated game session records to standard output, each prefixed with a session id
 * built by startSession. startSession must run first: it sets the start time, the id and the
 * stream ps that logEvent and logGameTime write to, and before it ps is null so those methods
 * print nothing. endSession writes a closing record with the elapsed milliseconds, once per
 * started session. A single shared Random also serves other classes through getRandom.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.io.Connection;

/**
 * Singleton with methods getInstance, logGameTime, logLine,
 */
public final class GameLogger {
    /**
     * Class variables
     */
    private static GameLogger instance;
    private static Random random = new Random();
    /**
     * Drawn once when the class loads, so every session in one run shares it, while uniqueSuffix
     * is drawn again by each startSession.
     */
    private static String sessionTag = randomSuffix();
    /** Holds random number that helps guarantees uniqueness at the millisecond level */
    private String uniqueSuffix;
    private String dataPath = System.getProperty("fileconn.dir.recordings") + "NFCStats/";
    /** Identifies this session in log lines */
    private String sessionId;
    /** The time the session started */
    private long startTime;
    private boolean started = false;
    private String gameUid;
    private PrintStream ps;

    public GameLogger() {
    }

    public static GameLogger getInstance() {
        if (instance == null) {
            instance = new GameLogger();
        }
        return instance;
    }

    /**
     * Prepends zeros until the string is two characters long, so 5 becomes "05" and 12 stays "12".
     */
    private static String zeroPadInt(int i, int len) {
        String s = "" + i;
        for (int j = 0; j < 2 - s.length(); j++) {
            s = "0" + s;
        }
        return s;
    }

    private static String randomSuffix() {
        // nextInt can be negative, so the remainder ranges from -9999 to 9999 and abs maps it into
        // 0..9999; the result is not padded, so it has one to four digits.
        int m = Math.abs(random.nextInt() % 10000);
        return Integer.toString(m);
    }

    public final void setGameUid(String mUid) {
        gameUid = mUid;
    }

    public final long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    /** Also prints current system memory */
    private static void logWithMemory(PrintStream out, String message) {
        out.println(message);
        Runtime rt = Runtime.getRuntime();
        // Collecting first makes the free figure show the memory left after garbage is reclaimed.
        System.gc();
        long total = rt.totalMemory();
        long free = rt.freeMemory();
        out.println("Free memory: " + free + "/" + total);
        out.flush();
    }

    public static Random getRandom() {
        return random;
    }

    public final void startSession() {
        startTime = System.currentTimeMillis();

        uniqueSuffix = randomSuffix();

        // Build the session id from the local start time and the random tags
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(startTime));
        String timestamp =
                zeroPadInt(c.get(Calendar.MONTH) + 1, 2)
                + zeroPadInt(c.get(Calendar.DAY_OF_MONTH), 2)
                + zeroPadInt(c.get(Calendar.HOUR_OF_DAY), 2)
                + zeroPadInt(c.get(Calendar.MINUTE), 2)
                + zeroPadInt(c.get(Calendar.SECOND), 2); 

        // For example, March 5 at 14:07:09 with tags 4821 and 37 gives "0305140709_4821_37".
        sessionId = timestamp + "_" + sessionTag + "_" + uniqueSuffix; 
        
        ps = System.out;
        // logLine adds the id and start time in front, so this record reads
        // sessionId,startTime,0,StartGame,uid,0.
        logLine(ps, "0" + "," + "StartGame" + "," + gameUid + "," + "0");
        logWithMemory(System.out, "Started Game ...");
        
        started = true;
    }

    public final void endSession() {
        // The flag makes a second call, or a call before startSession, write nothing.
        if (started) {
            started = false;
            logLine(ps, "" + getElapsedTime() + ","
                    + "EndGame" + "," + gameUid + "," + getElapsedTime());

            // System.out is shared with the rest of the program, so only a different stream is
            // closed.
            if (ps != System.out && ps != null) {
                ps.close();
            }
            try {
                Connection storeFile = null;
                if (storeFile != null) {
                    storeFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a new record to the report.
     */
    private void logLine(PrintStream output, String message) {
        if (output != null) {
            message = sessionId + "," + startTime + "," + message;
            output.println(message);
            output.flush();
        }
    }

    /** Logs a line prefixed with the game time header */
    public final void logGameTime(String message) {
        if (ps != null) {
            ps.println("gametime_sessionID_gameUID,"
                    + message);
            ps.flush();
        }
    }

    public final void logEvent(String message) {
        if (ps != null) {
            message = sessionId + "," + message;
            ps.println(message);
            ps.flush();
            // The line is also echoed to System.out, followed by the memory figures.
            logWithMemory(System.out, message);
        }
    }
    
    public final void setUniqueSuffix(String suffix) {
        uniqueSuffix = suffix;
    }
    
}
