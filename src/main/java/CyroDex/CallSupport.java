package CyroDex;

/**
 * Helpers shared by calls.
 */
public class CallSupport {
    /**
     * Features are turned on by number in the system property "CyroDex.features", e.g. "40,41".
     */
    public static boolean isFeatureEnabled(int feature) {
        // An absent property splits into one empty part, which matches no number, so every feature
        // is off. Spaces around numbers are ignored.
        for (String n : System.getProperty("CyroDex.features", "").split(",")) {
            if (n.trim().equals(String.valueOf(feature))) {
                return true;
            }
        }
        return false;
    }

    public static OperationCall.Declarations copyDeclarations(OperationCall.Declarations source) {
        if (source == null) {
            return null;
        }

        // The copy gets its own parameterNames list, so adding names to it leaves the source
        // alone.
        OperationCall.Declarations copy = new OperationCall.Declarations();
        copy.streaming = source.streaming;
        copy.parameterNames.addAll(source.parameterNames);
        return copy;
    }
}
