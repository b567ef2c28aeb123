package unnamed;

/**
 * A screen that the NfcReader tells when a tag has been detected; it then takes the tag with
 * NfcReader.waitForTarget.
 */
public interface CardMedia {

    /**
     * Called on the reader's event thread once a new tag is queued.
     */
    void onTargetDetected();
}
