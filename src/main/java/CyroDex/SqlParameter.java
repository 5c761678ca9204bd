package CyroDex;

/**
 * A parameter of a statement: its name and the name of its data type (null while unknown).
 */
public class SqlParameter {
    private final String name;
    private final String dataType;

    public SqlParameter(String name, String dataType) {
        this.name = name;
        // A null dataType means the type is unknown, and getType then gives VARCHAR.
        this.dataType = dataType;
    }

    public String getName() {
        return this.name;
    }

    public String getDataType() {
        return this.dataType;
    }

    /**
     * The value bound to the parameter when the statement runs.
     */
    private Object value;

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * As a column of a table: its metadata (TableName, BaseSchemaName, IsReadOnly,
     * other:internalcolumnname, OTHER:* ...), looked up without regard to case.
     */
    private final java.util.TreeMap<String, String> attributes = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String getAttribute(String name) {
        return this.attributes.get(name);
    }

    /**
     * Sets an attribute; a null value removes it.
     */
    public void setAttribute(String name, String value) {
        if (value == null) {
            this.attributes.remove(name);
        } else {
            this.attributes.put(name, value);
        }
    }

    /**
     * The java.sql.Types type of the data type name.
     */
    public int getType() {
        return typeOf(this.dataType);
    }

    public String getSchema() {
        return getAttribute("BaseSchemaName");
    }

    public String getTableName() {
        return getAttribute("TableName");
    }

    public boolean isReadOnly() {
        // False is the fallback passed to the conversion for this attribute.
        return StringUtils.toBoolean(getAttribute("IsReadOnly"), false);
    }

    /**
     * The java.sql.Types type of a data type name as the row scan gives it (integer, long,
     * double, boolean, datetime, date, time, string); VARCHAR for any other name.
     */
    public static int typeOf(String dataType) {
        // A null name matches as empty and falls to VARCHAR. Case is ignored, so "BigInt" gives
        // BIGINT.
        switch (dataType == null ? "" : dataType.toLowerCase()) {
            case "integer":
            case "int":
                return java.sql.Types.INTEGER;
            case "long":
            case "bigint":
                return java.sql.Types.BIGINT;
            case "double":
            case "float":
            // decimal is grouped with the floating types and gives DOUBLE.
            case "decimal":
                return java.sql.Types.DOUBLE;
            case "boolean":
            case "bool":
                return java.sql.Types.BOOLEAN;
            case "datetime":
            case "timestamp":
                return java.sql.Types.TIMESTAMP;
            case "date":
                return java.sql.Types.DATE;
            case "time":
                return java.sql.Types.TIME;
            default:
                return java.sql.Types.VARCHAR;
        }
    }
}
