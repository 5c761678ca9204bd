/*
 * Pairs a parsed statement tree with its source text, a StatementType and any parse error. The
 * single-argument constructor derives the type from the tree's class, and the asX accessors return
 * the tree as one statement kind or null. The static parse methods build instances through
 * StatementParser with a parser context held in a static field shared by every caller.
 * parseAllWith splits a script on separator tokens and, if a statement fails after others parsed,
 * falls back to one unparsed statement for the whole text. normalize rewrites the tree against
 * metadata and treats most failures as warnings.
 */
package CyroDex;

import java.util.ArrayList;

public final class SqlStatement implements SqlElement {
    /**
     * The parse modes are re-exported from StatementParser so callers need only this class.
     */
    public static final ParseMode STANDARD = StatementParser.STANDARD;
    public static final ParseMode STRICT = StatementParser.STRICT;
    public static final ParseMode LENIENT = StatementParser.LENIENT;
    public static final ParseMode RAW = StatementParser.RAW;
    /**
     * Default context for parse and parseAll; it is static, so setContext affects every later
     * call.
     */
    private static ParserContext context;
    /**
     * Public and copied by clone; parseAllWith treats a non-null value as a failed parse.
     */
    public Exception error = null;
    private String text;
    private ParsedStatement statement;
    private StatementType type = StatementType.UNPARSED;

    /**
     * Takes the type as given, without checking it against the tree; UNPARSED wrappers and clones
     * are made this way.
     */
    public SqlStatement(String text, ParsedStatement statement, StatementType type) {
        this.statement = statement;
        this.text = text;
        this.type = type;
    }

    /**
     * Derives the type from the tree's runtime class, and text stays null. The checks run in order
     * and the first match wins, so SELECT INTO is tested before SELECT and an object matching both
     * is typed SELECTINTO. A class not listed, or a null tree, becomes UNKNOWN.
     */
    public SqlStatement(ParsedStatement statement) {
        this.statement = statement;
        this.text = null;
        if (statement instanceof SelectIntoStatement) {
            this.type = StatementType.SELECTINTO;
        } else if (statement instanceof SelectStatement) {
            this.type = StatementType.SELECT;
        } else if (statement instanceof DeleteStatement) {
            this.type = StatementType.DELETE;
        } else if (statement instanceof InsertStatement) {
            this.type = StatementType.INSERT;
        } else if (statement instanceof UpsertStatement) {
            this.type = StatementType.UPSERT;
        } else if (statement instanceof UpdateStatement) {
            this.type = StatementType.UPDATE;
        } else if (statement instanceof MergeStatement) {
            this.type = StatementType.MERGE;
        } else if (statement instanceof CacheStatement) {
            this.type = StatementType.CACHE;
        } else if (statement instanceof CheckCacheStatement) {
            this.type = StatementType.CHECKCACHE;
        } else if (statement instanceof ReplicateStatement) {
            this.type = StatementType.REPLICATE;
        } else if (statement instanceof KillStatement) {
            this.type = StatementType.KILL;
        } else if (statement instanceof GetDeletedStatement) {
            this.type = StatementType.GETDELETED;
        } else if (statement instanceof MemoryQueryStatement) {
            this.type = StatementType.MEMORYQUERY;
        } else if (statement instanceof LoadMemoryQueryStatement) {
            this.type = StatementType.LOADMEMORYQUERY;
        } else if (statement instanceof ResetStatement) {
            this.type = StatementType.RESET;
        } else if (statement instanceof ExecStatement) {
            this.type = StatementType.EXEC;
        } else if (statement instanceof CallStatement) {
            this.type = StatementType.CALL;
        } else if (statement instanceof CreateStatement) {
            this.type = StatementType.CREATE;
        } else if (statement instanceof CreateViewStatement) {
            this.type = StatementType.CREATEVIEW;
        } else if (statement instanceof DropStatement) {
            this.type = StatementType.DROP;
        } else if (statement instanceof CommitStatement) {
            this.type = StatementType.COMMIT;
        } else if (statement instanceof RollbackStatement) {
            this.type = StatementType.ROLLBACK;
        } else if (statement instanceof XmlStatement) {
            this.type = StatementType.XML;
        } else if (statement instanceof AlterTableStatement) {
            this.type = StatementType.ALTERTABLE;
        } else if (statement instanceof UseStatement) {
            this.type = StatementType.USE;
        } else if (statement instanceof CopyFromStatement) {
            this.type = StatementType.COPYFROM;
        } else {
            this.type = StatementType.UNKNOWN;
        }
    }

    /**
     * Replaces the shared default context for all later parse and parseAll calls.
     */
    public static void setContext(ParserContext cp) {
        context = cp;
    }

    public static ParserContext getContext() {
        return context;
    }

    public ParsedStatement getStatement() {
        return this.statement;
    }

