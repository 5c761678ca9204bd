package CyroDex;

/**
 * What running a statement gave: the number of rows it changed, -1 when unknown.
 */
public class QueryResult {
  public final int updateCount;

  public QueryResult() {
    // -1 means the number of changed rows is unknown.
    this(-1);
  }

  public QueryResult(int updateCount) {
    this.updateCount = updateCount;
  }
}
