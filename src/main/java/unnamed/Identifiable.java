package unnamed;

/**
 * Interface for identifiable objects.
 *
 */
public interface Identifiable extends Persistable {

    /**
     * Gets the name of this Identifiable.
     *
     * @return An identifier for this object.
     */
    String getUid();
}
