/*
 * Keeps SpriteButtons in the order they were added, paints them in that order, and passes a click
 * position to each button to report whether any of them handled it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A UiItemList is a list of SpriteButtons with an event model.
 */
public final class UiItemList {
  private Vector items = new Vector();

  /**
   * Constructs a UiItemList.
   */
  public UiItemList() {
  }

  public final void add(SpriteButton button) {
    items.addElement(button);
  }

  public final void clear() {
    items.removeAllElements();
  }

  public final void draw(Graphics graphics) {
    for (int i = 0; i < items.size(); i++) {
      SpriteButton menuItem = (SpriteButton) items.elementAt(i);
      menuItem.paint(graphics);
    }
  }

  /**
   * Every button gets the click, even after an earlier one has handled it. The result is true if
   * at least one button returned true, and false for an empty list.
   */
  public final boolean handleEvent(int x, int y, CommandListener listener,
                                   Displayable parent) {
    boolean handledAlready = false;
    for (int i = 0; i < items.size(); i++) {
      SpriteButton item = (SpriteButton) items.elementAt(i);
      boolean success = item.handleClick(x, y, listener, parent);
      // remember success
      handledAlready |= success;
    }
    return handledAlready;
  }

  public final void remove(SpriteButton button) {
    // Removes only the first matching element, so a button that was added twice stays in the list
    // once.
    items.removeElement(button);
  }

}
