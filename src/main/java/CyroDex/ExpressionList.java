/*
 * Keeps items in insertion order and, when used as an expression, renders them as a parenthesized
 * comma list. It also visits nested expressions during a walk and clones itself deeply. Items that
 * are not SqlExpressions are rendered only through their toString, and clone shares them rather
 * than copying them.
 */
package CyroDex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Consumer;

/**
 * An ordered list of items; as an expression it is a parenthesized list such as the one after IN.
 */
public class ExpressionList<T> extends SqlExpression implements Iterable<T> {
    private ArrayList<T> items = new ArrayList<T>();

    public void add(T item) {
        this.items.add(item);
    }

    public T get(int index) {
        return this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return this.items.iterator();
    }

    /**
     * The items' text joined with commas, without parentheses.
     */
    String join() {
        StringBuilder text = new StringBuilder();
        for (T item : this.items) {
            text.append(text.length() == 0 ? "" : ", ").append(item);
        }
        return text.toString();
    }

    @Override
    public String getText() {
        // Items 1, 2 and 3 give "(1, 2, 3)"; an empty list gives "()".
        return "(" + join() + ")";
    }

    @Override
    void walk(Consumer<SqlExpression> visitor) {
        super.walk(visitor);
        // Only items that are SqlExpressions are walked into; any other item is skipped.
        for (T item : this.items) {
            if (item instanceof SqlExpression) {
                ((SqlExpression)item).walk(visitor);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public ExpressionList<T> clone() {
        ExpressionList<T> copy = (ExpressionList<T>)super.clone();
        // The copy from super.clone still points at this list, so it gets a fresh one before the
        // cloned items are added.
        copy.items = new ArrayList<T>();
        for (T item : this.items) {
            copy.items.add(item instanceof SqlExpression ? (T)((SqlExpression)item).clone() : item);
        }
        return copy;
    }
}
