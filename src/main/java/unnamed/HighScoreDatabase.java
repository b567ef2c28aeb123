package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Stores one high score per owner in a record store.
 */
public final class HighScoreDatabase {
  /**
   * Constructs a new high score list of the given name.
   */
  private HighScoreDatabase(String name, int defaultScore) {
    databaseName = name;
    this.defaultScore = defaultScore;
    open();
  }
  public HighScoreDatabase(int defaultScore) {
    // Every instance made this way shares one record store named "highscores".
    this("highscores", defaultScore);
  }

  /**
   * The error message from the last error that occurred.
   */
  private static String lastError = "";

  /**
   * The score that is retrieved if no high score has yet been found for an owner.
   *
   * @see #getScore
   */
  private int defaultScore = 0;

  /**
   * The name of the RecordStore where the high scores are stored.
   */
  private String databaseName;

  /**
   * The mapping of all high scores, keyed by Entry owner.
   */
  private Hashtable entries = new Hashtable();

  /**
   * The record store.
   */
  private RecordStore store;

  /**
   * The class of the stored entries.
   */
  private static Class entryClass;

  // high score record functions

  /**
   * Returns the high score for the specified owner, or defaultScore if no high score can be found
   * for the owner.
   *
   * @param owner the high score's owner; must not be null
   * @return the high score for the specified owner, or defaultScore if no high score can be found
   *   for the owner
   */
  public final int getScore(String owner) {
    int score = defaultScore;
    // A null owner would throw from the Hashtable lookup, hence the rule that it must not be null.
    HighScoreEntry entry = findEntry(owner);
    if (entry != null)
      score = entry.getScore();

    return score;
  }

  /**
   * Sets the given score for the given owner.
   *
   * @param owner the high score's owner; must not be null
   * @param score the score to associate with the given owner
   */
  public final void setScore(String owner, int score) {
    HighScoreEntry entry = findEntry(owner);
    if (entry != null)
      entry.setScore(score);
    else
      entry = new HighScoreEntry(owner, score);
    try {
      writeRecord(store, entry);
      // The in-memory map is updated only after a successful write; if writing fails the change on
      // an existing entry is already made in memory but the map was not updated for a new one.
      entries.put(owner, entry);
    } catch (Exception e) {
      lastError = "Err in setHighScore: " + e;
    }
  }

  /**
   * Returns the entry corresponding to the given owner (if any).
   *
   * @param key the high score's owner
   * @return the entry for the given owner or null, if none can be found
   */
  private HighScoreEntry findEntry(String key) {
    return (HighScoreEntry)entries.get(key);
  }

  private synchronized void clearEntries() {
    entries.clear();
  }
  /**
   * Only HighScoreEntry objects are accepted, as findEntry casts every value to that class.
   */
  private synchronized void putEntry(String key, Identifiable value) {
    if (value instanceof HighScoreEntry) {
      entries.put(key, value);
      return;
    }
    throw new IllegalArgumentException("entry must be a HighScoreEntry");
  }

  // Database

  public final synchronized boolean open() {

    // try to open
    if (databaseName == null)
      throw new NullPointerException("databaseName is null");

    boolean success = false;
    // open
    try {
      // Closing first lets open be called again to reload from storage without leaking the old
      // store handle.
      close();
      clearEntries();
      // read all entries
      loadRecords();
      success = true;
    } catch (Exception e) {
      // write an error msg
      lastError = "Err loading Database: " + e;

      // delete the database
      try {

        // On a load failure the store is deleted and recreated empty, so all saved scores are lost
        // but the database stays usable.
        deleteDatabase();

        clearEntries();

        loadRecords();

        success = true;
        // lastError is overwritten even on recovery, so it always describes the latest open.
        lastError = "Successfully deleted and reopened database.";
      } catch (Exception e2) {
        // write an error msg
        lastError = "Err loading database and deleting it: " + e2
            + "\nPreviously: " + lastError;
      }

      e.printStackTrace();
    }

    return success;
  }

  private void loadRecords() throws RecordStoreException, IOException, InstantiationException,
      IllegalAccessException {
    // read all entries
    store = RecordStore.openRecordStore(databaseName, true);
    RecordEnumeration en = store.enumerateRecords(null, null, false);
    while (en.hasNextElement()) {
      int id = en.nextRecordId();

      Object obj = readRecord(store, id);
      if (obj instanceof Identifiable) {
        // add the object
        Identifiable persistable = (Identifiable)obj;

        // The owner name is the key; two records with the same name leave the one enumerated last
        // in the map.
        String key = persistable.getUid();
        putEntry(key, persistable);
      }
    }
    en.destroy();
  }


