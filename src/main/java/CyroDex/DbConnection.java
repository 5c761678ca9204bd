package CyroDex;

import java.sql.Types;

import org.json.JSONObject;

/**
 * The query engine's view of an open connection: its properties (looked up without regard to
 * case), the state it keeps across statements, the tables it can find and the built-in
 * functions it resolves.
 */
public abstract class DbConnection implements PropertySet, BuiltinResolver {
	/**
	 * The one catalog the driver reports; its schemas are the account's databases.
	 */
	static final String CATALOG = "CosmosDB";

	/**
	 * There is one store per connection, and every context from newContext shares it, so state
	 * outlives each statement.
	 */
	private final StateStore stateStore = new StateStore();

	/**
	 * The value of the property as text, or null.
	 */
	public abstract String getProperty(String name);

	/**
	 * Sets a property of the connection; null removes it.
	 */
	public abstract void setProperty(String name, String value);

	/**
	 * The properties as a request row.
	 */
	public abstract RequestProperties getConfig();

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return StringUtils.toBoolean(getProperty(name), defaultValue);
	}

	public String getCatalogName() {
		return CATALOG;
	}

	/**
	 * The database named by the Schema property.
	 */
	public String getDefaultSchema() {
		return getProperty("Schema");
	}

	public StateStore getStateStore() {
		return stateStore;
	}

	/**
	 * A context for one statement on this connection: attributes "connection" and "statestore",
	 * the properties as its config.
	 */
	public QueryContext newContext() {
		QueryContext context = new QueryContext();
		context.setAttribute("connection", this);
		context.setAttribute("statestore", stateStore);
		context.setConfig(getConfig());
		return context;
	}

	/**
	 * The containers named table (all of them when null) in the schema (every database when
	 * null); names match exactly unless ignoreCase.
	 */
	public TableMatches findTables(String catalog, String schema, String table, boolean ignoreCase) throws FunctionException {
		TableMatches matches = new TableMatches();
		// A null catalog matches any. Any other name than CosmosDB, in any case, finds nothing.
		if (catalog != null && !catalog.equalsIgnoreCase(CATALOG)) {
			return matches;
		}
		// Each call builds and initializes a fresh engine on a new context.
		CosmosQueryEngine engine = new CosmosQueryEngine();
		engine.initialize(newContext());
		java.util.ArrayList<String> schemas = new java.util.ArrayList<String>();
		if (schema != null) {
			schemas.add(schema);
		} else {
			// listResources(null) gives the databases; their ids become the schemas to search.
			for (RequestProperties database : engine.listResources(null)) {
				schemas.add(database.getProperty("id"));
			}
		}
		for (String database : schemas) {
			for (RequestProperties container : engine.listResources(database)) {
				String id = container.getProperty("id");
				// A null table matches every container in each schema.
				if (table == null || (ignoreCase ? table.equalsIgnoreCase(id) : table.equals(id))) {
					// "_json" holds the container as JSON text, which is parsed into the
					// descriptor.
					matches.add(new TableDescriptor(database, new JSONObject(container.getProperty("_json"))));
				}
			}
		}
		return matches;
	}

	@Override
	public BuiltinResolver forQuery(ParsedStatement statement) {
		// The statement is ignored; this connection resolves functions for every query.
		return this;
	}

	/**
	 * Resolves a function named in CosmosQueryEngine.getFunctionCategories to the type of its
	 * result.
	 */
	@Override
	public ResolvedBuiltin resolve(FunctionExpression function, boolean strict) throws FunctionException {
		// The name is lower-cased, so the lookup ignores case and the category keys must be lower
		// case.
		String name = function.getFunctionName().toLowerCase();
		String category = CosmosQueryEngine.getFunctionCategories().get(name);
		if (category == null) {
			if (strict) {
				throw ErrorFactory.create("Unknown function [{0}].", function.getFunctionName());
			}
			// When not strict, an unknown function is reported as unresolved with type OTHER, not
			// as an error.
			return new ResolvedBuiltin(false, Types.OTHER);
		}
		// The category is checked first, so a mathematical function stays DOUBLE even if it is
		// also listed in BuiltinFunctions.NAMES. Anything unmatched is VARCHAR.
		int type = Types.VARCHAR;
		if (category.equals("mathematical")) {
			type = Types.DOUBLE;
		} else if (category.equals("type_checking") || StringUtils.inArray(BuiltinFunctions.NAMES, name, true)
				|| name.equals("array_contains")) {
			type = Types.BOOLEAN;
		} else if (name.equals("length") || name.equals("index_of") || name.equals("array_length")) {
			type = Types.INTEGER;
		}
		return new ResolvedBuiltin(true, type);
	}

	/**
	 * One batch context per connection, shared by all its statements.
	 */
	private final BatchContext batchContext = new BatchContext();

	/**
	 * Where the rows of batched statements wait to be written, and where their results go.
	 */
	public BatchContext getBatchContext() {
		return batchContext;
	}
}
