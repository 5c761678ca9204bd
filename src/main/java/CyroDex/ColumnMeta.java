package CyroDex;

/**
 * A column written into a JSON document: its path, the JSON path it goes to, its value and the
 * kind of JSON value (0 object, 1 array, 2 string, 3 number, 4 boolean).
 */
public class ColumnMeta {
	public String path;
	public String jsonPath;
	public String value;
	/**
	 * A new ColumnMeta has jsonType 0, which is object.
	 */
	public int jsonType;
}
