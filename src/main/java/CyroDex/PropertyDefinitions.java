package CyroDex;

/**
 * A cursor over a property table of 19 strings a property: next() moves to the next property,
 * getField(i) reads its field i (0 name, 3 default, 4 choices, 5 description, 6 required, 8 default
 * property).
 */
public class PropertyDefinitions {
	public static final int FIELDS = 19;

	private final String[] table;
	/**
	 * The cursor starts before the first property, so next() must be called before getField.
	 */
	private int row = -1;

	public PropertyDefinitions(String[] table) {
		this.table = table;
	}

	public boolean next() {
		// For example, a table of 38 strings gives two properties, and the third call returns
		// false.
		if((row + 1) * FIELDS >= table.length) return false;
		row++;
		return true;
	}

	public String getField(int i) {
		// Field i of row r is at r * 19 + i. For example, row 2, field 3 is at index 41.
		return table[row * FIELDS + i];
	}

	public boolean isDefault() {
		return "true".equals(getField(8));
	}
}
