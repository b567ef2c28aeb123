/*
 * Tests the MIDlet end to end on one shared emulated phone. It covers the splash and default card
 * count, the card-count buttons, the about and help screens, whole games played with simulated tag
 * touches, best times, the stop alert, the CSV event log, NDEF start records, and the reader
 * pausing while the game is hidden. The static helpers are also used by the other GUI tests. They
 * drive the phone only through Phone's taps, commands and tag touches, and poll with waitFor. A
 * test that starts a game ends by stopping or finishing it, so the next test begins at the home
 * screen.
 */
package gui;

import static gui.Phone.BUTTON_ROW;
import static gui.Phone.command;
import static gui.Phone.current;
import static gui.Phone.field;
import static gui.Phone.home;
import static gui.Phone.output;
import static gui.Phone.tap;
import static gui.Phone.touch;
import static gui.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.HighScoreDatabase;
import unnamed.NfcReader;
import unnamed.TimedMediaItem;

/** The jobs of the MIDlet on a phone with NFC, each from the home screen back to it. */
public class MainMIDletTest {

    /**
     * Heights on the home screen that play taps at x 180 to start a game of each mode; each is
     * passed straight in as the y coordinate.
     */
    static final int FLAG_TO_FLAG = 300;
    static final int FLAG_AND_COUNTRY = 420;

    /**
     * The card count seen right after the phone's first start, before any test has changed it.
     */
    private static int firstCardCount;

    @BeforeClass
    public static void startPhone() throws Exception {
        // The half count is doubled into a number of cards, as in every card count these tests
        // compare.
        firstCardCount = Phone.startHome().getHalfCardCount() * 2;
    }

    /** Sets the card count on the home screen and starts a game of the mode at that height. */
    static GameCanvas2 play(int cards, int mode) {
        CardCountCanvas home = home();
        // Steps the count one tap at a time toward the target: a tap at x 80 when the count is
        // above it, at x 280 when below. It waits for each change before reading the count again.
        // For example, going from 12 to 4 cards takes four taps at x 80, the half count going 6,
        // 5, 4, 3, 2.
        while (home.getHalfCardCount() * 2 != cards) {
            int before = home.getHalfCardCount();
            tap(home.getHalfCardCount() * 2 > cards ? 80 : 280, 135);
            waitFor("the card count", () -> home.getHalfCardCount() != before);
        }
        // The game screen is fetched only after waitFor has seen it, so the cast never meets the
        // home screen.
        tap(180, mode);
        waitFor("the game", () -> current() instanceof GameCanvas2);
        return (GameCanvas2) current();
    }

    /** Reveals the first card with a tag and waits until its reveal has ended. */
    static void firstCard(GameCanvas2 game) {
        // Touches a tag given by UID alone; state 1 is the state in which one card is shown and
        // its match is awaited.
        touch("04A1");
        waitFor("the first card", () -> GameCanvas2.getState(game) == 1);
        synchronized (game) {
            // A reveal holds the game's lock; by now the next tag cannot come within the 20 ms
            // in which the reader drops it.
        }
    }

    /** Plays a 2-card game to its win screen through two tags; returns the win message. */
    static String winTwoCardGame(GameCanvas2 game) {
        firstCard(game);
        // The second tag has a new UID, so it takes the next position, which in a 2-card game is
        // the first card's partner; state -1 is the win screen.
        touch("04B2");
        waitFor("the win screen", () -> GameCanvas2.getState(game) == -1);
        return (String) field(game, "message");
    }

    static Alert stop() {
        // Taps the button row and returns the alert it brings up; callers answer it with its No or
        // Yes command.
        tap(52, BUTTON_ROW);
        waitFor("the stop alert", () -> current() instanceof Alert);
        return (Alert) current();
    }

    @Test
    public void startShowsTheSplashThenTwelveCards() throws Exception {
        // Phone keeps the first screen the MIDlet showed, which must be the splash with a frame
        // image loaded.
        assertTrue(Phone.firstScreen instanceof SplashCanvas);
        assertNotNull(((SplashCanvas) Phone.firstScreen).getFrameImage());
        assertEquals(12, firstCardCount);
    }

    @Test
    public void fewerAndMoreCardsGoByTwoAndNeverBelowTwo() throws Exception {
        CardCountCanvas home = home();
        // Lowers the count one step at a time until 2 cards remain, waiting for each step to land.
        while (home.getHalfCardCount() > 1) {
            int before = home.getHalfCardCount();
            tap(80, 135);
            waitFor("fewer cards", () -> home.getHalfCardCount() == before - 1);
        }
        // One more tap down at 2 cards must change nothing. The wait after the tap up then proves
        // the half count went from 1 to 2, rather than up from a lower value.
        tap(80, 135);
        tap(280, 135);
        waitFor("4 cards", () -> home.getHalfCardCount() == 2);
    }

