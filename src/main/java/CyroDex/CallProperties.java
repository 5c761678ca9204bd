package CyroDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * Settings given to a call, kept as its attributes.
 */
public class CallProperties {
    public static void apply(OperationCall call, Hashtable properties) {
        for (Object o : properties.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // A Hashtable holds no null keys or values, so no attribute is set to null here.
            call.setAttribute(String.valueOf(e.getKey()), e.getValue());
        }
    }
}
