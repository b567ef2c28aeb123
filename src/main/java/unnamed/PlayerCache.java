package unnamed;

import javax.microedition.media.Player;

/**
 * A cached list of players, keyed by media URL.
 */
public final class PlayerCache extends CachedList {
  public PlayerCache() {
  }

  public final Player getPlayer(String name) {
    return (Player)lookup(name);
  }

  /**
   * Optimistically creates a player for the given clip, doing nothing if a player already exists.
   */
  public final Player addPlayer(String mediaUrl, String mediaType) {
    if (mediaUrl == null)
      return null;

		System.out.println("addPlayer " + mediaUrl + ",cur size=" + size());
    Player p = getPlayer(mediaUrl);
    if (p == null) {
      System.out.println("not found. adding " + mediaUrl);
      // Room is made before the player is created, so the oldest player is freed first and two
      // native players of a full cache never coexist.
      makeRoom();
      p = GameUtil.createPlayer(mediaUrl, mediaType);
      if (p != null)
        put(mediaUrl, p);
    }
    return p;
  }

  private static void freePlayer(Player p) {
    if (p != null) {
      try {
			    System.out.println("freeing player of duration " + p.getDuration());
        GameUtil.closeAudioMedia(p);
        System.gc();
        // A short pause after closing gives the native player time to release its resources before
        // a new one is made.
        GameUtil.sleepMillis(50);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Removes the specified element from this cache.
   *
   * @param obj String mediaUrl or Player object
   */
  public final synchronized void remove(Object obj) {
    if (obj instanceof String) {
      // it's a mediaUrl
      String mediaUrl = (String)obj;
      Player p = getPlayer(mediaUrl);
      if (p != null) {
        // The entry is removed from the cache before the player is closed, so no lookup can return
        // a closed player.
        super.remove(mediaUrl);
        freePlayer(p);
      }
    } else {
      // it's a Player
      super.remove(obj);
    }
  }

  /**
   * Removes the entry at the given position and frees its player.
   *
   * @param index the position of the entry to remove
   */
  public final synchronized void removeAt(int index) {
    // The value is fetched before removal, since the key-to-value mapping is gone afterward.
    Object obj = getValueAt(index);
		System.out.println("PlayerCache.removeEntryAt(" + index + "). p=" + obj);

    super.removeAt(index);
    if (obj instanceof Player) {
      freePlayer((Player)obj);
    }
  }
}
