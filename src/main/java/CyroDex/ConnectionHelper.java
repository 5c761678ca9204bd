package CyroDex;

/**
 * Sets up the request row of a connection with what every Cosmos DB request needs.
 */
public final class ConnectionHelper {
   /**
    * The REST API version the requests are written for.
    */
   static final String API_VERSION = "2018-12-31";

   private ConnectionHelper() {
   }

   /**
    * Puts the API version (x-ms-version) into the row unless it has one.
    */
   public static void configure(DbConnection connection, RequestProperties request) {
      // An empty value counts as missing and is replaced; a version the row already gives is kept.
      if (StringUtils.isNullOrEmpty(request.getProperty("x-ms-version"))) {
         request.setProperty("x-ms-version", API_VERSION);
      }
   }
}
