package CyroDex;

/**
 * Base of the items handed out by the library (holders, query results).
 */
public class DataItem implements Item {
    private ItemData context = new ItemData();

    public DataItem() {
    }

    public DataItem(ItemData context) {
        this.context = context;
    }

    public ItemData getContext() {
        return context;
    }

    /**
     * A detached item keeps its own copy of its data, so later changes by the producer don't
     * reach it.
     */
    public void setDetached(boolean detached) {
        // Passing false does nothing, so an item that was detached keeps its copy.
        if (detached) {
            context = ItemData.copy(context, false);
        }
    }
}
