package CyroDex;

import java.util.function.Consumer;

/**
 * A class to represent a parsed statement.
 */
public class ParsedStatement implements SqlElement, Cloneable {
    /**
     * The SQL statement.
     */
    public final SqlStatement statement;

    /**
     * The statement's parameters.
     */
    public final SqlParameter[] parameters;

    /**
     * The resolved parameters.
     */
    public SqlParameter[] resolved;

    /**
     * Creates a new ParsedStatement instance.
     *
     * @param statement  The SQL Statement.
     * @param parameters An array of SQL parameters.
     */
    public ParsedStatement(SqlStatement statement, SqlParameter[] parameters) {
        this.statement = statement;
        this.parameters = parameters;
    }

    /**
     * The table the statement reads or writes; null when it names none (SELECT 1).
     */
    SqlQuery table;

    /**
     * The select list; for INSERT and UPDATE the target columns, each carrying its value.
     */
    ExpressionList<SqlExpression> columns = new ExpressionList<SqlExpression>();

    /**
     * The WHERE condition, or null.
     */
    SqlExpression criteria;

    /**
     * For statement kinds that have no grammar yet and so no parameters.
     */
    protected ParsedStatement() {
        this(null, new SqlParameter[0]);
    }

    public SqlQuery getTable() {
        return this.table;
    }

    public SqlQuery getQuery() {
        return this.table;
    }

    public SqlQuery getSqlQuery() {
        return this.table;
    }

    public String getFromName() {
        return this.table == null ? null : this.table.getName();
    }

    public ExpressionList<SqlExpression> getColumns() {
        return this.columns;
    }

    public ExpressionList<SqlExpression> getSelectList() {
        return this.columns;
    }

    public SqlExpression getWhereClause() {
        return this.criteria;
    }

    /**
     * Visits every expression of the statement, without going into subqueries.
     */
    void walk(Consumer<SqlExpression> visitor) {
        this.columns.walk(visitor);
        if (this.criteria != null) {
            this.criteria.walk(visitor);
        }
    }

    /**
     * Replaces the table and the expressions with copies; subclasses copy their own parts too.
     */
    void copyTree() {
        if (this.table != null) {
            this.table = this.table.clone();
        }
        this.columns = this.columns.clone();
        if (this.criteria != null) {
            this.criteria = this.criteria.clone();
        }
    }

    /**
     * A deep copy: the columns of the copy belong to the copy's table. The parameters are shared.
     */
    @Override
    public ParsedStatement clone() {
        final ParsedStatement copy;
        try {
            copy = (ParsedStatement)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.copyTree();
        final SqlQuery original = this.table;
        copy.walk(e -> {
            if (e instanceof ColumnReference && ((ColumnReference)e).table == original) {
                ((ColumnReference)e).table = copy.table;
            }
        });
        return copy;
    }

    /**
     * What the statement runs with beyond its tree: the FLATTEN functions it uses.
     */
    private final StatementContext context = new StatementContext(null);

    public StatementContext getContext() {
        return this.context;
    }

    /**
     * Sets the table the statement writes from its full name, [schema].[name].
     */
    public void setTableName(String name) {
        this.table = SqlQuery.parse(name);
    }

    /**
     * Sets the name the statement's columns refer to the table by.
     */
    public void setTableReference(String reference) {
        this.table = SqlQuery.builder(this.table.getCatalog(), this.table.getSchema(), this.table.getName())
                .withAlias(SqlQuery.parse(reference).getName()).withOptions(this.table.getOptions()).build();
    }

    public void setColumns(ExpressionList<SqlExpression> columns) {
        this.columns = columns;
    }

    public void setCriteria(SqlExpression criteria) {
        this.criteria = criteria;
    }
}
