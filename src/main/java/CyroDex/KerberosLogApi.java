/*
 * Interface adding no members of its own to KerberosApi.
 */
package CyroDex;

public interface KerberosLogApi extends KerberosApi {}
