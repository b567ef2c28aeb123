/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless.ndef;

/** The NDEF records that a tag carries. */
public class NDEFMessage {

    private final NDEFRecord[] records;

    public NDEFMessage(NDEFRecord[] records) {
        this.records = records;
    }

    public NDEFRecord[] getRecords() {
        return records;
    }
}
