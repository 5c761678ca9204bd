package CyroDex;

/**
 * Builds the JSON body of an inserted document from its column values.
 */
public class ValuesBuilder extends JsonDocument {
	/**
	 * Adds a value at its JSON path as the given JsonType (or JsonFormat.RAW).
	 */
	public void add(String jsonPath, String value, int type) throws FunctionException {
		set(jsonPath, value, type);
	}
}
