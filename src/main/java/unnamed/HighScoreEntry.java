package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A high score entry with a name and a score, stored by the HighScoreDatabase. The class is looked
 * up by its name when records are read.
 *
 * @see HighScoreDatabase
 */
public class HighScoreEntry implements Identifiable  {

  /**
   * The index of the record storing this object, or -1 to mark as unassigned.
   */
  private int id = -1;

  /**
   * The name of a player or team who has achieved this high score.
   */
  private String name = null;

  /**
   * The aggregate score for a single user or team.
   */
  private int score;

  /**
   * Constructs an empty high score entry.
   */
  public HighScoreEntry() {
    // A null name is the placeholder until readFrom fills the fields.
    this(null, 0);
  }

  /**
   * Constructs a high score entry for the given name and score.
   *
   * @param name the name of a player or team who has achieved this high score
   * @param score the high score for the specified name
   */
  public HighScoreEntry(String name, int score) {
    // A null name is allowed and is what the no-argument constructor stores until readFrom fills
    // it in.
    this.name = name;
    this.score = score;
  }

  /**
   * Writes all persistent fields of the high score entry.
   *
   * @param out where to write data to
   */
  public final void writeTo(DataOutputStream out) throws IOException {
    // Field order here must match readFrom exactly: name, then score.
    DataStreams.writeString(out, name);
    out.writeInt(score);
  }

  /**
   * Initializes this high score entry with field values read from the given input stream.
   *
   * @param in the input stream to read
   */
  public final void readFrom(DataInputStream in) throws IOException {
    name = DataStreams.readString(in);
    // Must read in the same order writeTo writes, name then score, or the two fields come back
    // swapped or misread.
    score = in.readInt();
  }

  /**
   * Holds the record index; until this is called, getIndex returns -1.
   */
  public final void setIndex(int index) {
    id = index;
  }

  public final int getIndex() {
    return id;
  }

  /**
   * Returns the UID of this entry.
   */
  public final String getUid() {
    // The name doubles as the key in the database, so renaming an entry changes its identity.
    return name;
  }

  /**
   * The score is not part of getUid, so changing it keeps the entry's identity.
   */
  public final int getScore() { return score; }
  /**
   * Only the field changes here; nothing is written until writeTo is called.
   */
  public final void setScore(int score) { this.score = score; }
}
