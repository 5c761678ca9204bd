/*
 * Forwards Kerberos callback events to an optional Logger2 with a "[Kerberos]" prefix; without a
 * logger, or after detachLogger, events are dropped.
 */
package CyroDex;

class KerberosLogger extends KerberosCallbacks {
  private Logger2 logger = null;
  
  public KerberosLogger(Object userParm, Object callbackBlk, Logger2 log) {
    super(userParm, callbackBlk);
    this.logger = log;
  }
  
  @Override
  public void logMessage(int eventNumber, String errorText, String err1) {
    if (this.logger != null)
      this.logger.log(eventNumber, "[Kerberos] " + errorText, "Kerberos"); 
  }
  
  @Override
  public void logDirection(int packetDirection, String dataBytes) {
    // Direction events always log at level 3, while logMessage passes its event number through.
    if (this.logger != null)
      this.logger.log(3, "[Kerberos] Direction: " + packetDirection + ", Description: " + dataBytes, "Kerberos"); 
  }
  
  public void detachLogger() {
    this.logger = null;
  }
}
