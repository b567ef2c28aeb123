package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A media item that can be stored persistently.
 *
 */
public final class Record extends MediaItem implements Persistable {

    /** An empty record. */
    public static final Record EMPTY = new Record();

    /** Index of this Record's persistence. */
    private int index = -1;

    /** The UID that identifies this Record. */
    private String uid = null;

    /** The numeric ID of this Record. */
    private int id = -1;

    /**
     * Creates an empty Record.
     */
    public Record() {
        this(-1, null, null, null, null);
    }

    /**
     * Creates an empty Record; the given values are not used.
     */
    private Record(int resourceId, String uid, String str, String imagePath, String mediaURL) {
        super(null, null, null, null);
    }

    /**
     * Gets a verbose description of this Record's attributes.
     */
    public final String toString() {
        // Reports the fields directly, so the output shows null for unset strings and -1 for an
        // unset id.
        return getClass().getName() + " [id=" + id +
                ", uid=" + uid +
                ", text=" + mediaItemName +
                ", imageFilePath=" + imagePath +
                ", audioFilePath=" + mediaUrl +
                ", audioType=" + mediaType +
                "]";
    }

    /**
     * Implementation of the write method according to the parent class.
     */
    public final void writeTo(DataOutputStream out) throws IOException {
        // The field order here is the stored format and must match readFrom() exactly. Changing
        // the order, or adding or removing a field, makes previously stored records unreadable.
        DataStreams.writeString(out, uid);
        out.writeInt(id);
        DataStreams.writeString(out, getName());
        DataStreams.writeString(out, getImagePath());
        DataStreams.writeString(out, getMediaUrl());
        DataStreams.writeString(out, getMediaType());
    }

    /**
     * Implementation of the read method according to the parent class.
     */
    public final void readFrom(DataInputStream in) throws IOException {
        // Reads fields in the same order writeTo() wrote them. Empty strings come back as null
        // through DataStreams.readString().
        uid = DataStreams.readString(in);
        id = in.readInt();
        setName(DataStreams.readString(in));
        setImagePath(DataStreams.readString(in));
        setMediaUrl(DataStreams.readString(in));
        setMediaType(DataStreams.readString(in));
    }

    /**
     * Sets the given index for this item.
     */
    public final void setIndex(int toIndex) {
        index = toIndex;
    }

    /**
     * Gets this item's persistence index.
     */
    public final int getIndex() {
        return index;
    }
}
