package CyroDex;

/**
 * A table named in a statement: [catalog.][schema.]name [alias].
 */
public class SqlQuery implements Cloneable {
    private final String catalog;
    /**
     * These two fields are not final, so code in the package may change them after construction.
     */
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
        // FROM Orders o gives o, and FROM Orders gives Orders.
        return this.alias == null ? this.name : this.alias;
    }

    @Override
    public String toString() {
        // Each part is quoted only as needed. For example, schema dbo, name Order Details and
        // alias od give dbo.[Order Details] AS od.
        return (this.catalog == null ? "" : SqlTokenizer.quoteName(this.catalog) + ".")
                + (this.schema == null ? "" : SqlTokenizer.quoteName(this.schema) + ".")
                + SqlTokenizer.quoteName(this.name)
                + (this.alias == null ? "" : " AS " + SqlTokenizer.quoteName(this.alias));
    }

    @Override
    public SqlQuery clone() {
        try {
            // This is a shallow copy, so the options map and the expression are shared with the
            // original.
            return (SqlQuery)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The options given with the table, such as a table valued function's arguments; null when none.
     */
    private java.util.Map<String, String> options;

    public java.util.Map<String, String> getOptions() {
        return this.options;
    }

    public static Builder builder(String catalog, String schema, String name) {
        return new Builder(catalog, schema, name);
    }

    /**
     * Builds a SqlQuery from its name and the parts set on it.
     */
    public static final class Builder {
        private final String catalog;
        private final String schema;
        private final String name;
        private String alias;
        private java.util.Map<String, String> options;

        private Builder(String catalog, String schema, String name) {
            this.catalog = catalog;
            this.schema = schema;
            this.name = name;
        }

        public Builder withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder withOptions(java.util.Map<String, String> options) {
            this.options = options;
            return this;
        }

        public SqlQuery build() {
            SqlQuery query = new SqlQuery(this.catalog, this.schema, this.name, this.alias);
            // options is set here because the constructor does not take it. The map is kept, not
            // copied.
            query.options = this.options;
            return query;
        }
    }

    /**
     * The expression the source stands for when it is no plain table, such as the items of a
     * FLATTEN; null for a table.
     */
    private SqlExpression expression;

    public SqlExpression getExpression() {
        return this.expression;
    }

    /**
     * Reads a table name as written in a statement: [catalog.][schema.]name, parts optionally
     * quoted.
     */
    public static SqlQuery parse(String name) {
        // The name is read as the FROM of a SELECT, so the parser's table rules, alias included,
        // apply.
        return SqlStatement.parse("SELECT * FROM " + name).getStatement().getTable();
    }

    /**
     * The name with its catalog and schema, quoted, without the alias.
     */
    public String getFullName() {
        // For example, db, dbo and select give db.dbo.[select], since select is reserved.
        return (this.catalog == null ? "" : SqlTokenizer.quoteName(this.catalog) + ".")
                + (this.schema == null ? "" : SqlTokenizer.quoteName(this.schema) + ".")
                + SqlTokenizer.quoteName(this.name);
    }
}
