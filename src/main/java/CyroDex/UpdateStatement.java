/*
 * Renders a parsed UPDATE back to SQL text: the inherited table, each entry of columns as a name =
 * value pair joined by commas, and the criteria after WHERE only when they are present.
 */
package CyroDex;

/**
 * UPDATE table SET column = value [, ...] [WHERE condition]: each SET column carries its value.
 */
public class UpdateStatement extends ParsedStatement {
    public UpdateStatement(SqlParameter[] parameters) {
        super(null, parameters);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("UPDATE ").append(this.table).append(" SET ");
        for (int i = 0; i < this.columns.size(); i++) {
            // Every entry of columns must be a ColumnReference, or this cast throws.
            ColumnReference column = (ColumnReference)this.columns.get(i);
            text.append(i == 0 ? "" : ", ").append(column.getText()).append(" = ").append(column.getValue().getText());
        }
        if (this.criteria != null) {
            text.append(" WHERE ").append(this.criteria.getText());
        }
        return text.toString();
    }
}
