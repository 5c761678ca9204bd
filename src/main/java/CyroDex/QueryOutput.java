package CyroDex;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The columns and values of the row a QueryContext is writing: each column name gives the
 * position of its value. A free-form row has named values only.
 */
public class QueryOutput {
    /**
     * Maps a column name to the Integer position of its value in values.
     */
    private HashMap columns;
    private Vector values;
    private boolean freeForm;

    public void setColumns(HashMap columns) {
        this.columns = columns;
    }

    public void setValues(Vector values) {
        this.values = values;
    }

    public void setFreeForm(boolean freeForm) {
        this.freeForm = freeForm;
    }

    /**
     * The row as named values; a column whose position lies beyond the values is null.
     */
    RequestProperties toRow() {
        RequestProperties row = new RequestProperties();
        // A free-form row, or one missing columns or values, produces no column values, only
        // Success if that was set.
        if (!freeForm && columns != null && values != null) {
            for (Object entry : columns.entrySet()) {
                String name = (String) ((Map.Entry) entry).getKey();
                int index = (Integer) ((Map.Entry) entry).getValue();
                // For example, with 3 values a column at position 5 reads null.
                Object value = index < values.size() ? values.get(index) : null;
                // Values are stored as their toString text.
                row.setProperty(name, value == null ? null : value.toString());
            }
        }
        // Success is written only if it was set since the last clear.
        if (success != null) {
            row.setProperty("Success", StringUtils.toBoolString(success));
        }
        return row;
    }

    /**
     * Resets everything, so the next row inherits no columns, values or success from this one.
     */
    void clear() {
        columns = null;
        values = null;
        freeForm = false;
        success = null;
    }

    /**
     * Whether the row reports a success, written as its Success value; null when it does not say.
     */
    private Boolean success;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Takes the row's names and values as the columns and values.
     */
    public void setRow(RequestProperties row) {
        // The index map is a copy, but the values are the row's live vector. Later changes to
        // existing values show here, but names added later do not.
        this.columns = row.getColumnIndexes();
        this.values = row.getValues();
        this.freeForm = false;
    }
}
