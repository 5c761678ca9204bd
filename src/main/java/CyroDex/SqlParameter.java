package CyroDex;

/**
 * A parameter of a statement: its name and the name of its data type (null while unknown).
 */
public class SqlParameter {
    private final String name;
    private final String dataType;

    public SqlParameter(String name, String dataType) {
        this.name = name;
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
}
