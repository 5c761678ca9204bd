/*
 * Interface adding no members of its own to DriverBase.
 */
package CyroDex;

public interface DriverApi extends DriverBase {}
