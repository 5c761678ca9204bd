package CyroDex;

/**
 * A JOIN of a Cosmos DB SQL query: the name it binds and its text, e.g. "JOIN t IN C.tags".
 */
public class JoinClause {
    private final String name;
    private final String joinText;

    public JoinClause(String name, String joinText) {
        // Both values are kept as given; joinText is the whole clause text.
        this.name = name;
        this.joinText = joinText;
    }

    public String getName() {
        return name;
    }

    public String getJoinText() {
        return joinText;
    }
}
