/*
 * HTTP/3 GOAWAY frame (type 7) whose payload is one variable-length integer, the stream or push
 * id; writePayload encodes it into the payload and readPayload decodes it back.
 */
package CyroDex;

class GoawayFrame extends Http3Frame
{
  /**
   * Stays -1 until readPayload sets it.
   */
  private long streamId = -1;

  public GoawayFrame()
  {
    frameType = 7L;
  }

  @Override
  protected void writePayload()
  {
    VarIntBuffer vbuf = new VarIntBuffer();
    vbuf.writeVarInt(this.streamId);
    setPayload(vbuf.toBytes());
  }

  @Override
  protected void readPayload()
  {
    VarIntBuffer vbuf = new VarIntBuffer(payload);
    streamId = vbuf.readVarInt();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("[Http3.Goaway] Length(" + payload.length + "), " +
              "PushId/StreamId(" + streamId + ")");
    return sb.toString();
  }
}
