/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless.ndef;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection to a tag that reads its NDEF message. */
public interface NDEFTagConnection extends Connection {

    NDEFMessage readNDEF() throws IOException;
}
