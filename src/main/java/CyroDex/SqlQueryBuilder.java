/*
 * Turns a parsed SQL request into the text of a document-query SQL statement and returns it inside
 * a JSON document under /json/query. toSql is the entry point: it settles the FROM alias and any
 * parent join. It then joins the output of buildSelectList, buildWhereClause and buildGroupBy.
 * These helpers share the alias, the parameters registry and flags such as pathIsKnown and
 * whereAppended, which they set as side effects. Call setJoins and setPathSeparator before toSql;
 * hasCrossJoin, isJoinedToParent and needsSchema only mean something after it.
 */
package CyroDex;

import java.sql.Types;
import java.util.Vector;

public class SqlQueryBuilder {

    private SqlRequestTranslator query = null;
    private SqlQuery source = null;
    private TableSchema schema = null;
    private String rootName = null;
    /**
     * Container alias written before every column path. It starts as C, and toSql replaces it with
     * the sanitized source alias when the source's alias differs from its table name.
     */
    private String alias = "C";
    /**
     * Set while the select list is built, when a star targets a table other than the root table.
     */
    private boolean hasCrossJoin = false;
    /**
     * Set by toSql when the root name is a dotted path not owned by the _rid column's table, which
     * makes the FROM clause read "alias IN table".
     */
    private boolean joinedToParent = false;
    /**
     * Tells buildWhereClause that a connector has already been written, so only the first joined
     * condition goes in without a leading space.
     */
    private boolean whereAppended = false;
    private boolean aliasChanged = false;

    private ExpressionList<JoinClause> joins = null;

    /**
     * Registry of output names. Select aliases, function aliases and dotted paths are registered
     * here, and the string register returns is what gets written after AS.
     */
    private AliasRegistry parameters = new AliasRegistry();
    private String collectionName = null;

    /**
     * Key of the count(*) entry that appendValueObject adds to every aggregate VALUE object.
     */
    private String countColumnName = "CDATA_COUNT";

    private String pathSeparator = ".";
    /**
     * Side result of buildPathSegments: whether the leading non-index part of the last path given
     * is a schema column. It decides whether index nodes stay unquoted and which alias prefixes a
     * dotted select item.
     */
    private boolean pathIsKnown = false;

    // String functions whose second argument must be a number.
    private static final String[] stringFunctionsTwoArgs = new String[]{
            "substring", "left", "right", "replicate"
    };

    // String functions whose third argument must be a number.
    private static final String[] stringFunctionsThreeArgs = new String[]{
            "substring", "index_of"
    };

    /**
     * Sets the path separator to be used while building a
     * SQL query to access internal map fields.
     * Default separator is ".".
     *
     * @param separator Separator between path nodes.
     */
    public void setPathSeparator(String separator) {

        // Used both to detect path names in select items and to split paths in buildPathSegments,
        // so it must be set before toSql.
        this.pathSeparator = separator;
    }

    /**
     * The root name is taken from the source's table name and is later compared with the tables of
     * star items and with the _rid column's table.
     */
    public SqlQueryBuilder(TableSchema schema, SqlRequestTranslator query, SqlQuery source, String collectionName) {

        this.schema = schema;
        this.query = query;
        this.source = source;
        this.rootName = source.getTableName();
        this.collectionName = collectionName;
    }

    /**
     * Converts function and parameters to a string that is usable from SQL language.
     *
     * @param rawFunction      Function to be converted.
     * @param functionCategory Category used to validate the function's arguments.
     * @param asParameter      Is the given function another function's parameter?
     * @param schema           Currently used columns schema for dynamic columns are necessary.
     * @param alias            Alias for the table name.
     * @param isInnerSelect    Suppresses the trailing AS clause.
     * @param parameters       Registry of the output names.
     * @return Parsed textual representation of a function.
     * @throws FunctionException
     */

