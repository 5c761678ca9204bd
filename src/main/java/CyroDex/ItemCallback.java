package CyroDex;

/**
 * Receives the items a call produces.
 */
public interface ItemCallback {
    /**
     * source holds the item's data; the callback may raise a FunctionException.
     */
    void onItem(OperationCall request, ItemData source)
            throws FunctionException;
}
