package CyroDex;

/**
 * A table named in a statement: [catalog.][schema.]name [alias].
 */
public class SqlQuery implements Cloneable {
    private final String catalog;
    String schema;
    String name;
    private final String alias;

    public SqlQuery(String catalog, String schema, String name, String alias) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return this.name;
    }

    public String getTableName() {
        return this.name;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getSchemaName() {
        return this.schema;
    }

    public String getCatalog() {
        return this.catalog;
    }

    /**
     * The alias, or the table name when none is given.
     */
    public String getAlias() {
        return this.alias == null ? this.name : this.alias;
    }

    @Override
    public String toString() {
        return (this.catalog == null ? "" : SqlTokenizer.quoteName(this.catalog) + ".")
                + (this.schema == null ? "" : SqlTokenizer.quoteName(this.schema) + ".")
                + SqlTokenizer.quoteName(this.name)
                + (this.alias == null ? "" : " AS " + SqlTokenizer.quoteName(this.alias));
    }

    @Override
    public SqlQuery clone() {
        try {
            return (SqlQuery)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
