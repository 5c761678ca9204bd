/*
 * Parameter handler that can also fill a flag array over an index range.
 */
package CyroDex;

public interface ParamValueSetter extends ParameterHandler {
    public void fillFlags(int startIndex, int endIndex, boolean[] flags);

}
