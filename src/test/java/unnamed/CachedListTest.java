/*
 * Checks the bounded, ordered key-value list behind the caches. Put moves a key to the end and
 * drops the oldest entry past the bound, and update replaces a value in place. The player cache
 * closes a player it evicts. The player is a dynamic proxy that records the name of each method
 * called on it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

/** The bounded caches of images and players. */
public class CachedListTest {

    @Test
    public void aKeyPutAgainMovesToTheEndAndTheOldestGoesAtTheBound() {
        CachedList list = new CachedList();
        list.setMaxSize(2);
        list.put("a", "1");
        list.put("b", "2");
        // Putting "a" again moves it after "b", so "b" is the oldest when "c" pushes the size past
        // 2: the order goes a,b then b,a then a,c.
        list.put("a", "3");
        assertEquals(1, list.positionOf("a"));
        assertEquals("3", list.lookup("a"));
        list.put("c", "4");
        assertNull(list.lookup("b"));
        assertEquals(0, list.positionOf("a"));
        assertEquals(1, list.positionOf("c"));
    }

    @Test
    public void updateKeepsTheKeysPlace() {
        CachedList list = new CachedList();
        list.put("a", "1");
        list.put("b", "2");
        list.update("a", "3");
        assertEquals(0, list.positionOf("a"));
        assertEquals("3", list.getValueAt(0));
        // Updating a key that is not there appends it at the end, here at position 2.
        list.update("c", "4");
        assertEquals(2, list.positionOf("c"));
    }

    @Test
    public void anEvictedPlayerIsClosed() {
        Vector calls = new Vector();
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
                new Class[] {Player.class}, (proxy, method, args) -> {
                    calls.addElement(method.getName());
                    // Methods returning long, such as the player's time and duration getters, get
                    // 0, because a proxy returning null for a primitive would throw; every other
                    // call returns null.
                    return method.getReturnType() == long.class ? Long.valueOf(0) : null;
                });
        PlayerCache cache = new PlayerCache();
        cache.setMaxSize(1);
        // The same player goes under both keys; with a bound of 1 the first entry is evicted, and
        // its close is recorded.
        cache.put("/shortc.wav", player);
        cache.put("/highc.wav", player);
        assertEquals(1, cache.size());
        assertTrue(calls.contains("close"));
    }
}
