package CyroDex;

import java.util.ArrayList;

/**
 * One side of a comparison the translator pushes to Cosmos DB. For the column side: its internal
 * name, its table parameter and its node. For the value side: the value's text in columnName, the
 * items of an IN list in getValues, and in valueKind the kind of value.
 */
public class FilterParts {
	public String columnName;
	public SqlParameter sqlParam;
	public ConnectionStringParser.ValueKind valueKind = ConnectionStringParser.ValueKind.UNKNOWN;
	private ColumnReference node;
	/**
	 * Final and made with the part, so getValues never returns null; IN items are added to this
	 * same list.
	 */
	private final ArrayList<String> values = new ArrayList<String>();

	public ArrayList<String> getValues() {
		return values;
	}

	public ColumnReference getNode() {
		return node;
	}

	void setNode(ColumnReference node) {
		this.node = node;
	}
}
