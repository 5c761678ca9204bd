package CyroDex;

/**
 * A listener receiving records and errors.
 */
public interface CosmosListener {
    void onError(int code, String message);

    /**
     * The record comes as JSON text.
     */
    void onRecord(String id, String table, String json, String path);

    /**
     * The record comes as raw bytes.
     */
    void onRecordBytes(String id, String table, String path, byte[] record);
}
