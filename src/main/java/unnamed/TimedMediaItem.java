package unnamed;

/**
 * A TimedMediaItem defines either a sound clip, an image or both image and sound clip.
 */
public final class TimedMediaItem extends MediaItem {

  /**
   * The value of an unknown duration.
   */
  public static long UNKNOWN_DURATION = -1;

  /**
   * A counter; starts at 0.
   */
  public static long counter = 0;

  /**
   * The duration, in ms, of this item.
   */
  private long duration = 1000;

  /**
   * Constructs a TimedMediaItem; only the image path and the duration are kept.
   *
   * @param imagePath the full path to an image. May be null, in which case no image is shown.
   * @param durationMs the duration of this item, in ms.
   */
  public TimedMediaItem(String name, String audioPath, String imagePath, String audioUrl, String mediaType, long durationMs) {
    // Name, audio path, audio URL and media type are dropped; only the image path reaches the
    // parent, so startMedia and stopMedia see a null URL and do nothing.
    super(null, imagePath, null, null);

    // UNKNOWN_DURATION is a mutable static; isUnknownDuration compares against its current value.
    duration = durationMs;
  }

  /**
   * Returns the length of the sound clip.
   *
   * @return the exact duration of the sound clip, in milli secs.
   */
  public final long getLength() {
    return duration;
  }

  /**
   * Returns true if the duration of this item is unknown.
   *
   * @return true if the duration of this item is unknown; false otherwise.
   */
  public final boolean isUnknownDuration() {
    // Only the exact value -1 (while UNKNOWN_DURATION holds it) counts as unknown; other negative
    // values do not.
    return duration == UNKNOWN_DURATION;
  }


}
