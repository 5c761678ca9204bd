package CyroDex;

import java.sql.Types;

/**
 * Describes an expression: the kind of value a literal is, and its value as text.
 */
public class ExpressionDescriptor {
	private final SqlExpression expression;

	public ExpressionDescriptor(SqlExpression expression) {
		this.expression = expression;
	}

	/**
	 * The kind of a literal; null for any other expression.
	 */
	public LiteralType getKind() {
		if (!(expression instanceof LiteralExpression)) {
			return null;
		}
		switch (((LiteralExpression) expression).getSqlType()) {
		case Types.VARCHAR:
			return LiteralType.STRING;
		case Types.BOOLEAN:
			return LiteralType.BOOLEAN;
		case Types.NULL:
			return LiteralType.NULL;
		default:
			// Every other SQL type counts as a number, date and time types included.
			return LiteralType.NUMBER;
		}
	}

	/**
	 * The value of a literal as written (no quotes), the default for NULL; the SQL text of any
	 * other expression.
	 */
	public String asText(String defaultValue) {
		if (expression instanceof LiteralExpression) {
			String value = ((LiteralExpression) expression).getValue();
			// The NULL literal has no value, so it gives the default.
			return value == null ? defaultValue : value;
		}
		return expression.getText();
	}
}