    public static String functionToString(FunctionExpression rawFunction, String functionCategory,
                                          boolean asParameter, TableSchema schema, String alias, boolean isInnerSelect, AliasRegistry parameters)
            throws FunctionException {
        String functionName = rawFunction.getFunctionName();

        StringBuilder finalFunction = new StringBuilder(functionName).append("(");
        // The alias is registered before the arguments are processed. Nested calls register their
        // own aliases too, but only the outermost call writes one after AS.
        String tempName = parameters.register(rawFunction.getAlias());

        int functionParamCount = 0;

        for (SqlExpression param : rawFunction.getParameters()) {
            String paramValue = "";
            functionParamCount++;

            if (param instanceof ColumnReference) {
                ColumnReference castParam = (ColumnReference) param;
                String paramName = castParam.getName();

                // -99 marks a column that is absent from the schema. It fails every mathematical
                // check and every string check except the first argument of tostring.
                int paramType = -99; // set it to an undefined state.
                if (schema.hasColumn(paramName)) // determine the type of the parameter if it's a column
                    paramType = schema.getColumn(paramName).getType();

                validateFunctionArgument(functionName, functionCategory, paramType, functionParamCount);

                paramValue = alias + "." + CosmosQueryEngine.getInternalColumnName(paramName, schema);

            } else if (param instanceof LiteralExpression) {
                LiteralExpression castParam = (LiteralExpression) param;

                int paramType = castParam.getSqlType();
                boolean quote = true;
                validateFunctionArgument(functionName, functionCategory, paramType, functionParamCount);
                paramValue = castParam.getValue();

                // An empty literal becomes a pair of double quotes and is not quoted again. ARRAY
                // arguments are written raw, and an output alias of ARRAY is itself wrapped in
                // double quotes.
                if (StringUtils.isEmpty(paramValue)) {
                    paramValue = "\"\"";
                    quote = false;
                } else if (StringUtils.equals(functionName, "ARRAY")) {
                    quote = false;

                    if (StringUtils.equals(tempName, "ARRAY"))
                        tempName = "\"ARRAY\"";
                }

                if (paramType == Types.VARCHAR && quote) {
                    paramValue = StringUtils.quote(paramValue);
                }

            } else if (param instanceof FunctionExpression) {
                FunctionExpression castParam = (FunctionExpression) param;
                // Nested functions are rendered with asParameter true, so they carry no AS clause,
                // and their arguments are checked against the outer call's category.
                paramValue = functionToString(castParam, functionCategory, true, schema, alias, false, parameters);

            } else if (StringUtils.equals(rawFunction.getName(), "TRIM") && param == null) {
                finalFunction.append("null");

            } else {
                // Reached for any parameter that is not a column, a literal or a function; a null
                // parameter lands here unless the function's name is TRIM.
                throw ErrorFactory.create("Function parameter is not supported.");
            }

            // The separator goes in before this argument's value.
            if (functionParamCount > 1)
                finalFunction.append(", ");

            finalFunction.append(paramValue);
        }

        finalFunction.append(")");

        // Example: UPPER over a column, aliased u, under the alias C gives UPPER(C.<internal
        // name>) AS <registered u>. Nested calls and inner selects leave out the AS part.
        if (!asParameter && !isInnerSelect)
            finalFunction.append(" AS ").append(tempName);

        return finalFunction.toString();
    }

    /**
     * Validates the given parameter for a given function. Does this by the function's signature.
     *
     * @param functionName     Name of the function.
     * @param functionCategory Category of the function.
     * @param argumentType     Type of the parameter of a function.
     * @param argumentPosition Position of the parameter.
     * @throws FunctionException If parameter at a given position is invalid.
     */
    public static void validateFunctionArgument(String functionName, String functionCategory,
                                                Integer argumentType, int argumentPosition)
            throws FunctionException {

        // Only the string and mathematical categories are checked; any other category, including
        // the null passed for udf. functions, accepts every argument.
        if (StringUtils.equals(functionCategory, "string")) {

            // String rules by position. The first argument must be VARCHAR unless the function is
            // tostring. The second must be INTEGER for the two-argument number list and VARCHAR
            // otherwise. The third must be INTEGER for the three-argument list, BOOLEAN for
            // builtin names and VARCHAR otherwise; later positions are not checked.
            if (argumentPosition == 1) {

                if (!StringUtils.equals(functionName, "tostring") && argumentType != Types.VARCHAR)
                    throw ErrorFactory.create("The requested string function perform an operation only on string input values.");

            } else if (argumentPosition == 2) {

                if (StringUtils.inArray(stringFunctionsTwoArgs, functionName, true)) {

                    if (argumentType != Types.INTEGER)
                        throw ErrorFactory.create("The requested string function requires a number as second input value.");

                } else {
                    if (argumentType != Types.VARCHAR)
                        throw ErrorFactory.create("The requested string function perform an operation only on string input values.");
                }

            } else if (argumentPosition == 3) {

                if (StringUtils.inArray(stringFunctionsThreeArgs, functionName, true)) {

                    if (argumentType != Types.INTEGER)
                        throw ErrorFactory.create("The requested string function requires a number as second input value.");

                } else if (StringUtils.inArray(BuiltinFunctions.NAMES, functionName, true)) {

                    if (argumentType != Types.BOOLEAN)
                        throw ErrorFactory.create("The requested string function requires a boolean as third input value.");

                } else if (argumentType != Types.VARCHAR)
                    throw ErrorFactory.create("The requested string function perform an operation only on string input values.");

            }

        } else if (StringUtils.equals(functionCategory, "mathematical")) {
            // Every argument of a mathematical function, whatever its position, must be a code
            // that isNumericType accepts.
            if (!isNumericType(argumentType))
                throw ErrorFactory.create("The requested mathematical function perform an operation only on a number input value.");
        }
    }

