package CyroDex;

/**
 * A table of connection property metadata, 19 strings a property.
 */
interface ConnectionPropertyProvider {
	/**
	 * A flat array whose length is a multiple of 19; property k starts at index 19 * k.
	 */
	String[] getProperties();
}
