package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A MediaItem defines a sound clip and an optional image to show while the sound clip plays.
 */
public class MediaItem {
  /**
   * The media item name.
   */
  protected String mediaItemName;

  /**
   * The path to the image associated with this item; may be null, in which case no image is shown.
   */
  protected String imagePath;

  /**
   * The path to the actual media.
   */
  protected String mediaUrl;

  /**
   * The type of media; may be null.
   */
  protected String mediaType;

  /**
   * Constructs a MediaItem with an image and a sound clip.
   *
   * @param name the name of this MediaItem.
   * @param imagePath the full path to an image. May be null, in which case no image is shown.
   * @param mediaUrl the sound clip's source.
   * @param mediaType the MIME type of the sound clip or null.
   */
  public MediaItem(String name, String imagePath, String mediaUrl, String mediaType) {
    mediaItemName = name;
    this.imagePath = imagePath;
    this.mediaUrl = mediaUrl;
    this.mediaType = mediaType;
  }

  /**
   * Returns this media item's name.
   *
   * @return this item's name
   */
  public final String getName() {
    return mediaItemName;
  }

  /**
   * Sets this media item's name.
   *
   * @param newName a name for this item
   */
  public final void setName(String newName) {
    mediaItemName = newName;
  }

  /**
   * Returns the path to the image associated with this item; may be null, in which case no image is
   * shown.
   *
   * @return the image associated with this item; may be null
   * @see #setImagePath
   */
  public final String getImagePath() {
    return imagePath;
  }

  /**
   * Sets the specified path to the image. Use null to delete this entry.
   *
   * @param imagePath the path to the image associated with this item; null to clear
   * @see #getImagePath
   */
  public final void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  /**
   * The path to the actual media content.
   *
   * @return the path to the media content
   */
  public final String getMediaUrl() {
    return mediaUrl;
  }

  /**
   * The path to the actual media content.
   *
   * @param mediaUrl the path to the media content
   */
  public final void setMediaUrl(String mediaUrl) {
    this.mediaUrl = mediaUrl;
  }

  /**
   * The type of media, for example "audio/basic".
   *
   * @return the MIME type of the media file
   */
  public final String getMediaType() {
    return mediaType;
  }

  /**
   * The type of media, for example "audio/basic".
   *
   * @param mediaType the MIME type of the media file
   */
  public final void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }

  /**
   * Starts the media and returns its length (in seconds) or 0 if the media could not be played.
   *
   * @return the duration of the sound clip, in seconds, or 0 if this item cannot be played
   */
  public final long startMedia() {
    return MediaManager.startPlayer(mediaUrl, mediaType);
  }

  /**
   * Stops the media.
   */
  public final void stopMedia() {
    MediaManager.stopPlayer(mediaUrl);
  }

  /**
   * Draws the image at the specified position with the given anchor. If this item has no image, does
   * nothing.
   *
   * @param graphics a Graphics object
   * @param x the x position to draw the image
   * @param y the y position to draw the image
   * @param anchor an anchor for the image relative to the x,y origin
   */
  public final void drawImage(Graphics graphics, int x, int y, int anchor) {
    MediaManager.drawImage(graphics, imagePath, x, y, anchor);
  }

  /**
   * Draws the item's image at the given position with the given anchor and the image is scaled to
   * to be no larger than the specified width and height.
   */
  public final void drawScaledImage(Graphics graphics, int x, int y, int targetWidth, int targetHeight, int anchor) {
    // Loaded directly each call and not through the image cache, so every scaled draw reads the
    // resource again.
    Image image = GameUtil.loadImage(imagePath);
    Image scaledImage = null;

    if (image != null) {
      // compute scale
      int width = image.getWidth();
      int height = image.getHeight();

      // an empty image cannot be scaled
      if (width != 0 && height != 0) {
        // Width times height can overflow int for very large images, which would spoil the area
        // comparison below.
        int origArea = width * height;
        int newWidth = targetWidth;
        // First try fitting the width: for a 200x100 image into 50x40 this gives 50x25.
        int newHeight = targetWidth * height / width;

        int areaA = origArea * newWidth / width;
        // areaA and areaB compare the scale factors to fit width and to fit height; the smaller
        // wins so both bounds hold. For 200x100 into 50x40: areaA = 5000, areaB = 8000, so width
        // fitting is kept.
        int areaB = origArea * targetHeight / height;

        if (areaA > areaB) {
          // Height is the tighter bound: for 100x200 into 50x40, areaA = 10000 > areaB = 4000,
          // giving 20x40.
          newWidth = targetHeight * width / height;
          newHeight = targetHeight;
        }
        scaledImage = GameUtil.resizeImage(image, newWidth, newHeight);
        // Asks for a collection right away so the unscaled source can be reclaimed on low-memory
        // devices.
        System.gc();
      }
    }

    // With no image, a failed load or an empty image, nothing is drawn.
    if (scaledImage != null)
      graphics.drawImage(scaledImage, x, y, anchor);

    System.gc();
  }

}