    /**
     * Accepts the JDBC codes INTEGER, DOUBLE, DECIMAL, FLOAT, SMALLINT, TINYINT and BIGINT; any
     * other code, -99 included, is not numeric.
     */
    public static Boolean isNumericType(Integer inputType) {
        return (inputType == Types.INTEGER || inputType == Types.DOUBLE ||
                inputType == Types.DECIMAL || inputType == Types.FLOAT ||
                inputType == Types.SMALLINT || inputType == Types.TINYINT ||
                inputType == Types.BIGINT);
    }

    /**
     * Builds whole SQL query from the parsed SQL abstract syntax tree.
     *
     * @return Built SQL query string.
     * @throws FunctionException
     */
    public String toSql() throws FunctionException {
        // The finished statement is stored as a string under /json/query, and the serialized JSON
        // document is returned rather than the bare SQL.
        JsonDocument response = new JsonDocument();

        StringBuilder fromEntityAlias;
        // A dotted root name not owned by the _rid column's table is treated as a child path. The
        // FROM text starts empty here and is later built as "alias IN table".
        if (rootName.contains(".") && !StringUtils.equals(schema.getColumn("_rid").getTableName(), rootName)) {
            fromEntityAlias = new StringBuilder();
            joinedToParent = true;
        } else {
            // The alias is captured as it stands before any source alias replaces it, so a renamed
            // source gives FROM C AS <source alias>.
            fromEntityAlias = new StringBuilder(alias);
        }

        if (!StringUtils.equals(source.getAlias(), source.getTableName())) {
            alias = CosmosQueryEngine.sanitizeIdentifier(source.getAlias());
            aliasChanged = true;
        }

        // The select list is built only after the alias is settled, because every column path it
        // writes is prefixed with that alias.
        String selectItems = query.getSelectAll() ? "*" : buildSelectList();
        // Records whether this build selected whole documents; needsSchema reports this value.
        selectsAll = selectItems.equals("*");
        String topClause = (query.getTop() > 0) ? "TOP " + query.getTop() + " " : "";

        // Joined to the parent, the FROM text becomes the alias followed by IN and the table name,
        // for example C IN orders.items. Otherwise a differing source alias adds AS and the alias.
        if (joinedToParent)

            if (aliasChanged)
                fromEntityAlias.append(CosmosQueryEngine.sanitizeIdentifier(source.getAlias()))
                        .append(" IN ").append(source.getTableName());
            else
                fromEntityAlias.append(alias).append(" IN ").append(source.getTableName());
        else if (!StringUtils.equals(source.getAlias(), source.getTableName())) {
            alias = CosmosQueryEngine.sanitizeIdentifier(source.getAlias());
            fromEntityAlias.append(" AS ").append(alias);
        }

        // With joins, a source without an alias of its own is written as "table AS alias". Each
        // join text that starts with JOIN is appended after a space, while any other join text
        // replaces the whole FROM text built so far.
        if (joins != null) {

            // Full select with joins but no table alias.

            if (StringUtils.equals(source.getAlias(), source.getTableName())) {
                fromEntityAlias = new StringBuilder(source.getAlias() + " AS " + alias);
            }

            for (JoinClause join : joins) {

                String currentJoin = join.getJoinText();
                if (!StringUtils.startsWith(currentJoin, "JOIN", true)) {
                    fromEntityAlias = new StringBuilder();
                } else {
                    fromEntityAlias.append(" ");
                }

                fromEntityAlias.append(currentJoin);
            }
        }

        // Example: select all with top 5, no joins, filters or grouping, on an undotted root
        // stores SELECT TOP 5 * FROM C.
        response.set("/json/query",
                "SELECT " + topClause + selectItems
                        + " FROM " + fromEntityAlias
                        + buildWhereClause()
                        + buildGroupBy(),
                JsonType.STRING);

        return response.toString();
    }

    /**
     * Builds " GROUP BY C.<a>, C.<b>" from the internal names of the group-by items. The leading
     * space lets it follow FROM or WHERE directly, and with no items the result is an empty
     * string.
     */
    private String buildGroupBy() {

        StringBuilder result = new StringBuilder();
        Vector items = query.getGroupByItems();

        for (int i = 0; i < items.size(); i++) {
            SqlExpression item = ((SqlRequestTranslator.SelectItem) items.get(i)).getExpression();
            result.append((result.length() > 0) ? ", " : " GROUP BY ");

            String sanitizedName = CosmosQueryEngine.getInternalColumnName(item.getName(), schema);
            result.append(alias).append(".").append(sanitizedName);
        }

        return result.toString();
    }

