package CyroDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SqlRequestTranslator {
	private ParsedStatement sqlQuery;
	private StatementType operationType;
	private TableSchema schema;
	private final ArrayList<UnsupportedClause> unsupportedClauses = new ArrayList<UnsupportedClause>();

	private final Vector<SelectItem> selectItems = new Vector<SelectItem>();
	private final Vector<FilterCondition> filters = new Vector<FilterCondition>();
	private final Vector<SelectItem> groupByItems = new Vector<SelectItem>();
	private ArrayList<PartitionKeyUtils> partitionKeyValues = new ArrayList<PartitionKeyUtils>();
	private Boolean usePost = false;
	private Boolean selectAll = false;
	private Boolean crossPartition = false;
	private String httpMethod;
	private Integer top;
	private String documentId;
	private String requestBody;

	private String partitionKeyPath;
	private String format;
	private String continuationToken;
	private boolean aggregate;
	private boolean hasGroupBy;
	private boolean includeNulls;
	private boolean isRawJsonDoc;
	private Hashtable idsByColumn = new Hashtable();
	private String jsonDataColumn;
	private boolean useRidField = true;
	private BuiltinResolver builtinResolver;
	private int resultType = -99;
	private String pathSeparator = ".";
	private final boolean strictMode;
	/**
	 * The number of ORs around the condition buildFilter is visiting.
	 */
	private int orDepth;

	public SqlRequestTranslator(final ParsedStatement sqlQuery, final StatementType type, final TableSchema schema,
			final BuiltinResolver builtinResolver) throws FunctionException {
		this(sqlQuery, type, schema, builtinResolver, false);
	}

	public SqlRequestTranslator(final ParsedStatement sqlQuery, final StatementType type, final TableSchema schema,
			final BuiltinResolver builtinResolver, final boolean strict) throws FunctionException {
		this.sqlQuery = sqlQuery;
		this.operationType = type;
		this.schema = schema;
		// A schema is treated as raw JSON only when it has a JsonData column whose IsRawJsonDoc
		// property is true. A missing property counts as false.
		isRawJsonDoc = schema.hasColumn("JsonData")
				&& StringUtils.toBoolean(schema.getProperty("JsonData", "OTHER:IsRawJsonDoc"), false);
		this.builtinResolver = builtinResolver;
		strictMode = strict;
	}

	private void buildSelect() throws FunctionException {
		top = ((SelectStatement) this.sqlQuery).getLimit();
		for (SqlExpression outputColumn : this.sqlQuery.getSelectList()) {
			final boolean selectAllColumns = (outputColumn instanceof StarExpression) && StringUtils
					.equalsIgnoreCase(this.sqlQuery.getFromName(), outputColumn.getTableName());
			if (selectAllColumns) {
				selectAll = true;
				selectItems.add(new SelectItem("*", outputColumn));
				continue;
			}
			collectSelectItem(outputColumn);
		}

		final boolean pushableFilter = sqlQuery.getWhereClause() != null && this.buildFilter(sqlQuery.getWhereClause(),
				Conjunction.Unknown, Conjunction.Unknown);
		// Any one of these conditions forces POST: a pushed filter with no document id, a partial
		// select list, a TOP above zero, a dotted source name, or a SelectStatement. Since the cast in
		// the first line of this method already needs a SelectStatement, the last condition always
		// holds there, so SELECT never reaches the GET branch.
		if (pushableFilter && StringUtils.isEmpty(documentId) && filters.size() > 0 || !selectAll || top > 0
				|| sqlQuery.getFromName().contains(".") || this.sqlQuery instanceof SelectStatement) {
			// query through POST; direct document access otherwise uses GET
			usePost = true;
			// A POST query cannot also address one document, so any id picked up by buildFilter is
			// discarded here.
			documentId = null;
			httpMethod = "POST";
		} else {
			httpMethod = "GET";
		}

		// Cross-partition and aggregate queries drop the collected key values, so getTop then
		// returns -1. The partition-key filters stay in the query in every case: a query sent
		// with the partition key header still names the key (the stand-in refuses one that
		// does not).
		if (crossPartition || aggregate) {
			partitionKeyValues.clear();
		}
		this.processGroupBy();
	}

	private void processGroupBy() throws FunctionException {
		for (SqlExpression groupByExpr : ((SelectStatement) this.sqlQuery).getGroupBy()) {
			addGroupByColumn(groupByExpr);
			hasGroupBy = true;
		}

	}

	public boolean addGroupByColumn(final SqlExpression functionCallOrColumnRef) throws FunctionException {
		// Raw JSON documents reject even plain column references here. Every GROUP BY item other
		// than a column reference throws, so addGroupByColumn never returns false.
		if (functionCallOrColumnRef instanceof ColumnReference && !isRawJsonDoc) {
			groupByItems
					.add(new SelectItem(((ColumnReference) functionCallOrColumnRef).getName(),
							functionCallOrColumnRef));
			return true;
		} else {
			throw ErrorFactory.create("Currently only normal columns are allowed in GROUP BY clause.");
		}
	}

	// build a query from VALUES (...)
	private void buildInsert() throws FunctionException {
		final ValuesBuilder jsonValues = new ValuesBuilder();
		final ArrayList<SqlParameter> partitionColumns = new ArrayList<SqlParameter>();

		buildInsertColumns(null, null, jsonValues);

		this.collectPartitionColumns(partitionColumns);
		// requestBody must be set before the loop, because partitionValueAt reads it.
		this.requestBody = jsonValues.toString();
		// Raw JSON inserts read each key value back out of the finished request body. Other
		// inserts add one entry with a null value per key column, and only when no literal key
		// value was collected earlier. Once that first entry is added the list is no longer empty,
		// so only one entry is ever added.
		for (int i = 0; i < partitionColumns.size(); i++) {
			// Populate partitionKeyValues with computed or static values
			if (isRawJsonDoc) {
				partitionKeyValues
						.add(new PartitionKeyUtils(partitionValueAt(i), partitionColumns.get(i)));
			} else if (PartitionKeyUtils.isEmpty(partitionKeyValues) && !StringUtils.isEmpty(partitionKeyPath)) {
				// No explicit partition key value
				partitionKeyValues.add(new PartitionKeyUtils(null, partitionColumns.get(i)));
			}
		}
	}

	/**
	 * Returns a partition key value by extracting it from the building JSON body.
	 * 
	 */
	private String partitionValueAt(final int index) throws FunctionException {
		// Index i picks the i-th token of the space-separated partition key path and the i-th
		// token of the PARTITIONPATH property, so both lists must have the same length and order.
		return PartitionKeyUtils.evaluateJsonPath(PartitionKeyUtils.splitSpaced(partitionKeyPath)[index],
				StringUtils.split(schema.getProperty("_rid", "OTHER:PARTITIONPATH"), " ")[index], this.requestBody);
	}

	private void collectPartitionColumns(final ArrayList<SqlParameter> partitionColumns) throws FunctionException {
		if (!StringUtils.isEmpty(partitionKeyPath)) {
			for (final String keyColumn : PartitionKeyUtils.splitSpaced(partitionKeyPath)) {
				// Key columns not in the schema get a placeholder parameter whose name and type
				// text are both the key name.
				partitionColumns.add(
						schema.hasColumn(keyColumn) ? schema.getColumn(keyColumn) : new SqlParameter(keyColumn, keyColumn));
			}
		}
	}

	private void buildUpdateDelete() throws FunctionException {
		if (this.sqlQuery.getWhereClause() != null) {
			this.buildFilter(sqlQuery.getWhereClause(), Conjunction.Unknown, Conjunction.Unknown);
			// update/delete require the _rid
			if (!StringUtils.isEmpty(partitionKeyPath) && StringUtils.isEmpty(documentId)) {
				throw ErrorFactory.create(
						"UPDATE/DELETE operations can be performed by specifying at least the document _rid.");
			}
			// The write addresses one document by its id and partition key: any other condition,
			// or an OR, could not be held to that document, so the statement is refused.
			for (FilterCondition f : filters) {
				if (f.getOperator() != ComparisonOperator.EQUAL || f.getConnector() == Conjunction.Or
						|| !StringUtils.equalsIgnoreCase(f.getColumnName(), useRidField ? "_rid" : "id")
								&& !PartitionKeyUtils.containsToken(partitionKeyPath, f.getColumnName())) {
					unsupportedClauses.add(new UnsupportedClause(sqlQuery.getWhereClause(), ClauseKind.Where));
					break;
				}
			}
		}

		if (operationType == StatementType.UPDATE) {
			selectAll = true;
		} else { /* delete; add _rid and partition keys to selectItems */
			// DELETE selects _rid plus every partition key column, which is presumably what is
			// needed to address each document.
			final String[] partitionKeys = PartitionKeyUtils.splitSpaced(partitionKeyPath);
			selectItems.add(new SelectItem("_rid", new ColumnReference("_rid")));
			for (String partitionKey : partitionKeys) {
				selectItems.add(new SelectItem(partitionKey, new ColumnReference(partitionKey)));
			}
		}
	}

	private boolean hasOnlyColumnsAndLiterals(final FunctionExpression functionCall) {
		for (SqlExpression arg : functionCall.getArguments()) {
			if (!(arg instanceof ColumnReference) && !(arg instanceof LiteralExpression)) {
				return false;
			}
		}
		return true;
	}

	private String functionArgsText(final ComparisonExpression predicate) {
		final FunctionExpression left = (FunctionExpression) predicate.getLeft();
		final StringBuilder sb = new StringBuilder();
		for (SqlExpression exp : left.getArguments()) {
			if (exp instanceof LiteralExpression) {
				final String literal = ((LiteralExpression) exp).getLiteral();
				sb.append(" ").append(literal);
				continue;
			}
			if (exp instanceof ColumnReference) {
				// Column names are inserted at the front and literals appended after them, so
				// arguments (5, colA) give "colA 5".
				sb.insert(0, ((ColumnReference) exp).getName());
				continue;
			}
		}

		return sb.toString();
	}

	private String joinValues(final FilterParts fi) {
		final StringBuilder sb = new StringBuilder();
		if (fi.getValues().size() > 0) {
			for (String v : fi.getValues()) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(v);
			}
		}
		return sb.toString();
	}

	void buildInsertColumns(final Vector<ColumnMeta> nonJsonColumns, final Vector<ColumnMeta> jsonColumns,
			ValuesBuilder values) throws FunctionException {
		for (SqlExpression outputColumn : this.sqlQuery.getSelectList()) {
			final String colName = outputColumn.getName();

			// A column is looked up in lowercase. Outside raw JSON mode, an unknown column gives a
			// null param and is inserted as an untyped value.
			SqlParameter param = !schema.hasColumn(colName.toLowerCase()) && !isRawJsonDoc ? null
					: schema.getColumn(colName.toLowerCase());

			String jsonPath = CosmosQueryEngine.getInternalColumnName(colName, schema);
			if (param != null && param.isReadOnly()) {
				throw ErrorFactory.create("Column [{0}] could not be inserted/updated. This column is read-only.",
						colName);
			}
			final SqlExpression expressionValue = ((ColumnReference) outputColumn).getValue();
			// Dotted column names become slash-separated paths. For example, with separator ".",
			// "a.b" becomes "a/b" under "/json/a/b".
			if (jsonPath.contains(pathSeparator)) {
				jsonPath = CosmosQueryEngine.replaceSeparator(jsonPath, "/", pathSeparator);
			}

			// Raw JSON documents write the value at "/json" itself rather than below it.
			String computedJsonColumnName = "/json";
			if (!isRawJsonDoc) {
				computedJsonColumnName = computedJsonColumnName + "/" + jsonPath;
			}

			String insertedValue;

			if (expressionValue instanceof LiteralExpression) {
				final LiteralExpression literalExpression = (LiteralExpression) expressionValue;

				// A NULL literal becomes a Java null, and jsonTypeOf then maps it to
				// JsonType.NULL.
				insertedValue = literalExpression.getDescriptor().getKind() == LiteralType.NULL ? null
						: literalExpression.getLiteral();

				if (param != null && param.getType() == Types.TIMESTAMP) {
					insertedValue = JsonCodec.of(insertedValue).formatDate(CosmosQueryEngine.quoteTimeLiteral(format),
							true);
				}

				// When a literal is given for a key column, it becomes that key's partition value.
				// A param is resolved for this even when the column is missing from the schema.
				if (PartitionKeyUtils.containsToken(partitionKeyPath, colName)) {
					// save the value of the partition key
					param = param == null ? PartitionKeyUtils.resolveColumn(schema, colName) : param;
					partitionKeyValues.add(new PartitionKeyUtils(insertedValue, param));
				}

				// A non-null values builder means the body is built directly. Otherwise each
				// column is recorded as metadata in the two vectors, which must then be non-null.
				if (values != null) {
					// Values mode: path, value and JSON type
					values.add(computedJsonColumnName, insertedValue, jsonTypeOf(param, insertedValue));
				} else {
					// Column metadata mode
					final ColumnMeta meta = new ColumnMeta();
					meta.path = jsonPath;
					meta.jsonPath = computedJsonColumnName;
					meta.value = StringUtils.formatValue(insertedValue, includeNulls);
					meta.jsonType = jsonValueKind(param, insertedValue);

					ColumnRegistry.addPath(jsonColumns, meta.jsonPath);
					ColumnRegistry.addColumn(nonJsonColumns, meta, "json");
				}

			} else {
				throw ErrorFactory.create("Currently we support inserting only value expressions.");
			}

		}

		// Cross-partition unless every partition key column has a value.
		crossPartition = !PartitionKeyUtils.matchesColumns(partitionKeyValues, partitionKeyPath, true);
	}

	private int jsonTypeOf(final SqlParameter param, final String insertedValue) throws FunctionException {
		if (insertedValue == null) {
			return JsonType.NULL;
		} else if (param != null) {
			// A column flagged as raw JSON is embedded unquoted, whatever its SQL type.
			if (StringUtils.toBoolean(param.getAttribute("OTHER:IsRawJsonDoc"), false)) {
				return JsonFormat.RAW;
			}

			switch (param.getType()) {
			case Types.BOOLEAN:
				return JsonType.BOOLEAN;

			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				return JsonType.NUMBER;

			default:
				return JsonType.STRING;
			}
		} else {
			return JsonType.STRING;
		}
	}

	// The JsonType of the value.
	private int jsonValueKind(final SqlParameter param, final String insertedValue) {
		// A value in brackets or braces counts as an array or object before the SQL type is
		// checked. A null value skips those two checks and falls through to the type.
		if (StringUtils.startsWith(insertedValue, "[", true) && StringUtils.endsWith(insertedValue, "]", true)) {
			return JsonType.ARRAY;
		} else if (StringUtils.startsWith(insertedValue, "{", true) && StringUtils.endsWith(insertedValue, "}", true)) {
			return JsonType.OBJECT;
		} else if (param != null) {
			switch (param.getType()) {
			case Types.BOOLEAN:
				return JsonType.BOOLEAN;

			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				return JsonType.NUMBER;

			default:
				return JsonType.STRING;
			}
		} else {
			return JsonType.STRING;
		}
	}

	/**
	 * Maps a filter expression to filter conditions; returns true if all
	 * conditions are pushed (supported) to CosmosDB.
	 */
	boolean buildFilter(final SqlExpression filter, final Conjunction previousOp, final Conjunction rootOp) {

		if (filter instanceof LogicalExpression) {
			final LogicalExpression complex = (LogicalExpression) filter;
			final Conjunction op = complex.getConnective();

			orDepth += op == Conjunction.Or ? 1 : 0;
			final int leftStart = filters.size();
			final boolean leftIsOk = buildFilter(complex.getLeft(), previousOp, op);
			group(complex.getLeft(), op, leftStart);
			final int rightStart = filters.size();
			// The right side is visited for AND, or for OR only when the left side pushed. If an
			// OR's left side fails, the right side is never collected, so none of that OR reaches
			// CosmosDB.
			final boolean rightIsOk = (op == Conjunction.And || leftIsOk && op == Conjunction.Or)
					&& buildFilter(complex.getRight(), op, rootOp);
			group(complex.getRight(), op, rightStart);
			orDepth -= op == Conjunction.Or ? 1 : 0;
			return rightIsOk && leftIsOk;
		} else if (filter instanceof NotExpression) {

			final NotExpression notExpression = (NotExpression) filter;
			if (notExpression.getInner() instanceof SubqueryExpression) {
				this.unsupportedClauses
						.add(new UnsupportedClause(((SubqueryExpression) notExpression.getInner()).getText(), ClauseKind.Where));
				return false;

			}

			// A NOT over anything but a subquery recurses, but its result is ignored. The clause
			// is then recorded as unsupported below, and the method returns false.
			buildFilter(notExpression.getInner(), previousOp, rootOp);
		} else {

			final ComparisonExpression comp = (ComparisonExpression) filter;
			final ComparisonOperator op = comp.getOperator();
			final boolean isIn = op == ComparisonOperator.IN;

			final boolean pushable = isPushableOperator(comp);

			if (pushable) {
				final FilterParts leftFilterInfo = new FilterParts();
				final FilterParts rightFilterInfo = new FilterParts();
				try {
					// resolve comp to exactly one filter
					if (ConnectionStringParser.parseComparison(comp, leftFilterInfo, rightFilterInfo, schema, op,
							"other:internalcolumnname")) {
						String valuePredicate = rightFilterInfo.columnName;
						// column name used for the document id
						final String internalNameForId = useRidField ? "_rid" : "id";

						// Disable pushdown and eval conditions.
						final boolean isId = StringUtils.equalsIgnoreCase(leftFilterInfo.columnName, internalNameForId);
						// Raw JSON documents push down only id comparisons. Every other condition
						// is left for local evaluation.
						if (isRawJsonDoc && !isId) {
							this.unsupportedClauses.add(new UnsupportedClause(comp, ClauseKind.Where));
							return false;
						}
						if (isIn) {
							valuePredicate = joinValues(rightFilterInfo);
						} else if (isId) { // direct document access
							documentId = valuePredicate;
							// capture doc ids for delete operations
							if (operationType == StatementType.DELETE) {
								idsByColumn.put(leftFilterInfo.getNode().getFullName(), valuePredicate);
							}
						} else {
							// not document access
						}

						// Check for partitioning conditions.
						// Only equality for partition key is supported
						final boolean hasPartitionEq = PartitionKeyUtils.containsToken(partitionKeyPath,
								leftFilterInfo.columnName);
						if (hasPartitionEq) {
							// Only equality on a partition key column can route the request. Any
							// other operator on a key column throws rather than falling back.
							if (op != ComparisonOperator.EQUAL) {
								throw ErrorFactory.create("Filter not supported. Please check the submitted fields.");
							} else if (orDepth == 0) {
								// A key value under an OR does not pin the query to its partition.
								partitionKeyValues.add(new PartitionKeyUtils(valuePredicate, leftFilterInfo.sqlParam));
								if (operationType == StatementType.DELETE) {
									idsByColumn.put(leftFilterInfo.getNode().getFullName(), valuePredicate);
								}
								// The query is intra-partition if all partition columns have values.
								crossPartition = !PartitionKeyUtils.matchesColumns(partitionKeyValues, partitionKeyPath, true);
							}
						} else {
							// not partitioning field
						}

						final FilterCondition f = new FilterCondition(leftFilterInfo.columnName, valuePredicate, op,
								leftFilterInfo.sqlParam, previousOp, rootOp, rightFilterInfo.valueKind);
						this.filters.add(f);

						return true;
					} // else check if it's a function without alias, for example CEIL(A)
					else if (comp.getLeft() instanceof FunctionExpression) {
						final FunctionExpression left = (FunctionExpression) comp.getLeft();

						if (StringUtils.equalsIgnoreCase(left.getFunctionName(), "expr")) {
							final String columnString = this.functionArgsText(comp);
							String value = "";
							if (isIn && comp.getRight() instanceof ExpressionList) {
								ConnectionStringParser.parseList((ExpressionList) comp.getRight(), rightFilterInfo);
								value = joinValues(rightFilterInfo);
							} else if (comp.getRight() instanceof LiteralExpression) {
								value = ((LiteralExpression) comp.getRight()).getLiteral();
							}
							final FilterCondition f = new FilterCondition(columnString, value, op, leftFilterInfo.sqlParam,
									previousOp, rootOp, rightFilterInfo.valueKind);
							this.filters.add(f);
							return true;
						} else if (CosmosQueryEngine.getFunctionCategories()
								.containsKey(left.getFunctionName().toLowerCase())) {
							// "C" is the default alias. The query prefix replaces it only when it
							// differs from the query name.
							String alias = "C";
							final SqlQuery query = this.sqlQuery.getSqlQuery();
							buildFunctionCall(left);
							if (!StringUtils.equalsIgnoreCase(query.getAlias(), query.getName())) {
								alias = CosmosQueryEngine.sanitizeIdentifier(query.getAlias());
							}
							final String columnString = "BUILTIN:"
									+ SqlQueryBuilder.functionToString(left, "", false, schema, alias, true, new AliasRegistry());

							String value = "";
							// A PREDICT TRUE predicate leaves value empty.
							if (comp.getPredicate() != null
									&& StringUtils.equalsIgnoreCase(comp.getPredicate(), "PREDICT TRUE")) {
							}
							else {
								if (isIn && comp.getRight() instanceof ExpressionList) {
									ConnectionStringParser.parseList((ExpressionList) comp.getRight(), rightFilterInfo);
									value = joinValues(rightFilterInfo);
								} else if (comp.getRight() instanceof LiteralExpression) {
									value = ((LiteralExpression) comp.getRight()).getLiteral();
								}
							}
							final FilterCondition f = new FilterCondition(columnString, value, op, null, previousOp, rootOp,
									rightFilterInfo.valueKind);
							this.filters.add(f);

							return true;
						}
					} else {
						throw ErrorFactory.create("Filter not supported. Please check the submitted fields.");
					}
				} catch (FunctionException e) {
					// An unknown column is still pushed, using its raw text. Any other
					// FunctionException is swallowed and the clause is recorded as unsupported.
					if (StringUtils.getMessage(e).startsWith("Unrecognized column")) {
						final SqlExpression left = comp.getLeft();
						final SqlExpression right = comp.getRight();
						String columnString = left instanceof ColumnReference ? ((ColumnReference) left).getName()
								: left.getDescriptor().asText("");
						String value = right instanceof ColumnReference ? ((ColumnReference) right).getName()
								: right.getDescriptor().asText("");
						if (isIn && right instanceof ExpressionList) {
							ConnectionStringParser.parseList((ExpressionList) right, rightFilterInfo);
							value = joinValues(rightFilterInfo);
						}

						final FilterCondition f = new FilterCondition(columnString, value, op, null, previousOp, rootOp);
						if (left instanceof ColumnReference) {
							if (((ColumnReference) left).getPathHint() != null) {
								f.setQualifier(((ColumnReference) left).getPathHint());
							}
						}
						final ConnectionStringParser.ValueKind type = this
								.valueKindOf(right);
						f.setValueType(type);
						this.filters.add(f);
						return true;
					}

				}
			}

		}
		this.unsupportedClauses.add(new UnsupportedClause(filter, ClauseKind.Where));
		return false;
	}

	/**
	 * Brackets the conditions added from start on when the side is joined the other way from op,
	 * so the pushed WHERE keeps the statement's grouping.
	 */
	private void group(final SqlExpression side, final Conjunction op, final int start) {
		if (side instanceof LogicalExpression && ((LogicalExpression) side).getConnective() != op && filters.size() > start) {
			filters.get(start).opens++;
			filters.lastElement().closes++;
		}
	}

	/**
	 * Returns true if predicate can be converted to a SQL filter.
	 * 
	 */
	private boolean isPushableOperator(final ComparisonExpression predicate) {
		final ComparisonOperator operator = predicate.getOperator();
		final boolean isPredict = StringUtils.equalsIgnoreCase(predicate.getPredicate(), "PREDICT TRUE");
		// LIKE, NOT IN and IS NOT are never pushed. IS is pushed only with the PREDICT TRUE
		// predicate.
		return operator != ComparisonOperator.LIKE && operator != ComparisonOperator.NOT_IN
				&& (operator != ComparisonOperator.IS || isPredict) && operator != ComparisonOperator.IS_NOT;
	}

	private void buildFunctionCall(final FunctionExpression left) {
		try {
			// Resolution failures are ignored, and resultType then keeps its earlier value, -99
			// if it was never set.
			final ResolvedBuiltin resolved = this.builtinResolver.forQuery(this.sqlQuery).resolve(left, this.strictMode);
			if (resolved.isResolved()) {
				this.resultType = resolved.getType(null);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	private ConnectionStringParser.ValueKind valueKindOf(final SqlExpression valueExpression) {
		if (valueExpression instanceof LiteralExpression) {
			return ConnectionStringParser.kindOf(((LiteralExpression) valueExpression).getDescriptor().getKind());
		} else if (valueExpression instanceof ExpressionList) {
			return ConnectionStringParser.ValueKind.LIST;
		} else {
			return ConnectionStringParser.ValueKind.UNKNOWN;
		}
	}

	/*
	 * Materializes a column.
	 */
	boolean collectSelectItem(final SqlExpression item) throws FunctionException {
		if (item instanceof FunctionExpression) {
			// Functions are never pushed for raw JSON documents or for collections whose indexing
			// mode is None.
			if (this.isRawJsonDoc || this.isNoIndexing()) {
				return false;
			}
			final String functionName = item.getName();
			final String alias = item.getAlias();

			boolean isAggregate = false;

			// Known built-in functions are sent as-is and reported as materialized, without the
			// argument check.
			if (CosmosQueryEngine.getFunctionCategories().containsKey(functionName.toLowerCase())) {
				// Send the function select item to CosmosDB.
				this.selectItems.add(new SelectItem(alias, item));
				return true;
			}

			/*
			 * If function starts with "udf.", it is a user defined function, so add it
			 * to the select directly.
			 */
			if (StringUtils.startsWith(functionName.toLowerCase(), "udf.", true)) {
				selectItems.add(new SelectItem(alias, item));
				isAggregate = true;
			}

			if (StringUtils.equalsIgnoreCase("COUNT", functionName)
					|| StringUtils.equalsIgnoreCase("COUNT_BIG", functionName)) {
				selectItems.add(new SelectItem(alias, item));
				isAggregate = true;
				this.aggregate = true;
			}

			if (StringUtils.equalsIgnoreCase("MAX", functionName)) {
				selectItems.add(new SelectItem(alias, item));
				isAggregate = true;
				this.aggregate = true;
			}

			if (StringUtils.equalsIgnoreCase("MIN", functionName)) {
				selectItems.add(new SelectItem(alias, item));
				isAggregate = true;
				this.aggregate = true;
			}

			if (StringUtils.equalsIgnoreCase("SUM", functionName)) {
				selectItems.add(new SelectItem(alias, item));
				isAggregate = true;
				this.aggregate = true;
			}

			if (StringUtils.equalsIgnoreCase("AVG", functionName)) {
				selectItems.add(new SelectItem(alias, item));
				isAggregate = true;
				this.aggregate = true;
			}

			// These statistical functions are not pushed. Since isAggregate only ever becomes true
			// above for other names, these checks change nothing on their own.
			if (StringUtils.equalsIgnoreCase("COUNT_DISTINCT", functionName)) {
				isAggregate = false;
			}

			// Standard Deviation SQL
			if (StringUtils.equalsIgnoreCase("STDEV", functionName)) {
				isAggregate = false;
			}

			// Standard Deviation Population
			if (StringUtils.equalsIgnoreCase("STDEVP", functionName)) {
				isAggregate = false;
			}

			if (StringUtils.equalsIgnoreCase("VAR", functionName)) {
				isAggregate = false;
			}

			// An aggregate counts as materialized only when all its arguments are columns or
			// literals. It is still added to selectItems either way.
			return isAggregate && this.hasOnlyColumnsAndLiterals((FunctionExpression) item);
		} else if (item instanceof LiteralExpression) {
			return false;
		} else if (item instanceof ColumnReference) {
			final ColumnReference columnReference = (ColumnReference) item;
			if (isRawJsonDoc) {
				// look up the column in the schema
				this.schema.getColumn(columnReference.getName());
				// Selecting JsonData from a raw JSON document replaces every earlier select item
				// with "*". After that, later columns are not added.
				if (StringUtils.equalsIgnoreCase(item.getName(), "JsonData")) {
					this.selectItems.clear();
					this.selectItems.add(new SelectItem("*", item));
					this.selectAll = true;
					this.jsonDataColumn = item.getAlias();
				}
				if (selectAll) {
					return true;
				}
			}

			this.selectItems.add(new SelectItem(columnReference.getName(), item));
			return true;

		} else {
			return false;
		}

	}

	public boolean isNoIndexing() {
		boolean result = false;

		try {
			// Any failure reading the indexing mode counts as "indexing on".
			result = StringUtils.equalsIgnoreCase(this.schema.getProperty("_rid", "OTHER:INDEXINGMODE"), "None");
		} catch (FunctionException e) {
		}

		return result;
	}

	public void build() throws FunctionException {
		if (operationType == StatementType.SELECT) {
			buildSelect();
		} else if (operationType == StatementType.INSERT) {
			buildInsert();
			httpMethod = "POST";
		} else if (operationType == StatementType.UPDATE) {
			buildUpdateDelete();
			httpMethod = "PUT";
		} else {
			buildUpdateDelete();
			httpMethod = "DELETE";
		}
	}

	Boolean getUsePost() {
		return usePost;
	}

	boolean getAggregate() {
		return aggregate;
	}

	Vector<SelectItem> getSelectItems() {
		return selectItems;
	}

	public Vector<SelectItem> getGroupByItems() {
		return groupByItems;
	}

	public String getDocumentId() {
		return documentId;
	}

	public Vector<FilterCondition> getFilters() {
		return filters;
	}

	public Integer getTop() {
		// -1 when no partition key values are known
		return PartitionKeyUtils.isEmpty(this.partitionKeyValues) ? -1 : top.intValue();
	}

	String getHttpMethod() {
		return httpMethod;
	}

	Boolean getSelectAll() {
		return selectAll;
	}

	String getRequestBody() {
		return requestBody;
	}

	public void setPathSeparator(final String separator) {
		this.pathSeparator = separator;
	}

	public int getResultType() {
		return this.resultType;
	}

	void setPartitionKeyPath(String partitionKeyPath) {
		this.partitionKeyPath = partitionKeyPath;
	}

	ArrayList<PartitionKeyUtils> getPartitionKeyValues() {
		return partitionKeyValues;
	}

	void setPartitionKeyValues(ArrayList<PartitionKeyUtils> partitionKeyValues) {
		this.partitionKeyValues = partitionKeyValues;
	}

	public void setFormat(final String format) {
		this.format = format;
	}

	public boolean hasGroupBy() {
		return this.hasGroupBy;
	}

	public void setIncludeNulls(boolean includeNulls) {
		this.includeNulls = includeNulls;
	}

	public Hashtable getIdsByColumn() {
		return idsByColumn;
	}

	public boolean isRawJsonDoc() {
		return isRawJsonDoc;
	}

	public void setQuery(ParsedStatement query) {
		this.sqlQuery = query;
	}

	public String getContinuationToken() {
		return this.continuationToken;
	}

	public void setContinuationToken(String continuationToken) {
		this.continuationToken = continuationToken;
	}

	public void setUseRidField(final boolean value) {
		this.useRidField = value;
	}

	public String getJsonDataColumn() {
		return StringUtils.ifEmpty(jsonDataColumn, "JsonData");
	}

	public ArrayList<UnsupportedClause> getUnsupportedClauses() {
		return this.unsupportedClauses;
	}

	boolean matchesPartitionKey() {
		return !StringUtils.isEmpty(partitionKeyPath)
				&& PartitionKeyUtils.matchesColumns(partitionKeyValues, partitionKeyPath, false);
	}

	/*
	 * Clears the translation state so the object can be reused.
	 */
	public void reset() {
		unsupportedClauses.clear();
		selectItems.clear();
		filters.clear();
		groupByItems.clear();
		partitionKeyValues.clear();

		sqlQuery = null;
		usePost = false;
		selectAll = false;
		// After reset the state counts as cross-partition until filters prove otherwise. The
		// constructor's default is false.
		crossPartition = true;
		httpMethod = null;

		// -1 is the "no TOP" value here.
		top = -1;
		documentId = null;
		requestBody = null;
		aggregate = false;
		hasGroupBy = false;
		idsByColumn = new Hashtable();
	}

	/**
	 * Whether quotes around JSON string values are dropped when values are written.
	 */
	private boolean stripJsonQuotes = true;

	public void setStripJsonQuotes(final boolean value) {
		this.stripJsonQuotes = value;
	}

	/**
	 * The aggregates other than COUNT of an aggregate query (MAX, MIN, SUM, AVG ...) as SQL text,
	 * joined with commas; null when there are none.
	 */
	public String getAggregateExpression() {
		final StringBuilder text = new StringBuilder();
		for (SelectItem item : selectItems) {
			if (aggregate && item.getExpression() instanceof FunctionExpression && !isCount(item.getExpression())) {
				text.append(text.length() == 0 ? "" : ", ").append(item.getExpression().getText());
			}
		}
		return text.length() == 0 ? null : text.toString();
	}

	public boolean hasCount() {
		return getCountExpression() != null;
	}

	/**
	 * The first COUNT of the select list as SQL text, or null.
	 */
	public String getCountExpression() {
		for (SelectItem item : selectItems) {
			if (isCount(item.getExpression())) {
				return item.getExpression().getText();
			}
		}
		return null;
	}

	private static boolean isCount(final SqlExpression expression) {
		return expression instanceof FunctionExpression && (StringUtils.equalsIgnoreCase(expression.getName(), "COUNT")
				|| StringUtils.equalsIgnoreCase(expression.getName(), "COUNT_BIG"));
	}

	/**
	 * Whether the query pages through the partition key ranges of its container: an aggregate
	 * on a partitioned container, which Cosmos DB computes per range.
	 */
	public boolean isPagedQuery() {
		return aggregate && !StringUtils.isEmpty(partitionKeyPath);
	}

	/**
	 * Whether a continuation token was given to resume from.
	 */
	public boolean isContinuationQuery() {
		return !StringUtils.isEmpty(continuationToken);
	}

	class SelectItem {
		private String alias;
		private SqlExpression expression;

		SelectItem(String alias, SqlExpression expression) {
			this.alias = alias;
			this.expression = expression;
		}

		public String getAlias() {
			return this.alias;
		}

		public SqlExpression getExpression() {
			return this.expression;
		}
	}

	/**
	 * The parameters of the statement being translated; none after a reset.
	 */
	public SqlParameter[] getParameters() {
		return sqlQuery == null ? new SqlParameter[0] : sqlQuery.parameters;
	}

	/**
	 * Whether an UPDATE gives the whole document (the JsonData of a table of raw JSON documents)
	 * rather than values to merge into the stored one.
	 */
	public boolean isFullReplace() {
		return isRawJsonDoc;
	}

	/**
	 * Applies the SET values of an UPDATE: for a full replace the document is written into tb,
	 * otherwise each value is added to columns (a ColumnMeta with its JSON path, value and kind)
	 * to be merged into the stored documents.
	 */
	public void applyUpdates(final Vector<ColumnMeta> columns, final Vector<JsonDocument> documents, final TextBuilder tb)
			throws FunctionException {
		if (tb != null) {
			final ValuesBuilder values = new ValuesBuilder();
			buildInsertColumns(null, null, values);
			tb.append(values.toString());
		} else {
			buildInsertColumns(columns, new Vector<ColumnMeta>(), null);
		}
	}
}
