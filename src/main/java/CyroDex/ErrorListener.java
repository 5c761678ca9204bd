package CyroDex;

/**
 * Callback for errors reported with a severity level.
 */
public abstract interface ErrorListener
{
	/**
	 * Called when an error occurs
	 * 
	 *  @param severity The severity of the error
	 *  @param error The error text
	 */
	public void onError(int severity, String error);
}
