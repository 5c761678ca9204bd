package CyroDex;

/**
 * Base of the HTTP/3 frames: the frame type and the payload bytes, which each frame writes from
 * its fields and reads back into them.
 */
abstract class Http3Frame
{
  protected long frameType;

  /**
   * Starts empty rather than null, so a frame read before setPayload sees no bytes.
   */
  protected byte[] payload = new byte[0];

  protected void setPayload(byte[] data)
  {
    payload = data;
  }

  protected abstract void writePayload();

  protected abstract void readPayload();
}
