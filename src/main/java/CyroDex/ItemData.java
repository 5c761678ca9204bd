package CyroDex;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The data of one item: named values in the order they were put. Names are matched against
 * patterns where '*' stands for any run of characters.
 */
public class ItemData {
    private final LinkedHashMap<String, Object> entries = new LinkedHashMap<String, Object>();

    public void put(String name, Object value) {
        entries.put(name, value);
    }

    public Object get(String name) {
        return entries.get(name);
    }

    /**
     * A new item with the entries whose names match the pattern; deep also copies nested items.
     */
    public ItemData select(String pattern, boolean deep) {
        ItemData out = new ItemData();
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            if (matches(e.getKey(), pattern)) {
                Object value = e.getValue();
                // Nested items go through select with "*", so every level below is copied; without
                // deep the copy shares them.
                out.put(e.getKey(), deep && value instanceof ItemData
                        ? ((ItemData) value).select("*", true)
                        : value);
            }
        }
        return out;
    }

    /**
     * Removes the entries whose names match the pattern.
     */
    public void clear(String pattern) {
        // removeIf on the key set removes the entries from the map itself.
        entries.keySet().removeIf(name -> matches(name, pattern));
    }

    public static ItemData copy(ItemData source, boolean deep) {
        return source.select("*", deep);
    }

    /**
     * A new item holding the source's values themselves; clear empties the source after.
     */
    public static ItemData move(ItemData source, boolean clear) {
        ItemData out = new ItemData();
        // Values are shared, not copied; nested items are the same objects in both.
        out.entries.putAll(source.entries);
        if (clear) {
            source.clear("*");
        }
        return out;
    }

    private static boolean matches(String name, String pattern) {
        // Each piece between stars is quoted and the pieces joined with .*, so other regex
        // characters match literally and the whole name must match; "a*c" matches "abc" and "ac".
        // The -1 limit keeps empty pieces, so a leading or trailing star still becomes .*.
        return Pattern.matches(Arrays.stream(pattern.split("\\*", -1))
                .map(Pattern::quote)
                .collect(Collectors.joining(".*")), name);
    }
}
