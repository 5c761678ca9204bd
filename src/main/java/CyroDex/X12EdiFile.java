package CyroDex;

/**
 * The X12 EDI file format.
 */
public class X12EdiFile extends DataFileFormat {
    public X12EdiFile() {
        // Uses an empty first argument, with "X12" and "edi.dat" as the other values.
        super("", "X12", "edi.dat");
    }
}
