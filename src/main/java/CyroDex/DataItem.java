package CyroDex;

/**
 * Base of the items handed out by the library (holders, query results).
 */
public class DataItem {
    public DataItem() {
    }
}
