package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A cached list that stores images; it uses a bounded size and loads images upon request.
 */
public final class ImageCache extends CachedList {

  /**
   * Constructs an ImageCache.
   */
  public ImageCache() {
  }

  /**
   * Retrieves the specified image.
   *
   * @param file the name of a resource
   * @return the value corresponding to the given key or null, if none found
   */
  public final Image getImage(String file) {
    if (file == null)
      return null;

    // Lookup happens before loading, so each resource is loaded from storage at most once while it
    // stays cached.
    Image val = (Image) super.lookup(file);
    if (val == null) {
      // image is not in the cache, so add it
      val = GameUtil.loadImage(file);
      // A failed load is not cached; the next call for the same file tries to load it again.
      if (val != null)
        super.put(file, val);
    }
    return val;
  }

}
