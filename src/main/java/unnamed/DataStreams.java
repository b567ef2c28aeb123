package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Item registry with helpers for writing and reading strings
 * in data streams.
 *
 */
public final class DataStreams extends ItemRegistry {

    /**
     * Clears out the mapped items.
     */
    public final synchronized void clear() {
        super.clear();
    }

    /**
     * Writes a UTF version of the given string to a stream
     * If the passed string is {@code null}, writes out a UTF version
     * of the empty string ("").
     */
    public static void writeString(DataOutputStream out, String string) throws IOException {
        // null and "" are written identically, so they cannot be told apart on reading; both come
        // back as null.
        if (string == null) {
            // Write out a UTF version of the empty string, so that readString() returns null
            out.writeUTF("");
        } else {
            out.writeUTF(string);
        }
    }

    /**
     * Reads a string written using {@link #writeString}.
     * Keeps passing the exceptions thrown by readUTF().
     */
    public static String readString(DataInputStream in) throws IOException {
        // readUTF never yields null, so the null test only guards the length check; an empty
        // string is mapped to null so that null survives a write and read.
        String string = in.readUTF();
        if (string != null && string.length() == 0) {
            string = null;
        }
        return string;
    }
}
