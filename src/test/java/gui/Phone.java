package gui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs gui.MainMIDlet in MicroEmulator, without a window, in the test's JVM (once a JVM, with the
 * emulator's record stores in memory), and works the phone as its user does.
 */
public final class Phone {

    /** Where the screens' buttons are, on the 360x640 layout. */
    public static final int BUTTON_ROW = 586;

    /** What the app has written on standard output since the phone started. */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    public static MainMIDlet midlet;

    /** The first screen that the MIDlet showed. */
    public static Displayable firstScreen;

    /**
     * Starts the MIDlet with the suite's manifest and the given extra properties, on a phone with
     * or without NFC, and waits for its first screen.
     */
    public static MainMIDlet start(boolean nfc, String extraProperties) throws Exception {
        if (nfc) {
            // A system property is never cleared here, so it stays set for the rest of the JVM.
            System.setProperty("microedition.contactless.version", "1.0");
        }
        File jad = File.createTempFile("suite", ".jad");
        jad.deleteOnExit();
        try (OutputStream out = new FileOutputStream(jad)) {
            // The built manifest serves as the descriptor, and the extra properties are appended
            // after it as further lines.
            out.write(Files.readAllBytes(Paths.get("target/classes/META-INF/MANIFEST.MF")));
            out.write(extraProperties.getBytes("UTF-8"));
        }
        final PrintStream console = System.out;
        // Each byte goes to the console and to the buffer; output() takes the same lock, so a read
        // never sees half of a write.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (output) {
                    output.write(b);
                }
            }
        }, true));
        // A 360x640 device matches the coordinates that the tests tap, such as BUTTON_ROW.
        final String[] args = {"--resizableDevice", "360", "640", "--propertiesjad", jad.getPath(),
            "--usesystemclassloader", "gui.MainMIDlet"};
        // The emulator runs on its own thread so that start can poll for the first screen.
        new Thread(() -> Headless.main(args)).start();
        // Both must hold: the MIDlet exists and its display shows a screen.
        waitFor("the MIDlet's first screen", () -> MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet
                && current() != null);
        midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
        firstScreen = current();
        return midlet;
    }

    /** Starts the MIDlet on a phone with NFC and waits for the home screen. */
    public static CardCountCanvas startHome() throws Exception {
        start(true, "");
        return home();
    }

    /** Waits for the home screen. */
    public static CardCountCanvas home() {
        waitFor("the home screen", () -> current() instanceof CardCountCanvas);
        return (CardCountCanvas) current();
    }

    public static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    /** The MIDlet's display, once it has made one. */
    private static DisplayAccess display() {
        // Until start records midlet, the current MIDlet is used.
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet == null ? MIDletBridge.getCurrentMIDlet() : midlet);
        return access == null ? null : access.getDisplayAccess();
    }

    /** Polls the condition every few milliseconds, for 15 seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 15 seconds bounds every wait, so a hang fails the test instead of stalling it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Polls every 5 ms.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses and releases the pointer at (x, y) of the screen. */
    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Drags the pointer from (x1, y) to (x2, y). */
    public static void swipe(int x1, int x2, int y) {
        display().pointerPressed(x1, y);
        // One drag event is sent halfway, for example at (300 + 50) / 2 = 175 for swipe(300, 50,
        // y).
        display().pointerDragged((x1 + x2) / 2, y);
        display().pointerReleased(x2, y);
    }

    /** Invokes the command with the given label on the screen shown, as its soft key does. */
    public static void command(String label) throws Exception {
        Displayable screen = current();
        // getCommands is not public, so it is called by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (List<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Touches the phone with a tag: "UID [NDEF-record-id]". */
    public static void touch(String tag) {
        DiscoveryManager.getInstance().touch(tag);
    }

    /** What the app has written on standard output so far. */
    public static String output() {
        synchronized (output) {
            return output.toString();
        }
    }

    /** Reads a field of the object, whatever its access. */
    public static Object field(Object object, String name) {
        // Walks up the superclasses, since the field may be declared in a parent class.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + object);
    }
}
