package CyroDex;

/**
 * A condition tag: compares the item's attribute with a value using an operator.
 */
abstract class ConditionTag {

    /**
     * All parts start null; each subclass fills those its tag uses.
     */
    protected Tag tag = null;

    protected String body = null;

    protected TagExpression attribute = null;

    protected TagExpression item = null;

    protected TagExpression value = null;

    protected String action = null;

    protected String operator = null;

    public abstract String getTagName();
}
