/*
 * Supplies connection-property metadata as one flat String array in which each property takes 19
 * consecutive slots, so record k fills indices 19*k through 19*k+18. A shared instance holds the
 * cache: getProperties builds the table on its first call and stores it in a field, and later
 * calls on the same object return that stored array without rebuilding it. Building has three
 * stages. First, local constants are set up for category labels, input kinds, default paths and
 * style tags. Then one large list literal places those constants into fixed slots of each record.
 * Finally the list is copied into the array that is cached and returned.
 */
package CyroDex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implementation of ConnectionPropertyProvider whose one behavior is getProperties. It takes no
 * configuration, so every object of this type yields a table with the same contents, and its only
 * per-object state is the cache field below. Callers normally go through the static instance so
 * that they share one built table.
 */
class CosmosDbConnectionPropertyMetadata implements ConnectionPropertyProvider {

	/**
	 * Created during class initialization, before any call to getProperties, so holding this
	 * reference costs little until the table is first requested. The cache is an instance field,
	 * so all callers using this object share one built array. An object made with new elsewhere in
	 * the package starts with a null cache and builds its own array with identical contents.
	 */
	public static CosmosDbConnectionPropertyMetadata instance = new CosmosDbConnectionPropertyMetadata();

	/**
	 * Null until the first getProperties call finishes, then the flat array with 19 slots per
	 * property. Null is the only sign that building has not yet happened, and nothing in this
	 * class sets the field back to null, so once filled it stays filled for the life of the
	 * object.
	 */
	private String properties[];