    public AliasRegistry getParameters() {
        return parameters;
    }

    /**
     * Builds part of a SQL query starting behind SELECT keyword and ending
     * just before FROM clause.
     *
     * @return Select list substring.
     * @throws FunctionException
     */
    private String buildSelectList() throws FunctionException {
        StringBuilder selectItems = new StringBuilder();

        // Aggregates and grouping replace the whole select list with one VALUE object, so the
        // per-item formatting below is skipped.
        if (query.getAggregate() || query.hasGroupBy())
            appendValueObject(selectItems);

        else for (int i = 0; i < query.getSelectItems().size(); i++) {
            SqlExpression item = query.getSelectItems().get(i).getExpression();
            String itemName = item.getName();

            // A name that contains a comma is written in brackets and must have an alias that
            // differs from it, for example [a,b] AS x.
            if (itemName.contains(",")) {
                String itemAlias = item.getAlias();
                if (StringUtils.equals(itemName, itemAlias))
                    throw ErrorFactory.create("Expected alias name.");

                if (selectItems.length() != 0) selectItems.append(", ");
                selectItems.append("[").append(itemName).append("] AS ").append(itemAlias);
                continue;
            }

            if (item instanceof ColumnReference) {
                appendSelectItem(selectItems, item, itemName);
                continue;
            }

            if (item instanceof FunctionExpression) {
                // Specific function handling.
                FunctionExpression castedItem = (FunctionExpression) item;
                String functionName = castedItem.getName();

                // Determine function's category if it's known function.

                String functionCategory = CosmosQueryEngine.getFunctionCategories().get(functionName.toLowerCase());
                boolean isKnownName = !StringUtils.isEmpty(functionCategory);

                // Check if known function is used.

                if (StringUtils.equals(functionName, "document")) {

                    // A document function turns the query into SELECT *. Its alias becomes the
                    // continuation token, and the alias or name of every select item is
                    // registered. Anything already built for the list is discarded.
                    query.setContinuationToken(castedItem.getAlias());

                    for (int params = 0; params < query.getSelectItems().size(); params++) {
                        SqlRequestTranslator.SelectItem param = query.getSelectItems().get(params);

                        // Each select item's name is registered.
                        String tempName = StringUtils.isEmpty(param.getAlias()) ? param.getExpression().getName() : param.getAlias();
                        parameters.register(tempName);
                    }

                    return "*";
                }

                // Known builtin function was detected.
                if (isKnownName) {

                    // Known functions are checked against their category. udf. functions pass a
                    // null category and are not checked, and functions that are neither known nor
                    // udf. add no select text.
                    String castedFunction = functionToString(castedItem,
                            functionCategory, false, schema, alias, false, parameters);

                    if (selectItems.length() != 0)
                        selectItems.append(", ");

                    selectItems.append(castedFunction);

                } else if (StringUtils.startsWith(functionName, "udf.", true)) {
                    // User defined function was detected.

                    String castedFunction = functionToString(castedItem, null, false, schema, alias, false, parameters);

                    if (selectItems.length() != 0)
                        selectItems.append(", ");

                    selectItems.append(castedFunction);
                }
            }
        }

        return selectItems.toString();
    }

    private void appendSelectItem(StringBuilder selectItems, SqlExpression item, String itemName) throws FunctionException {

        // The item must be a ColumnReference, since it is cast before its subtype is examined.
        ColumnReference castedItem = (ColumnReference) item;

        if (item instanceof LiteralExpression) {
            // Constant item.
            LiteralExpression sqlConstant = (LiteralExpression) item;

            if (selectItems.length() != 0)
                selectItems.append(", ");

            // A constant is written as its value followed by its alias, with no AS keyword.
            selectItems.append(sqlConstant.getValue()).append(" ").append(sqlConstant.getAlias());

            return;

        } else if (item instanceof StarExpression) {
            // * with single join.

            if (selectItems.length() != 0)
                selectItems.append(", ");

            // A star on a table other than the root selects that table's sanitized alias, that is
            // the whole joined document, and marks the query as having a cross join.
            if (!StringUtils.equals(rootName, item.getTableName())) {

                selectItems.append(CosmosQueryEngine.sanitizeIdentifier(item.getTable().getAlias()));
                hasCrossJoin = true;

            } else {
                selectItems.append("*");
            }

            return;
        }

        // Normal column access.

        String actualName = CosmosQueryEngine.getInternalColumnName(itemName, schema);

        String aliasName = "";
        String itemAlias = castedItem.getAlias();

        // An AS clause is added when the item has an alias that differs from its internal name, or
        // when the name is a path even without an alias.
        if (!StringUtils.isEmpty(itemAlias)
                && !StringUtils.equals(actualName, itemAlias)) {
            aliasName = " AS " + parameters.register(itemAlias);
        } else {
            if (actualName.contains(pathSeparator))
                aliasName = " AS " + parameters.register(actualName);
        }

        String referTo = aliasFor(item);

        // Example with separator dot: address.city without an alias becomes C["address"]["city"]
        // AS <registered name>. The builder alias is the prefix when address is a schema column;
        // otherwise the item's table alias is. buildPathSegments must run first, because it sets
        // pathIsKnown.
        if (actualName.contains(pathSeparator)) {
            String tempActualName = buildPathSegments(actualName);
            actualName = (pathIsKnown ? alias : referTo) + tempActualName;

        } else {
            boolean skipFormatingName = false;

            // A plain name equal to a join's name is written bare, instead of as alias["name"].
            if (joins != null) {
                for (JoinClause join : joins) {
                    if (StringUtils.equals(join.getName(), actualName)) {
                        skipFormatingName = true;
                        break;
                    }
                }
            }

            if (!skipFormatingName)
                actualName = referTo + "[\"" + actualName + "\"]";
        }

        if (selectItems.length() != 0)
            selectItems.append(", ");

        selectItems.append(actualName).append(aliasName);
    }

