package CyroDex;

/**
 * Receives the messages of a Kerberos exchange; userParm and callbackBlk are the caller's own
 * values, handed back untouched.
 */
abstract class KerberosCallbacks {
  protected final Object userParm;
  
  protected final Object callbackBlk;
  
  /**
   * Both values are stored as given and never read or changed here; subclasses hand them back to
   * the caller.
   */
  protected KerberosCallbacks(Object userParm, Object callbackBlk) {
    this.userParm = userParm;
    this.callbackBlk = callbackBlk;
  }
  
  public abstract void logMessage(int eventNumber, String errorText, String err1);
  
  public abstract void logDirection(int packetDirection, String dataBytes);
}
