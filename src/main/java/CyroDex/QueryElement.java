package CyroDex;

/**
 * A part of a query.
 */
public interface QueryElement {
}