	/**
	 * Returns the metadata table, building it when needed. Records are 19 strings long. Position 0
	 * is the property name, 1 a display label, 2 a type label ("String", "boolean" or "int"), 3
	 * the default text, 4 a comma-separated list of allowed values (empty when free-form), and 5
	 * the description. Flags, category, input kind, ordering numbers, condition, tags and extras
	 * follow. Callers must step through the array in strides of 19, because a single misstep
	 * shifts every later field.
	 */
	@Override
	public String[] getProperties() {

		// Early return once built. The first call finds null, runs the whole construction below
		// and stores the result. Each later call on the same object leaves here with that stored
		// reference, so the large literal and the copy loop run only on the first pass.
		if (this.properties != null)
			return this.properties;

		// Define categories.
		String azureAuthentication = "Azure Authentication";
		// Category labels go into position 7 and usually travel with a group number in position
		// 11. Authentication rows carry group "1" with in-group order AuthScheme 1,
		// AccountEndpoint 2, URL 2, AccountKey 3 and TokenType 4, so two rows share rank 2. The
		// azureAuthentication label declared just above pairs with "4": AzureTenant has order 20
		// and AzureEnvironment order 30. Rows with no category put an empty string in position 7
		// and either "99" or "" in position 11.
		String authentication = "Authentication";
		// OAuth rows carry group "10". Most of them have a position-12 condition such as
		// "AuthScheme=OAuth,OAuth2,AzureAD", read as a property name, an equals sign, then a
		// comma-separated list of values. OAuthAccessToken depends on "InitiateOAuth=REFRESH,OFF"
		// instead, so conditions can name properties other than AuthScheme. OAuthRefreshContext,
		// TokenStoreContext and WebServerTimeout use this label but leave the order and group
		// slots empty, so grouping by position 11 finds no number for them.
		String oauth = "OAuth";
		// JWT OAuth rows form group "11" with order OAuthJWTCert 1, OAuthJWTCertType 2,
		// OAuthJWTCertPassword 3 and OAuthJWTCertSubject 4. All four share the condition
		// "AuthScheme=OAuthJWT,AzureServicePrincipalCert", so a check against AuthScheme's current
		// value treats them as one unit. For example, AuthScheme's default "AccountKey" appears in
		// none of their value lists.
		String jwtOAuth = "JWT OAuth";
		// Proxy rows form group "26", and their position-10 order differs from their order in the
		// literal: ProxyAutoDetect 1, ProxyServer 2, ProxyPort 3, ProxyAuthScheme 4, ProxyUser 5,
		// ProxyPassword 6, ProxySSLType 7 and ProxyExceptions 10. Order values are stored as text,
		// so comparing them as strings would put "10" before "2"; they must be parsed as numbers
		// for ProxyExceptions to come last.
		String proxy = "Proxy";
		// Firewall rows form group "25" in the order FirewallType 1, FirewallServer 2,
		// FirewallPort 3, FirewallUser 4 and FirewallPassword 5. FirewallPort's default is the
		// text "0" under type label "int". Every default here is a string, and position 2 is the
		// only guide to parsing it. Boolean defaults appear as both "False" and "false", and some
		// boolean rows, such as ConvertDatetimeToGMT, have an empty default, so a reader must
		// handle both cases and empty text.
		String firewall = "Firewall";
		// Logging rows form group "30": Logfile 1, Verbosity 5, LogModules 6, MaxLogFileSize 10,
		// MaxLogFileCount 11 and, in the second run of records, LogPrefix 20. The numbers leave
		// gaps, so they rank rows within a group rather than count them. MaxLogFileSize is typed
		// "String" with default "100MB", while MaxLogFileCount is typed "int" with default "-1".
		String logging = "Logging";
		// SSL rows form group "20": SSLClientCert 1, SSLClientCertType 2, SSLClientCertPassword 3,
		// SSLClientCertSubject 4 and SSLServerCert 11. SSLCert in the second run has the multiline
		// tag but an empty category and no group number, so it does not sort with these rows.
		String sslAuth = "SSL";
		// Caching rows form group "40" and appear in both runs of records. In the first run they
		// are AutoCache 1, CacheDriver 3, CacheConnection 5, CacheLocation 10, CacheTolerance 15,
		// Offline 16 and CacheMetadata 20. The second run adds ranks from CacheSchema at 25
		// through ReplicateStartDate at 60. Walking the array in order meets them out of rank, for
		// example CacheCommandTimeout 50 before CacheSchema 25, so only a numeric sort on position
		// 10 restores the sequence.
		String caching = "Caching";
		// Schema rows form group "35": Location 1, BrowsableSchemas 2, Tables 3, Views 4 and
		// Schema 5. Location's default is the defaultLocation path declared below. Its position 14
		// holds "DEFAULT" joined by a space to folderSelector, which gives "DEFAULT
		// FOLDERSELECTOR".
		String schema = "Schema";
		// Although declared with the categories, this value never fills position 7; it appears
		// only in position 14, the style-tag slot. OAuthJWTCertType uses it alone. OAuthJWTCert
		// prefixes it with multilineStyle and a space, so that row's tags are MULTILINE followed
		// by the tokens of this string. Position 14 can therefore hold several space-separated
		// tokens and must be split on spaces rather than compared whole.
		String styleSharedAuth = "UNREQUIREDJITTERBIT CISAUTHCAT";
		// Spark rows form group "51", and all of them are in the second run: DbTable 1, Query 2,
		// FetchSize 3 and Serialization.Format 4. Serialization.Format keeps its dot in both
		// position 0 and position 15, so name slots can hold more than identifier characters.
		String sparkCompatibility = "Spark";

		// Define input types.
		String standardInput = "";
		// Position 9 holds the input kind. PASSWORD marks FirewallPassword, ProxyPassword,
		// SSLClientCertPassword and OAuthJWTCertPassword, and in the second run OdaPassword,
		// Password and PWD. The empty standardInput is named only in the AccountEndpoint row;
		// other plain rows write a literal "" in that slot, which is the same value.
		String password = "PASSWORD";
		// Despite the heading above, this never fills position 9. It goes into position 14: alone
		// for Logfile and PreloadDataLocation, and inside the filePath concatenation for
		// OAuthSettingsLocation.
		String fileSelector = "FILESELECTOR";
		// Like fileSelector, this goes into position 14. CacheLocation uses it alone, and Location
		// joins it after "DEFAULT". Those two rows take their defaults from the directory paths
		// declared below.
		String folderSelector = "FOLDERSELECTOR";
		// Also a position-14 tag. It is used directly in the OAuthJWTCert concatenation and
		// through its alias multiline for SSLClientCert, SSLServerCert and SSLCert.
		String multilineStyle = "MULTILINE";

		// Default locations.
		String defaultOAuthSettingsLocation = "%APPDATA%\\SampleSoft\\CosmosDB Data Provider\\OAuthSettings.txt";
		// The default paths are literal text with the %APPDATA% placeholder left unexpanded. The
		// doubled backslashes in the source become single backslashes in the string, and nothing
		// here expands the placeholder, so position 3 passes it on as written. defaultCache is
		// CacheLocation's default. The OAuth settings path declared just above adds a file name to
		// this folder and is OAuthSettingsLocation's default.
		String defaultCache = "%APPDATA%\\SampleSoft\\CosmosDB Data Provider";
		// Location's default. It adds a Schema subfolder to the cache folder, so with no overrides
		// the schema directory sits inside the cache directory.
		String defaultLocation = "%APPDATA%\\SampleSoft\\CosmosDB Data Provider\\Schema";

		// Define modifiers.
		String sensitive = "SENSITIVE";
		// Takes the same value as multilineStyle when it is assigned, so editing the MULTILINE
		// literal changes both names together. The sensitive value declared above fills position 9
		// for rows such as AccountKey, OAuthClientSecret, OAuthJWTCert, SSLClientCert, OEMKey and
		// PLI.
		String multiline = multilineStyle;
		// The leading space lets this be added after another tag: "CISAUTHCAT" + filePath gives
		// "CISAUTHCAT FILESELECTOR" for OAuthSettingsLocation. Without the space the two would
		// fuse into one token, and a reader splitting on spaces would not find FILESELECTOR.
		String filePath = " " + fileSelector;

		// A growable list receives the records because Arrays.asList returns a fixed-size view of
		// its argument array, and addAll copies that view into a list that could still take more
		// records. The literal has two runs of records separated by a blank line. In the second
		// run every description is empty and position 8 is "false". The local name hides the
		// field, so here the field is reached only as this.properties.
		ArrayList<String> properties = new ArrayList<String>();
		// Positions 6 to 18 of each record: 6 is a flag set to "true" only for AccountEndpoint,
		// AccountKey and AzureTenant; 7 the category; 8 "true" throughout the first run; 9 the
		// input kind; 10 the in-group order; 11 the group number; 12 a condition; 13 a flag set to
		// "true" on OAuthAccessToken, OAuthExpiresIn, OAuthRefreshToken, OAuthTokenTimestamp and
		// OAuthRefreshContext; 14 space-separated tags; 15 the name repeated; 16 "RequiredBasic",
		// "UnrequiredBasic" or empty; 17 a sample value, set only for AccountEndpoint; 18 empty or
		// "false".
		properties.addAll(Arrays.asList(
			"AccountEndpoint", "Account Endpoint", "String", "", "", "The value should be the Cosmos DB account URL from the Keys blade of the Cosmos DB account.", "true", authentication, "true", standardInput, "2", "1", "", "", "CISAUTHCAT", "AccountEndpoint", "RequiredBasic", "https://instanceName.documents.azure.com/", "", 
			"AccountKey", "Account Key", "String", "", "", "A master key token or a resource token for connecting to the Azure Cosmos DB REST API.", "true", authentication, "true", sensitive, "3", "1", "AuthScheme=AccountKey", "", "CISAUTHCAT", "AccountKey", "RequiredBasic", "", "", 
			"AuthScheme", "Auth Scheme", "String", "AccountKey", "AccountKey,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "The type of authentication to use when connecting to Azure Cosmos DB.", "false", authentication, "true", "", "1", "1", "", "", "CISAUTHCAT", "AuthScheme", "RequiredBasic", "", "", 
			"AutoCache", "Auto Cache", "boolean", "False", "", "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.", "false", caching, "true", "", "1", "40", "", "", "", "AutoCache", "", "", "", 
			"AzureEnvironment", "Azure Environment", "String", "GLOBAL", "GLOBAL,CHINA,USGOVT,USGOVTDOD", "Specifies the Azure network environment to which you will connect. Must be the same network to which your Azure account was added.", "false", azureAuthentication, "true", "", "30", "4", "", "", "CISAUTHCAT", "AzureEnvironment", "", "", "", 
			"AzureTenant", "Azure Tenant", "String", "", "", "Identifies the Azure Cosmos DB tenant being used to access data. Accepts either the tenant's domain name (for example, contoso.onmicrosoft.com ) or its directory (tenant) ID.", "true", azureAuthentication, "true", "", "20", "4", "AuthScheme=AzureServicePrincipal,AzureServicePrincipalCert", "", "CISAUTHCAT", "AzureTenant", "RequiredBasic", "", "", 
			"BatchSize", "Batch Size", "int", "0", "", "Specifies the maximum number of rows included in each batch submitted during batch operations.", "false", "", "true", "", "", "99", "", "", "", "BatchSize", "", "", "", 
			"BrowsableSchemas", "Browsable Schemas", "String", "", "", "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .", "false", schema, "true", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "", 
			"CacheConnection", "Cache Connection", "String", "", "", "Specifies the connection string for the specified cache database.", "false", caching, "true", "", "5", "40", "", "", "", "CacheConnection", "", "", "", 
			"CacheDriver", "Cache Driver", "String", "", "", "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.", "false", caching, "true", "", "3", "40", "", "", "", "CacheDriver", "", "", "", 
			"CacheLocation", "Cache Location", "String", defaultCache, "", "Specifies the path to the cache when caching to a file.", "false", caching, "true", "", "10", "40", "", "", folderSelector, "CacheLocation", "", "", "", 
			"CacheMetadata", "Cache Metadata", "boolean", "False", "", "Determines whether the provider caches table metadata to a file-based cache database.", "false", caching, "true", "", "20", "40", "", "", "", "CacheMetadata", "", "", "", 
			"CacheTolerance", "Cache Tolerance", "int", "600", "", "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.", "false", caching, "true", "", "15", "40", "", "", "", "CacheTolerance", "", "", "", 
			"CalculateAggregates", "Calculate Aggregates", "boolean", "true", "", "Specifies whether will return the calculated value of the aggregates or grouped by partiton range.", "false", "", "true", "", "", "99", "", "", "", "CalculateAggregates", "", "", "", 
			"CallbackURL", "Callback URL", "String", "", "", "Identifies the URL users return to after authenticating to Azure Cosmos DB via OAuth (Custom OAuth applications only).", "false", oauth, "true", "", "15", "10", "AuthScheme=OAuth,OAuth2,AzureAD", "", "CISAUTHCAT", "CallbackURL", "", "", "", 
			"ConnectionLifeTime", "Connection Life Time", "int", "0", "", "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.", "false", "", "true", "", "", "99", "", "", "", "ConnectionLifeTime", "", "", "", 
			"ConnectOnOpen", "Connect On Open", "boolean", "False", "", "Specifies whether the provider establishes a connection to Azure Cosmos DB immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.", "false", "", "true", "", "", "99", "", "", "", "ConnectOnOpen", "", "", "", 
			"ConsistencyLevel", "Consistency Level", "String", "SESSION", "STRONG,BOUNDED,SESSION,CONSISTENTPREFIX,EVENTUAL", "Denotes the type of token: master or resource.", "false", "", "true", "", "", "99", "", "", "", "ConsistencyLevel", "", "", "", 
			"FirewallPassword", "Firewall Password", "String", "", "", "Specifies the password of the user account authenticating to a proxy-based firewall.", "false", firewall, "true", password, "5", "25", "", "", "", "FirewallPassword", "", "", "", 
			"FirewallPort", "Firewall Port", "int", "0", "", "Specifies the TCP port to be used for a proxy-based firewall.", "false", firewall, "true", "", "3", "25", "", "", "", "FirewallPort", "", "", "", 
			"FirewallServer", "Firewall Server", "String", "", "", "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.", "false", firewall, "true", "", "2", "25", "", "", "", "FirewallServer", "", "", "", 
			"FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.", "false", firewall, "true", "", "1", "25", "", "", "", "FirewallType", "", "", "", 
			"FirewallUser", "Firewall User", "String", "", "", "Identifies the user ID of the account authenticating to a proxy-based firewall.", "false", firewall, "true", "", "4", "25", "", "", "", "FirewallUser", "", "", "", 
			"FlattenArrays", "Flatten Arrays", "String", "0", "", "By default, nested arrays are returned as strings of JSON. The FlattenArrays property can be used to flatten the elements of nested arrays into columns of their own. Set FlattenArrays to the number of elements you want to return from nested arrays.", "false", "", "true", "", "", "99", "", "", "", "FlattenArrays", "", "", "", 
			"FlattenObjects", "Flatten Objects", "boolean", "true", "", "Set FlattenObjects to true to flatten object properties into columns of their own. Otherwise, objects nested in arrays are returned as strings of JSON.", "false", "", "true", "", "", "99", "", "", "", "FlattenObjects", "", "", "", 
			"ForceQueryOnNonIndexedContainers", "Force Query On Non Indexed Containers", "boolean", "False", "", "Force the use of an index scan to process the query if indexing is disabled or the right index path is not available.", "false", "", "true", "", "", "99", "", "", "", "ForceQueryOnNonIndexedContainers", "", "", "", 
			"GenerateSchemaFiles", "Generate Schema Files", "String", "Never", "Never,OnUse,OnStart,OnCreate", "Indicates the user preference as to when schemas should be generated and saved.", "false", "", "true", "", "", "99", "", "", "", "GenerateSchemaFiles", "", "", "", 
			"InitiateOAuth", "Initiate OAuth", "String", "GETANDREFRESH", "OFF,REFRESH,GETANDREFRESH", "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.", "false", oauth, "true", "", "1", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "CISAUTHCAT", "InitiateOAuth", "", "", "", 
			"Location", "Location", "String", defaultLocation, "", "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.", "false", schema, "true", "", "1", "35", "", "", "DEFAULT" + " " + folderSelector, "Location", "", "", "", 
			"Logfile", "Logfile", "String", "", "", "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.", "false", logging, "true", "", "1", "30", "", "", fileSelector, "Logfile", "", "", "", 
			"LogModules", "Log Modules", "String", "", "", "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.", "false", logging, "true", "", "6", "30", "", "", "", "LogModules", "", "", "", 
			"MaxLogFileCount", "Max Log File Count", "int", "-1", "", "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.", "false", logging, "true", "", "11", "30", "", "", "", "MaxLogFileCount", "", "", "", 
			"MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.", "false", logging, "true", "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "", 
			"MaxRows", "Max Rows", "int", "-1", "", "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", "false", "", "true", "", "", "99", "", "", "", "MaxRows", "", "", "", 
			"MaxThreads", "Max Threads", "int", "200", "", "Specifies the maximum number of concurrent requests for Batch CUD (Create, Update, Delete) operations.", "false", "", "true", "", "", "99", "", "", "", "MaxThreads", "", "", "", 
			"MultiThreadCount", "Multi Thread Count", "String", "5", "", "Aggregate queries in partitioned collections will require parallel requests for different partition ranges. Set this to the number of parallel request to be issued in the same time.", "false", "", "true", "", "", "99", "", "", "", "MultiThreadCount", "", "", "", 
			"OAuthAccessToken", "OAuth Access Token", "String", "", "", "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.", "false", oauth, "true", sensitive, "5", "10", "InitiateOAuth=REFRESH,OFF", "true", "CISAUTHCAT", "OAuthAccessToken", "", "", "false", 
			"OAuthClientId", "OAuth Client Id", "String", "", "", "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.", "false", oauth, "true", "", "3", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert,AzurePassword", "", "CISAUTHCAT", "OAuthClientId", "RequiredBasic", "", "", 
			"OAuthClientSecret", "OAuth Client Secret", "String", "", "", "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).", "false", oauth, "true", sensitive, "4", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal", "", "CISAUTHCAT", "OAuthClientSecret", "RequiredBasic", "", "", 
			"OAuthExpiresIn", "OAuth Expires In", "String", "", "", "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.", "false", oauth, "true", "", "37", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true", "CISAUTHCAT", "OAuthExpiresIn", "", "", "false", 
			"OAuthJWTCert", "OAuth JWT Cert", "String", "", "", "Supplies the name of the client certificate's JWT Certificate store.", "false", jwtOAuth, "true", sensitive, "1", "11", "AuthScheme=OAuthJWT,AzureServicePrincipalCert", "", multilineStyle + " " + styleSharedAuth, "OAuthJWTCert", "RequiredBasic", "", "false", 
			"OAuthJWTCertPassword", "OAuth JWT Cert Password", "String", "", "", "Provides the password for the OAuth JWT certificate used to access a password-protected certificate store. If the certificate store does not require a password, leave this property blank.", "false", jwtOAuth, "true", password, "3", "11", "AuthScheme=OAuthJWT,AzureServicePrincipalCert", "", "CISAUTHCAT", "OAuthJWTCertPassword", "UnrequiredBasic", "", "false", 
			"OAuthJWTCertSubject", "OAuth JWT Cert Subject", "String", "*", "", "Identifies the subject of the OAuth JWT certificate used to locate a matching certificate in the store. Supports partial matches and the wildcard '*' to select the first certificate.", "false", jwtOAuth, "true", "", "4", "11", "AuthScheme=OAuthJWT,AzureServicePrincipalCert", "", "CISAUTHCAT", "OAuthJWTCertSubject", "UnrequiredBasic", "", "false", 
			"OAuthJWTCertType", "OAuth JWT Cert Type", "String", "USER", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB", "Identifies the type of key store containing the JWT Certificate.", "false", jwtOAuth, "true", "", "2", "11", "AuthScheme=OAuthJWT,AzureServicePrincipalCert", "", styleSharedAuth, "OAuthJWTCertType", "RequiredBasic", "", "", 
			"OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "Specifies the OAuth refresh token used to request a new access token after the original has expired.", "false", oauth, "true", sensitive, "36", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true", "CISAUTHCAT", "OAuthRefreshToken", "", "", "false", 
			"OAuthSettingsLocation", "OAuth Settings Location", "String", defaultOAuthSettingsLocation, "", "Specifies the location of the settings file where OAuth values are saved.", "false", oauth, "true", "", "10", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "CISAUTHCAT" + filePath, "OAuthSettingsLocation", "", "", "", 
			"OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "", "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.", "false", oauth, "true", "", "40", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true", "CISAUTHCAT", "OAuthTokenTimestamp", "", "", "", 
			"OAuthVerifier", "OAuth Verifier", "String", "", "", "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.", "false", oauth, "true", sensitive, "30", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "CISAUTHCAT", "OAuthVerifier", "", "", "false", 
			"Offline", "Offline", "boolean", "False", "", "Gets the data from the specified cache database instead of live Azure Cosmos DB data.", "false", caching, "true", "", "16", "40", "", "", "", "Offline", "", "", "", 
			"Other", "Other", "String", "", "", "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", "false", "", "true", "", "", "99", "", "", "", "Other", "", "", "", 
			"Pagesize", "Pagesize", "int", "1000", "", "Specifies the maximum number of records per page the provider returns when requesting data from Azure Cosmos DB.", "false", "", "true", "", "", "", "", "", "", "Pagesize", "", "", "", 
			"PoolIdleTimeout", "Pool Idle Timeout", "int", "60", "", "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.", "false", "", "true", "", "", "99", "", "", "", "PoolIdleTimeout", "", "", "", 
			"PoolMaxSize", "Pool Max Size", "int", "100", "", "Specifies the maximum number of connections allowed in the connection pool.", "false", "", "true", "", "", "99", "", "", "", "PoolMaxSize", "", "", "", 
			"PoolMinSize", "Pool Min Size", "int", "1", "", "Specifies the minimum number of connections to be maintained in the connection pool at all times.", "false", "", "true", "", "", "99", "", "", "", "PoolMinSize", "", "", "", 
			"PoolWaitTime", "Pool Wait Time", "int", "60", "", "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.", "false", "", "true", "", "", "99", "", "", "", "PoolWaitTime", "", "", "", 
			"ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM", "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.", "false", proxy, "true", "", "4", "26", "", "", "", "ProxyAuthScheme", "", "", "", 
			"ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "", "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.", "false", proxy, "true", "", "1", "26", "", "", "", "ProxyAutoDetect", "", "", "", 
			"ProxyExceptions", "Proxy Exceptions", "String", "", "", "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.", "false", proxy, "true", "", "10", "26", "", "", "", "ProxyExceptions", "", "", "", 
			"ProxyPassword", "Proxy Password", "String", "", "", "Specifies the password of the user specified in the ProxyUser connection property.", "false", proxy, "true", password, "6", "26", "", "", "", "ProxyPassword", "", "", "", 
			"ProxyPort", "Proxy Port", "int", "80", "", "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.", "false", proxy, "true", "", "3", "26", "", "", "", "ProxyPort", "", "", "", 
			"ProxyServer", "Proxy Server", "String", "", "", "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.", "false", proxy, "true", "", "2", "26", "", "", "", "ProxyServer", "", "", "", 
			"ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.", "false", proxy, "true", "", "7", "26", "", "", "", "ProxySSLType", "", "", "", 
			"ProxyUser", "Proxy User", "String", "", "", "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.", "false", proxy, "true", "", "5", "26", "", "", "", "ProxyUser", "", "", "", 
			"PseudoColumns", "Pseudo Columns", "String", "", "", "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", "false", "", "true", "", "", "99", "", "", "", "PseudoColumns", "", "", "", 
			"Readonly", "Readonly", "boolean", "true", "", "Toggles read-only access to Azure Cosmos DB from the provider.", "false", "", "true", "", "", "99", "", "", "", "Readonly", "", "", "", 
			"RequestPriorityLevel", "Request Priority Level", "String", "None", "None,Low,High", "Specifies the priority level for requests sent to Azure Cosmos DB when the number of requests exceeds the configured RU/s within a second.", "false", "", "true", "", "", "99", "", "", "", "RequestPriorityLevel", "", "", "", 
			"RowScanDepth", "Row Scan Depth", "int", "100", "", "The maximum number of rows to scan to look for the columns available in a table.", "false", "", "true", "", "", "", "", "", "", "RowScanDepth", "", "", "", 
			"RTK", "RTK", "String", "", "", "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.", "false", "", "true", "", "", "99", "", "", "", "RTK", "", "", "", 
			"Schema", "Schema", "String", "", "", "Specify the Azure Cosmos DB database you want to work with.", "false", schema, "true", "", "5", "35", "", "", "", "Schema", "UnrequiredBasic", "", "", 
			"Scope", "Scope", "String", "", "", "Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.", "false", oauth, "true", "", "16", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "", "Scope", "", "", "", 
			"SeparatorCharacter", "Separator Character", "String", ".", "", "The character or characters used to denote hierarchy.", "false", "", "true", "", "", "99", "", "", "", "SeparatorCharacter", "", "", "", 
			"SetPartitionKeyAsPK", "Set Partition Key As PK", "boolean", "true", "", "Whether or not to use the collection's Partition Key field as part of composite Primary Key for the corresponding exposed table.", "false", "", "true", "", "", "99", "", "", "", "SetPartitionKeyAsPK", "", "", "", 
			"SSLClientCert", "SSL Client Cert", "String", "", "", "Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.", "false", sslAuth, "true", sensitive, "1", "20", "", "", multiline, "SSLClientCert", "", "", "", 
			"SSLClientCertPassword", "SSL Client Cert Password", "String", "", "", "Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.", "false", sslAuth, "true", password, "3", "20", "", "", "", "SSLClientCertPassword", "", "", "", 
			"SSLClientCertSubject", "SSL Client Cert Subject", "String", "*", "", "Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.", "false", sslAuth, "true", "", "4", "20", "", "", "", "SSLClientCertSubject", "", "", "", 
			"SSLClientCertType", "SSL Client Cert Type", "String", "USER", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB", "Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.", "false", sslAuth, "true", "", "2", "20", "", "", "", "SSLClientCertType", "", "", "", 
			"SSLServerCert", "SSL Server Cert", "String", "", "", "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.", "false", sslAuth, "true", sensitive, "11", "20", "", "", multiline, "SSLServerCert", "", "", "", 
			"Tables", "Tables", "String", "", "", "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .", "false", schema, "true", "", "3", "35", "", "", "", "Tables", "", "", "", 
			"Timeout", "Timeout", "int", "60", "", "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "Timeout", "", "", "", 
			"TokenType", "Token Type", "String", "master", "master,resource", "Denotes the type of token: master or resource.", "false", authentication, "true", "", "4", "1", "AuthScheme=AccountKey", "", "CISAUTHCAT", "TokenType", "UnrequiredBasic", "", "", 
			"TypeDetectionScheme", "Type Detection Scheme", "String", "RowScan,Recent", "", "Comma-separated options for how the provider will scan the data to determine the fields and datatypes in each document collection.", "false", "", "true", "", "", "99", "", "", "", "TypeDetectionScheme", "", "", "", 
			"UseConnectionPooling", "Use Connection Pooling", "boolean", "False", "", "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "UseConnectionPooling", "", "", "", 
			"UserDefinedViews", "User Defined Views", "String", "", "", "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.", "false", "", "true", "", "", "", "", "", "", "UserDefinedViews", "", "", "", 
			"UseRidAsPk", "Use Rid As Pk", "boolean", "true", "", "Set this property to false to switch using the id column as primary key instead the default _rid.", "false", "", "true", "", "", "99", "", "", "", "UseRidAsPk", "", "", "", 
			"Verbosity", "Verbosity", "String", "1", "", "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.", "false", logging, "true", "", "5", "30", "", "", "", "Verbosity", "", "", "", 
			"Views", "Views", "String", "", "", "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .", "false", schema, "true", "", "4", "35", "", "", "", "Views", "", "", "", 
			"WriteThroughputBudget", "Write Throughput Budget", "int", "1000", "", "Defines the Requests Units (RU) budget per Second that the Batch CUD (Create, Update, Delete) operations should not exceed.", "false", "", "true", "", "", "99", "", "", "", "WriteThroughputBudget", "", "", "", 

			"AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "",
			"AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",
			"AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",
			"BaseRUCostPerStatement", "Base RU Cost Per Statement", "int", "0", "", "", "false", "", "false", "", "", "99", "", "", "", "BaseRUCostPerStatement", "", "", "",
			"BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanAsBit", "", "", "",
			"BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanColumnSize", "", "", "",
			"CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", caching, "false", "", "50", "40", "", "", "", "CacheCommandTimeout", "", "", "",
			"CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",
			"CacheOptions", "Cache Options", "String", "", "", "", "false", caching, "false", "", "53", "40", "", "", "", "CacheOptions", "", "", "",
			"CacheSchema", "Cache Schema", "String", "", "", "", "false", caching, "false", "", "25", "40", "", "", "", "CacheSchema", "", "", "",
			"CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", caching, "false", "", "54", "40", "", "", "", "CacheStatusConnection", "", "", "",
			"CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", caching, "false", "", "55", "40", "", "", "", "CacheStatusProvider", "", "", "",
			"CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", caching, "false", "", "56", "40", "", "", "", "CacheTransactionSize", "", "", "",
			"Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Charset", "", "", "",
			"CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "CheckPromptMode", "", "", "",
			"Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Class", "", "", "",
			"ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ClientCulture", "", "", "",
			"ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConnectTimeout", "", "", "",
			"ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ContentBidiFormatStr", "", "", "",
			"ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConvertDatetimeToGMT", "", "", "",
			"Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Culture", "", "", "",
			"CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "",
			"CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "",
			"CustomizedLog", "Customized Log", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedLog", "", "", "",
			"Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Database", "", "", "",
			"DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateStringFormat", "", "", "",
			"DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateTimeStringFormat", "", "", "",
			"DbTable", "Db Table", "String", "", "", "", "false", sparkCompatibility, "false", "", "1", "51", "", "", "", "DbTable", "", "", "",
			"DecimalRoundingMode", "Decimal Rounding Mode", "String", "HalfEven", "HalfEven,HalfUp", "", "false", "", "false", "", "", "", "", "", "", "DecimalRoundingMode", "", "", "",
			"DefaultBinarySize", "Default Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultBinarySize", "", "", "",
			"DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultColumnSize", "", "", "",
			"DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "", "", "",
			"DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalScale", "", "", "",
			"DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",
			"DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultTimestampScale", "", "", "",
			"DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DisableTelemetry", "", "", "",
			"Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Driver", "", "", "",
			"DriverConfigOnly", "Driver Config Only", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DriverConfigOnly", "", "", "",
			"EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EmptyDateValue", "", "", "",
			"EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "EnabledScriptTypes", "", "", "",
			"EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",
			"EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",
			"EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableMultipeSyncs", "", "", "",
			"EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",
			"EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncAlgo", "", "", "",
			"EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncIV", "", "", "",
			"EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKey", "", "", "",
			"EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKeyLen", "", "", "",
			"ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "", "", "",
			"ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "",
			"FetchSize", "Fetch Size", "int", "", "", "", "false", sparkCompatibility, "false", "", "3", "51", "", "", "", "FetchSize", "", "", "",
			"HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "", "", "",
			"HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "",
			"HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "HideProperties", "", "", "",
			"HTTPVersion", "HTTP Version", "String", "1.1", "", "", "false", "", "false", "", "", "99", "", "", "", "HTTPVersion", "", "", "",
			"IdentifierQuoteString", "Identifier Quote String", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IdentifierQuoteString", "", "", "",
			"IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypeErrors", "", "", "",
			"IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypes", "", "", "",
			"IncludeSpResultColumns", "Include Sp Result Columns", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "IncludeSpResultColumns", "", "", "",
			"IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IncludeSynonyms", "", "", "",
			"InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "InvariantDecimalString", "", "", "",
			"Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Jar", "", "", "",
			"JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePassword", "", "", "",
			"JavaTrustStorePath", "Java Trust Store Path", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePath", "", "", "",
			"JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreProvider", "", "", "",
			"JavaTrustStoreType", "Java Trust Store Type", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreType", "", "", "",
			"JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcDriverClassName", "", "", "",
			"JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcURL", "", "", "",
			"LogPrefix", "Log Prefix", "String", "", "", "", "false", logging, "false", "", "20", "30", "", "", "", "LogPrefix", "", "", "",
			"MaxBinarySize", "Max Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxBinarySize", "", "", "",
			"MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxKeyColumnSize", "", "", "",
			"MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxPrecision", "", "", "",
			"MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MetadataBidiFormatStr", "", "", "",
			"MetadataSources", "Metadata Sources", "String", "ALL", "ALL,User", "", "false", "", "false", "", "", "", "", "", "", "MetadataSources", "", "", "",
			"MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "MinimumDateTime", "", "", "",
			"OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", oauth, "false", sensitive, "60", "10", "", "", "", "OAuthEncryptKey", "", "", "",
			"OAuthGrantType", "OAuth Grant Type", "String", "CODE", "CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1", "", "false", oauth, "false", "", "20", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "CISAUTHCAT", "OAuthGrantType", "", "", "",
			"OAuthRefreshContext", "OAuth Refresh Context", "String", "", "", "", "false", oauth, "false", "", "", "", "", "true", "", "OAuthRefreshContext", "", "", "",
			"OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaDriverClass", "", "", "",
			"OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaJndiName", "", "", "",
			"OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", password, "", "", "", "", "", "OdaPassword", "", "", "",
			"OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaPropertyConfigId", "", "", "",
			"OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaURL", "", "", "",
			"OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaUser", "", "", "",
			"OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", sensitive, "", "", "", "", "", "OEMKey", "", "", "",
			"Password", "Password", "String", "", "", "", "false", "", "false", password, "", "", "", "", "", "Password", "", "", "",
			"PlatformSSLValidatorMode", "Platform SSL Validator Mode", "String", "ChainAndHostname", "ChainAndHostname,ChainOnly,None", "", "false", "", "false", "", "", "", "", "", "", "PlatformSSLValidatorMode", "", "", "",
			"PLI", "PLI", "String", "", "", "", "false", "", "false", sensitive, "", "", "", "", "", "PLI", "", "", "",
			"PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "PreferredDateFormats", "", "", "",
			"PreferredTimeFormats", "Preferred Time Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "PreferredTimeFormats", "", "", "",
			"PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "", "", "", fileSelector, "PreloadDataLocation", "", "", "",
			"Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Prompt", "", "", "",
			"ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "", "", "", "", "", "ProviderPermissions", "", "", "",
			"PWD", "PWD", "String", "", "", "", "false", "", "false", password, "", "", "", "", "", "PWD", "", "", "",
			"Query", "Query", "String", "", "", "", "false", sparkCompatibility, "false", "", "2", "51", "", "", "", "Query", "", "", "",
			"QueryCache", "Query Cache", "String", "", "", "", "false", caching, "false", "", "57", "40", "", "", "", "QueryCache", "", "", "",
			"QueryEngineMode", "Query Engine Mode", "String", "CaseInsensitive", "CaseInsensitive,CaseSensitive", "", "false", "", "false", "", "", "", "", "", "", "QueryEngineMode", "", "", "",
			"RefreshMetadataOnSchemaDiscovery", "Refresh Metadata On Schema Discovery", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "RefreshMetadataOnSchemaDiscovery", "", "", "",
			"RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "RemarksReporting", "", "", "",
			"ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",
			"ReplaceInvalidValuesWithNull", "Replace Invalid Values With Null", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidValuesWithNull", "", "", "",
			"ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "False", "", "", "false", caching, "false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "",
			"ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", caching, "false", "", "59", "40", "", "", "", "ReplicateInterval", "", "", "",
			"ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", caching, "false", "", "60", "40", "", "", "", "ReplicateStartDate", "", "", "",
			"ReportMetadataExceptions", "Report Metadata Exceptions", "String", "None", "None,Fatal,All", "", "false", "", "false", "", "", "", "", "", "", "ReportMetadataExceptions", "", "", "",
			"ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnCatalog", "", "", "",
			"ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnSchema", "", "", "",
			"ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnViewsAsTables", "", "", "",
			"SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "", "", "", "", "", "SchemaCacheDuration", "", "", "",
			"SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SelectMethod", "", "", "",
			"Serialization.Format", "Serialization.Format", "String", "", "", "", "false", sparkCompatibility, "false", "", "4", "51", "", "", "", "Serialization.Format", "", "", "",
			"SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "SetBigStringTryClob", "", "", "",
			"SQLDBMSName", "SQLDBMS Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SQLDBMSName", "", "", "",
			"SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", sensitive, "", "", "", "", multiline, "SSLCert", "", "", "",
			"StripJSONQuotes", "Strip JSON Quotes", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "StripJSONQuotes", "", "", "",
			"SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "SupportAccessLinkedMode", "", "", "",
			"SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "True", "", "", "false", "", "false", "", "", "99", "", "", "", "SupportEnhancedSQL", "", "", "",
			"SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportNativeDataType", "", "", "",
			"SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "",
			"SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "",
			"TestPooledConnection", "Test Pooled Connection", "boolean", "False", "", "", "false", "", "false", "", "", "99", "", "", "", "TestPooledConnection", "", "", "",
			"ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "ThrowsKeyNotFound", "", "", "",
			"TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "TimeStringFormat", "", "", "",
			"TokenStoreContext", "Token Store Context", "String", "", "", "", "false", oauth, "false", "", "", "", "", "", "", "TokenStoreContext", "", "", "",
			"TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "TransactionAsBatch", "", "", "",
			"UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UID", "", "", "",
			"URL", "URL", "String", "", "", "", "false", authentication, "false", "", "2", "1", "", "", "", "URL", "", "", "",
			"UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",
			"UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "",
			"UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "", "", "",
			"UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "UsePlatformSSLValidator", "", "", "",
			"User", "User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "User", "", "", "",
			"UserAgent", "User Agent", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserAgent", "", "", "",
			"UserId", "User Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserId", "", "", "",
			"Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Username", "", "", "",
			"UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserViewsSchemaName", "", "", "",
			"ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "", "", "",
			"WebServerTimeout", "Web Server Timeout", "int", "120", "", "", "false", oauth, "false", "", "", "", "", "", "", "WebServerTimeout", "", "", ""));

		// Set the properties array.
		int len = properties.size();
		// len counts strings, not properties. Each record adds 19, so the property count is len /
		// 19. For example, AuthScheme is the third record, so it starts at index 38, its default
		// "AccountKey" is at 41 and its allowed-value list is at 42. A row with one string too
		// many or too few would shift every later record and leave len off a multiple of 19, and
		// this method does not check that count.
		String[] filled = new String[len];
		// Copies element by element in list order, so record boundaries and slot positions in the
		// array match the literal exactly. The result has the same contents and order that the
		// list's toArray would produce.
		for (int i = 0; i < len; i++)
			filled[i] = properties.get(i);
		// The field is assigned only after every slot has been filled, so the early return at the
		// top of the method hands later calls a complete array rather than a partly copied one.
		this.properties = filled;

		// Returns the cached array itself, not a copy. Every caller of the same object receives
		// one shared array, and a value one caller writes into an element is what later callers
		// read.
		return this.properties;

	}
}