    /**
     * Returns the sanitized table alias when the item's table is aliased under a different name.
     * Otherwise, and for items with no table, it returns the builder's alias.
     */
    private String aliasFor(SqlExpression item) {

        String containerAlias = alias;

        if (item.getTable() != null) {
            if (StringUtils.equals(item.getTable().getTableName(), item.getTable().getAlias()))
                containerAlias = alias;
            else
                containerAlias = CosmosQueryEngine.sanitizeIdentifier(item.getTable().getAlias());
        }

        return containerAlias;
    }

    // Constructs VALUE { ... } item required for aggregate and group by functionality.
    private void appendValueObject(StringBuilder selectItems) throws FunctionException {

        StringBuilder valueObject = new StringBuilder("VALUE {");

        for (int i = 0; i < query.getSelectItems().size(); i++) {
            SqlExpression item = query.getSelectItems().get(i).getExpression();

            String itemName = item.getName();

            // Example: the items name and SUM(price) AS total give VALUE {"name": C.<name>,
            // "total": SUM(C.<price>)}. The separator is added only once something follows "VALUE
            // {".
            if (valueObject.length() > "VALUE {".length()) valueObject.append(", ");

            if (item instanceof FunctionExpression) {
                valueObject.append(buildAggregate(item));
            } else if (item instanceof ColumnReference) {
                // The JSON key is the item's alias, or its name when it has no alias.
                String aliasName = "\"" + (StringUtils.isEmpty(item.getAlias()) ? itemName : item.getAlias()) + "\": ";
                String actualName = CosmosQueryEngine.getInternalColumnName(itemName, schema);
                valueObject.append(aliasName).append(alias).append(".").append(actualName);
            }
        }

        // For aggregate queries, a count(*) item keyed by countColumnName is parsed from text and
        // rendered by buildAggregate, so the query also returns a row count under that key.
        if (query.getAggregate()) {

            SqlStatement temp = SqlStatement.parse(Messages.format("select count(*) as {0} from dummy",
                    new String[]{countColumnName}));

            valueObject.append(", ").append(buildAggregate(temp.asSelect().getSelectList()
                    .get(0)));
        }

        valueObject.append("}");

        selectItems.append(valueObject);
    }

    private String buildPathSegments(String accessPath) {

        StringBuilder result = new StringBuilder();
        // Example: tags.0.name gives ["tags"][0]["name"] when tags is a schema column, and
        // ["tags"]["0"]["name"] when it is not. A name without separators gives ["name"].
        String[] pathNodes = StringUtils.split(accessPath, pathSeparator);

        int count = 0;
        StringBuilder tempName = new StringBuilder();

        for (String node : pathNodes) {
            // Only the nodes before the first integer node form the name that is looked up in the
            // schema.
            if (StringUtils.isInteger(node))
                break;

            tempName.append((count == 0) ? "" : pathSeparator).append(node);
            count++;
        }

        // Overwritten on every call, including the calls made by buildWhereClause, so callers must
        // read pathIsKnown right after their own call.
        pathIsKnown = schema.hasColumn(tempName.toString());

        for (String node : pathNodes) {

            boolean isIndex = StringUtils.isInteger(node);

            result.append("[")
                    .append((isIndex && pathIsKnown) ? "" : "\"")
                    .append(node)
                    .append((isIndex && pathIsKnown) ? "" : "\"")
                    .append("]");
        }

        return result.toString();
    }

