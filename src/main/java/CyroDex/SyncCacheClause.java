package CyroDex;

/**
 * Sync cache clause.
*/
public class SyncCacheClause extends SqlClause 
{
	/**
	 * If true, the SyncCache will contain only the schema definition.
	 */
	private boolean schemaOnly = false;
	
	/**
	 * If true, the connection related data is only refresh.
	 */
	private boolean connectionOnly = false;
	
	/** Cache name Refresh only the specified cache */
	private String cacheName = null;
	
	/** Maximum number of simultaneous connections to the server */
	private int maxConnections = -1;
	
	/**
	 * Parses the clause straight from the token stream; syntax errors surface from the
	 * constructor.
	 */
	public SyncCacheClause(SqlTokenizer tokens, ParserContext ctx)
		throws Exception
	{
		super(ctx);
		parse(tokens);
	}

	/**
	 * Only for clone, which fills the fields through copyFrom.
	 */
	private SyncCacheClause(ParserContext ctx)
  	{
		super(ctx);
	}
	/**
	 * Synchronization cache
	 */
	public void parse(SqlTokenizer stream)
		throws Exception
	{
		// Skip the leading token
		stream.nextToken();
		
		// Next: CONNECTION SCHEMA CACHE, SCHEMA CACHE, MAX CONNECTIONS or a cache name
		Token token = stream.peekToken();
		
		// The options are exclusive: one of connection schema cache, schema cache, max connections
		// or a single cache name.
		if (token.matches("CONNECTION"))
		{
			stream.nextToken();
			stream.expect("SCHEMA");
			stream.expect("CACHE");
			
			connectionOnly = true;
		}
		else if (token.matches("SCHEMA"))
		{
			stream.nextToken();
			stream.expect("CACHE");
			
			schemaOnly = true;
		}
		else if (token.matches("MAX"))
		{
			stream.nextToken();
			stream.expect("CONNECTIONS");
			
			try
			{
				// The token is reassigned before parsing, so the error message quotes the bad
				// value.
				token = stream.nextToken();
				maxConnections = Integer.parseInt(token.text); 
			}
			catch(Exception e)
			{
				throw stream.createError(Messages.format(
						"Syntax error near [{0}]. Expected an integer value.", 
				        new Object [] {token.text}));
			}
		}
		else
		{
			stream.nextToken();
			cacheName = token.text;
			
			// A cache name must be the last token of the statement.
			if(!stream.atEnd())
			{
				throw stream.createError(Messages.format(
					"Syntax error near [{0}]", 
			        new Object [] {token.text}));
			}
		}
	}

	/**
	 * @return Returns if the data to process is the schema only (no data).
	 */
	public boolean isSchemaOnly() 
	{
		return schemaOnly;
	}

	/**
	 * @return Returns if the data to process is the connection related only (no data).
	 */
	public boolean isConnectionOnly() 
	{
		return connectionOnly;
	}

	/**
	 * @return Returns the cacheName (null refresh all caches).
	 */
	public String getCacheName() 
	{
		return cacheName;
	}

	/**
	 * @return Returns the maximum number of simultaneous connections
	 */
	public int getMaxConnections() 
	{
		return maxConnections;
	}

	@Override
	public Object clone()
	{
		SyncCacheClause that = new SyncCacheClause(null);
		that.copyFrom(this);
		return that;
	}
	
	@Override
	protected void copyFrom(SqlClause that)
	{
		super.copyFrom(that);
		
		// Throws ClassCastException if given a clause of another type.
		SyncCacheClause other = (SyncCacheClause) that;
		
		schemaOnly = other.schemaOnly;
		maxConnections = other.maxConnections;
		connectionOnly = other.connectionOnly;
		cacheName = other.cacheName;
	}
	
	/** Does nothing for this clause. */
	@Override
	public void apply(Visitor v)
		throws Exception
	{
	}
}
