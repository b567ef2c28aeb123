/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless;

/** The kinds of target that a listener can ask the reader for. */
public final class TargetType {

    public static final TargetType NDEF_TAG = new TargetType();

    public static final TargetType RFID_TAG = new TargetType();

    public static final TargetType ISO14443_CARD = new TargetType();

    private TargetType() {
    }
}
