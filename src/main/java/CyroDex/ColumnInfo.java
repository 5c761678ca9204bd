package CyroDex;

/**
 * A column found by the row scan: its name and the name of its detected type.
 */
public class ColumnInfo {
   private final String name;
   private String type;

   /**
    * A column of type string.
    */
   public ColumnInfo(String name) {
      // Every column starts as string; only code in the package can change that through setType.
      this(name, "string");
   }

   ColumnInfo(String name, String type) {
      this.name = name;
      this.type = type;
   }

   public String getName() {
      return name;
   }

   public String getType() {
      return type;
   }

   void setType(String type) {
      this.type = type;
   }
}
