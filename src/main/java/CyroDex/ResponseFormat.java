package CyroDex;

/**
 * How a response body is turned into rows: RAW keeps the whole body as one "result" value, JSON
 * splits it into one row per element at the repeat path.
 */
public enum ResponseFormat {
    RAW,
    JSON
}
