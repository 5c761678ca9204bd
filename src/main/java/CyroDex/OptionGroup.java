package CyroDex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Base of the option classes; a copy is made with clone. The options are the OptionValue fields of
 * the subclasses: a copy gets holders of its own, and hashCode hashes their raw values, which the
 * subclasses' equals compare.
 */
public abstract class OptionGroup implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so each OptionValue holder is replaced below;
        // otherwise copy and original would share and change together.
        Object copy = super.clone();
        try {
            for (Field f : optionFields()) {
                OptionValue value = new OptionValue();
                // The raw value is copied, so an unset option stays null in the copy rather than
                // becoming "".
                value.setValue(((OptionValue) f.get(this)).getRawValue());
                f.set(copy, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    @Override
    public int hashCode() {
        // Raw values are hashed, so unset (null) and "" hash apart, in line with equals comparing
        // raw values.
        int hash = 0;
        try {
            for (Field f : optionFields()) {
                hash = 31 * hash + Objects.hashCode(((OptionValue) f.get(this)).getRawValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return hash;
    }

    private List<Field> optionFields() {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the runtime class up to, not including, OptionGroup, so inherited option
        // fields count too.
        for (Class<?> c = getClass(); c != OptionGroup.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields declared exactly as OptionValue count; each must be non-null, since
                // clone and hashCode dereference it.
                if (f.getType() == OptionValue.class) {
                    // Lets private subclass fields be read and set.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}
