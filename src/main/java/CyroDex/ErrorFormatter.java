package CyroDex;

/**
 * The parts of an error written into the status columns of a result row.
 */
public final class ErrorFormatter {
   private ErrorFormatter() {
   }

   public static String statusCode(FunctionException error) {
      // This is null for errors the driver raises itself, which carry no code.
      return error.getCode();
   }

   public static String message(FunctionException error) {
      return StringUtils.getMessage(error);
   }
}
