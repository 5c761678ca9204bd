package CyroDex;

/**
 * A data file format: where its files go, its type name and its default file name.
 */
public class DataFileFormat {
    private String directory;
    private String type;
    private String fileName;

    /**
     * The three values are stored as given; none is checked or defaulted.
     */
    public DataFileFormat(String directory, String type, String fileName) {
        this.directory = directory;
        this.type = type;
        this.fileName = fileName;
    }
}
