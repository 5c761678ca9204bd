/*
 * Holds a parsed SELECT: its TOP and LIMIT counts and GROUP BY list, on top of the items, table
 * and WHERE condition it inherits. getLimit lets LIMIT win over TOP. walk and copyTree run the
 * inherited step first, then cover the group-by list. toString writes the clauses back as SQL.
 */
package CyroDex;

import java.util.function.Consumer;

/**
 * SELECT [TOP n] items [FROM table] [WHERE condition] [GROUP BY items] [LIMIT n].
 */
public class SelectStatement extends ParsedStatement {
    /**
     * -1 marks an absent clause; 0 is a real count, so TOP 0 is kept and printed.
     */
    int top = -1;
    int limit = -1;
    ExpressionList<SqlExpression> groupBy = new ExpressionList<SqlExpression>();

    public SelectStatement() {
        this(new SqlParameter[0]);
    }

    public SelectStatement(SqlParameter[] parameters) {
        super(null, parameters);
    }

    /**
     * The TOP count, or -1 without TOP.
     */
    public int getTop() {
        return this.top;
    }

    /**
     * The LIMIT count, else the TOP count; -1 without either.
     */
    public int getLimit() {
        // For example, TOP 5 with LIMIT 10 gives 10, and TOP 5 alone gives 5.
        return this.limit >= 0 ? this.limit : this.top;
    }

    public ExpressionList<SqlExpression> getGroupBy() {
        return this.groupBy;
    }

    public ExpressionList<SqlQuery> getFromTables() {
        // The list holds at most the one table, and is empty when there is no FROM.
        ExpressionList<SqlQuery> tables = new ExpressionList<SqlQuery>();
        if (this.table != null) {
            tables.add(this.table);
        }
        return tables;
    }

    @Override
    void walk(Consumer<SqlExpression> visitor) {
        // The visitor sees the inherited expressions before the group-by items.
        super.walk(visitor);
        this.groupBy.walk(visitor);
    }

    @Override
    void copyTree() {
        super.copyTree();
        this.groupBy = this.groupBy.clone();
    }

    @Override
    public String toString() {
        // Clauses come out in the grammar's order, and each alias is quoted through quoteName.
        StringBuilder text = new StringBuilder("SELECT ");
        if (this.top >= 0) {
            text.append("TOP ").append(this.top).append(" ");
        }
        for (int i = 0; i < this.columns.size(); i++) {
            SqlExpression item = this.columns.get(i);
            text.append(i == 0 ? "" : ", ").append(item.getText());
            if (item.getAlias() != null) {
                text.append(" AS ").append(SqlTokenizer.quoteName(item.getAlias()));
            }
        }
        if (this.table != null) {
            text.append(" FROM ").append(this.table);
        }
        if (this.criteria != null) {
            text.append(" WHERE ").append(this.criteria.getText());
        }
        if (!this.groupBy.isEmpty()) {
            text.append(" GROUP BY ").append(this.groupBy.join());
        }
        if (this.limit >= 0) {
            text.append(" LIMIT ").append(this.limit);
        }
        return text.toString();
    }
}
