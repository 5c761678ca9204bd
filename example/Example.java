import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * The host's part: opens a connection through DriverManager with the url given as the first
 * argument, runs each further argument as one SQL statement and prints its rows or update count.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// With no arguments, reading args[0] throws before any connection is tried.
		try (Connection conn = DriverManager.getConnection(args[0])) {
			System.out.println("Connected: " + !conn.isClosed());
			for (int i = 1; i < args.length; i++) {
				System.out.println("> " + args[i]);
				try (Statement stmt = conn.createStatement()) {
					// execute gives false when the first result is an update count, so the count
					// is printed instead of rows.
					if (!stmt.execute(args[i])) {
						System.out.println(stmt.getUpdateCount() + " row(s) affected");
						continue;
					}
					ResultSet rs = stmt.getResultSet();
					ResultSetMetaData md = rs.getMetaData();
					StringBuilder line = new StringBuilder();
					// JDBC columns are 1-based; the header line uses the same " | " separator as
					// the row lines.
					for (int c = 1; c <= md.getColumnCount(); c++) line.append(c > 1 ? " | " : "").append(md.getColumnName(c));
					System.out.println(line);
					while (rs.next()) {
						// The builder is reused, so it is emptied before each row.
						line.setLength(0);
						for (int c = 1; c <= md.getColumnCount(); c++) line.append(c > 1 ? " | " : "").append(rs.getString(c));
						System.out.println(line);
					}
				}
			}
		}
	}
}
