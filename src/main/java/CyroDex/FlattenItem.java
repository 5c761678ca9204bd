package CyroDex;

/**
 * An item of a FLATTEN list: the document path it flattens.
 */
public class FlattenItem extends SqlExpression {
   private final String path;

   public FlattenItem(String path) {
      this.path = path;
   }

   @Override
   public String getText() {
      // The text is the path alone, with no keyword or brackets.
      return path;
   }
}
