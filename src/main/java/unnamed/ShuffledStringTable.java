package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * The table holds codes from the source and, unless mode is 3, each code's translation.
 */
public final class ShuffledStringTable {
	/* A little helper class that builds a vector of string pairs, randomly it
	 * shuffles them, and gives them back all jumbled up
	 */

	private int halfSize = 6;
	private CountryCodes source;
	private Vector entries = new Vector();
	private int mode;
	
	public ShuffledStringTable(int halfSize, CountryCodes source, int mode) {
		this.halfSize = halfSize;
		this.source = source;
		this.mode = mode;
		buildTable();
	}

	private void buildTable() {
		Random rand = GameLogger.getRandom();
		entries = new Vector();
		int randIndex = -1; 	// The index into the vector that will be randomly chosen

		// Pick random codes until the table is full, skipping codes already added
		int codeCount = source.getCodes().size();
		// Target size is two entries per card pair, capped by the entries the codes available
		// give: two per code, or one in mode 3, where only codes are added.
		int i=Math.min(halfSize<<1, mode == 3 ? codeCount : codeCount<<1);
		while(true) {
			randIndex = rand.nextInt(codeCount);
			System.out.println("randIndex = " + randIndex);
			
			String code = source.getCode(randIndex);
			// Duplicates are checked against every entry, including translations, so a code equal
			// to an earlier translation is skipped.
			int found = entries.indexOf(code);
			if(found ==  -1) {
				System.out.println("adding " + code + " to stringTable");
				entries.addElement(code);
				if(mode != 3)
				    entries.addElement(source.translate(code));
				System.out.println("adding " + source.translate(code) + " to stringTable");
			}
			if(entries.size() >= i) break;
		}

		// Shuffle by swapping random pairs of entries
		for (i=0;i < 200 * halfSize; i++){
			// Indices range over the entries the table holds, which can be fewer than halfSize*2.
			int randEntry1 = rand.nextInt(entries.size());
			int randEntry2 = rand.nextInt(entries.size());
			System.out.println("swapping " + randEntry1 + " and " + randEntry2);
			String tmp1 = (String) entries.elementAt(randEntry1);
			String tmp2 = (String) entries.elementAt(randEntry2);
			entries.setElementAt(tmp1, randEntry2);
			entries.setElementAt(tmp2, randEntry1);
		}

		for(i = 0; i<entries.size(); i++) {
			System.out.println(i+":"+entries.elementAt(i));
		}
	}

	public final String getEntry(int index) {
		// Any index wraps around, but a negative index still fails and an empty table divides by
		// zero.
		index = index % entries.size();
		return (String)entries.elementAt(index);
	}
}
