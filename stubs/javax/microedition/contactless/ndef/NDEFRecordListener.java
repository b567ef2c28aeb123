/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless.ndef;

/** Told of the NDEF messages read from tags that carry records of the type it listens for. */
public interface NDEFRecordListener {

    void recordDetected(NDEFMessage message);
}