    // Builds the text of an aggregate function for the VALUE object.
    private String buildAggregate(SqlExpression item)
            throws FunctionException {

        String functionName = ((FunctionExpression) item).getFunctionName();

        String aliasValue = item.getAlias();

        String aliasName = "\"" + aliasValue + "\": ";
        StringBuilder queryCore = new StringBuilder(aliasName);

        // Writes "alias": FUNC(argument). The argument is C.<internal name> for a column, a quoted
        // literal, or 1 for a star, as in "n": COUNT(1); any other argument raises an error. The
        // closing parenthesis is added once, after the loop.
        for (SqlExpression param : ((FunctionExpression) item).getParameters()) {
            if (param instanceof ColumnReference) {

                String actualName;
                ColumnReference columnParam = (ColumnReference) param;

                // A star column is counted as COUNT(1).
                if (columnParam instanceof StarExpression) {
                    queryCore.append(functionName).append("(1");
                    continue;
                }

                actualName = CosmosQueryEngine.getInternalColumnName(columnParam.getName(), schema);

                queryCore.append(functionName).append("(").append(alias).append(".").append(actualName);

            } else if (param instanceof LiteralExpression) {

                String constraint = ((LiteralExpression) param).getValue();
                constraint = StringUtils.quote(constraint);
                queryCore.append(functionName).append("(").append(constraint);

            } else
                throw ErrorFactory.create("Cannot perform aggregations over functions or expressions.");
        }

        queryCore.append(")");

        return queryCore.toString();
    }

    // Parses conditional filters.
    private String buildWhereClause() throws FunctionException {

        StringBuilder query = new StringBuilder();
        StringBuilder whereClause = new StringBuilder();
        StringBuilder connectors = new StringBuilder();

        // bracketOpen stays true from an OR builtin filter until a later IS_DEFINED filter joined by
        // OR closes the bracket opened for it.
        boolean bracketOpen = false;

        // The first condition starts " WHERE ". Later conditions with a known connector are
        // collected as "AND x" or "OR x", and the two parts are joined by one space. For example,
        // a = 1 followed by AND b = 2 gives " WHERE C["a"] = 1 AND C["b"] = 2".
        for (FilterCondition filter : this.query.getFilters()) {

            String filterName = CosmosQueryEngine.getInternalColumnName(filter.getColumnName(), schema);

            String filterValue = formatOperand(filter);

            String operation = " "
                    + ComparisonOperators.operatorText(filter.getOperator())
                    + " ";

            Conjunction connector = filter.getConnector();
            Conjunction followingConnector = filter.getFollowingConnector();

            boolean opensBracket = false;
            boolean shouldClose = false;
            String sqlSnippet;

            // separate predicate functions.

            if (StringUtils.startsWith(filterName, "BUILTIN:", true)) {
                // A name that starts with BUILTIN: carries ready SQL after its first colon, which
                // is used without an alias or path formatting.
                sqlSnippet = filterName.substring(filterName.indexOf(":") + 1);
                // An OR-joined builtin opens a bracket only when none is open and a later
                // IS_DEFINED filter joined by OR exists to close it.
                opensBracket = !bracketOpen && isOrBuiltin(sqlSnippet, followingConnector) && isClosedLater(filter);
                bracketOpen = bracketOpen || opensBracket;

                shouldClose = (bracketOpen && StringUtils.contains(sqlSnippet, "IS_DEFINED", true)
                        && connector == Conjunction.Or);

            } else if (joins != null
                    && filter.getTable() != null) {
                // With joins, a filter bound to a table uses that table's sanitized alias instead
                // of the builder's alias.
                String filterContainerAlias = CosmosQueryEngine.sanitizeIdentifier(filter.getTable().getAlias());
                sqlSnippet = filterContainerAlias + buildPathSegments(filterName);

            } else {
                sqlSnippet = alias + buildPathSegments(filterName);

            }

            // The counts of grouping parentheses recorded on the filter are placed before the
            // column and after the value.
            sqlSnippet = "(".repeat(filter.opens) + sqlSnippet;
            filterValue += ")".repeat(filter.closes);

            // append the conditional construction with AND / OR

            if (connector != Conjunction.Unknown && whereClause.length() != 0) {
                if (!whereAppended) {

                    connectors
                            .append(LogicalOperators.operatorText(connector))
                            .append(" ")
                            .append(opensBracket ? "(" : "")
                            .append(sqlSnippet)
                            .append(operation)
                            .append(filterValue)
                            .append(shouldClose ? ")" : "");

                    whereAppended = true;
                } else {
                    connectors
                            .append(" ")
                            .append(LogicalOperators.operatorText(connector))
                            .append(" ")
                            .append(opensBracket ? "(" : "")
                            .append(sqlSnippet)
                            .append(operation)
                            .append(filterValue)
                            .append(shouldClose ? ")" : "");
                }

            } else {

                whereClause.append(" WHERE ")
                        .append(opensBracket ? "(" : "")
                        .append(sqlSnippet)
                        .append(operation)
                        .append(filterValue);
            }

            // The bracket is reset only after its closing parenthesis has been written, so a later
            // OR builtin can open a new one.
            if (shouldClose)
                bracketOpen = false;
        }

        query.append(whereClause);

        if (connectors.length() != 0)
            query.append(" ").append(connectors);

        return query.toString();
    }

