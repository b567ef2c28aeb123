package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Interface for objects that can be stored.
 *
 */
public interface Persistable {

    /**
     * Writes the object to the given stream.
     *
     * @throws IOException Error occurred writing the object.
     */
    void writeTo(DataOutputStream out) throws IOException;

    /**
     * Loads the attributes of this object from the given
     * DataInputStream.
     *
     * @throws IOException Error occurred reading the object,
     *  or input did not contain valid data.
     *
     */
    void readFrom(DataInputStream in) throws IOException;

     /**
     * Sets the index of this item for its presence in a persistent list.
     * Default is -1, which means it is not stored locally.
     */
    void setIndex(int index);

    /**
     * Gets the index of this item for its presence in a persistent list.
     * Unindexed items have an index of -1.
     */
    int getIndex();
}
