/*
 * Stand-in for the phone's NFC API (JSR 257), which no registry serves: only what the app calls.
 */
package javax.microedition.contactless.ndef;

/** The type of an NDEF record: its format and, for that format, its name. */
public class NDEFRecordType {

    /** The NFC Forum's record type definitions, named like "urn:nfc:wkt:U". */
    public static final int NFC_FORUM_RTD = 1;

    private final int format;

    private final String name;

    public NDEFRecordType(int format, String name) {
        this.format = format;
        this.name = name;
    }

    public boolean equals(Object other) {
        return other instanceof NDEFRecordType && ((NDEFRecordType) other).format == format
                && ((NDEFRecordType) other).name.equals(name);
    }
}
