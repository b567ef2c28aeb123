/*
 * Drives a 4-card flag-to-flag game through simulated reveals and checks the game's state number
 * and message after each rule fires: a mismatch, the same card twice, a card already matched, and
 * a position past the cards. The phone starts once for the class, and each test starts a new game
 * from the home screen and stops it afterwards. Each reveal runs on its own thread, because it
 * shows its message for a while before the game settles into its next state.
 */
package gui;

import static gui.Phone.field;
import static gui.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of a 4-card game, each card revealed as a tag's position reveals it. */
public class GameRulesTest {

    private GameCanvas2 game;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startHome();
    }

    @Before
    public void play() {
        game = MainMIDletTest.play(4, MainMIDletTest.FLAG_TO_FLAG);
    }

    @After
    public void stop() throws Exception {
        // Answering Yes to the stop alert ends the game, so the next test's play finds the home
        // screen.
        MainMIDletTest.stop();
        Phone.command("Yes");
    }

    private Thread reveal(int position) {
        Thread thread = new RevealThread(game, position);
        thread.start();
        return thread;
    }

    /** The other position of the same country as the given one. */
    private int partner(int position) {
        for (int p = 0; p < 4; p++) {
            // Positions of one country share the first two characters of their URI, so the partner
            // is the other position whose URI starts the same way; for example, two URIs both
            // starting "fr".
            if (p != position && game.uriForCode(p).startsWith(game.uriForCode(position).substring(0, 2))) {
                return p;
            }
        }
        throw new AssertionError("no partner for " + position);
    }

    private void expect(int state, String message) {
        assertEquals(state, GameCanvas2.getState(game));
        assertEquals(message, field(game, "message"));
    }

    /** Reveals the position and waits for the message that it shows for a while. */
    private void revealUntil(int position, String message) throws InterruptedException {
        Thread thread = reveal(position);
        waitFor(message, () -> message.equals(field(game, "message")));
        thread.join();
    }

    @Test
    public void notAMatchTurnsTheCardsBack() throws Exception {
        reveal(0).join();
        // Picks a second position that cannot be the partner of 0: position 2 if the partner is 1,
        // else position 1.
        revealUntil(partner(0) == 1 ? 2 : 1, "Not a Match!");
        expect(0, "Tap a card");
        assertEquals(0, field(game, "matchedCount"));
    }

    @Test
    public void theSameCardTwiceAsksForAnother() throws Exception {
        reveal(0).join();
        revealUntil(0, "Tap a DIFFERENT card");
        expect(1, "Tap the matching card");
    }

    @Test
    public void aMatchedCardIsAlreadyMatched() throws Exception {
        reveal(0).join();
        revealUntil(partner(0), "Correct Match!");
        expect(0, "Tap a card");
        revealUntil(0, "Already matched");
        expect(0, "Tap a card");
        assertEquals(1, field(game, "matchedCount"));
    }

    @Test
    public void aPositionPastTheCardsRevealsNothing() throws Exception {
        // Counts the CardTap log lines before and after the reveal, which shows that a position
        // past the cards logs no tap and loads no data file.
        int taps = Phone.output().split(",CardTap,").length;
        reveal(4).join();
        expect(0, "Tap a card");
        assertNull(field(game, "dataFile"));
        assertEquals(taps, Phone.output().split(",CardTap,").length);
    }
}
