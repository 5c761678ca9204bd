/*
 * Holds a parsed DELETE and writes it back as SQL text, adding the WHERE clause only when a
 * condition was parsed.
 */
package CyroDex;

/**
 * DELETE FROM table [WHERE condition].
 */
public class DeleteStatement extends ParsedStatement {
    public DeleteStatement(SqlParameter[] parameters) {
        super(null, parameters);
    }

    @Override
    public String toString() {
        return "DELETE FROM " + this.table + (this.criteria == null ? "" : " WHERE " + this.criteria.getText());
    }
}
