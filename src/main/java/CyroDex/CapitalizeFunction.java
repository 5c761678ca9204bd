/*
 * Returns the input with its first character upper-cased when it is a letter, so "abc" becomes
 * "Abc" and "1abc" is unchanged; null or empty input gives an empty string.
 */
package CyroDex;

/**
 * A function that capitalizes the first letter of a value.
 */
public class CapitalizeFunction extends BaseFunction implements ScalarFunction {
    @Override
    public String evaluate(String input, String[] arguments)
            throws FunctionException {
        if (StringUtils.isNullOrEmpty(input)) {
            return "";
        }

        char firstLetter = input.charAt(0);
        if (Character.isLetter(firstLetter)) {
            firstLetter = Character.toUpperCase(firstLetter);
        }

        return firstLetter + input.substring(1);
    }
}
