package CyroDex;

/**
 * An item handed out to the caller.
 */
public interface Item {
}
