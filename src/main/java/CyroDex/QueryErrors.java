package CyroDex;

/**
 * The errors the query engine raises; the code tells a missing object (404) or a missing
 * authorization (401) from other errors (400). {n} in a message is replaced with the n-th
 * argument.
 */
public final class QueryErrors {
   private QueryErrors() {
   }

   public static FunctionException create(String message) {
      // The error code is 400.
      return create(false, message, new Object[0]);
   }

   public static FunctionException create(String message, Object[] args) {
      return create(false, message, args);
   }

   public static FunctionException create(boolean notFound, String message, Object[] args) {
      // Only the notFound flag chooses between 404 and 400.
      return new FunctionException(notFound ? "404" : "400", Messages.format(message, args));
   }

   public static FunctionException notFound(String message) {
      return create(true, message, new Object[0]);
   }

   public static FunctionException authRequired(String message) {
      // The message is not formatted, so any "{n}" stays in the text as written.
      return new FunctionException("401", message);
   }
}
