package unnamed;

import java.util.Hashtable;

/** A set of unique strings. Basically just a simple streaming uniqueness selector. Thread safe */
public final class UniqueStringSet {

   /**
    * Keys map to themselves; the size is the number of distinct strings seen.
    */
   private Hashtable seen = new Hashtable();

   /**
    * Add a string and return how many unique ones we've encountered total.
    * @param a A string
    * @return returns the total number of distinct strings encountered, including the input one.
    */
   public final synchronized int addAndCount(String a) {
      // Hashtable rejects null, so a null argument throws NullPointerException.
      seen.put(a, a);
      return seen.size();
   }

   public final synchronized boolean contains(String a) {
      return seen.containsKey(a);
   }

}
