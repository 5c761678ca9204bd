package CyroDex;

import java.io.File;

/**
 * Finds schema files (such as "people.rsd") in the directory the connection's Location names,
 * or in the given directory.
 */
public class ResourceLookup {
   private final File directory;

   public ResourceLookup(DbConnection connection, String directory) {
      // A given directory takes precedence over Location. An empty one gives no lookup at all
      // rather than falling back to Location.
      String location = directory != null ? directory : connection.getProperty("Location");
      this.directory = StringUtils.isNullOrEmpty(location) ? null : new File(location);
   }

   /**
    * The file of that name, or null when there is none.
    */
   public File find(String name) {
      if (directory == null) {
         return null;
      }
      File file = new File(directory, name);
      // A directory or a missing entry of that name gives null.
      return file.isFile() ? file : null;
   }
}
