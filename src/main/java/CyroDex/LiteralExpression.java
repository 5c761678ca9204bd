package CyroDex;

import java.sql.Types;

/**
 * A constant: its value as text (null for NULL) and its java.sql.Types type (VARCHAR, INTEGER,
 * BIGINT, DOUBLE, BOOLEAN or NULL).
 */
public class LiteralExpression extends SqlExpression {
    private final int sqlType;
    private final String value;

    public LiteralExpression(int sqlType, String value) {
        this.sqlType = sqlType;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getLiteral() {
        return this.value;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    @Override
    public String getText() {
        if (this.value == null) {
            return "NULL";
        }
        return this.sqlType == Types.VARCHAR ? "'" + this.value.replace("'", "''") + "'" : this.value;
    }
}