  /**
   * Attempts to delete the database.
   */
  private synchronized boolean deleteDatabase() {
    if (databaseName == null)
      throw new NullPointerException("databaseName is null");

    boolean success = false;
    // delete the database
    try {
      // delete it
      if (store != null) {
        try {
          close();
        } catch (Exception e2) {
          lastError = "Err closing Database in deleteDatabase(): " + e2
              + "\nPreviously: " + lastError;
        }
      }
      // Deleting requires the store to be closed, hence the close above.
      RecordStore.deleteRecordStore(databaseName);
      // mark it as deleted
      store = null;
      success = true;
    } catch (RecordStoreNotFoundException e) {
      lastError = "Deleting non-existent store " + databaseName;
      System.err.println(lastError);
    } catch (Exception e) {
      lastError = "Err deleting RecordStore: " + e;
      e.printStackTrace();
    }
    return success;
  }


  /**
   * Closes this high score database.
   */
  public final void close() {
    if (store != null) {
      try {
        store.closeRecordStore();
        // Cleared only on success; if closing throws, store keeps the old handle.
        store = null;
      } catch (RecordStoreNotOpenException e) {
        lastError = "Err closing Database: " + e;
        e.printStackTrace();
      } catch (RecordStoreException e) {
        lastError = "Err closing Database: " + e;
        e.printStackTrace();
      }
    }
  }

  private byte[] serialize(Persistable item) throws IOException {
    ByteArrayOutputStream memory = new ByteArrayOutputStream();
    DataOutputStream writer = new DataOutputStream(memory);
    item.writeTo(writer);
    writer.close();
    byte[] data = memory.toByteArray();
    memory.close();
    return data;
  }


  private static Class loadEntryClass() {
    Class cl = entryClass;
    if (cl == null) {
      try {
        // The entry class is found by its full name; renaming or moving the class needs this
        // name changed too.
        entryClass = cl = Class.forName("unnamed.HighScoreEntry");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    return cl;
  }


  /**
   * Returns the item stored in the given record.
   *
   * @return the entry stored in the given record
   */
  private synchronized Persistable readRecord(RecordStore store, int recordId)
      throws RecordStoreException, IOException, InstantiationException, IllegalAccessException {
    byte[] data = store.getRecord(recordId);

    ByteArrayInputStream memory = new ByteArrayInputStream(data);
    DataInputStream reader = new DataInputStream(memory);

    Class cls = loadEntryClass();

    // Needs a public no-argument constructor on the entry class.
    Persistable entry = (Persistable)cls.newInstance();
    if (entry != null)
      entry.readFrom(reader);
    reader.close();
    memory.close();

    // The record ID is set after reading so that a later write replaces this record instead of
    // adding one.
    if (entry != null)
      entry.setIndex(recordId);
    return entry;
  }

  /**
   * Writes the specified object to a new record.
   *
   * @param store the record store to write the object into
   */
  private synchronized void writeNewRecord(RecordStore store, Persistable item)
      throws RecordStoreException, IOException {
    byte[] data = serialize(item);
    // write the record
    int recordId = store.addRecord(data, 0, data.length);
    // remember the index at which the record is stored
    item.setIndex(recordId);
  }


  /**
   * Saves the specified object to the record store. If the item already has a valid record ID, the
   * old record is replaced with the new one.
   *
   * @param store the record store to write the item into
   * @param item the persistable object to write into the record store
   */
  private synchronized void writeRecord(RecordStore store, Persistable item)
      throws RecordStoreException, IOException {
    if (item == null)
      return;
    boolean okay = false;
    int index = item.getIndex();
    // -1 marks an entry that has never been written.
    if (index != -1) {
      byte[] data = serialize(item);

      try {
        // replace the existing record
        store.setRecord(index, data, 0, data.length);
        okay = true;
      } catch (InvalidRecordIDException e) {
        lastError = "Err in updateRecord: " + e;
      }
    }
    if (!okay) {
      writeNewRecord(store, item);
    }
  }

}
