package CyroDex;

/**
 * Writes a value for a JSON document: a date and time in the format a collection stores.
 */
public class JsonCodec {
	private final String value;

	private JsonCodec(String value) {
		this.value = value;
	}

	public static JsonCodec of(String value) {
		return new JsonCodec(value);
	}

	/**
	 * The value read as a date and time and written with the pattern (in UTC when utc is true);
	 * null stays null.
	 */
	public String formatDate(String pattern, boolean utc) throws FunctionException {
		// The text is parsed on each call; of does not check it when the codec is made.
		return value == null ? null : DateFormatter.parse(value).format(pattern, utc);
	}
}
