package CyroDex;

/**
 * Settings of a connection that its dialect decides.
 */
public class DialectSettings
{
	/** Whether the connection works in sync mode (the target keeps a cache of the tables). */
	public boolean syncMode = false;
}
