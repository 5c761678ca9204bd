package CyroDex;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A container as the database lists it: the database (schema) it is in, its id (the table
 * name), its _rid, its partition key paths (separated by spaces) and its indexing mode.
 */
public class TableDescriptor {
   private final String schema;
   private final JSONObject container;

   public TableDescriptor(String schema, JSONObject container) {
      this.schema = schema;
      this.container = container;
   }

   public String getSchema() {
      return schema;
   }

   public String getName() {
      return container.optString("id");
   }

   public String getRid() {
      return container.optString("_rid");
   }

   public String getPartitionPath() {
      JSONObject partitionKey = container.optJSONObject("partitionKey");
      JSONArray paths = partitionKey == null ? null : partitionKey.optJSONArray("paths");
      StringBuilder result = new StringBuilder();
      for (int i = 0; paths != null && i < paths.length(); i++) {
         result.append(i == 0 ? "" : " ").append(paths.optString(i));
      }
      return result.toString();
   }

   public String getIndexingMode() {
      JSONObject policy = container.optJSONObject("indexingPolicy");
      return policy == null ? null : policy.optString("indexingMode", null);
   }
}
