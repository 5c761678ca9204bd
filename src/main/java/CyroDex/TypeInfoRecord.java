package CyroDex;

/**
 * One data type of a target, as DatabaseMetaData.getTypeInfo describes it.
 */
public class TypeInfoRecord
{
	public String typeName;
	/**
	 * The code the target reports; sqlDataType holds the matching java.sql.Types code.
	 */
	public int dataType;
	/** The java.sql.Types code where dataType holds a code of the target's own. */
	public int sqlDataType;
	public int precision;
	/** The type in a CREATE TABLE: {0} stands for the create parameters. */
	public String createFormat;
	/**
	 * The parameters that fill {0} of createFormat, as in getTypeInfo's CREATE_PARAMS.
	 */
	public String createParams;
	public String localTypeName;
	public boolean fixedLength;
	public boolean searchable;
	/**
	 * Text written before and after a literal of this type.
	 */
	public String literalPrefix;
	public String literalSuffix;
}
