package CyroDex;

/**
 * What the query normalizer asks of the metadata behind a connection.
 */
public interface MetadataProvider {
    /**
     * The schema a table named without one belongs to.
     */
    String getDefaultSchema() throws Exception;

    /**
     * The table's name as stored in the schema, found without regard to case; null when the
     * schema has no such table.
     */
    String getTableName(String schema, String table) throws Exception;
}
