/*
 * Stand-in for the phone's NFC reader (JSR 257), which no registry serves: only what the app
 * calls. A tag touches the phone as one line on standard input: the tag's UID, then, for a tag
 * that carries an NDEF record, the record's id.
 */
package javax.microedition.contactless;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;

/** The phone's NFC reader, which tells the registered listeners of the tags that touch it. */
public class DiscoveryManager {

    private static DiscoveryManager instance;

    /** The listeners for NDEF tags, the only kind of target that touches this phone. */
    private final Vector ndefTagListeners = new Vector();

    /** The type of the records that tags carry here: URI records. */
    private static final NDEFRecordType URI_RECORD =
            new NDEFRecordType(NDEFRecordType.NFC_FORUM_RTD, "urn:nfc:wkt:U");

    /** The listeners for URI records. */
    private final Vector uriRecordListeners = new Vector();

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            instance = new DiscoveryManager();
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    instance.readTags();
                }
            }, "NFC reader");
            reader.setDaemon(true);
            reader.start();
        }
        return instance;
    }

    /** Touches the phone with a tag for each line typed on standard input. */
    private void readTags() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                touch(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addTargetListener(TargetListener listener, TargetType targetType) {
        if (targetType == TargetType.NDEF_TAG) {
            ndefTagListeners.addElement(listener);
        }
    }

    /** No external reader comes near this phone, so a transaction listener is never told. */
    public void addTransactionListener(TransactionListener listener) throws ContactlessException {
    }

    public void addNDEFRecordListener(NDEFRecordListener listener, NDEFRecordType recordType)
            throws ContactlessException {
        if (URI_RECORD.equals(recordType)) {
            uriRecordListeners.addElement(listener);
        }
    }

    /**
     * Touches the phone with the tag that a line describes: its first word is the tag's UID, and
     * every listener for NDEF tags is told of a target with that UID. A second word is the id of
     * the one URI record that the tag carries, and every listener for URI records is told of it.
     * A blank line is no tag.
     */
    public void touch(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].length() == 0) {
            return;
        }
        TargetProperties[] targets = {new Tag(words[0])};
        for (int i = 0; i < ndefTagListeners.size(); i++) {
            ((TargetListener) ndefTagListeners.elementAt(i)).targetDetected(targets);
        }
        if (words.length > 1) {
            NDEFMessage message =
                    new NDEFMessage(new NDEFRecord[] {new NDEFRecord(words[1].getBytes())});
            for (int i = 0; i < uriRecordListeners.size(); i++) {
                ((NDEFRecordListener) uriRecordListeners.elementAt(i)).recordDetected(message);
            }
        }
    }

    /** A tag that touched the phone. */
    private static final class Tag implements TargetProperties {

        private final String uid;

        Tag(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        /** This phone opens no connections to tags, so a tag has no URL. */
        public String getUrl() {
            return null;
        }
    }
}
