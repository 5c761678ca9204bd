/*
 * Column whose text is the stored value set at construction, with an empty qualifier and kind 2.
 */
package CyroDex;

class ConstantValueColumn extends Column {

	public String value = "";

	public ConstantValueColumn(String value) {

		this.value = value;

	}

	@Override
	public String getText() {
		return value;
	}

	@Override
	public String getQualifier() {
		return "";
	}

	@Override
	public int getKind() {
		return 2;
	}

   @Override
   public SchemaRef getSchemaRef() {
   	 TableSchema tableSchema = (TableSchema)getParent();
   	 
   	 // No parent table yields a null schema reference.
   	 return tableSchema == null ? null : tableSchema.getSchema(); 
   }
	
}
