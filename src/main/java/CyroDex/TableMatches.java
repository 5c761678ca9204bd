package CyroDex;

import java.util.Vector;

/**
 * The tables (containers) found for a name.
 */
public class TableMatches {
   private final Vector<TableDescriptor> tables = new Vector<TableDescriptor>();

   void add(TableDescriptor table) {
      tables.add(table);
   }

   public int count() {
      return tables.size();
   }

   public TableDescriptor get(int index) {
      return tables.get(index);
   }

   /**
    * The schema (database) of the index-th table.
    */
   public String schemaAt(int index) {
      return tables.get(index).getSchema();
   }
}