    @Test
    public void aboutShowsTheVersionAndReturnsToItsOpener() throws Exception {
        CardCountCanvas home = home();
        tap(308, BUTTON_ROW);
        waitFor("the about form", () -> current() instanceof AboutForm);
        String text = ((StringItem) ((AboutForm) current()).get(0)).getText();
        assertTrue(text, text.startsWith("Acme World Flags NFC 1.0.0 (Beta)\n"));
        assertTrue(text, text.contains("Flags included are of UN member states"));
        command("OK");
        waitFor("the home screen", () -> current() == home);

        // The about form returns to whichever screen opened it, so it is opened again from a game
        // through the game's About command.
        GameCanvas2 game = play(2, FLAG_TO_FLAG);
        command("About");
        waitFor("the about form", () -> current() instanceof AboutForm);
        command("OK");
        waitFor("the game", () -> current() == game);
        stop();
        command("Yes");
    }

    @Test
    public void helpPagesGoForwardAndBackAndExitToTheirOpener() throws Exception {
        CardCountCanvas home = home();
        tap(128, BUTTON_ROW);
        waitFor("the help screen", () -> current() instanceof HelpScreen);
        HelpScreen help = (HelpScreen) current();
        showing(help, 0);
        tap(251, BUTTON_ROW);
        // Page 1 is timed, so the show goes on to page 2 by itself.
        showing(help, 2);
        // Back from page 2 shows page 0, and a right-to-left swipe shows page 2 again, each time
        // passing the timed page 1.
        tap(178, BUTTON_ROW);
        showing(help, 0);
        Phone.swipe(300, 50, 300);
        showing(help, 2);
        tap(105, BUTTON_ROW);
        waitFor("the home screen", () -> current() == home);

        // Help opened from a game shows the same HelpScreen instance, and Exit Help returns to the
        // game rather than home.
        GameCanvas2 game = play(2, FLAG_TO_FLAG);
        tap(128, BUTTON_ROW);
        waitFor("the help screen", () -> current() == help);
        command("Exit Help");
        waitFor("the game", () -> current() == game);
        stop();
        command("Yes");
    }

    @Test
    public void aHelpPageWhoseImageCannotBeLoadedDrawsNothing() {
        // A page whose image path cannot be loaded must still draw without throwing; the test
        // passes if the call returns.
        new TimedMediaItem(null, null, "/help/missing.png", null, null, TimedMediaItem.UNKNOWN_DURATION)
                .drawScaledImage(Image.createImage(360, 640).getGraphics(), 180, 320, 360, 640,
                        Graphics.HCENTER | Graphics.VCENTER);
    }

    /** Waits until the page is shown and the slideshow waits on it. */
    static void showing(HelpScreen help, int page) {
        // Waiting for the slideshow thread's timed wait, as well as the page index, means the next
        // tap comes while the slideshow is idle on that page.
        waitFor("page " + page, () -> ((Integer) field(help, "currentIndex")).intValue() == page
                && ((Thread) field(help, "thread")).getState() == Thread.State.TIMED_WAITING);
    }

    @Test
    public void twoTagsRevealTwoCardsAndWinTheGame() throws Exception {
        GameCanvas2 game = play(2, FLAG_TO_FLAG);
        firstCard(game);
        // The first card's subMessage holds a code the deck can translate, and the matched card
        // must show the same one.
        String country = (String) field(game, "subMessage");
        assertNotNull(Phone.midlet.getCardDeck().translate(country));
        assertEquals("Tap the matching card", field(game, "message"));
        touch("04B2");
        waitFor("the match", () -> "Correct Match!".equals(field(game, "message")));
        assertEquals(country, field(game, "subMessage"));
        waitFor("the win screen", () -> GameCanvas2.getState(game) == -1);
        String message = (String) field(game, "message");
        // The win text gives the seconds and the card count, with "NEW BEST TIME!" before it or
        // the stored best after it, depending on earlier games; for example "7 seconds,\nfor 2
        // cards\n(Best: 5 s)".
        assertTrue(message, message.matches("(NEW BEST TIME!\n)?\\d+ seconds,\nfor 2 cards(\n\\(Best: \\d+ s\\))?"));
        // This tap on the win screen returns home, as the replay test checks.
        tap(216, BUTTON_ROW);
    }

    @Test
    public void theBestTimeIsKeptAndShownInTheNextGame() throws Exception {
        GameCanvas2 game = play(2, FLAG_AND_COUNTRY);
        // Only one alternative can match, so only one group is set: group 1 for a new best, group
        // 2 for a best kept from before.
        Matcher m = Pattern.compile("NEW BEST TIME!\n(\\d+) seconds|\\(Best: (\\d+) s\\)")
                .matcher(winTwoCardGame(game));
        assertTrue(m.find());
        int best = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
        // Reads the stored best through a second database under the key "n=1,g=2";
        // Integer.MAX_VALUE is the default it returns when no score exists.
        assertEquals(best, new HighScoreDatabase(Integer.MAX_VALUE).getScore("n=1,g=2"));
        tap(216, BUTTON_ROW);
        play(2, FLAG_AND_COUNTRY);
        assertEquals(best, ((Integer) field(game, "bestTime")).intValue());
        stop();
        command("Yes");
    }

