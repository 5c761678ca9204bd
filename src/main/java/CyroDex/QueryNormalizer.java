package CyroDex;

/**
 * Resolves the table a statement names through the connection's metadata: a table named without
 * a schema gets the default schema, and the name takes the case it is stored with. A table that
 * cannot be found is a warning; metadata that cannot be read is fatal ("Fatal error on
 * normalization" in the error's detail).
 */
public class QueryNormalizer {
    /**
     * The error of the last normalize call, or null when that call succeeded.
     */
    private Exception error;

    /**
     * Returns the statement resolved in place; on a failure it is left as it was and the error is
     * kept for getError().
     */
    public ParsedStatement normalize(MetadataProvider metadata, ParsedStatement statement, DriverContext context) {
        // Cleared first, so an error from an earlier statement is not reported for this one.
        this.error = null;
        SqlQuery table = statement.getTable();
        if (table == null) {
            // With no table there is nothing to resolve, and no error is set.
            return statement;
        }
        try {
            // A null or empty schema takes the connection's default schema.
            String schema = table.getSchema() == null || table.getSchema().isEmpty() ? metadata.getDefaultSchema() : table.getSchema();
            String stored = metadata.getTableName(schema, table.getName());
            // A null result means the table was not found. The statement stays unchanged and the
            // error is kept as a warning.
            if (stored == null) {
                this.error = new FunctionException("sql:normalizer",
                        Messages.format("Table '{0}' could not be found in schema '{1}'.", table.getName(), schema));
                return statement;
            }
            // Logged only when a logger exists and the stored name differs from the written one,
            // for example by case.
            if (context != null && context.getLogger() != null && !stored.equals(table.getName())) {
                context.getLogger().log(3, LogLevel.QUERY, Messages.format("Table [{0}] resolved as [{1}].", table.getName(), stored));
            }
            // The table is changed only after the lookup succeeded, so a failure leaves it as it
            // was.
            table.schema = schema;
            table.name = stored;
        } catch (Exception ex) {
            // Any exception from reading metadata is fatal, and the detail text marks it as such.
            this.error = new FunctionException("sql:normalizer", StringUtils.getMessage(ex), "Fatal error on normalization");
        }
        return statement;
    }

    public Exception getError() {
        return this.error;
    }
}
