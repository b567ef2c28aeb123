/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless;

/** A target that touched the phone. */
public interface TargetProperties {

    /** The target's UID. */
    String getUid();

    /** The URL that opens a connection to the target. */
    String getUrl();
}