    @Test
    public void stopAsksNoAndYesAndReplayGoesHome() throws Exception {
        GameCanvas2 game = play(2, FLAG_TO_FLAG);
        assertEquals("Stop Playing?", stop().getString());
        command("No");
        waitFor("the game", () -> current() == game);
        // No leaves the game running at state 0, while Yes ends it at state -1 and shows the home
        // screen.
        assertEquals(0, GameCanvas2.getState(game));
        stop();
        command("Yes");
        home();
        assertEquals(-1, GameCanvas2.getState(game));

        // The replay tap on a won game's win screen also leads home.
        winTwoCardGame(play(2, FLAG_TO_FLAG));
        tap(216, BUTTON_ROW);
        home();
    }

    @Test
    public void theGameLogsItsEventsAsCsvLines() throws Exception {
        GameCanvas2 game = play(2, FLAG_TO_FLAG);
        firstCard(game);
        stop();
        command("Yes");
        home();
        String log = output();
        // The last StartGame line marks this game. The first CSV field of that line, found by
        // going back to the preceding newline, is the session that each later line of the game
        // begins with.
        int start = log.lastIndexOf(",0,StartGame,null,0\n");
        String session = log.substring(log.lastIndexOf('\n', start) + 1).split(",")[0];
        String lines = log.substring(start);
        assertTrue(lines.contains("\ngametime_sessionID_gameUID,tapTime,timeSinceLast,eventType,userID,"
                + "cardNum,tagFile,letter,tagType,state,isAnswer,correct,matchTime,invalidTap,numMatches,"
                + "gameLength,numTaps,gameType,numKeyPress,keysSinceLast,numTouch,touchesSinceLast,"
                + "inputMode,swidth,sheight,removeMatches\n"));
        // The backreference makes the letter field repeat the two letters the tag file starts
        // with; for example, "fr.swf,fr," or "fr-x.mp3,fr,".
        assertTrue(lines, Pattern.compile("\n" + session + ",\\d+,\\d+,CardTap,null,0,"
                + "([a-z]{2})(\\.swf|-[^,]+\\.mp3),\\1,").matcher(lines).find());
        assertTrue(lines, Pattern.compile("\n" + session + ",\\d+,\\d+,EndGame,null,\\d+\n").matcher(lines).find());
    }

    @Test
    public void anNdefRecordShowsItsIdAndStartsAGameAndTheSplash() throws Exception {
        home();
        SplashCanvas splash = Phone.midlet.getSplashCanvas();
        int games = output().split(",StartGame,").length;
        CountDownLatch shown = new CountDownLatch(1);
        // Holds the screens' event queue, so that the alert is still shown when the tag has been
        // read.
        Display.getDisplay(Phone.midlet).callSerially(() -> {
            try {
                shown.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Touches a tag whose NDEF record id is "start"; the alert captured next is still shown
        // because the event queue is held.
        touch("04A1 Xstart");
        Displayable alert = current();
        // Releasing the queue only after the alert is read lets the splash and game screens
        // follow.
        shown.countDown();
        assertEquals("Got tag: start", ((Alert) alert).getString());
        assertEquals(games + 1, output().split(",StartGame,").length);
        // A start record replaces the MIDlet's splash canvas with a new one.
        assertNotSame(splash, Phone.midlet.getSplashCanvas());
        // A record with an empty id, and a message with no records, start a game as well.
        Phone.midlet.recordDetected(new NDEFMessage(new NDEFRecord[] {new NDEFRecord(new byte[0])}));
        Phone.midlet.recordDetected(new NDEFMessage(new NDEFRecord[0]));
        assertEquals(games + 3, output().split(",StartGame,").length);
        // The splashes end, and leave the game shown.
        waitFor("the splashes to end", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(frame -> frame.getClassName().equals("gui.SplashCanvas")));
        assertTrue(current() instanceof GameCanvas2);
        stop();
        command("Yes");
    }

    @Test
    public void theReaderPausesWhileTheGameIsHidden() throws Exception {
        GameCanvas2 game = play(2, FLAG_TO_FLAG);
        NfcReader reader = NfcReader.getInstance();
        tap(128, BUTTON_ROW);
        waitFor("the help screen", () -> current() instanceof HelpScreen);
        // A touch while help hides the game leaves lastTarget unchanged, so the reader has dropped
        // it.
        Object last = field(reader, "lastTarget");
        touch("04C3");
        assertSame(last, field(reader, "lastTarget"));
        command("Exit Help");
        // The reader resumes once the game is shown again, so the test waits for the paused flag
        // to clear before the same tag is touched again.
        waitFor("the reader to resume", () -> !((Boolean) field(reader, "paused")).booleanValue());
        touch("04C3");
        waitFor("the card", () -> GameCanvas2.getState(game) == 1);
        stop();
        command("Yes");
    }
}
