package CyroDex;

/**
 * Settings of the JSON reader shared by every request.
 */
public final class JsonSettings {
   /**
    * The column an element that is no JSON object is read into.
    */
   public static String defaultElementName = "result";

   /**
    * The setting is static and mutable, so a change affects every parser.
    */
   private JsonSettings() {
   }
}
