/*
 * Writes an INSERT statement's SQL from its columns. Each column gives its name, and its value
 * node gives the literal at the same position in VALUES.
 */
package CyroDex;

/**
 * INSERT INTO table (columns) VALUES (values): each column carries its value.
 */
public class InsertStatement extends ParsedStatement {
    public InsertStatement(SqlParameter[] parameters) {
        super(null, parameters);
    }

    @Override
    public String toString() {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (SqlExpression column : this.columns) {
            names.append(names.length() == 0 ? "" : ", ").append(column.getText());
            // Every column must be a ColumnReference for this cast.
            values.append(values.length() == 0 ? "" : ", ").append(((ColumnReference)column).getValue().getText());
        }
        return "INSERT INTO " + this.table + " (" + names + ") VALUES (" + values + ")";
    }
}
