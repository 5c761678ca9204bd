/*
 * Signs data with HMAC-SHA256. The setters fix the key, the algorithm code and the output form.
 * The first update creates and keys the Mac, and each update feeds it data. finish produces the
 * signature and drops the Mac, so the next update starts a fresh hash.
 */
package CyroDex;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes a keyed hash (HMAC) over the data handed to update. Algorithm 13 is HMAC-SHA256. The
 * signature is the raw hash, or its base64 text when encoded.
 */
public class HmacSigner {
   private boolean encoded = true;
   private int algorithm = 13;
   private byte[] key;
   private Mac mac;
   private byte[] signature;

   public void setEncoded(boolean encoded) {
      this.encoded = encoded;
   }

   public void setAlgorithm(int algorithm) {
      this.algorithm = algorithm;
   }

   public void setKey(byte[] key) {
      this.key = key;
   }

   public void update(byte[] data) throws FunctionException {
      // The key and algorithm are read only here, so changing them mid-hash takes effect only
      // after finish.
      if (mac == null) {
         if (algorithm != 13) {
            throw ErrorFactory.create("Unsupported HMAC algorithm: {0}.", algorithm);
         }
         try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
         } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw ErrorFactory.create(e, "Cannot sign with the key: " + StringUtils.getMessage(e), new Object[0]);
         }
      }
      mac.update(data);
   }

   public void finish() throws FunctionException {
      if (mac == null) {
         // Keys the Mac when update was never called, so finish then yields the hash of empty
         // data.
         update(new byte[0]);
      }
      byte[] hash = mac.doFinal();
      signature = encoded ? StringUtils.toBytes(StringUtils.base64Encode(hash)) : hash;
      mac = null;
   }

   public byte[] getSignature() {
      return signature;
   }
}
