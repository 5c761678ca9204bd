/*
 * Option group holding two string option values and an integer level that defaults to 2, with
 * equality based on all three.
 */
package CyroDex;

/**
 * Options holding two string values and a level.
 */
public class QueryOptions extends OptionGroup {
    private OptionValue firstValue = new OptionValue();
    private OptionValue secondValue = new OptionValue();
    /**
     * setLevel accepts any int without a range check.
     */
    private int level = 2;

    public String getFirst() {
        return firstValue.getValue();
    }

    public void setFirst(String value) {
        firstValue.setValue(value);
    }

    public String getSecond() {
        return secondValue.getValue();
    }

    public void setSecond(String value) {
        secondValue.setValue(value);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the two raw option values and the level.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QueryOptions) {
            QueryOptions t = (QueryOptions) obj;

            // Both raw values are compared through matches on the other instance's options rather
            // than through getValue, and the levels must be equal; any other object falls back to
            // OptionGroup equality.
            return (t.firstValue.matches(firstValue.getRawValue()) && t.secondValue.matches(secondValue.getRawValue()) &&
                    t.level == level);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
