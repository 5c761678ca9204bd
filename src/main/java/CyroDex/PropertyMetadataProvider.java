package CyroDex;

/**
 * A table of property metadata, several strings a property.
 */
interface PropertyMetadataProvider {
	/**
	 * The strings of every property in one flat array, one property after another.
	 */
	String[] getPropertyMetadata();
}
