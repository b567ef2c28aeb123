package unnamed;

import java.util.Hashtable;

/**
 * A CachedList stores items in a Hashtable and keeps their keys in a bounded list; when the list is
 * full, the entries at its head are removed first.
 *
 * @see BoundedList
 */
public class CachedList extends BoundedList {

  /**
   * An optional flag determines that new items are added to the list in the "mru" order, that is,
   * new items are added to the top of the list, rather than at the bottom.
   */
  public static final int FLAG_MRU_ORDER = 1;

  /**
   * If this flag is set, putting a key that is already in the list does not change the order of
   * the list.
   */
  public static final int FLAG_ALWAYS_PRESERVE_ORDER = 2;

  /**
   * A hashtable of items; this acts like a cache.
   */
  private Hashtable entryMap = new Hashtable();

  /**
   * Zero or more flags, indicating the sort order of this list.
   */
  private int flags = 0;

  /**
   * Constructs a CachedList.
   */
  public CachedList() {
  }

  /**
   * Removes all entries from this collection.
   */
  public synchronized void clear() {
    super.clear();
    entryMap.clear();
  }

  /**
   * Returns true if the specified key is used; false otherwise.
   */
  private boolean hasKey(Object key) {
    if (key == null)
      return false;
    return entryMap.containsKey(key);
  }

  /**
   * Retrieves the specified item.
   *
   * @param key the identity of an object
   * @return an object identified by the given key, or null if there is none
   */
  public final Object lookup(Object key) {
    if (key == null)
      return null;
    return entryMap.get(key);
  }

  /**
   * Removes the specified item from the collection.
   *
   * @param key The key mapping to the item to remove
   */
  public synchronized void remove(Object key) {
    // Only keys in the map are removed from the list, so both structures stay in step.
    if (hasKey(key)) {
      items.removeElement(key);
      entryMap.remove(key);
    }
  }

  /**
   * Removes the item at the specified position from both the list and key map.
   *
   * @param index the index value for the element to be removed
   */
  public synchronized void removeAt(int index) {
    // throws an exception if index is less than zero or >= size()
    if ((index < 0) || (index >= size()))
      throw new ArrayIndexOutOfBoundsException();
    Object key = items.elementAt(index);
    items.removeElementAt(index);
    // A null key cannot be in the map, since put rejects null keys.
    if (key != null)
      entryMap.remove(key);
  }

  /**
   * Removes entries from the cache until it is no longer full.
   */
  protected final synchronized void makeRoom() {
		System.out.println("in makeRoom");
    // remove an entry
    while (maxSize > 0 && size() >= maxSize) {
			System.out.println("removing entry at 0");
			// Calls the overridable removeAt, so a subclass such as PlayerCache frees the evicted
			// value too.
			removeAt(0);
    }

  }

  /**
   * Stores the object in the cache. Both arguments must not be null. If the key is already in
   * the list, its value is replaced. The best case speed for this operation is O(1); worst-case
   * performance is O(n).
   *
   * @param key a key object that that identifies each object
   * @param value the object to store in the cache
   */
  public final synchronized void put(Object key, Object value) {
    if (key == null || value == null)
      throw new NullPointerException();
    int itemIndex = items.indexOf(key);
    if (itemIndex >= 0) {
      // this key/value mapping is already in the cache;
      // to make sure it moves to the front of the list, remove it from the list and
      // add it again at the front;
      // in any case, the new value replaces the old one
      // but first, check whether the "preserve order" flag is set; if so, do nothing.
      if ((flags & CachedList.FLAG_ALWAYS_PRESERVE_ORDER) == 0) {
        // Removing the key also drops its map entry; entryMap.put below restores it with the new
        // value.
        removeAt(itemIndex);
        if ((flags & CachedList.FLAG_MRU_ORDER) != 0)
          // add item as first item
          items.insertElementAt(key, 0);
        else
          // just add item to end of list
          items.addElement(key);
      }
    } else {
      // Room is made only for new keys; replacing an existing key never evicts.
      makeRoom();
      if ((flags & CachedList.FLAG_MRU_ORDER) != 0) {
        // add item as first item
        items.insertElementAt(key, 0);
      } else {
        // just add this item at the end
        items.addElement(key);
      }
    }
    // toss the object into the cache, making its value available in a subsequent call to lookup()
    entryMap.put(key, value);
  }

  /**
   * Returns the object the cache has stored at position n.
	 *
   * @param index an index >= 0; the first item would be at index 0
   * @return an object previously placed in the cache
   */
  public final synchronized Object getValueAt(int index) {
    Object key = super.get(index);
    // An index out of range yields null here rather than an exception.
    return key != null ? lookup(key) : null;
  }

  /**
   * Sets the value stored under the given key. Both arguments must not be null. If the key is
   * already in the list, only its value is replaced; otherwise the entry is added.
   */
  public final synchronized void update(Object key, Object value) {
    if (key == null || value == null)
      throw new NullPointerException();
    if (hasKey(key)) {
      // Unlike put, this keeps the key in its current position even without
      // FLAG_ALWAYS_PRESERVE_ORDER.
      entryMap.put(key, value);
    } else {
      put(key, value);
    }
  }

  /**
   * Returns the position of the given key or -1 if none can be found. The given key may be null, in
   * which case -1 is retrieved.
   */
  public final int positionOf(Object key) {
    return key == null ? -1 : super.indexOf(key);
  }

}
