/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless;

/** Told of the targets that touch the phone. */
public interface TargetListener {

    void targetDetected(TargetProperties[] targets);
}
