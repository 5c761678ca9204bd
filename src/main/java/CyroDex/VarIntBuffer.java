package CyroDex;

import java.io.ByteArrayOutputStream;

/**
 * QUIC variable-length integers (RFC 9000, section 16): the two high bits of the first byte give
 * the length (1, 2, 4 or 8 bytes), the rest hold the value, most significant byte first.
 */
class VarIntBuffer
{
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  private final byte[] data;

  private int pos = 0;

  public VarIntBuffer()
  {
    this(new byte[0]);
  }

  public VarIntBuffer(byte[] data)
  {
    this.data = data;
  }

  public void writeVarInt(long value)
  {
    // A value keeps 62 bits, so the largest is 2^62 - 1.
    if (value < 0 || value > 0x3FFFFFFFFFFFFFFFL)
      throw new IllegalArgumentException("Value out of range for a variable-length integer: " + value);
    // For example, 37 takes 1 byte (0x25) and 15293 takes 2 (0x7B 0xBD).
    int lengthBits = value <= 0x3FL ? 0 : value <= 0x3FFFL ? 1 : value <= 0x3FFFFFFFL ? 2 : 3;
    int length = 1 << lengthBits;
    for (int i = length - 1; i >= 0; i--)
    {
      int b = (int) (value >>> (8 * i)) & 0xFF;
      // The length bits go in the first, most significant byte, whose top two bits the range check
      // left clear.
      if (i == length - 1)
        b |= lengthBits << 6;
      out.write(b);
    }
  }

  public long readVarInt()
  {
    int first = data[pos++] & 0xFF;
    int length = 1 << (first >> 6);
    // Drop the length bits; the 6 bits left are the value's top bits. A value written longer than
    // needed reads back the same.
    long value = first & 0x3F;
    for (int i = 1; i < length; i++)
      value = (value << 8) | (data[pos++] & 0xFF);
    return value;
  }

  public byte[] toBytes()
  {
    return out.toByteArray();
  }
}
