/*
 * Tests SqlStatement parsing into typed trees for SELECT, INSERT, UPDATE and DELETE, script
 * splitting with parseAll, and the RAW, LENIENT, STANDARD and STRICT parser modes. It also covers
 * normalize, which fills in the schema from a MetadataProvider and logs the rewritten query. A
 * failed parse is reported through getError and the UNPARSED type rather than thrown; empty
 * scripts and metadata failures do throw.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class SqlStatementTest {

    @Test
    void selectParsesToTree() {
        // One statement covers TOP, LIMIT, a schema-qualified table with an alias, a dotted column
        // with AS, an alias without AS after COUNT(*), nested AND/OR/NOT, a quoted identifier and
        // a ? parameter.
        SqlStatement st = SqlStatement.parse("SELECT TOP 5 p.name, address.city AS city, COUNT(*) n FROM db.people p "
                + "WHERE p.age >= 21 AND (status IN ('a', 'b') OR NOT \"first name\" = ?) GROUP BY name LIMIT 10");
        assertNull(st.getError());
        assertEquals(StatementType.SELECT, st.getType());
        SelectStatement s = st.asSelect();
        assertEquals("people", s.getTable().getName());
        assertEquals("db", s.getTable().getSchema());
        assertEquals("p", s.getTable().getAlias());
        assertEquals(5, s.getTop());
        assertEquals(10, s.getLimit());
        // The single '?' gives exactly one parameter.
        assertEquals(1, s.parameters.length);

        ExpressionList<SqlExpression> items = s.getColumns();
        assertEquals("name", items.get(0).getName());
        // The p. prefix resolves to the statement's own table object, not a copy of it.
        assertSame(s.getTable(), items.get(0).getTable());
        assertEquals("address.city", items.get(1).getName());
        assertEquals("city", items.get(1).getAlias());
        FunctionExpression count = (FunctionExpression)items.get(2);
        assertEquals("COUNT", count.getName());
        assertEquals("n", count.getAlias());
        // The * inside COUNT is a StarExpression tied to the table's name, people, not to the
        // alias p.
        assertInstanceOf(StarExpression.class, count.getParameters().get(0));
        assertEquals("people", count.getParameters().get(0).getTableName());

        // AND is the root: its left side is the age comparison, and its right side is the
        // bracketed OR, whose right branch is a NOT around the quoted-name comparison.
        LogicalExpression and = (LogicalExpression)s.getWhereClause();
        assertEquals(Conjunction.And, and.getConnective());
        ComparisonExpression age = (ComparisonExpression)and.getLeft();
        assertEquals("age", age.getLeft().getName());
        assertEquals(ComparisonOperator.BIGGER_EQUAL, age.getOperator());
        // An unquoted 21 is typed INTEGER, while a quoted '1' in the INSERT below is VARCHAR.
        assertEquals(Types.INTEGER, ((LiteralExpression)age.getRight()).getSqlType());
        LogicalExpression or = (LogicalExpression)and.getRight();
        assertEquals(Conjunction.Or, or.getConnective());
        ComparisonExpression in = (ComparisonExpression)or.getLeft();
        assertEquals(ComparisonOperator.IN, in.getOperator());
        assertEquals(2, ((ExpressionList<?>)in.getRight()).size());
        ComparisonExpression quoted = (ComparisonExpression)((NotExpression)or.getRight()).getInner();
        assertEquals("first name", quoted.getLeft().getName());
        assertInstanceOf(ParameterExpression.class, quoted.getRight());
        assertEquals("name", s.getGroupBy().get(0).getName());
    }

    @Test
    void writeStatementsParseToTrees() {
        SqlStatement insert = SqlStatement.parse("INSERT INTO people (id, address.city) VALUES ('1', ?)");
        assertEquals(StatementType.INSERT, insert.getType());
        InsertStatement i = insert.asInsert();
        assertEquals("people", i.getTable().getName());
        ColumnReference id = (ColumnReference)i.getColumns().get(0);
        assertEquals("id", id.getName());
        // In INSERT and UPDATE each value hangs on its ColumnReference instead of forming a
        // separate list.
        assertEquals("1", ((LiteralExpression)id.getValue()).getValue());
        assertEquals(Types.VARCHAR, ((LiteralExpression)id.getValue()).getSqlType());
        assertEquals("address.city", i.getColumns().get(1).getName());
        assertInstanceOf(ParameterExpression.class, ((ColumnReference)i.getColumns().get(1)).getValue());

        SqlStatement update = SqlStatement.parse("UPDATE people SET name = 'x', age = 3 WHERE id = '1'");
        assertEquals(StatementType.UPDATE, update.getType());
        UpdateStatement u = update.asUpdate();
        assertEquals(2, u.getColumns().size());
        assertEquals("age", u.getColumns().get(1).getName());
        assertEquals("3", ((LiteralExpression)((ColumnReference)u.getColumns().get(1)).getValue()).getValue());
        assertEquals("id", ((ComparisonExpression)u.getWhereClause()).getLeft().getName());

        SqlStatement delete = SqlStatement.parse("DELETE FROM people WHERE age IS NULL");
        assertEquals(StatementType.DELETE, delete.getType());
        assertEquals("people", delete.asDelete().getTable().getName());
        assertEquals(ComparisonOperator.IS, ((ComparisonExpression)delete.asDelete().getWhereClause()).getOperator());
        // asSelect on a DELETE returns null rather than throwing.
        assertNull(delete.asSelect());

        // A truncated statement does not throw; it comes back with an error and type UNPARSED.
        SqlStatement bad = SqlStatement.parse("SELECT name FROM");
        assertNotNull(bad.getError());
        assertEquals(StatementType.UNPARSED, bad.getType());
    }

    @Test
    void parseAllSplitsScripts() throws Exception {
        // The trailing ';' adds no empty third statement, and each statement's text leaves the
        // separator out.
        SqlStatement[] two = SqlStatement.parseAll("SELECT 1; SELECT 2;");
        assertEquals(2, two.length);
        assertEquals("SELECT 2", two[1].getText());

        // Blank input, or input holding only separators and a comment, throws "Empty statement.".
        for (String empty : new String[]{"", " ; -- nothing\n;"}) {
            Exception ex = assertThrows(Exception.class, () -> SqlStatement.parseAll(empty));
            assertEquals("Empty statement.", ex.getMessage());
        }

        // When a later statement fails, the whole script comes back as one UNPARSED statement
        // holding the full text and no error.
        String script = "SELECT 1; SELEC 2";
        SqlStatement[] later = SqlStatement.parseAll(script);
        assertEquals(1, later.length);
        assertEquals(StatementType.UNPARSED, later[0].getType());
        assertEquals(script, later[0].getText());
        assertEquals(script, later[0].getStatement().toString());
        assertNull(later[0].getError());

        // A failure in the first statement is reported with an error instead.
        SqlStatement[] first = SqlStatement.parseAll("SELEC 1; SELECT 2");
        assertEquals(1, first.length);
        assertNotNull(first[0].getError());
    }

    @Test
    void parseModes() throws Exception {
        String sql = "SELECT address.city FROM people; x";
        // RAW does no parsing, so the text, "; x" included, is kept as written.
        SqlStatement raw = SqlStatement.parseWith(sql, new ParserContext(SqlStatement.RAW));
        assertEquals(StatementType.UNPARSED, raw.getType());
        assertEquals(sql, raw.getStatement().toString());

        // LENIENT carries on past the bad second statement and returns both.
        assertEquals(2, SqlStatement.parseAllWith("SELECT 1; SELEC 2", new ParserContext(SqlStatement.LENIENT)).length);

        // STANDARD accepts this text but STRICT reports an error, while a column qualified by its
        // table passes STRICT.
        assertNull(SqlStatement.parseWith(sql, new ParserContext(SqlStatement.STANDARD)).getError());
        assertNotNull(SqlStatement.parseWith(sql, new ParserContext(SqlStatement.STRICT)).getError());
        assertNull(SqlStatement.parseWith("SELECT people.city FROM people", new ParserContext(SqlStatement.STRICT)).getError());
    }

    @Test
    void normalizeResolvesTableAndLogs() throws Exception {
        StringWriter log = new StringWriter();
        // Level 2 is enough for both the QUERY line and the warning checked below.
        DriverContext context = new DriverContext(new DriverLogger(new PrintWriter(log), 2));
        MetadataProvider metadata = new MetadataProvider() {
            public String getDefaultSchema() {
                return "db1";
            }

            public String getTableName(String schema, String table) throws Exception {
                if (table.equals("broken")) {
                    throw new Exception("metadata unavailable");
                }
                // Only schema db1 resolves, matching the table case-insensitively to people; other
                // names give null, and broken throws.
                return schema.equals("db1") && table.equalsIgnoreCase("people") ? "people" : null;
            }
        };

        SqlStatement original = SqlStatement.parse("SELECT name FROM PEOPLE WHERE age > 30");
        // normalize works on the clone, so the parsed original keeps its null schema; after the
        // rewrite the column's table is still the statement's own table object.
        SqlStatement st = (SqlStatement)original.clone();
        SqlStatement.normalize(st, context, metadata);
        assertEquals("db1", st.getStatement().getTable().getSchema());
        assertSame(st.getStatement().getTable(), st.getStatement().getColumns().get(0).getTable());
        assertNull(original.getStatement().getTable().getSchema());
        // The logged text shows the filled-in schema and the table name as metadata returned it.
        assertTrue(log.toString().contains("QUERY: Normalized query: [SELECT name FROM db1.people WHERE age > 30]"), log.toString());

        // An unknown table is logged as a warning rather than thrown.
        SqlStatement.normalize(SqlStatement.parse("SELECT * FROM nosuch"), context, metadata);
        assertTrue(log.toString().contains("Warning: Table 'nosuch' could not be found in schema 'db1'."), log.toString());

        // An exception from the metadata provider comes out as FunctionException with the same
        // message.
        Exception fatal = assertThrows(FunctionException.class,
                () -> SqlStatement.normalize(SqlStatement.parse("SELECT * FROM broken"), context, metadata));
        assertEquals("metadata unavailable", fatal.getMessage());
    }
}
