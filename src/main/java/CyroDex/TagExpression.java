package CyroDex;

/**
 * The text of a tag attribute kept as an expression, with the tag it came from.
 */
class TagExpression {

    final String text;

    final Tag tag;

    public TagExpression(String text, Tag tag) {
        this.text = text;
        this.tag = tag;
    }
}
