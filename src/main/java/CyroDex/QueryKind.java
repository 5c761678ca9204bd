package CyroDex;

/**
<p>What a query reads from: a table or a table valued function.</p>
*/
enum QueryKind
{
  /**
   * The rewriter receives this kind with each query it is asked about.
   */
  TABLE,
  TVF
}
