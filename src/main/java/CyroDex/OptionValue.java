package CyroDex;

import java.util.Objects;

/**
 * One string option. The raw value is null until set; getValue gives "" then.
 */
public class OptionValue {
    private String value = null;

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRawValue() {
        return value;
    }

    /**
     * Compares the raw value, so matches(null) is true only while unset and matches("") only after
     * setting "".
     */
    public boolean matches(String raw) {
        return Objects.equals(value, raw);
    }
}
