package unnamed;

/**
 * A registry for items identified by their names. Users
 * can add their own types of items by creating a subclass
 * and adding methods to add their types of items.
 *
 */
public class ItemRegistry extends CachedList {

    /**
     * Creates a registry.
     */
    public ItemRegistry() {
    }

    /**
     * Gets the index for the item with the given name. Optionally
     * adds an item with the given name if one cannot be found.
     */
    private synchronized int store(String itemName, Object defaultValue) {
        // update() runs before the position lookup so that the name is present and a valid index
        // can be returned.
        update(itemName, defaultValue);
        return positionOf(itemName);
    }

    /**
     * Gets the index for a Record with the given name, but
     * adds an empty item if one cannot be found.
     */
    private synchronized int storeEmpty(String itemName) {
        return store(itemName, Record.EMPTY);
    }

    /**
     * Gets the index of the Record for the given tag's UID,
     * adding an empty Record if none is stored yet.
     */
    public final synchronized int indexOf(NfcTag tag) {
        // A null tag gives -1, the same value used for unindexed items. Any other tag makes sure
        // an entry exists for its UID, so a new UID adds Record.EMPTY.
        if (tag == null) {
            return -1;
        }
        return storeEmpty(tag.getUid());
    }
}
