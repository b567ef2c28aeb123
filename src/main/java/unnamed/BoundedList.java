package unnamed;

import java.util.Vector;

/**
 * A BoundedList is a thread-safe list whose size is limited by the value of {@link
 * #setMaxSize}.
 */
public class BoundedList {

  /**
   * The contained items; must be thread-safe. Do not insert items directly; use {@link #makeRoom}
   * to insure bounds are checked.
   *
   * @see #makeRoom
   */
  protected Vector items = new Vector();

  /**
   * The maximum size of the list. Defaults to 0, which means size is unlimited.
   */
  protected int maxSize = 0;

  /**
   * Constructs a BoundedList.
   */
  public BoundedList() {
  }

  /**
   * Limits the maximum size of this collection.
   *
   * @param size the maximum size of the collection or 0 if no limit
   */
  public final void setMaxSize(int size) {
    // Values below 0 behave like 0: both bound checks test maxSize > 0, so a negative size also
    // means no limit.
    maxSize = size;
  }

  /**
   * Returns the size of this collection.
   *
   * @return the size of this collection.
   */
  public final int size() {
    // Not synchronized; the Vector guards its own reads, but the count may change before the
    // caller uses it.
    return items.size();
  }

  /**
   * Removes all entries from this collection.
   */
  public synchronized void clear() {
    items.removeAllElements();
  }

  /**
   * Retrieves the specified element from the collection.
   *
   * @param index the index value for the element to be retrieved
   * @return the item at the specified position, or null if there is none
   */
  public final Object get(int index) {
    try {
      // A bad index, negative or past the end, is swallowed here and reported as null, so null can
      // mean either a stored null or no element.
      return items.elementAt(index);
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Returns the index of the specified item or -1 if the item is not in the collection.
   *
   * @param item The item for which to search.
   * @return the index of the specified item or -1 if the item is not in the collection
   */
  public final int indexOf(Object item) {
    return items.indexOf(item);
  }



  /**
   * Removes the specified item from an existing collection.
   *
   * @param item the item to be removed
   */
  public synchronized void remove(Object item) {
    items.removeElement(item);
  }

  /**
   * Removes an element at a specified index.
   *
   * @param index the index from which the item is to be removed.
   */
  public synchronized void removeAt(int index) {
    items.removeElementAt(index);
  }

  /**
   * Removes an entry from the collection if this collection is full (if {@link #maxSize} is > 0).
   */
  protected synchronized void makeRoom() {
    if (maxSize > 0) {
      // Tests only for equality, so a list already over maxSize (after the limit was lowered) is
      // not trimmed here.
      if (items.size() == maxSize) {
        removeAt(0);
      }
    }
  }

  /**
   * Converts a boolean value to an int.
   *
   * @param b a boolean value
   * @return 1 if <CODE>b</CODE> is true, else 0
   */
  public static int toInt(boolean b) {
    return b ? 1 : 0;
  }

}