    // Whether a later IS_DEFINED filter joined by OR closes the bracket opened for this filter.
    private boolean isClosedLater(FilterCondition filter) {
        Vector<FilterCondition> filters = this.query.getFilters();

        // The search starts after the first position where this filter occurs in the list and
        // looks for a filter joined by OR whose column name contains IS_DEFINED.
        for (int i = filters.indexOf(filter) + 1; i < filters.size(); i++) {
            if (filters.get(i).getConnector() == Conjunction.Or
                    && StringUtils.contains(filters.get(i).getColumnName(), "IS_DEFINED", true))
                return true;
        }

        return false;
    }

    /**
     * True when the snippet contains any builtin function name and the next filter is joined by
     * OR.
     */
    private boolean isOrBuiltin(String givenItem, Conjunction followingConnector) {
        String[] builtins = BuiltinFunctions.NAMES;

        for (String builtin : builtins) {
            if (StringUtils.contains(givenItem, builtin, true) && followingConnector == Conjunction.Or) {
                return true;
            }
        }

        return false;
    }

    private String formatOperand(FilterCondition filter)
            throws FunctionException {
        SqlParameter columnFromSchema = filter.getColumn();
        String filterValue = filter.getValue();
        ComparisonOperator operator = filter.getOperator();

        // IS comes only with a function that stands alone as a condition (PREDICT TRUE): no value.
        if (operator == ComparisonOperator.IS)
            return "";

        // With a schema column, the column type decides. Text and dates are quoted, or go through
        // formatInList for IN, and integers are written raw unless the value was given as a
        // string. Timestamps are reformatted and quoted, and other types go through formatLiteral.
        if (columnFromSchema != null) {

            ConnectionStringParser.ValueKind currentType = filter.getValueType();

            switch (columnFromSchema.getType()) {

                case Types.VARCHAR:
                case Types.DATE:

                    if (operator == ComparisonOperator.IN)
                        return formatInList(columnFromSchema, filterValue);

                    return StringUtils.quote(filterValue);

                case Types.INTEGER:

                    if (operator == ComparisonOperator.IN) {
                        return formatLiteralList(filterValue);
                    }

                    if (currentType == ConnectionStringParser.ValueKind.STRING)
                        return StringUtils.quote(filterValue);

                    // Example: an INTEGER column compared with 42 gives 42, while abc is quoted by
                    // formatLiteral.
                    return formatLiteral(filterValue);

                // A TIMESTAMP value is reformatted with the collection's time literal format, then
                // quoted.
                case Types.TIMESTAMP:

                    DateFormatter convertedValue = DateFormatter.parse(filterValue);
                    return StringUtils.quote(convertedValue.format(CosmosQueryEngine.quoteTimeLiteral(collectionName), true));

                default:

                    if (operator == ComparisonOperator.IN) {
                        return formatLiteralList(filterValue);
                    }

                    return formatLiteral(filterValue);
            }
        }
        // No schema column: the value decides the formatting.

        if (StringUtils.isNumeric(filterValue)
                && joins == null) {

            // Reached without a schema column only when the value is numeric and there are no
            // joins; the value stays raw unless it was given as a string.
            if (filter.getValueType() == ConnectionStringParser.ValueKind.STRING)
                filterValue = StringUtils.quote(filterValue);

            return filterValue;
        }

        // resultType is compared against type codes; -99 and VARCHAR force string quoting.
        if (query.getResultType() == -99
                || query.getResultType() == Types.VARCHAR
                || filter.getValueType() == ConnectionStringParser.ValueKind.STRING
                || filter.getOperator() == ComparisonOperator.IN) {

            if (operator == ComparisonOperator.IN)
                return formatInList(filter.getColumn(), filterValue);

            return StringUtils.quote(filterValue);

        } else {
            // Otherwise the value goes through StringUtils.unquote and then formatLiteral, which
            // writes numbers and true, false or null raw and quotes anything else.
            return formatLiteral(StringUtils.unquote(filterValue));
        }
    }