    public String getText() {
        return this.text;
    }

    public StatementType getType() {
        return this.type;
    }

    /**
     * Returns a boxed Boolean; SP can only come from the three-argument constructor, since the
     * tree-based one never assigns it.
     */
    public Boolean isProcedure() {
        return this.type == StatementType.CALL || this.type == StatementType.EXEC || this.type == StatementType.SP;
    }

    public Exception getError() {
        return this.error;
    }

    /**
     * Each asX accessor returns the tree cast to one kind, or null when the tree is another kind
     * or absent.
     */
    public SelectStatement asSelect() {
        return SqlStatement.castTo(this.statement, SelectStatement.class);
    }

    public SelectIntoStatement asSelectInto() {
        return SqlStatement.castTo(this.statement, SelectIntoStatement.class);
    }

    public CreateIndexStatement asCreateIndex() {
        return SqlStatement.castTo(this.statement, CreateIndexStatement.class);
    }

    public DropIndexStatement asDropIndex() {
        return SqlStatement.castTo(this.statement, DropIndexStatement.class);
    }

    public CreateStatement asCreate() {
        return SqlStatement.castTo(this.statement, CreateStatement.class);
    }

    public CreateViewStatement asCreateView() {
        return SqlStatement.castTo(this.statement, CreateViewStatement.class);
    }

    public CommitStatement asCommit() {
        return SqlStatement.castTo(this.statement, CommitStatement.class);
    }

    public RollbackStatement asRollback() {
        return SqlStatement.castTo(this.statement, RollbackStatement.class);
    }

    public DropStatement asDrop() {
        return SqlStatement.castTo(this.statement, DropStatement.class);
    }

    public DeleteStatement asDelete() {
        return SqlStatement.castTo(this.statement, DeleteStatement.class);
    }

    public InsertStatement asInsert() {
        return SqlStatement.castTo(this.statement, InsertStatement.class);
    }

    public UpsertStatement asUpsert() {
        return SqlStatement.castTo(this.statement, UpsertStatement.class);
    }

    public UpdateStatement asUpdate() {
        return SqlStatement.castTo(this.statement, UpdateStatement.class);
    }

    public MergeStatement asMerge() {
        return SqlStatement.castTo(this.statement, MergeStatement.class);
    }

    public CacheStatement asCache() {
        return SqlStatement.castTo(this.statement, CacheStatement.class);
    }

    public ReplicateStatement asReplicate() {
        return SqlStatement.castTo(this.statement, ReplicateStatement.class);
    }

    public KillStatement asKill() {
        return SqlStatement.castTo(this.statement, KillStatement.class);
    }

    public GetDeletedStatement asGetDeleted() {
        return SqlStatement.castTo(this.statement, GetDeletedStatement.class);
    }

    public ResetStatement asReset() {
        return SqlStatement.castTo(this.statement, ResetStatement.class);
    }

    public ExecStatement asExec() {
        return SqlStatement.castTo(this.statement, ExecStatement.class);
    }

    public CallStatement asCall() {
        return SqlStatement.castTo(this.statement, CallStatement.class);
    }

    public MemoryQueryStatement asMemoryQuery() {
        return SqlStatement.castTo(this.statement, MemoryQueryStatement.class);
    }

    public MemoryTableStatement asMemoryTable() {
        return SqlStatement.castTo(this.statement, MemoryTableStatement.class);
    }

    public LoadMemoryQueryStatement asLoadMemoryQuery() {
        return SqlStatement.castTo(this.statement, LoadMemoryQueryStatement.class);
    }

    public XmlStatement asXml() {
        return SqlStatement.castTo(this.statement, XmlStatement.class);
    }

    public AlterTableStatement asAlterTable() {
        return SqlStatement.castTo(this.statement, AlterTableStatement.class);
    }

    public AlterViewStatement asAlterView() {
        return SqlStatement.castTo(this.statement, AlterViewStatement.class);
    }

    public CheckCacheStatement asCheckCache() {
        return SqlStatement.castTo(this.statement, CheckCacheStatement.class);
    }

    public UseStatement asUse() {
        return SqlStatement.castTo(this.statement, UseStatement.class);
    }

    public SetOptionStatement asSetOption() {
        return SqlStatement.castTo(this.statement, SetOptionStatement.class);
    }

    @Override
    public Object clone() {
        // The tree is cloned, but text and error are shared references; a null tree stays null.
        SqlStatement res = new SqlStatement(this.text, this.statement == null ? null : this.statement.clone(), this.type);
        res.error = this.error;
        return res;
    }

    /**
     * Returns null instead of throwing on a mismatch or a null source; the unchecked cast holds
     * because isInstance passed.
     */
    public static <T> T castTo(Object source, Class<T> dest) {
        return dest.isInstance(source) ? (T)source : null;
    }

