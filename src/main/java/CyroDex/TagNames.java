package CyroDex;

/**
 * The names one kind of tag may go by.
 */
class TagNames {

    private final String[] names;

    public TagNames(String... names) {
        this.names = names;
    }

    /**
     * Gives the name, of these, that the tag uses (compared ignoring case).
     */
    public String resolve(Tag tag) throws TagException {
        for (String name : names)
            if (name.equalsIgnoreCase(tag.name))
                return name;
        throw new TagException(names[0], "Unexpected tag " + tag.name + ".", tag);
    }
}
