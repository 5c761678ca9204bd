/*
 * Recursive-descent parser that turns a SqlTokenizer's tokens into SelectStatement,
 * InsertStatement, UpdateStatement or DeleteStatement trees, each wrapped in a SqlStatement. The
 * static parse creates one parser per statement. That parser reads from the shared tokenizer's
 * current position through parseStatement and the method for the statement kind, down through
 * conditions (OR, AND, NOT, predicate) to operands. Each parser collects the ? parameters in the
 * order it meets them, and bind ties the columns to the table once a statement tree is built.
 * Syntax errors travel as FunctionException; parse turns them into an unparsed statement and
 * leaves the tokenizer at the next separator.
 */
package CyroDex;

import java.math.BigInteger;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses one statement at a time from a token stream into a tree: SELECT, INSERT, UPDATE and
 * DELETE. A statement ends at a separator (;) or at the end of the text.
 */
public final class StatementParser {
    /**
     * The parse modes, exposed through the parser; modeOf falls back to STANDARD.
     */
    public static final ParseMode STANDARD = ParseMode.STANDARD;
    public static final ParseMode STRICT = ParseMode.STRICT;
    public static final ParseMode LENIENT = ParseMode.LENIENT;
    public static final ParseMode RAW = ParseMode.RAW;

    /**
     * Words that are never read as a bare name; quoted they are names.
     */
    private static final List<String> RESERVED = Arrays.asList("SELECT", "TOP", "FROM", "WHERE", "GROUP",
            "BY", "LIMIT", "AS", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "TRUE", "FALSE", "INSERT",
            "INTO", "VALUES", "UPDATE", "SET", "DELETE", "ORDER", "HAVING", "JOIN", "ON", "UNION", "DISTINCT");

    /**
     * Shared with the caller and advanced by the parser; after a successful parse it sits on the
     * END token or on the separator that ends the statement, which is not taken.
     */
    private final SqlTokenizer source;
    private final ParseMode mode;
    /**
     * Every ? met in the statement, subqueries included, in text order; a parameter's name is its
     * 1-based position in this list.
     */
    private final ArrayList<SqlParameter> parameters = new ArrayList<SqlParameter>();
    /**
     * Set by parseStatement only on success, and read by parse only on that path.
     */
    private StatementType type;

    private StatementParser(SqlTokenizer source, ParseMode mode) {
        this.source = source;
        this.mode = mode;
    }

    /**
     * The fast path: in RAW mode the whole text comes back unparsed. Otherwise null, and the
     * caller parses in full.
     */
    public static SqlStatement tryParse(String sql, ParserContext context) {
        // Any other mode, STANDARD included, gives null so the caller parses in full.
        if (modeOf(context) != ParseMode.RAW) {
            return null;
        }
        return new SqlStatement(sql, new UnparsedStatement(new SqlTokenizer(sql, ParseMode.RAW), context), StatementType.UNPARSED);
    }

    /**
     * Parses the statement at the source's position. On a syntax error the source is moved to the
     * next separator and the statement's text comes back unparsed, with the error set unless the
     * mode is LENIENT.
     */
    public static SqlStatement parse(SqlTokenizer source, ParserContext context) {
        ParseMode mode = modeOf(context);
        // The first token's offset, so leading whitespace and comments stay out of the statement
        // text.
        int start = source.position();
        StatementParser parser = new StatementParser(source, mode);
        try {
            ParsedStatement statement = parser.parseStatement();
            // textFrom stops at the last token taken, so the ; that parseStatement leaves is not
            // part of the text; e.g. "SELECT a FROM t; DELETE t" gives "SELECT a FROM t".
            return new SqlStatement(source.textFrom(start), statement, parser.type);
        } catch (FunctionException ex) {
            // Skips the rest of the broken statement but leaves the separator untaken, as a
            // successful parse does.
            while (!source.isEnd() && !source.peekToken().isSeparator()) {
                source.skipToken();
            }
            // When nothing was taken, as for an empty statement, textFrom's max keeps the range
            // from running backwards.
            String text = source.textFrom(start);
            SqlStatement result = new SqlStatement(text, new UnparsedStatement(text), StatementType.UNPARSED);
            // In LENIENT mode the error is dropped, so the caller only sees an UNPARSED statement.
            if (mode != ParseMode.LENIENT) {
                result.error = ex;
            }
            return result;
        }
    }