    /**
     * Normalizes the statement in place and logs the result. A FunctionException whose detail
     * matches the fatal-normalization text is rethrown; every other failure is only logged as a
     * warning, and the statement keeps whatever normalizeWith stored before failing.
     */
    public static void normalize(SqlStatement sqlStatement, DriverContext driverContext, MetadataProvider metadata) throws Exception {
        try {
            sqlStatement.normalizeWith(metadata, driverContext);
            DriverLogger diag = driverContext.getLogger();
            if (diag != null) {
                diag.log(2, LogLevel.QUERY, Messages.format("Normalized query: [{0}]", sqlStatement.getStatement().toString()));
            }
        } catch (FunctionException ex) {
            // Only this case aborts the caller.
            if (StringUtils.matches("Fatal error on normalization", ErrorUtils.getDetail(ex))) {
                throw ex;
            }
            if (driverContext != null) {
                DriverLogger diag = driverContext.getLogger();
                if (diag != null) {
                    diag.log(2, LogLevel.QUERY, Messages.format("Warning: {0}", StringUtils.getMessage(ex)));
                }
            }
        } catch (Exception ex) {
            if (driverContext != null) {
                DriverLogger diag = driverContext.getLogger();
                if (diag != null) {
                    diag.log(2, LogLevel.QUERY, Messages.format("Warning: {0}", StringUtils.getMessage(ex)));
                }
            }
        }
    }

    /**
     * The normalizer's output replaces the tree before its error is checked, so a reported error
     * still leaves the rewritten tree in place.
     */
    public void normalizeWith(MetadataProvider metadata, DriverContext driverContext) throws Exception {
        QueryNormalizer normalizer = new QueryNormalizer();
        this.statement = normalizer.normalize(metadata, this.statement, driverContext);
        if (normalizer.getError() != null) {
            throw normalizer.getError();
        }
    }

    /**
     * Parses with the shared static context, which may be null.
     */
    public static SqlStatement parse(String sql) {
        return SqlStatement.parseWith(sql, context);
    }

    /**
     * StatementParser.tryParse is tried first; only when it returns null is the text tokenized,
     * with the context's settings when a context exists, and parsed in full.
     */
    public static SqlStatement parseWith(String sql, ParserContext context) {
        SqlTokenizer source;
        SqlStatement result = StatementParser.tryParse(sql, context);
        if (result != null) {
            return result;
        }
        if (context != null) {
            source = new SqlTokenizer(sql, context.getSettings());
        } else {
            source = new SqlTokenizer(sql);
        }
        return StatementParser.parse(source, context);
    }

    /**
     * Splits and parses with the shared static context.
     */
    public static SqlStatement[] parseAll(String sql) throws Exception {
        return SqlStatement.parseAllWith(sql, context);
    }

    /**
     * Returns every statement of a script in order, skipping separator tokens between them, and
     * stops at the first statement that carries an error. Example: two valid statements separated
     * by a separator give two entries, while a script whose second statement fails gives one
     * UNPARSED statement holding the whole text.
     */
    public static SqlStatement[] parseAllWith(String sql, ParserContext context) throws Exception {
        ArrayList<SqlStatement> alStatements = new ArrayList<SqlStatement>();
        SqlTokenizer source = null;
        boolean failed = false;
        // When the fast path recognizes the text, it is returned as the only statement, with no
        // tokenizing.
        SqlStatement single = StatementParser.tryParse(sql, context);
        if (single == null) {
            if (context != null) {
                source = new SqlTokenizer(sql, context.getSettings());
            } else {
                source = new SqlTokenizer(sql);
            }
            while (!source.isEnd()) {
                if (source.peekToken().isSeparator()) {
                    if (source.isEnd()) break;
                    source.skipToken();
                    continue;
                }
                single = StatementParser.parse(source, context);
                if (single.getError() != null) {
                    failed = true;
                    break;
                }
                alStatements.add(single);
            }
            // Text that holds only separators, or nothing at all, raises an error instead of
            // giving an empty array.
            if (alStatements.size() == 0 && !failed) {
                throw source.createError(Messages.format("Empty statement."));
            }
        } else {
            alStatements.add(single);
        }
        if (!failed) {
            return alStatements.toArray(new SqlStatement[0]);
        }
        // Some statements parsed before the failure, so the whole text is tokenized again from the
        // start and wrapped as one UNPARSED statement instead of being returned as a partial list.
        if (alStatements.size() > 0) {
            source = null;
            if (context != null) {
                source = new SqlTokenizer(sql, context.getSettings());
            } else {
                source = new SqlTokenizer(sql);
            }
            return new SqlStatement[]{new SqlStatement(sql, new UnparsedStatement(source, context), StatementType.UNPARSED)};
        }
        // The first statement failed, so it is returned with its error for the caller to inspect.
        return new SqlStatement[]{single};
    }
}
