/*
 * Callback contract for binary output: a flag, byte chunks, and an end notice.
 */
package CyroDex;

abstract interface BinaryOutputSink
{
  public abstract void setFlag(boolean main)
    throws SqlException;


  public abstract void onEnd()
    throws SqlException;


  public abstract void onChunk(byte[] chunkBuffer, int chunkLength)
    throws SqlException;
}
