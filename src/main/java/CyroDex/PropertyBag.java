package CyroDex;

import java.util.Hashtable;

/**
 * Detects the type of each column from the values put for it: integer, long, double, boolean,
 * date, datetime or string. Values of different kinds widen the type (integer, long, double) or
 * make it string; a column whose values were all null or empty stays "unknown".
 */
public class PropertyBag {
   /**
    * Hashtable rejects null keys, so a null column name fails on its first put.
    */
   private final Hashtable<String, ColumnInfo> columns = new Hashtable<String, ColumnInfo>();

   /**
    * Takes one value of the column into account.
    */
   public void put(String name, String value) {
      ColumnInfo column = columns.get(name);
      if (column == null) {
         column = new ColumnInfo(name, "unknown");
         columns.put(name, column);
      }
      // A value can only widen the type or leave it as it is. For example, integer then long gives
      // long, and then "abc" gives string.
      column.setType(merge(column.getType(), typeOf(value)));
   }

   /**
    * The type detected for the column so far, or null for a column never put.
    */
   public String get(String name) {
      ColumnInfo column = columns.get(name);
      return column == null ? null : column.getType();
   }

   /**
    * Sets the type of a column already put.
    */
   public void set(String name, String type) {
      // The column must have been put before. An unknown name fails with a NullPointerException.
      columns.get(name).setType(type);
   }

   /**
    * The columns put so far by name.
    */
   public Hashtable<String, ColumnInfo> getColumns() {
      // This is the live table, so changes made through it change the bag.
      return columns;
   }

   static String typeOf(String value) {
      if (StringUtils.isNullOrEmpty(value)) {
         return "unknown";
      }
      if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
         return "boolean";
      }
      // Up to 18 digits always fits in a long, so parseLong cannot overflow here. For example,
      // "42" is integer and "2147483648" is long.
      if (value.matches("-?\\d{1,18}")) {
         long number = Long.parseLong(value);
         // The value is an integer only if it survives the cast to int unchanged.
         return number == (int) number ? "integer" : "long";
      }
      if (StringUtils.isNumeric(value)) {
         return "double";
      }
      // matches tests the whole string, so a value with a time part fails here and falls through
      // to the datetime test.
      if (value.matches("\\d{4}-\\d{2}-\\d{2}")) {
         return "date";
      }
      // The separator is 'T' or a space. Seconds, a fraction and a zone ("Z" or an offset with or
      // without a colon) are all optional.
      if (value.matches("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}:?\\d{2})?")) {
         return "datetime";
      }
      return "string";
   }

   private static String merge(String known, String seen) {
      // The first typed value replaces "unknown", and a repeat of the known type keeps it.
      if (known.equals("unknown") || known.equals(seen)) {
         return seen;
      }
      // An empty or null value never changes a type already found.
      if (seen.equals("unknown")) {
         return known;
      }
      // The position in this string is the widening order, and the later of the two wins. For
      // example, integer with double gives double.
      String numbers = "integer long double";
      if (numbers.contains(known) && numbers.contains(seen)) {
         return numbers.indexOf(known) > numbers.indexOf(seen) ? known : seen;
      }
      // A mix of date and datetime gives datetime. Any other mix, such as boolean with integer,
      // gives string.
      if ((known + seen).equals("datedatetime") || (known + seen).equals("datetimedate")) {
         return "datetime";
      }
      return "string";
   }
}
