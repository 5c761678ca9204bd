package CyroDex;

/**
 * Base of the option classes; a copy is made with clone.
 */
public abstract class OptionGroup implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
