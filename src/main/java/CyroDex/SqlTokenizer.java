package CyroDex;

import java.util.ArrayList;

/**
 * Splits SQL text into tokens: words, quoted names ("a", [a], `a`), 'strings', numbers, ?
 * parameters and symbols. Comments (-- and block comments) are skipped. A lexical error becomes an
 * ERROR token that the parser reports when it reaches it.
 */
public class SqlTokenizer {
    /**
     * Two-character symbols are tried before single ones, so <= is one token rather than < then =.
     */
    private static final String[] SYMBOLS2 = {"<=", ">=", "<>", "!="};
    private static final String SYMBOLS1 = "(),.*=<>;+-/%";

    private final String sql;
    private final ParseMode settings;
    private final ArrayList<Token> tokens = new ArrayList<Token>();
    /**
     * index points at the next token. lastEnd is where the last taken token ended, and textFrom
     * cuts there.
     */
    private int index = 0;
    private int lastEnd = 0;

    public SqlTokenizer(String sql) {
        this(sql, ParseMode.STANDARD);
    }

    public SqlTokenizer(String sql, ParseMode settings) {
        this.sql = sql;
        this.settings = settings == null ? ParseMode.STANDARD : settings;
        // The whole text is scanned up front, and parsing then walks the token list.
        scan();
    }

    public ParseMode getSettings() {
        return this.settings;
    }

    public boolean isEnd() {
        return peekToken().kind == Token.Kind.END;
    }

    /**
     * Whether the statement ends here: at the end of the text or at a ; separator.
     */
    public boolean atEnd() {
        return isEnd() || peekToken().isSeparator();
    }

    public Token peekToken() {
        return this.tokens.get(this.index);
    }

    /**
     * The token after the next one.
     */
    Token peekSecond() {
        // This is clamped to the last token, which is always END, so peeking past the end gives
        // END.
        return this.tokens.get(Math.min(this.index + 1, this.tokens.size() - 1));
    }

    public Token nextToken() {
        Token t = this.tokens.get(this.index);
        // END is never passed, so repeated calls at the end keep returning it.
        if (t.kind != Token.Kind.END) {
            this.index++;
            this.lastEnd = t.end;
        }
        return t;
    }

    public void skipToken() {
        nextToken();
    }

    /**
     * A syntax error at the current token; the position goes in the detail.
     */
    public FunctionException createError(String message) {
        return new FunctionException("sql:parser", message, "At position " + peekToken().start + ".");
    }

    /**
     * Where the next token starts.
     */
    int position() {
        return peekToken().start;
    }

    /**
     * The text from the given position to the end of the last token taken.
     */
    String textFrom(int start) {
        // If nothing was taken since start, lastEnd lies before it, and the result is empty.
        return this.sql.substring(start, Math.max(start, this.lastEnd));
    }

