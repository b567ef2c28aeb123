/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless;

/** Told when an external reader talks to the phone. */
public interface TransactionListener {

    void externalReaderDetected(byte slot);
}
