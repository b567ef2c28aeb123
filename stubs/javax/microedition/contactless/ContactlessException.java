/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless;

/** Thrown when the phone's NFC reader cannot do what it was asked. */
public class ContactlessException extends Exception {
}
