package CyroDex;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One markup tag, as in {@code <rsb:equals attr="a" value="b"/>}: its name and its attributes in
 * source order.
 */
class Tag {

    private static final Pattern NAME = Pattern.compile("\\s*<\\s*([\\w:.-]+)");

    private static final Pattern ATTRIBUTE =
            Pattern.compile("\\s+([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    final String name;

    final Vector<TagAttribute> attributes = new Vector<TagAttribute>();

    public Tag(String text) {
        Matcher m = NAME.matcher(text);
        if (!m.lookingAt())
            throw new IllegalArgumentException("Not a tag: " + text);
        name = m.group(1);

        Matcher a = ATTRIBUTE.matcher(text);
        a.region(m.end(), text.length());
        while (a.lookingAt()) {
            attributes.add(new TagAttribute(a.group(1), a.group(2) != null ? a.group(2) : a.group(3)));
            a.region(a.end(), text.length());
        }
    }
}
