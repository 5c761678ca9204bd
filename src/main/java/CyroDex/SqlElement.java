package CyroDex;

/**
 * A part of a parsed SQL statement that can be copied.
 */
public interface SqlElement {
    /**
     * This returns Object, so callers cast the copy to its own type.
     */
    Object clone();
}