    /**
     * A null value, numbers and the words true, false and null are written raw; anything else is
     * quoted, so 7 stays 7 and abc becomes a quoted string.
     */
    private String formatLiteral(String value) {

        if (value == null
                || StringUtils.isNumeric(value)
                || StringUtils.equals(value, "true")
                || StringUtils.equals(value, "false")
                || StringUtils.equals(value, "null"))
            return value;

        return StringUtils.quote(value);
    }

    private String formatLiteralList(String listAsString) {

        // A null list gives (null) through string concatenation. Otherwise each comma-separated
        // item is trimmed and formatted, so 1, a, true becomes (1, <quoted a>, true).
        if (listAsString == null)
            return "(" + listAsString + ")";

        StringBuilder result = new StringBuilder("(");

        for (String currentItem : StringUtils.split(listAsString, ",")) {
            // A length of 1 means only "(" has been written, so no separator goes before the first
            // item.
            if (result.length() != 1)
                result.append(", ");

            result.append(formatLiteral(currentItem.trim()));
        }

        result.append(")");

        return result.toString();
    }

    /**
     * Works like formatLiteralList, except that isLiteral decides from the column type whether an
     * item stays raw, and the word null is quoted.
     */
    private String formatInList(SqlParameter currentColumn, String listAsString) {

        StringBuilder result = new StringBuilder("(");

        for (String currentItem : StringUtils.split(listAsString, ",")) {
            currentItem = currentItem.trim();
            if (result.length() != 1)
                result.append(", ");

            result.append(isLiteral(currentColumn, currentItem) ? currentItem : StringUtils.quote(currentItem));
        }

        result.append(")");

        return result.toString();
    }

    private boolean isLiteral(SqlParameter columnFromSchema, String currentItem) {

        // Without a schema column, the type comes from the query's resultType.
        int columnType = (columnFromSchema != null) ? columnFromSchema.getType()
                : query.getResultType();

        // For text and time types, including TIMESTAMP and the undefined -99, every item is
        // quoted.
        if (columnType == Types.VARCHAR ||
                columnType == Types.DATE ||
                columnType == Types.TIME ||
                columnType == Types.TIMESTAMP ||
                columnType == -99)
            return false;

        // For all other types, only numbers and the words true and false stay unquoted.
        return (StringUtils.isNumeric(currentItem) ||
                StringUtils.equals(currentItem, "true") ||
                StringUtils.equals(currentItem, "false"));
    }

    public static final class LogicalOperators {

        public static String operatorText(Conjunction conjunction) {

            // Maps And and Or to their keywords; any other conjunction, Unknown included, gives an
            // empty string.
            switch (conjunction) {

                case And:
                    return "AND";

                case Or:
                    return "OR";

                default:
                    return "";
            }
        }
    }

    public static final class ComparisonOperators {
        public static String operatorText(ComparisonOperator operator) {

            // Operators without a case, IS among them, map to an empty string. Because
            // formatOperand also returns an empty string for IS, such a filter is written as its
            // snippet followed only by spaces.
            switch (operator) {
                case BIGGER:
                    return ">";
                case EQUAL:
                    return "=";
                case SMALLER:
                    return "<";
                case BIGGER_EQUAL:
                    return ">=";
                case SMALLER_EQUAL:
                    return "<=";
                case NOT_EQUAL:
                    return "!=";
                case IN:
                    return "IN";
                default:
                    return "";
            }
        }
    }

    /**
     * Must be set before toSql. Joins change the FROM clause, how bare names in the select list
     * are written, the aliases used in filters and how numeric filter values are formatted.
     */
    public void setJoins(ExpressionList<JoinClause> joins) {
        this.joins = joins;
    }

    /**
     * Meaningful only after toSql, which sets it while building the select list.
     */
    public boolean hasCrossJoin() {
        return hasCrossJoin;
    }

    /**
     * Set by toSql, so it stays false until toSql has run.
     */
    public boolean isJoinedToParent() {
        return joinedToParent;
    }

    public String getCountColumnName() {
        return countColumnName;
    }

    /**
     * Whether the last query built selects whole documents, whose columns only the results tell.
     */
    private boolean selectsAll = false;

    /**
     * The FLATTEN functions of the statement.
     */
    private ExpressionList functions = null;

    /**
     * Reflects only the latest toSql call. It is true when that call selected *, including when a
     * document function forced the *.
     */
    public boolean needsSchema() {
        return selectsAll;
    }

    /**
     * Kept only for hasFunctions; none of the SQL-building methods read it.
     */
    public void setFunctions(ExpressionList functions) {
        this.functions = functions;
    }

    public boolean hasFunctions() {
        return functions != null && !functions.isEmpty();
    }
}