    /**
     * Case-insensitive because the RESERVED entries are upper case; SqlTokenizer.quoteName also
     * uses this to decide when a name needs brackets.
     */
    static boolean isReserved(String word) {
        return RESERVED.contains(word.toUpperCase());
    }

    private static ParseMode modeOf(ParserContext context) {
        // A null context, or one without settings, parses as STANDARD.
        return context == null || context.getSettings() == null ? ParseMode.STANDARD : context.getSettings();
    }

    private ParsedStatement parseStatement() throws FunctionException {
        Token t = this.source.peekToken();
        ParsedStatement statement;
        // End and separator are checked before the keywords, so ";" or empty text reports an empty
        // statement rather than a syntax error.
        if (t.kind == Token.Kind.END || t.isSeparator()) {
            throw this.source.createError(Messages.format("Empty statement."));
        } else if (t.matches("SELECT")) {
            statement = parseSelect();
            this.type = StatementType.SELECT;
        } else if (t.matches("INSERT")) {
            statement = parseInsert();
            this.type = StatementType.INSERT;
        } else if (t.matches("UPDATE")) {
            statement = parseUpdate();
            this.type = StatementType.UPDATE;
        } else if (t.matches("DELETE")) {
            statement = parseDelete();
            this.type = StatementType.DELETE;
        } else {
            throw unexpected(t, "SELECT, INSERT, UPDATE or DELETE");
        }
        // The next token must end the statement; e.g. "DELETE t x y" takes x as the alias and then
        // fails at y.
        t = this.source.peekToken();
        if (t.kind != Token.Kind.END && !t.isSeparator()) {
            throw unexpected(t, "the end of the statement");
        }
        return statement;
    }

    private SelectStatement parseSelect() throws FunctionException {
        // Subqueries also run parseSelect and add to the same list, so this count marks where this
        // select's parameters begin; parametersFrom then gives it its own parameters plus those of
        // its subqueries.
        int firstParameter = this.parameters.size();
        expect("SELECT");
        // Clauses are read in a fixed order: TOP, items, FROM, WHERE, GROUP BY, LIMIT. -1 marks a
        // missing TOP or LIMIT; e.g. "SELECT TOP 5 a FROM t LIMIT 3" gives top 5 and limit 3.
        int top = accept("TOP") ? parseCount() : -1;
        ExpressionList<SqlExpression> items = new ExpressionList<SqlExpression>();
        do {
            items.add(parseSelectItem());
        } while (acceptSymbol(","));
        // FROM is optional; a null table makes bind do nothing.
        SqlQuery table = accept("FROM") ? parseTable() : null;
        SqlExpression criteria = accept("WHERE") ? parseCondition() : null;
        ExpressionList<SqlExpression> groupBy = new ExpressionList<SqlExpression>();
        if (accept("GROUP")) {
            expect("BY");
            do {
                // Group keys are operands, not conditions, and at least one must follow BY.
                groupBy.add(parseOperand());
            } while (acceptSymbol(","));
        }
        int limit = accept("LIMIT") ? parseCount() : -1;

        SelectStatement statement = new SelectStatement(parametersFrom(firstParameter));
        statement.top = top;
        statement.table = table;
        statement.columns = items;
        statement.criteria = criteria;
        statement.groupBy = groupBy;
        statement.limit = limit;
        bind(statement);
        return statement;
    }

    private SqlExpression parseSelectItem() throws FunctionException {
        SqlExpression item;
        // A bare * is taken here because parseOperand has no case for it; t.* comes through
        // parseColumnOrCall instead.
        if (acceptSymbol("*")) {
            item = new StarExpression();
        } else {
            item = parseOperand();
        }
        if (accept("AS")) {
            item.alias = parseName();
        } else if (isName(this.source.peekToken())) {
            item.alias = parseName();
        }
        return item;
    }

