package CyroDex;

/**
 * An error in a tag, reported under the tag's name.
 */
class TagException extends Exception {

    final Tag tag;

    public TagException(String tagName, String message, Tag tag) {
        super("[" + tagName + "] " + message);
        this.tag = tag;
    }
}
