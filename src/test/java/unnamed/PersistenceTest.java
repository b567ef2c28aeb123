/*
 * Writes values into one in-memory data stream and reads them back in the same order. It checks
 * DataStreams' string format, a HighScoreEntry's key and score, and a Record's fields. Values are
 * read one after another from the same bytes, so each reader must consume exactly what its writer
 * produced.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** What the record store keeps, written and read back. */
public class PersistenceTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    private DataInputStream written() {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void nullAndEmptyStringsBothReadBackAsNull() throws IOException {
        DataStreams.writeString(out, null);
        DataStreams.writeString(out, "");
        DataStreams.writeString(out, "fr");
        DataInputStream in = written();
        // Null and an empty string are written alike, so both come back as null; only the
        // non-empty string survives.
        assertNull(DataStreams.readString(in));
        assertNull(DataStreams.readString(in));
        assertEquals("fr", DataStreams.readString(in));
    }

    @Test
    public void aBestTimeEntryAndARecordReadBackAsWritten() throws IOException {
        // The entry and the record share one stream, so the record reads back correctly only if
        // the entry's readFrom stops at its last byte.
        new HighScoreEntry("n=1,g=2", 7).writeTo(out);
        Record record = new Record();
        record.setName("France");
        record.setImagePath("/Data/fr.gif");
        record.setMediaType("audio/wav");
        record.writeTo(out);

        DataInputStream in = written();
        HighScoreEntry entry = new HighScoreEntry();
        entry.readFrom(in);
        assertEquals("n=1,g=2", entry.getUid());
        assertEquals(7, entry.getScore());
        Record copy = new Record();
        copy.readFrom(in);
        assertEquals("France", copy.getName());
        assertEquals("/Data/fr.gif", copy.getImagePath());
        // No media URL was set, so it reads back as null.
        assertNull(copy.getMediaUrl());
        assertEquals("audio/wav", copy.getMediaType());
        // The record's toString shows its name as the text field.
        assertTrue(copy.toString(), copy.toString().contains(", text=France,"));
    }
}