    private InsertStatement parseInsert() throws FunctionException {
        expect("INSERT");
        expect("INTO");
        SqlQuery table = parseTable();
        ExpressionList<SqlExpression> columns = new ExpressionList<SqlExpression>();
        expectSymbol("(");
        do {
            // Target columns may be dotted; bind later decides whether the first part names the
            // table.
            columns.add(new ColumnReference(parseNameParts().toArray(new String[0])));
        } while (acceptSymbol(","));
        expectSymbol(")");
        expect("VALUES");
        expectSymbol("(");
        ArrayList<SqlExpression> values = new ArrayList<SqlExpression>();
        do {
            values.add(parseOperand());
        } while (acceptSymbol(","));
        expectSymbol(")");
        // Columns and values pair by position; e.g. "(a, b) VALUES (1)" fails with 2 columns and 1
        // value. The error points past the closing parenthesis, since those tokens are already
        // taken.
        if (values.size() != columns.size()) {
            throw this.source.createError(Messages.format("The INSERT statement has {0} columns but {1} values.", columns.size(), values.size()));
        }
        // Each entry of columns was created as a ColumnReference above; each value is attached to
        // its column.
        for (int i = 0; i < values.size(); i++) {
            ((ColumnReference)columns.get(i)).value = values.get(i);
        }

        // INSERT only runs at the top of a statement, so index 0 takes every parameter met,
        // including those inside subquery values.
        InsertStatement statement = new InsertStatement(parametersFrom(0));
        statement.table = table;
        statement.columns = columns;
        bind(statement);
        return statement;
    }

    private UpdateStatement parseUpdate() throws FunctionException {
        expect("UPDATE");
        SqlQuery table = parseTable();
        expect("SET");
        ExpressionList<SqlExpression> columns = new ExpressionList<SqlExpression>();
        do {
            // Each SET item is name = operand; the right side is only what parseOperand reads, not
            // a condition.
            ColumnReference column = new ColumnReference(parseNameParts().toArray(new String[0]));
            expectSymbol("=");
            column.value = parseOperand();
            columns.add(column);
        } while (acceptSymbol(","));
        SqlExpression criteria = accept("WHERE") ? parseCondition() : null;

        UpdateStatement statement = new UpdateStatement(parametersFrom(0));
        statement.table = table;
        statement.columns = columns;
        statement.criteria = criteria;
        bind(statement);
        return statement;
    }

    private DeleteStatement parseDelete() throws FunctionException {
        expect("DELETE");
        // FROM is optional, so "DELETE t" and "DELETE FROM t" parse alike.
        accept("FROM");
        SqlQuery table = parseTable();
        SqlExpression criteria = accept("WHERE") ? parseCondition() : null;

        DeleteStatement statement = new DeleteStatement(parametersFrom(0));
        statement.table = table;
        statement.criteria = criteria;
        bind(statement);
        return statement;
    }

