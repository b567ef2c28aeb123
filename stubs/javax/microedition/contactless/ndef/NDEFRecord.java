/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless.ndef;

/** One record of an NDEF message. */
public class NDEFRecord {

    private final byte[] id;

    public NDEFRecord(byte[] id) {
        this.id = id;
    }

    public byte[] getId() {
        return id;
    }
}
