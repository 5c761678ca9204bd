/*
 * A driver profile that recognizes its URLs and enables its options: isSageIntacctUrl matches
 * non-empty URLs containing either of two marker strings, ignoring case, createConfig turns on the
 * inherited options, and getProductName returns the profile's label.
 */
package CyroDex;

public class SageIntacctConnection extends DriverProfile {
    public SageIntacctConnection(DriverContext context) {
        super(context);
    }

    public static boolean isSageIntacctUrl(String url) {
        return (!StringUtils.isNullOrEmpty(url) && (
                StringUtils.containsIgnoreCase(url, "sageintacct") || StringUtils.containsIgnoreCase(url, "cdata.jdbc.sageintacct.SageIntacctDriver")));
    }

    @Override
    public DriverOptions createConfig() {
        DriverOptions options = super.createConfig();
        options.enabled = true;
        return options;
    }

    @Override
    public String getProductName() {
        return "SageIntacct";
    }
}
