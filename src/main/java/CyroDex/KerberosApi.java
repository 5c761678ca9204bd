package CyroDex;

/**
 * The Kerberos calls; none are used yet.
 */
public interface KerberosApi {}
