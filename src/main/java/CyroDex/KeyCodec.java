package CyroDex;

import java.util.Base64;

/**
 * Reads keys from their text form.
 */
public final class KeyCodec {
   private KeyCodec() {
   }

   /**
    * The bytes of a base64 key.
    */
   public static byte[] decode(byte[] text) throws FunctionException {
      try {
         return Base64.getDecoder().decode(text);
      } catch (IllegalArgumentException e) {
         // Bad base64 surfaces as a FunctionException rather than the decoder's unchecked
         // exception.
         throw ErrorFactory.create(e, "The account key is not valid base64.", new Object[0]);
      }
   }
}