    /**
     * [[catalog.]schema.]name [[AS] alias]
     */
    private SqlQuery parseTable() throws FunctionException {
        // parseNameParts returns at least one name, so parts is never empty and n - 1 below is a
        // valid index.
        List<String> parts = parseNameParts();
        if (parts.size() > 3) {
            throw this.source.createError(Messages.format("Too many parts in the table name [{0}].", String.join(".", parts)));
        }
        String alias = null;
        // After AS a name must follow. Without AS, a following name is the alias; e.g. "t x WHERE"
        // gives alias x, since WHERE is reserved.
        if (accept("AS") || isName(this.source.peekToken())) {
            alias = parseName();
        }
        int n = parts.size();
        // Parts fill from the right: a.b.c gives catalog a, schema b and name c; b.c gives schema
        // b and no catalog; c alone leaves both null.
        return new SqlQuery(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1), alias);
    }

    /**
     * Tells a table prefix from a document path in dotted column names and ties every column to
     * the statement's table.
     */
    private void bind(ParsedStatement statement) throws FunctionException {
        SqlQuery table = statement.table;
        // Without a table there is nothing to tie columns to, so dotted names stay as written.
        if (table == null) {
            return;
        }
        ArrayList<ColumnReference> columns = new ArrayList<ColumnReference>();
        // The walk only gathers ColumnReference nodes, StarExpression included as its subclass;
        // the changes happen in the loop below.
        statement.walk(e -> {
            if (e instanceof ColumnReference) {
                columns.add((ColumnReference)e);
            }
        });
        for (ColumnReference column : columns) {
            if (column instanceof StarExpression) {
                // A qualified star must name the statement's table by alias or name; a bare *
                // passes.
                if (column.qualifier != null && !names(table, column.qualifier)) {
                    throw this.source.createError(Messages.format("Unknown table or alias [{0}].", column.qualifier));
                }
            } else if (column.parts.length > 1 && names(table, column.parts[0])) {
                column.qualifier = column.parts[0];
                column.name = String.join(".", Arrays.asList(column.parts).subList(1, column.parts.length));
            } else if (column.parts.length > 1 && this.mode == ParseMode.STRICT) {
                throw this.source.createError(Messages.format("Unknown table or alias [{0}].", column.parts[0]));
            }
            // Each collected column, star or not, gets the statement's table.
            column.table = table;
        }
    }

    private static boolean names(SqlQuery table, String prefix) {
        // getAlias falls back to the name and the name is also checked, so with "FROM t x" both
        // t.a and x.a bind; case is ignored.
        return prefix.equalsIgnoreCase(table.getAlias()) || prefix.equalsIgnoreCase(table.getName());
    }

    private SqlExpression parseCondition() throws FunctionException {
        // Precedence climbs from OR through AND and NOT to predicates, with left-nested chains;
        // e.g. a=1 OR b=2 AND c=3 becomes Or(a=1, And(b=2, c=3)).
        SqlExpression left = parseAnd();
        while (accept("OR")) {
            left = new LogicalExpression(left, Conjunction.Or, parseAnd());
        }
        return left;
    }

    private SqlExpression parseAnd() throws FunctionException {
        SqlExpression left = parseNot();
        while (accept("AND")) {
            left = new LogicalExpression(left, Conjunction.And, parseNot());
        }
        return left;
    }

    private SqlExpression parseNot() throws FunctionException {
        // NOT binds tighter than AND and may repeat, as in NOT NOT a = 1.
        if (accept("NOT")) {
            return new NotExpression(parseNot());
        }
        return parsePredicate();
    }

    /**
     * An operand or a parenthesized condition, optionally compared with something. A lone
     * operand, such as a function call, stands as a condition of its own.
     */
    private SqlExpression parsePredicate() throws FunctionException {
        SqlExpression left;
        // A ( that opens a subquery is left to parseOperand, so (SELECT ...) = x compares a
        // subquery, while (a = 1 OR b = 2) groups a condition.
        if (this.source.peekToken().isSymbol("(") && !isSelectAfterParen()) {
            this.source.nextToken();
            left = parseCondition();
            expectSymbol(")");
        } else {
            left = parseOperand();
        }
        Token t = this.source.peekToken();
        // Only one comparison follows a left side, with an operand on the right, so a = b = c
        // fails at the second = as not ending the statement.
        ComparisonOperator op = comparisonOperator(t);
        if (op != null) {
            this.source.nextToken();
            return new ComparisonExpression(left, op, parseOperand());
        }
        if (accept("IS")) {
            op = accept("NOT") ? ComparisonOperator.IS_NOT : ComparisonOperator.IS;
            expect("NULL");
            return new ComparisonExpression(left, op, new LiteralExpression(Types.NULL, null));
        }
        // This NOT belongs to IN or LIKE: NOT IN has its own operator, while NOT LIKE wraps LIKE
        // in a NotExpression; a NOT followed by anything else is an error.
        boolean not = accept("NOT");
        if (accept("IN")) {
            return new ComparisonExpression(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, parseInList());
        }
        if (accept("LIKE")) {
            SqlExpression like = new ComparisonExpression(left, ComparisonOperator.LIKE, parseOperand());
            return not ? new NotExpression(like) : like;
        }
        if (not) {
            throw unexpected(this.source.peekToken(), "IN or LIKE");
        }
        if (left instanceof FunctionExpression) {
            // A lone function call must hold: the translator takes it as IS ... PREDICT TRUE.
            ComparisonExpression holds = new ComparisonExpression(left, ComparisonOperator.IS, new LiteralExpression(Types.BOOLEAN, "true"));
            holds.predicate = "PREDICT TRUE";
            return holds;
        }
        // Any other lone operand, such as a column or a literal, is the condition unchanged.
        return left;
    }

    private static ComparisonOperator comparisonOperator(Token t) {
        // The tokenizer already joins <=, >=, <> and != into one symbol token, so each is matched
        // whole here.
        if (t.kind != Token.Kind.SYMBOL) {
            return null;
        }
        switch (t.text) {
            case "=":
                return ComparisonOperator.EQUAL;
            case "!=":
            case "<>":
                return ComparisonOperator.NOT_EQUAL;
            case ">":
                return ComparisonOperator.BIGGER;
            case ">=":
                return ComparisonOperator.BIGGER_EQUAL;
            case "<":
                return ComparisonOperator.SMALLER;
            case "<=":
                return ComparisonOperator.SMALLER_EQUAL;
            default:
                return null;
        }
    }

    private SqlExpression parseInList() throws FunctionException {
        // IN (SELECT ...) goes to parseOperand as a subquery; otherwise the list needs at least
        // one operand, so IN () fails.
        if (isSelectAfterParen()) {
            return parseOperand();
        }
        expectSymbol("(");
        ExpressionList<SqlExpression> list = new ExpressionList<SqlExpression>();
        do {
            list.add(parseOperand());
        } while (acceptSymbol(","));
        expectSymbol(")");
        return list;
    }

    private boolean isSelectAfterParen() {
        // At the end of the input peekSecond stays on the last token, so this look-ahead cannot
        // run past the list.
        return this.source.peekToken().isSymbol("(") && this.source.peekSecond().matches("SELECT");
    }

    /**
     * A literal, a ? parameter, a column, a function call or a parenthesized subquery or operand.
     */
    private SqlExpression parseOperand() throws FunctionException {
        Token t = this.source.peekToken();
        if (t.kind == Token.Kind.NUMBER) {
            this.source.nextToken();
            return number(t.text);
        }
        // A minus directly before a number makes a negative literal, e.g. -5 gives text -5; a
        // minus before anything else is not an operand.
        if (t.isSymbol("-") && this.source.peekSecond().kind == Token.Kind.NUMBER) {
            this.source.nextToken();
            return number("-" + this.source.nextToken().text);
        }
        if (t.kind == Token.Kind.STRING) {
            this.source.nextToken();
            return new LiteralExpression(Types.VARCHAR, t.text);
        }
        if (t.kind == Token.Kind.PARAMETER) {
            this.source.nextToken();
            // Named by its 1-based position across the whole statement; the ParameterExpression
            // index is the same number, e.g. the second ? is named 2 with index 2.
            SqlParameter parameter = new SqlParameter(String.valueOf(this.parameters.size() + 1), null);
            this.parameters.add(parameter);
            return new ParameterExpression(this.parameters.size(), parameter);
        }
        if (t.matches("NULL")) {
            this.source.nextToken();
            return new LiteralExpression(Types.NULL, null);
        }
        if (t.matches("TRUE") || t.matches("FALSE")) {
            this.source.nextToken();
            // The boolean keeps its spelling in lower case, e.g. TRUE becomes true.
            return new LiteralExpression(Types.BOOLEAN, t.text.toLowerCase());
        }
        if (t.isSymbol("(")) {
            this.source.nextToken();
            // Inside parentheses only a subquery or a single operand is read; a parenthesized
            // condition is handled by parsePredicate.
            SqlExpression inner = this.source.peekToken().matches("SELECT") ? new SubqueryExpression(parseSelect()) : parseOperand();
            expectSymbol(")");
            return inner;
        }
        // NULL, TRUE and FALSE are reserved and handled above, so they never reach this branch.
        if (isName(t)) {
            return parseColumnOrCall();
        }
        throw unexpected(t, "a value, a column or a function");
    }

    private static LiteralExpression number(String text) {
        // A point or an exponent makes a DOUBLE; whole numbers pick their type by
        // BigInteger.bitLength, which leaves out the sign bit.
        if (text.contains(".") || text.contains("e") || text.contains("E")) {
            return new LiteralExpression(Types.DOUBLE, text);
        }
        int bits = new BigInteger(text).bitLength();
        // 2147483647 has 31 bits and is INTEGER; 2147483648 has 32 and is BIGINT; -2147483648 also
        // has 31 bits, so it stays INTEGER; 64 bits or more gives DECIMAL.
        return new LiteralExpression(bits < 32 ? Types.INTEGER : bits < 64 ? Types.BIGINT : Types.DECIMAL, text);
    }

    /**
     * name[.name...] is a column, name[.name...](args) a function call and prefix.* all columns
     * of a table.
     */
    private SqlExpression parseColumnOrCall() throws FunctionException {
        ArrayList<String> parts = new ArrayList<String>();
        // Only the first part is checked: after [f] the ( is not taken as a call, while f.[g](x)
        // is still a call.
        boolean quoted = this.source.peekToken().kind == Token.Kind.QUOTED;
        parts.add(parseName());
        while (acceptSymbol(".")) {
            if (acceptSymbol("*")) {
                StarExpression star = new StarExpression();
                // The qualifier keeps every part before .*, e.g. a.b.* gives a.b; bind then
                // requires it to name the table.
                star.qualifier = String.join(".", parts);
                return star;
            }
            parts.add(parseName());
        }
        if (!quoted && acceptSymbol("(")) {
            ExpressionList<SqlExpression> arguments = new ExpressionList<SqlExpression>();
            // An empty argument list is allowed, as in NOW(); a * argument, as in COUNT(*),
            // becomes a StarExpression.
            if (!this.source.peekToken().isSymbol(")")) {
                do {
                    arguments.add(acceptSymbol("*") ? new StarExpression() : parseOperand());
                } while (acceptSymbol(","));
            }
            expectSymbol(")");
            // A dotted function name stays joined, e.g. x.f(1) is named x.f.
            return new FunctionExpression(String.join(".", parts), arguments);
        }
        return new ColumnReference(parts.toArray(new String[0]));
    }

    private List<String> parseNameParts() throws FunctionException {
        ArrayList<String> parts = new ArrayList<String>();
        do {
            parts.add(parseName());
        } while (acceptSymbol("."));
        return parts;
    }

    private static boolean isName(Token t) {
        // Quoted tokens are names even when their text is reserved, e.g. [FROM]; plain words are
        // names only when not reserved.
        return t.kind == Token.Kind.QUOTED || t.kind == Token.Kind.WORD && !isReserved(t.text);
    }

    private String parseName() throws FunctionException {
        Token t = this.source.peekToken();
        if (!isName(t)) {
            throw unexpected(t, "a name");
        }
        return this.source.nextToken().text;
    }

    private int parseCount() throws FunctionException {
        Token t = this.source.peekToken();
        try {
            if (t.kind == Token.Kind.NUMBER) {
                // parseInt rejects decimals such as 1.5 and values past int range; the token is
                // only taken after it parses, so the error points at it. A leading - is a separate
                // symbol, so TOP -1 fails.
                int count = Integer.parseInt(t.text);
                this.source.nextToken();
                return count;
            }
        } catch (NumberFormatException e) {
            // Not a whole number that fits: reported below.
        }
        throw unexpected(t, "a whole number");
    }

    private SqlParameter[] parametersFrom(int first) {
        // The parameters from index first to the end, copied into a new array.
        return this.parameters.subList(first, this.parameters.size()).toArray(new SqlParameter[0]);
    }

    private boolean accept(String keyword) {
        // The token is taken only on a match, so a failed accept leaves the position unchanged.
        if (this.source.peekToken().matches(keyword)) {
            this.source.nextToken();
            return true;
        }
        return false;
    }

    private boolean acceptSymbol(String symbol) {
        if (this.source.peekToken().isSymbol(symbol)) {
            this.source.nextToken();
            return true;
        }
        return false;
    }

    private void expect(String keyword) throws FunctionException {
        if (!accept(keyword)) {
            throw unexpected(this.source.peekToken(), keyword);
        }
    }

    private void expectSymbol(String symbol) throws FunctionException {
        if (!acceptSymbol(symbol)) {
            throw unexpected(this.source.peekToken(), symbol);
        }
    }

    private FunctionException unexpected(Token t, String expected) {
        // A lexical error from the tokenizer is reported with its own message once the parser
        // reaches the ERROR token.
        if (t.kind == Token.Kind.ERROR) {
            return this.source.createError(t.text);
        }
        // The end of the text and a ; both count as the end of the statement.
        if (t.kind == Token.Kind.END || t.isSeparator()) {
            return this.source.createError(Messages.format("Unexpected end of statement: expected {0}.", expected));
        }
        return this.source.createError(Messages.format("Syntax error near [{0}]: expected {1}.", t.text, expected));
    }
}
