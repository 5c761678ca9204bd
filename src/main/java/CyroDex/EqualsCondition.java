/*
 * Builds an equality condition from a parsed tag. The constructor copies the tag's attributes into
 * the inherited condition fields and picks a case-sensitive or case-insensitive operator. It
 * rejects any tag that lacks the compared attribute or the value.
 */
package CyroDex;

import java.util.Enumeration;

class EqualsCondition extends ConditionTag {

    /**
     * The name resolved from this set is stored in tagName and reused in every error message the
     * constructor throws.
     */
    static final TagNames EQUALS_NAMES =
            new TagNames("equals", "rsb:equals", "api:equals", "arc:equals", "equal");

    private String tagName = null;

    public EqualsCondition(Tag newTag) throws TagException {
        super();

        tag = newTag;
        tagName = EQUALS_NAMES.resolve(tag);

        body = null;

        String tmpCase = null;

        // Attribute names match without regard to case. Any name other than attr, action, item,
        // value or case stops construction with a TagException.
        Enumeration tmpElements = tag.attributes.elements();
        while (tmpElements.hasMoreElements()) {
            TagAttribute tmpAttr = (TagAttribute) tmpElements.nextElement();
            String tmpName = tmpAttr.getName();
            String tmpValue = tmpAttr.getValue();

            if (tmpName.equalsIgnoreCase("attr")) {
                attribute = new TagExpression(tmpValue, tag);

            } else if (tmpName.equalsIgnoreCase("action")) {
                action = tmpValue;

            } else if (tmpName.equalsIgnoreCase("item")) {
                item = new TagExpression(tmpValue, tag);

            } else if (tmpName.equalsIgnoreCase("value")) {
                value = new TagExpression(tmpValue, tag);

            } else if (tmpName.equalsIgnoreCase("case")) {
                tmpCase = tmpValue;

            } else {
                throw new TagException(tagName, "Unknown attribute " + tmpName + ".", tag);

            }
        }

        operator = "equals";

        // Only case="ignore" or case="insensitive", in any letter case, switches the operator to
        // equalsignorecase; any other value keeps plain equals.
        if (tmpCase != null)
            if (tmpCase.equalsIgnoreCase("ignore") || tmpCase.equalsIgnoreCase("insensitive"))
                operator = "equalsignorecase";

        if (attribute == null || value == null)
            throw new TagException(tagName, "Attribute 'attr' and 'value' must be specified for " + tagName + ".", tag);
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
