package CyroDex;

/**
 * How a response body is turned into rows: RAW keeps the whole body as one "result" value, JSON
 * splits it into one row per element at the repeat path.
 */
public enum ResponseFormat {
    /**
     * Only RAW is read by the base ResultReader. Every other format goes to JsonResultReader.
     */
    RAW,
    JSON,
    /**
     * As JSON, read as the body streams in.
     */
    JSON_STREAM,
    /**
     * As JSON_STREAM, computing the settings' aggregates on the way.
     */
    JSON_STREAM_AGGREGATES
}
