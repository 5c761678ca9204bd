/*
 * Normalizes a connection string against a fixed table of default properties.
 * buildConnectionString fills a Hashtable with the defaults under lowercase keys and overlays each
 * pair returned by ConnectionStringParser.parse under its lowercased key. It then writes every
 * entry that has a non-empty value as key=value, joined by semicolons. The result therefore always
 * uses lowercase keys and keeps each non-empty default the input did not replace. Entries come out
 * in Hashtable enumeration order, which follows neither the default list nor the input, and no
 * state outlives a call.
 */
package CyroDex;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionStringBuilder {
  /**
   * Example: for input "AccountKey=abc" the parsed key lowercases to accountkey and replaces its
   * empty default. The output then holds accountkey=abc beside entries such as
   * authscheme=AccountKey and timeout=60, while still-empty defaults like accountendpoint are left
   * out. Any exception from the parser propagates unchanged.
   */
  public static String buildConnectionString(String connectionString) throws Exception {
    StringBuilder builder = new StringBuilder();
    // Keys are lowercased on both sides, so an input key in any case, such as TIMEOUT or Timeout,
    // lands on the same entry as its default instead of adding a second one.
    Hashtable<String, String> props = new Hashtable<String, String>();
    props.put("AccountEndpoint".toLowerCase(), "");
    props.put("AccountKey".toLowerCase(), "");
    props.put("AuthScheme".toLowerCase(), "AccountKey");
    props.put("AutoCache".toLowerCase(), "False");
    props.put("AzureEnvironment".toLowerCase(), "GLOBAL");
    props.put("AzureTenant".toLowerCase(), "");
    props.put("BatchSize".toLowerCase(), "0");
    props.put("BrowsableSchemas".toLowerCase(), "");
    props.put("CacheConnection".toLowerCase(), "");
    props.put("CacheDriver".toLowerCase(), "");
    props.put("CacheLocation".toLowerCase(), "%APPDATA%\\ExampleVendor\\CosmosDB Data Provider");
    props.put("CacheMetadata".toLowerCase(), "False");
    props.put("CacheTolerance".toLowerCase(), "600");
    props.put("CalculateAggregates".toLowerCase(), "true");
    props.put("CallbackURL".toLowerCase(), "");
    props.put("ConnectionLifeTime".toLowerCase(), "0");
    props.put("ConnectOnOpen".toLowerCase(), "False");
    props.put("ConsistencyLevel".toLowerCase(), "SESSION");
    props.put("FirewallPassword".toLowerCase(), "");
    props.put("FirewallPort".toLowerCase(), "0");
    props.put("FirewallServer".toLowerCase(), "");
    props.put("FirewallType".toLowerCase(), "NONE");
    props.put("FirewallUser".toLowerCase(), "");
    props.put("FlattenArrays".toLowerCase(), "0");
    props.put("FlattenObjects".toLowerCase(), "true");
    props.put("ForceQueryOnNonIndexedContainers".toLowerCase(), "False");
    props.put("GenerateSchemaFiles".toLowerCase(), "Never");
    props.put("InitiateOAuth".toLowerCase(), "OFF");
    props.put("Location".toLowerCase(), "%APPDATA%\\ExampleVendor\\CosmosDB Data Provider\\Schema");
    props.put("Logfile".toLowerCase(), "");
    props.put("LogModules".toLowerCase(), "");
    props.put("MaxLogFileCount".toLowerCase(), "-1");
    props.put("MaxLogFileSize".toLowerCase(), "100MB");
    props.put("MaxRows".toLowerCase(), "-1");
    props.put("MaxThreads".toLowerCase(), "200");
    props.put("MultiThreadCount".toLowerCase(), "5");
    props.put("OAuthAccessToken".toLowerCase(), "");
    props.put("OAuthClientId".toLowerCase(), "");
    props.put("OAuthClientSecret".toLowerCase(), "");
    props.put("OAuthExpiresIn".toLowerCase(), "");
    props.put("OAuthJWTCert".toLowerCase(), "");
    props.put("OAuthJWTCertPassword".toLowerCase(), "");
    props.put("OAuthJWTCertSubject".toLowerCase(), "*");
    props.put("OAuthJWTCertType".toLowerCase(), "USER");
    props.put("OAuthRefreshToken".toLowerCase(), "");
    props.put("OAuthSettingsLocation".toLowerCase(), "%APPDATA%\\ExampleVendor\\CosmosDB Data Provider\\OAuthSettings.txt");
    props.put("OAuthTokenTimestamp".toLowerCase(), "");
    props.put("OAuthVerifier".toLowerCase(), "");
    props.put("Offline".toLowerCase(), "False");
    props.put("Other".toLowerCase(), "");
    props.put("Pagesize".toLowerCase(), "1000");
    props.put("PoolIdleTimeout".toLowerCase(), "60");
    props.put("PoolMaxSize".toLowerCase(), "100");
    props.put("PoolMinSize".toLowerCase(), "1");
    props.put("PoolWaitTime".toLowerCase(), "60");
    props.put("ProxyAuthScheme".toLowerCase(), "BASIC");
    props.put("ProxyAutoDetect".toLowerCase(), "False");
    props.put("ProxyExceptions".toLowerCase(), "");
    props.put("ProxyPassword".toLowerCase(), "");
    props.put("ProxyPort".toLowerCase(), "80");
    props.put("ProxyServer".toLowerCase(), "");
    props.put("ProxySSLType".toLowerCase(), "AUTO");
    props.put("ProxyUser".toLowerCase(), "");
    props.put("PseudoColumns".toLowerCase(), "");
    props.put("Readonly".toLowerCase(), "false");
    props.put("RequestPriorityLevel".toLowerCase(), "None");
    props.put("RowScanDepth".toLowerCase(), "100");
    props.put("RTK".toLowerCase(), "");
    props.put("Schema".toLowerCase(), "");
    props.put("Scope".toLowerCase(), "");
    props.put("SeparatorCharacter".toLowerCase(), ".");
    props.put("SetPartitionKeyAsPK".toLowerCase(), "true");
    props.put("SSLClientCert".toLowerCase(), "");
    props.put("SSLClientCertPassword".toLowerCase(), "");
    props.put("SSLClientCertSubject".toLowerCase(), "*");
    props.put("SSLClientCertType".toLowerCase(), "USER");
    props.put("SSLServerCert".toLowerCase(), "");
    props.put("Tables".toLowerCase(), "");
    props.put("Timeout".toLowerCase(), "60");
    props.put("TokenType".toLowerCase(), "master");
    props.put("TypeDetectionScheme".toLowerCase(), "RowScan,Recent");
    props.put("UseConnectionPooling".toLowerCase(), "False");
    props.put("UserDefinedViews".toLowerCase(), "");
    props.put("UseRidAsPk".toLowerCase(), "true");
    props.put("Verbosity".toLowerCase(), "1");
    props.put("Views".toLowerCase(), "");
    props.put("WriteThroughputBudget".toLowerCase(), "1000");
    // Two parsed keys that differ only in case collapse into one entry, and whichever the
    // enumeration yields last wins.
    Hashtable<String, String> parsed = ConnectionStringParser.parse(connectionString);
    for (Enumeration<String> e = parsed.keys(); e.hasMoreElements(); ) {
      String key = e.nextElement();
      String value = parsed.get(key);
      props.put(key.toLowerCase(), value);
    } 
    for (Enumeration<String> keys = props.keys(); keys.hasMoreElements(); ) {
      String key = keys.nextElement();
      String value = props.get(key);
      // Empty values are dropped, which keeps empty defaults out of the output; it also means an
      // input such as AutoCache= replaces the False default with an empty value and removes the
      // key entirely.
      if (null == value || 0 == value.length())
        continue; 
      // The separator goes only before the second and later entries, so the result never starts or
      // ends with a semicolon.
      if (builder.length() > 0)
        builder.append(";"); 
      // Values are written exactly as stored, with no quoting, so a value holding a semicolon or
      // equals sign is emitted as is.
      builder.append(key).append("=").append(value);
    } 
    return builder.toString();
  }
}
