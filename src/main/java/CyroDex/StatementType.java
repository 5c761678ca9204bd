package CyroDex;

/**
 * The kind of a SQL statement.
 */
public enum StatementType {
    UNPARSED,
    UNKNOWN,
    SELECT,
    SELECTINTO,
    INSERT,
    UPSERT,
    UPDATE,
    DELETE,
    MERGE,
    CACHE,
    CHECKCACHE,
    REPLICATE,
    KILL,
    GETDELETED,
    MEMORYQUERY,
    LOADMEMORYQUERY,
    RESET,
    EXEC,
    CALL,
    SP,
    CREATE,
    CREATEVIEW,
    DROP,
    COMMIT,
    ROLLBACK,
    XML,
    ALTERTABLE,
    USE,
    COPYFROM
}
