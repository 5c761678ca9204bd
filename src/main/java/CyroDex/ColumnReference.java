package CyroDex;

import java.util.function.Consumer;

/**
 * A column: its name (a dotted document path such as address.city is one name), the table it
 * belongs to, and in INSERT and UPDATE the value it is given.
 */
public class ColumnReference extends SqlExpression {
    String name;
    /**
     * The name as written, split on dots, until the FROM clause tells a table prefix from a path.
     */
    String[] parts;
    /**
     * The table name or alias written before the name, or null.
     */
    String qualifier;
    SqlQuery table;
    SqlExpression value;

    public ColumnReference(String name) {
        this(name, null);
    }

    public ColumnReference(String name, SqlExpression value) {
        this.name = name;
        // Starts as the whole name in one part; the parts constructor replaces it with the split
        // parts.
        this.parts = new String[]{name};
        this.value = value;
    }

    ColumnReference(String[] parts) {
        // E.g. {"c", "address", "city"} gives the name c.address.city and keeps the three parts.
        this(String.join(".", parts));
        this.parts = parts;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getColumnName() {
        return this.name;
    }

    @Override
    public SqlQuery getTable() {
        return this.table;
    }

    public SqlExpression getValue() {
        return this.value;
    }

    @Override
    public String getText() {
        // The qualifier is quoted as one name and the rest as a path, since the name may hold
        // dots.
        return (this.qualifier == null ? "" : SqlTokenizer.quoteName(this.qualifier) + ".") + SqlTokenizer.quotePath(this.name);
    }

    @Override
    void walk(Consumer<SqlExpression> visitor) {
        super.walk(visitor);
        // value is null outside INSERT and UPDATE; it is visited after the column itself.
        if (this.value != null) {
            this.value.walk(visitor);
        }
    }

    @Override
    public ColumnReference clone() {
        // value is cloned so that the copy's value tree can change without touching this one;
        // parts and table are not copied here.
        ColumnReference copy = (ColumnReference)super.clone();
        if (this.value != null) {
            copy.value = this.value.clone();
        }
        return copy;
    }

    /**
     * The name with the table name or alias written before it, if any.
     */
    public String getFullName() {
        // E.g. qualifier c and name address.city give c.address.city.
        return this.qualifier == null ? this.name : this.qualifier + "." + this.name;
    }

    /**
     * The table name or alias written before the column, which tells where its path starts;
     * null when none is written.
     */
    public String getPathHint() {
        return this.qualifier;
    }
}
