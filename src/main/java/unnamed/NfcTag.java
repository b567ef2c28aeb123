/*
 * Wraps the contactless target properties and returns their UID, or null without a target; the
 * message and time passed in are dropped.
 */
package unnamed;

import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.ndef.NDEFMessage;

public final class NfcTag {

	private TargetProperties target;

	public NfcTag(TargetProperties target, NDEFMessage msg, long when) {
		
		this.target = target;
	}

	public final String getUid() {
		if (target != null)
			return target.getUid();
		return null;
	}
}
