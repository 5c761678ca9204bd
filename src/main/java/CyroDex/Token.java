package CyroDex;

/**
 * One token of SQL text. Quoted names and strings carry their text without the quotes; the end
 * token has no text.
 */
public class Token {
    public enum Kind {
        WORD, QUOTED, STRING, NUMBER, PARAMETER, SYMBOL, ERROR, END
    }

    public final Kind kind;
    public final String text;
    final int start;
    final int end;

    Token(Kind kind, String text, int start, int end) {
        this.kind = kind;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public boolean isSeparator() {
        // Only a ';' symbol separates statements; a ';' inside a string or quoted name is not a
        // SYMBOL token.
        return this.kind == Kind.SYMBOL && this.text.equals(";");
    }

    /**
     * Whether this is the given keyword, in any case.
     */
    public boolean matches(String keyword) {
        // Only WORD tokens match, so a quoted name with the keyword's text is never taken for the
        // keyword.
        return this.kind == Kind.WORD && this.text.equalsIgnoreCase(keyword);
    }

    boolean isSymbol(String symbol) {
        // Case matters here, unlike in matches.
        return this.kind == Kind.SYMBOL && this.text.equals(symbol);
    }
}
