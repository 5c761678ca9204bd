/*
 * Query rewriter that rebuilds each query from its catalog, schema, name and alias, carrying over
 * the options only for table valued functions, and reports every query as pushable and rewritable.
 */
package CyroDex;

/**
<p>Query rewriter that keeps the options of table valued functions.</p>
*/
final class TvfAwareRewriter implements QueryRewriter
{
  @Override
  public SqlQuery rewrite(SqlQuery query, QueryKind queryKind)
  {
    // Other query kinds lose their options in the rebuilt query.
    if (QueryKind.TVF == queryKind)
	  return SqlQuery.builder(query.getCatalog(), query.getSchema(), query.getName()).withOptions(query.getOptions()).withAlias(query.getAlias()).build();
	else
      return SqlQuery.builder(query.getCatalog(), query.getSchema(), query.getName()).withAlias(query.getAlias()).build();
  }

  @Override
  public boolean supportsPushdown(SqlQuery query, QueryKind queryKind)
  {
    return true;
  }

  @Override
  public boolean isSafeToRewrite(SqlQuery query, QueryKind queryKind)
  {
    return true;
  }

}
