package CyroDex;

/**
<p>Rewrites the table a query names before it is sent to the target.</p>
*/
interface QueryRewriter
{
  /**
   * Returns the query to send. The kind says whether the query names a table or a function.
   */
  SqlQuery rewrite(SqlQuery query, QueryKind queryKind);

  boolean supportsPushdown(SqlQuery query, QueryKind queryKind);

  boolean isSafeToRewrite(SqlQuery query, QueryKind queryKind);
}
