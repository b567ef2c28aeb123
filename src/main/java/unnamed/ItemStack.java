package unnamed;

import java.util.Vector;

/**
 * Holds pushed tags. Taking one returns the newest and drops the rest.
 *
 */
public final class ItemStack {

    /** The collection in the stack. */
    private Vector items = new Vector();

    /**
     * Creates a new ItemStack.
     */
    public ItemStack(NfcReader reader) {
    }

    /**
     * Gets the number of items on the stack.
     */
    public final int getSize() {
        return items.size();
    }

    /**
     * Push an item onto the stack.
     */
    public final synchronized void push(NfcTag tag) {
        items.addElement(tag);
        // Wakes any threads waiting on this stack for a new tag.
        notifyAll();
    }

    /**
     * Clears out the stack.
     */
    public final synchronized void clear() {
        items.removeAllElements();
    }

    /**
     * Returns the last pushed item and clears the stack, or {@code null} if empty.
     */
    public final synchronized NfcTag pop() {
        // Only the newest tag is returned and all older ones are dropped. An empty stack returns
        // null instead of blocking.
        if (getSize() == 0) {
            return null;
        } else {
            NfcTag tag = (NfcTag) items.lastElement();
            items.removeAllElements();
            return tag;
        }
    }
}
