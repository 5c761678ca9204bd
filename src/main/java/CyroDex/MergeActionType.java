package CyroDex;

/**
 * The kinds of action a MERGE statement takes.
 */
public enum MergeActionType {
    /**
     * MERGE_UPDATE is the only action kind a MergeAction can carry.
     */
    MERGE_UPDATE
}
