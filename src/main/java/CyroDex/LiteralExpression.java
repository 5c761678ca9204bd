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
        // Only VARCHAR is quoted, with each quote doubled: it's becomes 'it''s'; other types are
        // written as their bare text.
        return this.sqlType == Types.VARCHAR ? "'" + this.value.replace("'", "''") + "'" : this.value;
    }

    /**
     * A constant of the kind of value a column holds: a number is INTEGER when it has no fraction
     * or exponent, else DOUBLE; a null value is NULL.
     */
    public LiteralExpression(ConnectionStringParser.ValueKind kind, String value) {
        // A leading sign is stripped before the integer test, so "-12" is tested as "12" and gives
        // INTEGER; a null value is NULL whatever the kind.
        this(value == null || kind == ConnectionStringParser.ValueKind.NULL ? Types.NULL
                : kind == ConnectionStringParser.ValueKind.BOOLEAN ? Types.BOOLEAN
                : kind != ConnectionStringParser.ValueKind.NUMBER ? Types.VARCHAR
                : StringUtils.isInteger(value.replaceFirst("^[-+]", "")) ? Types.INTEGER : Types.DOUBLE, value);
    }
}
