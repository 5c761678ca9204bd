package CyroDex;

/**
 * Named settings, looked up without regard to case.
 */
public interface PropertySet {
	/**
	 * The lookup ignores case, so "Location" and "location" name the same setting.
	 */
	String getProperty(String name);
}
