package CyroDex;

/**
 * SQL kept as text, not parsed: a RAW parse, a script whose later statement failed, or a
 * statement that failed to parse.
 */
public class UnparsedStatement extends ParsedStatement {
    private final String text;

    /**
     * Takes the tokens from the source's position to its end and keeps their text as written.
     */
    public UnparsedStatement(SqlTokenizer source, ParserContext context) {
        // The start is taken before skipping so the kept text runs from this token to the end as
        // written.
        int start = source.position();
        while (!source.isEnd()) {
            source.skipToken();
        }
        this.text = source.textFrom(start);
    }

    /**
     * For text already in hand, such as a statement that failed to parse.
     */
    UnparsedStatement(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        // The text as it was written, not rebuilt from parts.
        return this.text;
    }
}
