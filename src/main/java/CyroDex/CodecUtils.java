package CyroDex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte and text helpers with numbered codecs: 6 is the MD5 digest, 8 is lower-case hex.
 */
class CodecUtils {
  private static final char[] HEX = "0123456789abcdef".toCharArray();
  
  /**
   * Splits at each occurrence of the literal delimiter; trim trims every part.
   */
  public static String[] split(String value, String delimiter, boolean trim) {
    List<String> parts = new ArrayList<String>();
    int start = 0;
    int end;
    // Adjacent delimiters give empty parts, and so does a trailing one: "a,,b," with "," gives a,
    // "", b, "".
    while ((end = value.indexOf(delimiter, start)) != -1) {
      parts.add(value.substring(start, end));
      start = end + delimiter.length();
    } 
    parts.add(value.substring(start));
    if (trim)
      for (int i = 0; i < parts.size(); i++)
        parts.set(i, parts.get(i).trim());  
    return parts.toArray(new String[0]);
  }
  
  /**
   * One char per byte (ISO-8859-1), so stringToBytes gives the same bytes back.
   */
  public static String bytesToString(byte[] data) {
    // ISO-8859-1 maps bytes 0 to 255 to the chars of the same code. In stringToBytes, chars above
    // 255 become '?'.
    return new String(data, StandardCharsets.ISO_8859_1);
  }
  
  public static byte[] stringToBytes(String value) {
    return value.getBytes(StandardCharsets.ISO_8859_1);
  }
  
  /**
   * The low length bytes of value, most significant first.
   */
  public static byte[] intToBytes(int value, int length) {
    byte[] result = new byte[length];
    // E.g. 0x01020304 with length 2 gives {0x03, 0x04}. Lengths above 4 get leading zero bytes,
    // since >>> empties the int.
    for (int i = length - 1; i >= 0; i--) {
      result[i] = (byte) value;
      value >>>= 8;
    } 
    return result;
  }
  
  public static byte[] encode(int codec, byte[] data) {
    switch (codec) {
      case 6:
        try {
          // Every Java platform must provide MD5, so the catch is not expected to run. The digest
          // is always 16 bytes.
          return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
          throw new IllegalStateException(e);
        } 
      case 8:
        byte[] hex = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
          // The & 0xF undoes the sign extension of >> on negative bytes. Byte 0xAB gives the ASCII
          // bytes 'a', 'b', so the output is twice the input length.
          hex[2 * i] = (byte) HEX[(data[i] >> 4) & 0xF];
          hex[2 * i + 1] = (byte) HEX[data[i] & 0xF];
        } 
        return hex;
      default:
        throw new IllegalArgumentException("Unknown codec " + codec + ".");
    } 
  }
}
