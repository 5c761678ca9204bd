package CyroDex;

/**
 * Works out the java.sql.Types type an expression gives: a literal's own type, a column's type in
 * the table the connection scanned for it, a built-in function's result type.
 */
public class ExpressionEvaluator
{
  private DbConnection connection;

  public void setConnection(DbConnection connection)
  {
    this.connection = connection;
  }

  /**
   * Evaluates the expression's type; one that cannot be typed throws.
   */
  public Value evaluate(SqlExpression expression, boolean strict) throws FunctionException
  {
    // A literal is typed by itself; no connection is needed.
    if (expression instanceof LiteralExpression)
      return new Value(((LiteralExpression)expression).getSqlType());

    if (expression instanceof FunctionExpression)
    {
      // An unresolved function, possible only when not strict, falls through to the error below.
      ResolvedBuiltin builtin = connection.forQuery(null).resolve((FunctionExpression)expression, strict);
      if (builtin.isResolved())
        return new Value(builtin.getType(null));
    }
    else if (expression instanceof ColumnReference && !(expression instanceof StarExpression) && expression.getTable() != null)
    {
      SqlQuery table = expression.getTable();
      // An empty schema name means the connection's default database.
      String schema = StringUtils.ifEmpty(table.getSchemaName(), connection.getDefaultSchema());
      // The schema is found only if the connection stored the table under this key; otherwise the
      // column cannot be typed.
      TableSchema tableSchema = (TableSchema)connection.getStateStore().get(ConnectionStringParser.tableKey(schema, table.getTableName()));
      if (tableSchema != null)
        return new Value(tableSchema.getColumnType(expression.getName()));
    }
    throw ErrorFactory.create("Cannot work out the type of [{0}].", expression.getText());
  }

  /**
   * The outcome of an evaluation.
   */
  public static class Value
  {
    private final int type;

    Value(int type)
    {
      this.type = type;
    }

    /**
     * The type for the given row.
     */
    public int getType(Object[] row)
    {
      // The row is ignored, so every row has the same type.
      return type;
    }
  }
}