    private void scan() {
        int i = 0;
        int n = this.sql.length();
        while (true) {
            while (i < n && Character.isWhitespace(this.sql.charAt(i))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            char c = this.sql.charAt(i);
            int start = i;
            if (this.sql.startsWith("--", i)) {
                while (i < n && this.sql.charAt(i) != '\n') {
                    i++;
                }
            } else if (this.sql.startsWith("/*", i)) {
                int close = this.sql.indexOf("*/", i + 2);
                if (close < 0) {
                    // An open comment ends the scan with an ERROR token and then END.
                    error("Unterminated comment.", start);
                    return;
                }
                i = close + 2;
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
                while (i < n && isWordChar(this.sql.charAt(i))) {
                    i++;
                }
                add(Token.Kind.WORD, this.sql.substring(start, i), start, i);
            } else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(this.sql.charAt(i + 1))) {
                i = scanNumber(i);
                add(Token.Kind.NUMBER, this.sql.substring(start, i), start, i);
            } else if (c == '\'' || c == '"' || c == '`' || c == '[') {
                // [ closes with ]. Every other quote closes with itself.
                char close = c == '[' ? ']' : c;
                StringBuilder text = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        error(c == '\'' ? "Unterminated string literal." : "Unterminated quoted name.", start);
                        return;
                    }
                    char d = this.sql.charAt(i++);
                    if (d == close) {
                        // A doubled closing quote stands for one inside the text.
                        if (i < n && this.sql.charAt(i) == close) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    text.append(d);
                }
                // The text holds the content without quotes and with doubled quotes undone, so
                // 'it''s' gives it's. start and end span the quotes.
                add(c == '\'' ? Token.Kind.STRING : Token.Kind.QUOTED, text.toString(), start, i);
            } else if (c == '?') {
                i++;
                add(Token.Kind.PARAMETER, "?", start, i);
            } else {
                String symbol = null;
                for (String s : SYMBOLS2) {
                    if (this.sql.startsWith(s, i)) {
                        symbol = s;
                    }
                }
                if (symbol == null && SYMBOLS1.indexOf(c) >= 0) {
                    symbol = String.valueOf(c);
                }
                if (symbol == null) {
                    error("Unexpected character [" + c + "].", start);
                    return;
                }
                i += symbol.length();
                add(Token.Kind.SYMBOL, symbol, start, i);
            }
        }
        // END always ends the list, so peekToken never runs past it.
        add(Token.Kind.END, null, n, n);
    }

    private int scanNumber(int i) {
        int n = this.sql.length();
        while (i < n && Character.isDigit(this.sql.charAt(i))) {
            i++;
        }
        // A dot with no digits after it still belongs to the number, so 1. is one token.
        if (i < n && this.sql.charAt(i) == '.') {
            i++;
            while (i < n && Character.isDigit(this.sql.charAt(i))) {
                i++;
            }
        }
        if (i < n && (this.sql.charAt(i) == 'e' || this.sql.charAt(i) == 'E')) {
            int j = i + 1;
            if (j < n && (this.sql.charAt(j) == '+' || this.sql.charAt(j) == '-')) {
                j++;
            }
            // The exponent is taken only if a digit follows e and its sign. So 1e reads as 1 and
            // then the word e.
            if (j < n && Character.isDigit(this.sql.charAt(j))) {
                i = j;
                while (i < n && Character.isDigit(this.sql.charAt(i))) {
                    i++;
                }
            }
        }
        return i;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
    }

    private void add(Token.Kind kind, String text, int start, int end) {
        this.tokens.add(new Token(kind, text, start, end));
    }

    private void error(String message, int start) {
        // ERROR spans to the end of the text, and END follows so the list still ends properly.
        add(Token.Kind.ERROR, message, start, this.sql.length());
        add(Token.Kind.END, null, this.sql.length(), this.sql.length());
    }

    /**
     * A name as SQL text: as it is when it is a plain word that is not a keyword, else in brackets.
     */
    static String quoteName(String name) {
        // An empty name, a leading digit, a reserved word or a non-word character forces brackets.
        // So order, 1st and a b become [order], [1st] and [a b].
        boolean plain = name.length() > 0 && !Character.isDigit(name.charAt(0))
                && !StatementParser.isReserved(name);
        for (int i = 0; plain && i < name.length(); i++) {
            plain = isWordChar(name.charAt(i));
        }
        // A ] inside is doubled, the same form the tokenizer undoes, so a]b becomes [a]]b].
        return plain ? name : "[" + name.replace("]", "]]") + "]";
    }

    /**
     * A dotted document path as SQL text, each part quoted as needed.
     */
    static String quotePath(String path) {
        StringBuilder text = new StringBuilder();
        // The -1 limit keeps empty parts, so a.b. gives a.b.[] because an empty part is bracketed.
        for (String part : path.split("\\.", -1)) {
            text.append(text.length() == 0 ? "" : ".").append(quoteName(part));
        }
        return text.toString();
    }

    /**
     * Takes the given keyword (any case), or throws a syntax error at the current token.
     */
    public Token expect(String keyword) throws FunctionException {
        if (!peekToken().matches(keyword)) {
            throw createError(Messages.format("Syntax error near [{0}]: expected {1}.", StringUtils.ifEmpty(peekToken().text, ""), keyword));
        }
        return nextToken();
    }
}
