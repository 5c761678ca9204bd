package CyroDex;

import java.util.HashMap;

/**
 * The output names of a built query: each name registered gets an identifier Cosmos DB SQL
 * accepts after AS (characters other than letters, digits and '_' become '_', a leading digit
 * gets a '_' before it, a clash gets a number after it), and resolve gives it back. A missing
 * name gets "expr" and a number.
 */
public class AliasRegistry {
    private final HashMap<String, String> identifiers = new HashMap<String, String>();
    private int generated = 0;

    public String register(String name) {
        if (StringUtils.isEmpty(name)) {
            // Empty names are never stored, so each call gives a new identifier (expr1, expr2),
            // skipping any already taken.
            return unique("expr" + (++generated));
        }
        // A name registered again gets the identifier it got the first time.
        if (identifiers.containsKey(name)) {
            return identifiers.get(name);
        }
        String identifier = StringUtils.toIdentifier(name);
        // A name starting with a digit, such as 2x, becomes _2x.
        if (Character.isDigit(identifier.charAt(0))) {
            identifier = "_" + identifier;
        }
        identifier = unique(identifier);
        identifiers.put(name, identifier);
        return identifier;
    }

    public boolean contains(String name) {
        return identifiers.containsKey(name);
    }

    /**
     * The identifier registered for the name, or null.
     */
    public String resolve(String name) {
        return identifiers.get(name);
    }

    private String unique(String identifier) {
        String candidate = identifier;
        // Numbering starts at 2, so clashes give name, name2, name3.
        for (int n = 2; identifiers.containsValue(candidate); n++) {
            candidate = identifier + n;
        }
        return candidate;
    }
}
