/*
 * Registers a JDBC driver for Azure Cosmos DB URLs with DriverManager when the class loads, turns
 * an accepted URL plus caller properties into a connection, and describes the driver's connection
 * properties to tools. acceptsURL gates both connect and the property lookups; connect strips the
 * prefix, normalizes and validates property names, fills defaults from ProductRegistry
 * definitions, lets URL values override caller values, and then builds a CosmosDBConnection whose
 * handler gets the caller-side properties. getPropertyInfo either returns a product's definitions
 * or a hard-coded list whose values come from the URL, the caller's Properties or a default. The
 * prefix array and runtimeKey are static and shared by every call.
 */
package CyroDex;

import cdata.jdbc.cosmosdb.CosmosDBConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * validatePropertyName, called unqualified in connect, is not declared here, so it is reached
 * through DriverBase2. The JDBC Driver interface methods below are what DriverManager and tools
 * call.
 */
public class CosmosDBDriver extends DriverBase2 implements Driver {

	/**
	 * Holds the same array object as ProductRegistry.prefixes, not a copy, so any change to the
	 * registry's elements is seen here. Every loop over it in this class starts at index 1, so
	 * element 0 is never used as a URL prefix.
	 */
	private static final String[] productPrefixes = ProductRegistry.prefixes;
	/**
	 * Mutable and static, so one value serves every connection made through this class. connect
	 * reads it only when the merged properties carry no rtk or an empty one, so it must be set
	 * before connect is called to have any effect.
	 */
	public static String runtimeKey;

	// Registers an instance when the class loads, so DriverManager finds the driver for its urls.
	static {
		try {
			DriverManager.registerDriver(new CosmosDBDriver());
		} catch (SQLException e) {
			// Wrapping the failure makes class initialization fail; by JVM rules, later attempts
			// to use the class then get NoClassDefFoundError instead of a driver that was never
			// registered.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Does no work of its own beyond DriverBase2's constructor; the static block above relies on
	 * this no-argument form to create the registered instance.
	 */
	public CosmosDBDriver() throws SQLException {
				
	}
	
	@Override
	public boolean acceptsURL(String urlString) throws SQLException {
		// The system property is read on every call, not cached. When it is unset the default
		// "false" makes allowNoPrefix true; setting it to "true" turns off the bare short prefix
		// jdbc:cosmosdb: only, while the product-qualified short form in the loop below stays
		// accepted.
		boolean allowNoPrefix = !Boolean.parseBoolean(StringUtils.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
		// Checked before toLowerCase, which would throw on null; an empty string can never match a
		// prefix anyway.
		if(urlString == null || urlString.isEmpty()) return false;
		String urlLower = urlString.toLowerCase();
		// Matching is on the lowercased text, so "JDBC:COSMOSDB:AccountEndpoint=x" is accepted
		// when the short prefix is allowed. Only the prefix is tested, so a URL that is exactly a
		// prefix with nothing after it also returns true here even though connect later extracts
		// nothing from it.
		if(urlLower.startsWith("jdbc:cdata:cosmosdb:") || (allowNoPrefix && urlLower.startsWith("jdbc:cosmosdb:"))) {
			return true;
		}
		// Each product prefix P is accepted when followed by a colon and either driver prefix; for
		// a prefix "abc", "abc:jdbc:cosmosdb:..." returns true whatever the system property says.
		for(int i = 1; i < productPrefixes.length; i++) {
			if(urlLower.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:cosmosdb:") || urlLower.startsWith(productPrefixes[i] + ":" + "jdbc:cosmosdb:")) {
				return true;
			}
		}
		// Returning false lets DriverManager move on to the next registered driver for this URL.
		return false;
	}

	/**
	 * Builds a fresh list on every call, so callers may change it freely. Names are lowercase with
	 * no spaces or underscores, the same form connect gives keys after normalizing them; connect
	 * uses the list both to extend the set of allowed names and to copy any of these names that
	 * the caller supplied.
	 */
	private static ArrayList<String> getConnectionPropertyNames() {
		ArrayList<String> props = new ArrayList<String>();
    	props.add("allownormalizebitasbool");
		props.add("allowreadonlycolumnsinupdate");
		props.add("appendzerosuffixtodecimal");
		props.add("baserucostperstatement");
		props.add("booleanasbit");
		props.add("booleancolumnsize");
		props.add("cachecommandtimeout");
    	props.add("cachedbhaspoolingenabled");
    	props.add("cacheoptions");
    	props.add("cacheschema");
    	props.add("cachestatusconnection");
    	props.add("cachestatusprovider");
    	props.add("cachetransactionsize");
		props.add("charset");
		props.add("checkpromptmode");
		props.add("class");
		props.add("clientculture");
		props.add("connecttimeout");
    	props.add("contentbidiformatstr");
    	props.add("convertdatetimetogmt");
    	props.add("culture");
    	props.add("customizeddefaultcatalogname");
    	props.add("customizeddefaultschemaname");
    	props.add("customizedlog");
    	props.add("database");
    	props.add("datestringformat");
		props.add("datetimestringformat");
    	props.add("dbtable");
    	props.add("decimalroundingmode");
		props.add("defaultbinarysize");
		props.add("defaultcolumnsize");
		props.add("defaultdecimalprecision");
		props.add("defaultdecimalscale");
		props.add("defaultlongvarcharcolumnsize");
		props.add("defaulttimestampscale");
		props.add("disabletelemetry");
		props.add("driver");
    	props.add("driverconfigonly");
    	props.add("emptydatevalue");
		props.add("enabledscripttypes");
		props.add("enableexecspschemaonlyquery");
		props.add("enableloosecriteriaevaluation");
		props.add("enablemultipesyncs");
    	props.add("enablepowerbicriteriamodifier");
    	props.add("encalgo");
		props.add("enciv");
		props.add("enckey");
		props.add("enckeylen");
    	props.add("excludeembeddedschemas");
		props.add("executestoredprocforschema");
    	props.add("fetchsize");
		props.add("hideconnectionstringinlog");
    	props.add("hidecustomerdatainexceptions");
		props.add("hideproperties");
		props.add("httpversion");
		props.add("identifierquotestring");
    	props.add("ignoretypeerrors");
		props.add("ignoretypes");
    	props.add("includespresultcolumns");
		props.add("includesynonyms");
		props.add("invariantdecimalstring");
		props.add("jar");
    	props.add("javatruststorepassword");
		props.add("javatruststorepath");
		props.add("javatruststoreprovider");
		props.add("javatruststoretype");
		props.add("jdbcdriverclassname");
		props.add("jdbcurl");
    	props.add("logprefix");
		props.add("maxbinarysize");
		props.add("maxkeycolumnsize");
		props.add("maxprecision");
		props.add("metadatabidiformatstr");
		props.add("metadatasources");
    	props.add("minimumdatetime");
    	props.add("oauthencryptkey");
		props.add("oauthgranttype");
		props.add("oauthrefreshcontext");
		props.add("odadriverclass");
    	props.add("odajndiname");
    	props.add("odapassword");
    	props.add("odapropertyconfigid");
    	props.add("odaurl");
    	props.add("odauser");
    	props.add("oemkey");
		props.add("password");
		props.add("platformsslvalidatormode");
		props.add("pli");
		props.add("preferreddateformats");
		props.add("preferredtimeformats");
		props.add("preloaddatalocation");
    	props.add("prompt");
		props.add("providerpermissions");
		props.add("pwd");
		props.add("query");
		props.add("querycache");
    	props.add("queryenginemode");
		props.add("refreshmetadataonschemadiscovery");
		props.add("remarksreporting");
		props.add("replaceinvaliddateswithnull");
		props.add("replaceinvalidvalueswithnull");
		props.add("replicateignoredeletederrors");
		props.add("replicateinterval");
    	props.add("replicatestartdate");
		props.add("reportmetadataexceptions");
		props.add("returncatalog");
		props.add("returnschema");
    	props.add("returnviewsastables");
    	props.add("schemacacheduration");
		props.add("selectmethod");
		// This name keeps its dot; normalization in connect removes only spaces and underscores,
		// so a key written with the dot still matches it.
		props.add("serialization.format");
		props.add("setbigstringtryclob");
		props.add("sqldbmsname");
    	props.add("sslcert");
		props.add("stripjsonquotes");
    	props.add("supportaccesslinkedmode");
		props.add("supportenhancedsql");
    	props.add("supportnativedatatype");
		props.add("supportscatalogsintabledefinitions");
		props.add("supportsschemasintabledefinitions");
		props.add("testpooledconnection");
		props.add("throwskeynotfound");
		props.add("timestringformat");
    	props.add("tokenstorecontext");
		props.add("transactionasbatch");
		props.add("uid");
		props.add("url");
		props.add("usecacheinaccesslinkedmode");
    	props.add("usecolumnlabelascolumnname");
		props.add("useinternalsecurityapi");
    	props.add("useplatformsslvalidator");
		props.add("user");
		props.add("useragent");
		props.add("userid");
		props.add("username");
		props.add("userviewsschemaname");
		props.add("validatestoredprocedureparameters");
		props.add("webservertimeout");
		return props;
	}

    @Override
    public Connection connect(String urlString, Properties localProps)
        throws SQLException 
	{
        // Per the Driver contract, null rather than an exception signals that another driver
        // should handle this URL.
        if(!acceptsURL(urlString)) return null;

		// The set of names accepted when validation is on; every entry is lowercase and free of
		// spaces and underscores, matching keys after they are normalized below. It is built anew
		// on each connect and is not consulted when the novalidation marker is present.
		HashSet<String> providerProps = new HashSet<String>();
    	providerProps.add("accountendpoint");
    	providerProps.add("accountkey");
    	providerProps.add("authscheme");
		providerProps.add("autocache");
    	providerProps.add("azureenvironment");
    	providerProps.add("azuretenant");
    	providerProps.add("batchsize");
		providerProps.add("browsableschemas");
		providerProps.add("cacheconnection");
		providerProps.add("cachedriver");
		providerProps.add("cachelocation");
		providerProps.add("cachemetadata");
		providerProps.add("cachetolerance");
		providerProps.add("calculateaggregates");
		providerProps.add("callbackurl");
		providerProps.add("connectionlifetime");
		providerProps.add("connectonopen");
    	providerProps.add("consistencylevel");
    	providerProps.add("firewallpassword");
		providerProps.add("firewallport");
		providerProps.add("firewallserver");
		providerProps.add("firewalltype");
		providerProps.add("firewalluser");
		providerProps.add("flattenarrays");
    	providerProps.add("flattenobjects");
		providerProps.add("forcequeryonnonindexedcontainers");
		providerProps.add("generateschemafiles");
		providerProps.add("initiateoauth");
    	providerProps.add("location");
		providerProps.add("logfile");
		providerProps.add("logmodules");
    	providerProps.add("maxlogfilecount");
    	providerProps.add("maxlogfilesize");
		providerProps.add("maxrows");
		providerProps.add("maxthreads");
		providerProps.add("multithreadcount");
		providerProps.add("oauthaccesstoken");
		providerProps.add("oauthclientid");
		providerProps.add("oauthclientsecret");
		providerProps.add("oauthexpiresin");
    	providerProps.add("oauthjwtcert");
    	providerProps.add("oauthjwtcertpassword");
    	providerProps.add("oauthjwtcertsubject");
    	providerProps.add("oauthjwtcerttype");
		providerProps.add("oauthrefreshtoken");
		providerProps.add("oauthsettingslocation");
    	providerProps.add("oauthtokentimestamp");
		providerProps.add("oauthverifier");
		providerProps.add("offline");
		providerProps.add("other");
		providerProps.add("pagesize");
		providerProps.add("poolidletimeout");
		providerProps.add("poolmaxsize");
		providerProps.add("poolminsize");
    	providerProps.add("poolwaittime");
		providerProps.add("proxyauthscheme");
		providerProps.add("proxyautodetect");
		providerProps.add("proxyexceptions");
    	providerProps.add("proxypassword");
		providerProps.add("proxyport");
    	providerProps.add("proxyserver");
		providerProps.add("proxyssltype");
    	providerProps.add("proxyuser");
    	providerProps.add("pseudocolumns");
		providerProps.add("readonly");
    	providerProps.add("requestprioritylevel");
    	providerProps.add("rowscandepth");
    	// Listing rtk here lets a runtime key pass validation as an ordinary property; the
    	// runtimeKey field is used only when no such property arrives.
    	providerProps.add("rtk");
    	providerProps.add("schema");
		providerProps.add("scope");
    	providerProps.add("separatorcharacter");
		providerProps.add("setpartitionkeyaspk");
		providerProps.add("sslclientcert");
		providerProps.add("sslclientcertpassword");
		providerProps.add("sslclientcertsubject");
		providerProps.add("sslclientcerttype");
		providerProps.add("sslservercert");
		providerProps.add("tables");
		providerProps.add("timeout");
		providerProps.add("tokentype");
		providerProps.add("typedetectionscheme");
		providerProps.add("useconnectionpooling");
		providerProps.add("userdefinedviews");
    	providerProps.add("useridaspk");
    	providerProps.add("verbosity");
		providerProps.add("views");
		providerProps.add("writethroughputbudget");

    	// After this merge providerProps holds both provider and connection-level names, so a key
    	// from either list passes validation.
    	ArrayList<String> connectionProps = getConnectionPropertyNames();
		for(String prop : connectionProps){
			providerProps.add(prop);
		}

		// Stays null unless a product-qualified prefix matches below; its null-ness later decides
		// whether caller values go straight into cConnectionProps and which definitions supply
		// defaults.
		PropertyDefinitions defs = null;
		
    	String url = "";
    	boolean configOnly = false;
    	// The config form is tested first because it also begins with the long prefix; if the
    	// plain long-prefix branch ran first, "config:" would stay at the start of url and
    	// configOnly would never be set. Matching is on the lowercased text while the substring is
    	// taken from the original, so the remainder keeps its case.
    	if(urlString.toLowerCase().startsWith("jdbc:cdata:cosmosdb:config:")){
    	  url = (urlString.substring("jdbc:cdata:cosmosdb:config:".length()));
    	  configOnly = true;
    	} else if(urlString.toLowerCase().startsWith("jdbc:cdata:cosmosdb:") && urlString.length() > ("jdbc:cdata:cosmosdb:").length()){
    	  url = (urlString.substring("jdbc:cdata:cosmosdb:".length()));
    	} else if(urlString.toLowerCase().startsWith("jdbc:cosmosdb:") && urlString.length() > ("jdbc:cosmosdb:").length()){
    	  // acceptsURL has already rejected this bare short form when the system property forbids
    	  // it, so no second check is needed here.
    	  url = (urlString.substring("jdbc:cosmosdb:".length()));
    	} else {
    		String urlLower = urlString.toLowerCase();
    		// The short form is tested before the long one for each prefix, and the first prefix
    		// that matches wins, fixing both url and the product definitions used later.
    		for(int i = 1; i < productPrefixes.length; i++) {
    			if(urlLower.startsWith(productPrefixes[i] + ":" + "jdbc:cosmosdb:")) {
    				url = urlString.substring((productPrefixes[i] + ":" + "jdbc:cosmosdb:").length());
    				defs = ProductRegistry.getDefinitions(productPrefixes[i]);
    				break;
    			}
    			if(urlLower.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:cosmosdb:")) {
    				url = urlString.substring((productPrefixes[i] + ":" + "jdbc:cdata:cosmosdb:").length());
    				defs = ProductRegistry.getDefinitions(productPrefixes[i]);
    				break;
    			}
    		}
    	}
    	
    	boolean validate = true;
    	// The marker is matched case-sensitively and only directly after the prefix. For
    	// "jdbc:cosmosdb:novalidation:AccountEndpoint=x", url becomes "AccountEndpoint=x" and
    	// neither caller keys nor URL keys are checked against providerProps.
    	if(url.startsWith("novalidation:")) {
    		validate = false;
    		url = url.substring("novalidation:".length());
    	}

		// upProps holds the normalized caller properties and is later given to the connection
		// handler; urlProps collects every normalized key from caller and URL; cConnectionProps
		// holds the values the connection settings are built from.
		Properties upProps = new Properties();
    	Hashtable<String, Object> urlProps = new Hashtable<String, Object>();		
    	Hashtable<String, Object> cConnectionProps = new Hashtable<String, Object>();
    	// The lookup uses the stripped url; when it yields a provider, the caller's Properties,
    	// the definition defaults and the connection-name copies are all skipped, so upProps
    	// reaches the handler empty and only URL values fill the maps.
    	if(ProviderRegistry.getInstance().getProvider(url) == null){
    	  // Connection-level properties are only gathered when the url does not resolve to a provider
  	  		for(Iterator i = localProps.keySet().iterator(); i.hasNext(); ){
	        String prop = (String)i.next();
	        // Example: "Auth Scheme" becomes "authscheme" here, and "Account_Endpoint" becomes
	        // "accountendpoint" once the next step removes underscores.
	        String propKey = prop.replace(" ", "").toLowerCase();
	        // Keys starting with _persist_ keep their underscores and are never validated, so
	        // "_persist_token" is stored under that exact lowercase name.
	        if(! propKey.startsWith("_persist_")){
	        	propKey = propKey.replace("_", "");
	  	     	if(validate){
	  	     		// A name missing from providerProps is handed to the inherited check; whatever
	  	     		// it throws leaves connect directly, since this loop runs outside the try
	  	     		// block below.
	  	     		validatePropertyName(providerProps, propKey);
	  	     	}
	        }
	        // The raw value object is stored, not its string form, and is fetched with the
	        // original key. Two caller keys that normalize alike, such as "Auth Scheme" and
	        // "authscheme", land on one entry, and the one iterated last wins; Hashtable key order
	        // is not fixed.
	        upProps.put(propKey, localProps.get(prop));
  	  		urlProps.put(propKey, localProps.get(prop));
  	  		// Only the product-prefix path copies every caller value straight into
  	  		// cConnectionProps; on the generic path a caller value reaches it solely through the
  	  		// two copy loops below.
  	  		if(defs != null){
  	  			putProperty(cConnectionProps, propKey, upProps.get(propKey));
  	  		}
  	  }
  	  boolean hasProductDefs = true;
  	  // No product matched, so the generic "jdbc" definitions are used and hasProductDefs records
  	  // that for the filter in the loop.
  	  if(defs == null){
  	    defs = ProductRegistry.getDefinitions("jdbc");
  	    hasProductDefs = false;
  	  }
  	  if(defs == null){
  	    // Thrown outside the try block, so it reaches the caller as this SQLException and is not
  	    // passed through ConnectionUtils.toSQLException.
  	    throw new SQLException("No property definitions found for product: jdbc");
      }
  	  // Field 0 is the property name and field 3 its default; the lowercased name is looked up in
  	  // upProps. Example: for a definition named X with default D, a caller who omits X gets "x"=D
  	  // in cConnectionProps, while a caller who sets "X" to V gets "x"=V. The cursor is advanced
  	  // until next() returns false.
  	  while(defs.next()){
  	    // With the generic jdbc definitions only the entries flagged as default are copied
  		  if(!hasProductDefs & !defs.isDefault()) continue;
  		  // In the product path this rewrites entries already added by putProperty; the value is
  		  // the same, only stringified unless it is an InputStream or the customizedlog entry.
  		  copyProperty(cConnectionProps, defs.getField(0), upProps, defs.getField(0).toLowerCase(), defs.getField(3));
  	  }
      for(String prop : connectionProps){
  	    // The null default means a connection-level name the caller did not supply adds nothing,
  	    // so only values present in upProps are copied.
  	    copyProperty(cConnectionProps, prop, upProps, prop.toLowerCase(), null);
  	  }
  	}
    
    try {

      // Any failure from resolving or parsing the connection string is caught below and converted
      // to a SQLException.
      String uri = ConnectionUtils.resolveConnectionString(url);
      Hashtable<String,String> parsed = ConnectionStringParser.parse(uri);
      // These URL keys go through the same normalization as caller keys and are put after them, so
      // the URL wins on a clash. Example: Properties authscheme=AccountKey with URL
      // "AuthScheme=AzureAD;" leaves cConnectionProps and urlProps at AzureAD, while upProps keeps
      // AccountKey. This loop runs even when a provider resolved above.
      for(Enumeration en = parsed.keys(); en.hasMoreElements(); ){
        String key = (String)en.nextElement();
    	  // Values are trimmed, so "Schema = db1 " stores "db1"; keys lose all spaces in the next
    	  // step instead.
    	  String val = (parsed.get(key)).trim();
    	  key = key.replace(" ", "").toLowerCase();
    	  if(! key.startsWith("_persist_")){
	      	key = key.replace("_", "");
        	if(validate){
        		validatePropertyName(providerProps, key);
        	}
    	  }
    	  cConnectionProps.put(key, val);
    	  urlProps.put(key, val);
      }
      // The static key fills rtk only when it is set and the merged rtk is absent or an empty
      // string, so a non-empty rtk from the caller or the URL always takes precedence.
      if(runtimeKey != null && (cConnectionProps.get("rtk") == null || cConnectionProps.get("rtk").toString().isEmpty())) {
      	cConnectionProps.put("rtk", runtimeKey);
      }

      // Set after the URL merge, so with the config prefix a URL value for this key is overwritten
      // with "true".
      if(configOnly) cConnectionProps.put("DriverConfigOnly".toLowerCase(), "true");
      // The settings are built from the merged map plus urlProps and the resolved string; the
      // returned object is cast, so an unexpected type fails inside the try and is converted.
      ConnectionSettings mappedSettings = (ConnectionSettings)ProviderRegistry.getInstance().createConnectionSettings("JDBC Driver", uri, cConnectionProps, urlProps);
      CosmosDBConnection connection = new CosmosDBConnection(mappedSettings);
      ConnectionHandler ch = (ConnectionHandler)ConnectionUtils.getConnectionHandler(connection);
      // The handler gets this driver and upProps, which hold only normalized caller properties
      // with no URL values or defaults; it is then given the original URL string, prefix and any
      // novalidation marker included.
      ch.initialize(this, upProps);
      ch.setUrl(urlString);
      return connection;
    } catch (Exception e) {
      // Any Exception raised from resolving onward, runtime ones included, leaves as a
      // SQLException produced by ConnectionUtils.
      throw ConnectionUtils.toSQLException(e);
    }
  }

    @Override
    public int getMajorVersion() {
        // The reported major version is a fixed value, not read from any property or file.
        return 26;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String urlString, Properties localProps)	throws SQLException {
		
	// Replacing null with an empty Properties lets every getProperty call below fall back to its
	// default instead of failing.
	if(localProps == null){
	  localProps = new Properties();
    }

    // If the user has specified a complete connection URL then add the
    // properties from the connection URL to their corresponding DriverPropertyInfo fields.
		String url = ""; 
		// As in connect, a URL that is exactly a prefix leaves url empty; unlike connect, there is
		// no config or novalidation handling here, so those markers stay in url.
		if(urlString.toLowerCase().startsWith("jdbc:cdata:cosmosdb:") && urlString.length() > ("jdbc:cdata:cosmosdb:").length()){
				url = (urlString.substring("jdbc:cdata:cosmosdb:".length()));
		}
		else if(urlString.toLowerCase().startsWith("jdbc:cosmosdb:") && urlString.length() > ("jdbc:cosmosdb:").length()){
				url = (urlString.substring("jdbc:cosmosdb:".length()));
		} else {
			String urlLower = urlString.toLowerCase();
			for(int i = 1; i < productPrefixes.length; i++) {
				// A product-qualified URL returns at once with the product's definitions, ignoring
				// localProps and any properties written in the URL.
				if(urlLower.startsWith(productPrefixes[i] + ":" + "jdbc:cosmosdb:") || urlLower.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:cosmosdb:")) {
					return buildPropertyInfos(ProductRegistry.getDefinitions(productPrefixes[i]));
				}
			}
		}            
	Hashtable<String,String> urlProps = new Hashtable<String,String>(); 
        // This test is case-sensitive while the extraction above lowercases, so
        // "JDBC:COSMOSDB:..." sets url but is never parsed and urlProps stays empty.
        if ((urlString != null) && (urlString.startsWith("jdbc:cosmosdb:") || urlString.startsWith("jdbc:cdata:cosmosdb:"))) {
            try {
                String uri = ConnectionUtils.resolveConnectionString(url);
                urlProps = ConnectionStringParser.parse(uri);
			} catch(Exception e) {
                // A failure while resolving or parsing the URL surfaces as a SQLException through
                // ConnectionUtils.
                throw ConnectionUtils.toSQLException(e);
			}
      }

    // Index the properties given in the connection URL by their name without spaces,
    // so that their values are reported in the property list below.
    Hashtable<String,PropertyInfo> urlKeys = new Hashtable<String,PropertyInfo>();
    // Keys lose their spaces but keep their case, and values are trimmed; each entry starts with
    // required false and no description. Lookups below use lowercase names, so an entry matches
    // only if its key is lowercase after space removal, for example "authscheme".
    for(Enumeration en = urlProps.keys(); en.hasMoreElements(); ) {
      String key = (String)en.nextElement();
      String val = urlProps.get(key);
      val = val.trim();
      urlKeys.put(key.replace(" ", ""), new PropertyInfo(key,val, false, null, null));
    }

    // Entries are appended in the fixed order of the blocks below, and that order is the order of
    // the returned array.
    List<PropertyInfo> propList = new ArrayList<PropertyInfo>();
			
		

    String name; 
		String value; 
		String description; 
		Object choices; 
		// Each block below sets isRequired again before use, so this initial value never carries
		// over into an entry.
		boolean isRequired = false;
		PropertyInfo p;

		/* AuthScheme */
		name = "AuthScheme";
		// Caller values are read under the lowercase key only, since Properties lookups are
		// case-sensitive; a caller key "AuthScheme" is not seen and the default AccountKey is
		// shown. The same read-with-default step opens every block below.
		value = localProps.getProperty("authscheme", "AccountKey");
		description = "The type of authentication to use when connecting to Azure Cosmos DB.";
		// Splitting on commas yields four choices here, so the list is kept and offered to tools
		// as allowed values.
		choices = "AccountKey,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert".split(",");
		isRequired = false;
		name = name.toLowerCase();
		// On a URL match the parsed entry is reused: its URL value is kept and the caller's value
		// is ignored, while name, description, required and choices are overwritten. Example: URL
		// "authscheme=AzureAD" reports AzureAD even if localProps has authscheme=AccountKey.
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "AuthScheme";
			p.required = isRequired;
			// A one-element array means there is no real list; "".split(",") gives [""] and
			// "master".split(",") gives ["master"], and both become null so no choice list is
			// reported.
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			// Without a URL match a new entry is built from the localProps value or the default,
			// under the display name with its original capitalization.
			p = new PropertyInfo("AuthScheme", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* AccountEndpoint */
		name = "AccountEndpoint";
		value = localProps.getProperty("accountendpoint", "");
		description = "The value should be the Cosmos DB account URL from the Keys blade of the Cosmos DB account.";
		choices = "".split(",");
		// This is one of the three entries marked required, along with AccountKey and AzureTenant;
		// every other entry passes false.
		isRequired = true;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "AccountEndpoint";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("AccountEndpoint", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* AccountKey */
		name = "AccountKey";
		// Required with an empty default, so a tool sees an empty value until the caller or the
		// URL supplies one.
		value = localProps.getProperty("accountkey", "");
		description = "A master key token or a resource token for connecting to the Azure Cosmos DB REST API.";
		choices = "".split(",");
		isRequired = true;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "AccountKey";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("AccountKey", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* TokenType */
		name = "TokenType";
		// Two choices, master and resource, with master as default; the default is not checked
		// against the list.
		value = localProps.getProperty("tokentype", "master");
		description = "Denotes the type of token: master or resource.";
		choices = "master,resource".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "TokenType";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("TokenType", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* AzureTenant */
		name = "AzureTenant";
		value = localProps.getProperty("azuretenant", "");
		description = "Identifies the Azure Cosmos DB tenant being used to access data. Accepts either the tenant's domain name (for example, contoso.onmicrosoft.com ) or its directory (tenant) ID.";
		choices = "".split(",");
		// The third required entry; nothing here checks that its value is non-empty.
		isRequired = true;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "AzureTenant";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("AzureTenant", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* AzureEnvironment */
		name = "AzureEnvironment";
		value = localProps.getProperty("azureenvironment", "GLOBAL");
		description = "Specifies the Azure network environment to which you will connect. Must be the same network to which your Azure account was added.";
		// Four choices with GLOBAL as default, all upper case as written.
		choices = "GLOBAL,CHINA,USGOVT,USGOVTDOD".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "AzureEnvironment";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("AzureEnvironment", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* InitiateOAuth */
		name = "InitiateOAuth";
		value = localProps.getProperty("initiateoauth", "OFF");
		description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
		// Three choices with OFF as default; case in the value is kept as given and not compared
		// with this list.
		choices = "OFF,REFRESH,GETANDREFRESH".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "InitiateOAuth";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("InitiateOAuth", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthClientId */
		name = "OAuthClientId";
		// No choices and not required, so tools get free text with an empty default.
		value = localProps.getProperty("oauthclientid", "");
		description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthClientId";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthClientId", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthClientSecret */
		name = "OAuthClientSecret";
		value = localProps.getProperty("oauthclientsecret", "");
		description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthClientSecret";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthClientSecret", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthAccessToken */
		name = "OAuthAccessToken";
		value = localProps.getProperty("oauthaccesstoken", "");
		description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthAccessToken";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthAccessToken", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthSettingsLocation */
		name = "OAuthSettingsLocation";
		// The default path keeps %APPDATA% as literal text; nothing here expands it, and each "\\"
		// in the literal is one backslash in the value.
		value = localProps.getProperty("oauthsettingslocation", "%APPDATA%\\ExampleVendor\\CosmosDB Data Provider\\OAuthSettings.txt");
		description = "Specifies the location of the settings file where OAuth values are saved.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthSettingsLocation";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthSettingsLocation", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* CallbackURL */
		name = "CallbackURL";
		value = localProps.getProperty("callbackurl", "");
		description = "Identifies the URL users return to after authenticating to Azure Cosmos DB via OAuth (Custom OAuth applications only).";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "CallbackURL";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("CallbackURL", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Scope */
		name = "Scope";
		value = localProps.getProperty("scope", "");
		description = "Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Scope";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Scope", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthVerifier */
		name = "OAuthVerifier";
		// Like the other OAuth entries here it is optional; any dependency on other properties
		// stated in its description is not checked by this method.
		value = localProps.getProperty("oauthverifier", "");
		description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthVerifier";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthVerifier", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthRefreshToken */
		name = "OAuthRefreshToken";
		value = localProps.getProperty("oauthrefreshtoken", "");
		description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthRefreshToken";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthRefreshToken", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthExpiresIn */
		name = "OAuthExpiresIn";
		value = localProps.getProperty("oauthexpiresin", "");
		description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthExpiresIn";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthExpiresIn", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthTokenTimestamp */
		name = "OAuthTokenTimestamp";
		value = localProps.getProperty("oauthtokentimestamp", "");
		description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthTokenTimestamp";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthTokenTimestamp", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthJWTCert */
		name = "OAuthJWTCert";
		value = localProps.getProperty("oauthjwtcert", "");
		description = "Supplies the name of the client certificate's JWT Certificate store.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthJWTCert";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthJWTCert", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthJWTCertType */
		name = "OAuthJWTCertType";
		value = localProps.getProperty("oauthjwtcerttype", "USER");
		description = "Identifies the type of key store containing the JWT Certificate.";
		// Eighteen choices, the same list given to SSLClientCertType below; USER is the default
		// and is the first item.
		choices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthJWTCertType";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthJWTCertType", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthJWTCertPassword */
		name = "OAuthJWTCertPassword";
		value = localProps.getProperty("oauthjwtcertpassword", "");
		description = "Provides the password for the OAuth JWT certificate used to access a password-protected certificate store. If the certificate store does not require a password, leave this property blank.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthJWTCertPassword";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthJWTCertPassword", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* OAuthJWTCertSubject */
		name = "OAuthJWTCertSubject";
		// The default is the single character "*"; since choices is empty, no list constrains it.
		value = localProps.getProperty("oauthjwtcertsubject", "*");
		description = "Identifies the subject of the OAuth JWT certificate used to locate a matching certificate in the store. Supports partial matches and the wildcard '*' to select the first certificate.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "OAuthJWTCertSubject";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("OAuthJWTCertSubject", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* SSLClientCert */
		name = "SSLClientCert";
		value = localProps.getProperty("sslclientcert", "");
		description = "Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "SSLClientCert";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("SSLClientCert", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* SSLClientCertType */
		name = "SSLClientCertType";
		value = localProps.getProperty("sslclientcerttype", "USER");
		description = "Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.";
		// Same eighteen-item list as OAuthJWTCertType; the two arrays are split separately, so
		// changing one does not change the other.
		choices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "SSLClientCertType";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("SSLClientCertType", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* SSLClientCertPassword */
		name = "SSLClientCertPassword";
		value = localProps.getProperty("sslclientcertpassword", "");
		description = "Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "SSLClientCertPassword";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("SSLClientCertPassword", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* SSLClientCertSubject */
		name = "SSLClientCertSubject";
		value = localProps.getProperty("sslclientcertsubject", "*");
		description = "Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "SSLClientCertSubject";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("SSLClientCertSubject", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* SSLServerCert */
		name = "SSLServerCert";
		value = localProps.getProperty("sslservercert", "");
		description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "SSLServerCert";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("SSLServerCert", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* FirewallType */
		name = "FirewallType";
		value = localProps.getProperty("firewalltype", "NONE");
		description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
		// Four choices with NONE as default.
		choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "FirewallType";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("FirewallType", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* FirewallServer */
		name = "FirewallServer";
		value = localProps.getProperty("firewallserver", "");
		description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "FirewallServer";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("FirewallServer", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* FirewallPort */
		name = "FirewallPort";
		// Defaults are all strings, and numeric ones such as this "0" are not parsed or
		// range-checked anywhere in this method.
		value = localProps.getProperty("firewallport", "0");
		description = "Specifies the TCP port to be used for a proxy-based firewall.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "FirewallPort";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("FirewallPort", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* FirewallUser */
		name = "FirewallUser";
		value = localProps.getProperty("firewalluser", "");
		description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "FirewallUser";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("FirewallUser", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* FirewallPassword */
		name = "FirewallPassword";
		value = localProps.getProperty("firewallpassword", "");
		description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "FirewallPassword";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("FirewallPassword", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxyAutoDetect */
		name = "ProxyAutoDetect";
		// Boolean-like entries get no choice list, so tools show the default "False" as free text
		// rather than a true/false selection.
		value = localProps.getProperty("proxyautodetect", "False");
		description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxyAutoDetect";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxyAutoDetect", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxyServer */
		name = "ProxyServer";
		value = localProps.getProperty("proxyserver", "");
		description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxyServer";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxyServer", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxyPort */
		name = "ProxyPort";
		// The default port is the string "80"; a value from the URL or caller replaces it without
		// any check.
		value = localProps.getProperty("proxyport", "80");
		description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxyPort";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxyPort", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxyAuthScheme */
		name = "ProxyAuthScheme";
		value = localProps.getProperty("proxyauthscheme", "BASIC");
		description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
		// Five choices with BASIC as default.
		choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxyAuthScheme";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxyAuthScheme", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxyUser */
		name = "ProxyUser";
		value = localProps.getProperty("proxyuser", "");
		description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxyUser";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxyUser", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxyPassword */
		name = "ProxyPassword";
		value = localProps.getProperty("proxypassword", "");
		description = "Specifies the password of the user specified in the ProxyUser connection property.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxyPassword";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxyPassword", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxySSLType */
		name = "ProxySSLType";
		value = localProps.getProperty("proxyssltype", "AUTO");
		description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
		// Four choices with AUTO as default.
		choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxySSLType";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxySSLType", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ProxyExceptions */
		name = "ProxyExceptions";
		value = localProps.getProperty("proxyexceptions", "");
		description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ProxyExceptions";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ProxyExceptions", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Logfile */
		name = "Logfile";
		value = localProps.getProperty("logfile", "");
		description = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Logfile";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Logfile", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Verbosity */
		name = "Verbosity";
		// The default is "1"; the range stated in the description is not enforced here.
		value = localProps.getProperty("verbosity", "1");
		description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Verbosity";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Verbosity", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* LogModules */
		name = "LogModules";
		value = localProps.getProperty("logmodules", "");
		description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "LogModules";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("LogModules", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* MaxLogFileSize */
		name = "MaxLogFileSize";
		// A size written as text, "100MB"; it is passed through unchanged.
		value = localProps.getProperty("maxlogfilesize", "100MB");
		description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "MaxLogFileSize";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("MaxLogFileSize", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* MaxLogFileCount */
		name = "MaxLogFileCount";
		// The default is "-1"; like every value here it stays a string.
		value = localProps.getProperty("maxlogfilecount", "-1");
		description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "MaxLogFileCount";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("MaxLogFileCount", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Location */
		name = "Location";
		// Another default under %APPDATA%, kept as literal text like OAuthSettingsLocation's.
		value = localProps.getProperty("location", "%APPDATA%\\ExampleVendor\\CosmosDB Data Provider\\Schema");
		description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Location";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Location", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* BrowsableSchemas */
		name = "BrowsableSchemas";
		value = localProps.getProperty("browsableschemas", "");
		description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "BrowsableSchemas";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("BrowsableSchemas", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Tables */
		name = "Tables";
		value = localProps.getProperty("tables", "");
		description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Tables";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Tables", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Views */
		name = "Views";
		value = localProps.getProperty("views", "");
		description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Views";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Views", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Schema */
		name = "Schema";
		value = localProps.getProperty("schema", "");
		description = "Specify the Azure Cosmos DB database you want to work with.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Schema";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Schema", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* AutoCache */
		name = "AutoCache";
		value = localProps.getProperty("autocache", "False");
		description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "AutoCache";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("AutoCache", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* CacheDriver */
		name = "CacheDriver";
		value = localProps.getProperty("cachedriver", "");
		description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "CacheDriver";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("CacheDriver", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* CacheConnection */
		name = "CacheConnection";
		value = localProps.getProperty("cacheconnection", "");
		description = "Specifies the connection string for the specified cache database.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "CacheConnection";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("CacheConnection", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* CacheLocation */
		name = "CacheLocation";
		// The cache directory default, also left unexpanded.
		value = localProps.getProperty("cachelocation", "%APPDATA%\\ExampleVendor\\CosmosDB Data Provider");
		description = "Specifies the path to the cache when caching to a file.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "CacheLocation";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("CacheLocation", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* CacheTolerance */
		name = "CacheTolerance";
		// Seconds as text, default "600".
		value = localProps.getProperty("cachetolerance", "600");
		description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "CacheTolerance";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("CacheTolerance", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Offline */
		name = "Offline";
		value = localProps.getProperty("offline", "False");
		description = "Gets the data from the specified cache database instead of live Azure Cosmos DB data.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Offline";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Offline", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* CacheMetadata */
		name = "CacheMetadata";
		value = localProps.getProperty("cachemetadata", "False");
		description = "Determines whether the provider caches table metadata to a file-based cache database.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "CacheMetadata";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("CacheMetadata", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* BatchSize */
		name = "BatchSize";
		value = localProps.getProperty("batchsize", "0");
		description = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "BatchSize";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("BatchSize", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* CalculateAggregates */
		name = "CalculateAggregates";
		value = localProps.getProperty("calculateaggregates", "true");
		description = "Specifies whether will return the calculated value of the aggregates or grouped by partiton range.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "CalculateAggregates";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("CalculateAggregates", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ConnectionLifeTime */
		name = "ConnectionLifeTime";
		value = localProps.getProperty("connectionlifetime", "0");
		description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ConnectionLifeTime";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ConnectionLifeTime", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ConnectOnOpen */
		name = "ConnectOnOpen";
		value = localProps.getProperty("connectonopen", "False");
		description = "Specifies whether the provider establishes a connection to Azure Cosmos DB immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ConnectOnOpen";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ConnectOnOpen", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ConsistencyLevel */
		name = "ConsistencyLevel";
		value = localProps.getProperty("consistencylevel", "SESSION");
		description = "Denotes the type of token: master or resource.";
		// Five choices with SESSION as default.
		choices = "STRONG,BOUNDED,SESSION,CONSISTENTPREFIX,EVENTUAL".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ConsistencyLevel";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ConsistencyLevel", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* FlattenArrays */
		name = "FlattenArrays";
		value = localProps.getProperty("flattenarrays", "0");
		description = "By default, nested arrays are returned as strings of JSON. The FlattenArrays property can be used to flatten the elements of nested arrays into columns of their own. Set FlattenArrays to the number of elements you want to return from nested arrays.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "FlattenArrays";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("FlattenArrays", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* FlattenObjects */
		name = "FlattenObjects";
		value = localProps.getProperty("flattenobjects", "true");
		description = "Set FlattenObjects to true to flatten object properties into columns of their own. Otherwise, objects nested in arrays are returned as strings of JSON.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "FlattenObjects";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("FlattenObjects", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* ForceQueryOnNonIndexedContainers */
		name = "ForceQueryOnNonIndexedContainers";
		value = localProps.getProperty("forcequeryonnonindexedcontainers", "False");
		description = "Force the use of an index scan to process the query if indexing is disabled or the right index path is not available.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "ForceQueryOnNonIndexedContainers";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("ForceQueryOnNonIndexedContainers", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* GenerateSchemaFiles */
		name = "GenerateSchemaFiles";
		value = localProps.getProperty("generateschemafiles", "Never");
		description = "Indicates the user preference as to when schemas should be generated and saved.";
		// Four choices in mixed case, unlike most lists here; Never is the default.
		choices = "Never,OnUse,OnStart,OnCreate".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "GenerateSchemaFiles";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("GenerateSchemaFiles", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* MaxRows */
		name = "MaxRows";
		value = localProps.getProperty("maxrows", "-1");
		description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "MaxRows";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("MaxRows", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* MaxThreads */
		name = "MaxThreads";
		value = localProps.getProperty("maxthreads", "200");
		description = "Specifies the maximum number of concurrent requests for Batch CUD (Create, Update, Delete) operations.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "MaxThreads";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("MaxThreads", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* MultiThreadCount */
		name = "MultiThreadCount";
		// Default "5"; stays free text since the choices string is empty.
		value = localProps.getProperty("multithreadcount", "5");
		description = "Aggregate queries in partitioned collections will require parallel requests for different partition ranges. Set this to the number of parallel request to be issued in the same time.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "MultiThreadCount";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("MultiThreadCount", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Other */
		name = "Other";
		value = localProps.getProperty("other", "");
		description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Other";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Other", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Pagesize */
		name = "Pagesize";
		// Default "1000" records per page, as text.
		value = localProps.getProperty("pagesize", "1000");
		description = "Specifies the maximum number of records per page the provider returns when requesting data from Azure Cosmos DB.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Pagesize";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Pagesize", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* PoolIdleTimeout */
		name = "PoolIdleTimeout";
		value = localProps.getProperty("poolidletimeout", "60");
		description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "PoolIdleTimeout";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("PoolIdleTimeout", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* PoolMaxSize */
		name = "PoolMaxSize";
		// Default "100"; nothing here relates it to PoolMinSize's default "1".
		value = localProps.getProperty("poolmaxsize", "100");
		description = "Specifies the maximum number of connections allowed in the connection pool.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "PoolMaxSize";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("PoolMaxSize", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* PoolMinSize */
		name = "PoolMinSize";
		value = localProps.getProperty("poolminsize", "1");
		description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "PoolMinSize";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("PoolMinSize", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* PoolWaitTime */
		name = "PoolWaitTime";
		value = localProps.getProperty("poolwaittime", "60");
		description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "PoolWaitTime";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("PoolWaitTime", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* PseudoColumns */
		name = "PseudoColumns";
		value = localProps.getProperty("pseudocolumns", "");
		description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "PseudoColumns";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("PseudoColumns", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Readonly */
		name = "Readonly";
		value = localProps.getProperty("readonly", "false");
		description = "Toggles read-only access to Azure Cosmos DB from the provider.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Readonly";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Readonly", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* RequestPriorityLevel */
		name = "RequestPriorityLevel";
		value = localProps.getProperty("requestprioritylevel", "None");
		description = "Specifies the priority level for requests sent to Azure Cosmos DB when the number of requests exceeds the configured RU/s within a second.";
		// Three choices with None as default.
		choices = "None,Low,High".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "RequestPriorityLevel";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("RequestPriorityLevel", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* RowScanDepth */
		name = "RowScanDepth";
		value = localProps.getProperty("rowscandepth", "100");
		description = "The maximum number of rows to scan to look for the columns available in a table.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "RowScanDepth";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("RowScanDepth", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* RTK */
		name = "RTK";
		// Only the caller's rtk property or the URL fills this value; the static runtimeKey field
		// is not consulted here, so it is never reported.
		value = localProps.getProperty("rtk", "");
		description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "RTK";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("RTK", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* SeparatorCharacter */
		name = "SeparatorCharacter";
		// The default is a single period, reported as a plain value since there is no list.
		value = localProps.getProperty("separatorcharacter", ".");
		description = "The character or characters used to denote hierarchy.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "SeparatorCharacter";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("SeparatorCharacter", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* SetPartitionKeyAsPK */
		name = "SetPartitionKeyAsPK";
		value = localProps.getProperty("setpartitionkeyaspk", "true");
		description = "Whether or not to use the collection's Partition Key field as part of composite Primary Key for the corresponding exposed table.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "SetPartitionKeyAsPK";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("SetPartitionKeyAsPK", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* Timeout */
		name = "Timeout";
		value = localProps.getProperty("timeout", "60");
		description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "Timeout";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("Timeout", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* TypeDetectionScheme */
		name = "TypeDetectionScheme";
		// The default text itself contains a comma, but it is the value and not the choices;
		// choices is empty, so tools show "RowScan,Recent" as one free-text value.
		value = localProps.getProperty("typedetectionscheme", "RowScan,Recent");
		description = "Comma-separated options for how the provider will scan the data to determine the fields and datatypes in each document collection.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "TypeDetectionScheme";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("TypeDetectionScheme", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* UseConnectionPooling */
		name = "UseConnectionPooling";
		value = localProps.getProperty("useconnectionpooling", "False");
		description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "UseConnectionPooling";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("UseConnectionPooling", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* UserDefinedViews */
		name = "UserDefinedViews";
		value = localProps.getProperty("userdefinedviews", "");
		description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "UserDefinedViews";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("UserDefinedViews", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* UseRidAsPk */
		name = "UseRidAsPk";
		value = localProps.getProperty("useridaspk", "true");
		description = "Set this property to false to switch using the id column as primary key instead the default _rid.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "UseRidAsPk";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("UseRidAsPk", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		/* WriteThroughputBudget */
		name = "WriteThroughputBudget";
		// Last hard-coded entry; after it the list is converted to the JDBC type in the same
		// order.
		value = localProps.getProperty("writethroughputbudget", "1000");
		description = "Defines the Requests Units (RU) budget per Second that the Batch CUD (Create, Update, Delete) operations should not exceed.";
		choices = "".split(",");
		isRequired = false;
		name = name.toLowerCase();
		if(urlKeys.containsKey(name)) {
			p = urlKeys.get(name);
			p.description = description;
			p.name = "WriteThroughputBudget";
			p.required = isRequired;
			p.choices = ((String[])choices).length == 1 ? null : (String[])choices;
		} else {
			p = new PropertyInfo("WriteThroughputBudget", value, isRequired, description, ((String[])choices).length == 1 ? null : (String[])choices);
		}
		propList.add(p);

		List<DriverPropertyInfo> properties = new ArrayList<DriverPropertyInfo>();
		for(int i = 0; i < propList.size(); i++){
			PropertyInfo pr = propList.get(i);
			String prName = pr.name; 
			// A name equal to user or password, ignoring case, gets one trailing space appended
			// before conversion; all other names pass through unchanged.
			if (prName.equalsIgnoreCase("user")) {
				prName += " ";
			} else if (prName.equalsIgnoreCase("password")) {
				prName += " ";
			}
			// Each PropertyInfo becomes a DriverPropertyInfo holding the same value, flag,
			// description and choices array.
			properties.add(createPropertyInfo(prName, pr.value, pr.required, pr.description, pr.choices));
		}

        // Passing a zero-length array lets toArray allocate an array of the list's exact size.
        return properties.toArray(new DriverPropertyInfo[0]);
    }

	/**
	 * Consumes the definitions cursor until next() returns false, making one DriverPropertyInfo
	 * per row: field 0 is the name, 3 the value, 5 the description, 6 the required flag and 4 the
	 * choices.
	 */
	private DriverPropertyInfo[] buildPropertyInfos(PropertyDefinitions defs) {
		List<DriverPropertyInfo> propInfos = new ArrayList<DriverPropertyInfo>(); 
		while(defs.next()) {
			// Field 4 must not be null, since indexOf is called on it; likewise field 6 for
			// equalsIgnoreCase.
			String choices = defs.getField(4);
			// Required is true only for the text "true" in any case. Choices are split only when
			// the text holds a comma: "A,B" gives two choices, while "A" or an empty string gives
			// null.
			propInfos.add(createPropertyInfo(defs.getField(0), defs.getField(3), defs.getField(6).equalsIgnoreCase("true"), defs.getField(5), choices.indexOf(",") > -1 ? choices.split(",") : null));
		}
		return propInfos.toArray(new DriverPropertyInfo[propInfos.size()]);
	}	

    // Entries are stored under the source key.
    private static void copyProperty(Hashtable<String, Object> dest, String destKey, Properties source, String sourceKey, String defaultValue) {
        // Properties.get returns null for an absent key; since Hashtable forbids null values,
        // containsKey being true guarantees value is non-null when toString is called.
        Object value = source.get(sourceKey);
        // Callers pass lowercase names, so the case-insensitive test lets "customizedlog" from the
        // connection-name loop land here; its value is stored as-is, only when present, with no
        // default and no string conversion.
        if (StringUtils.equalsIgnoreCase("CustomizedLog", sourceKey)) {
    		if(source.containsKey(sourceKey)) {
    			dest.put(sourceKey, value);
    		}
        } else if(value instanceof InputStream) {
			dest.put(sourceKey, value);
        } else	if(source.containsKey(sourceKey)) {
            // Every other present value is stored as its string form, so a non-String entry in the
            // caller's Properties arrives as text.
            dest.put(sourceKey, value.toString());
		} else if(defaultValue != null) {
			// Applied only when the key is absent and a default exists; the connection-name loop
			// passes null, so its absent names add nothing.
			dest.put(sourceKey, defaultValue);
		}
    }
    
    /**
     * Used only on the product-prefix path and stores under destKey; streams are kept as objects
     * and every other value is turned into a string.
     */
    private static void putProperty(Hashtable<String, Object> dest, String destKey, Object value) {
        if(value instanceof InputStream) {
			dest.put(destKey, value);
        } else {
            dest.put(destKey, value.toString());
		}
    }

    private DriverPropertyInfo createPropertyInfo(String name, String value, boolean isRequired, String description, String[] choices) {
        // The value starts as null and is then set together with the other public fields, so a
        // null argument leaves it null.
        DriverPropertyInfo p = new DriverPropertyInfo(name, null);
        p.value = value;
        p.required = isRequired;
        p.description = description;
        p.choices = choices;
        return p;
    }
    
    /**
     * 
     * Reports that this driver is not JDBC compliant.
     * 
     */
     @Override
     public boolean jdbcCompliant() {
        return false;
    }

   /**
    * Being a non-static inner class, each instance holds a reference to the enclosing driver. Its
    * public fields are mutable, and getPropertyInfo overwrites them when a URL entry matches a
    * hard-coded property.
    */
   class PropertyInfo {

    public String name; 
    public String value; 
    public boolean required = false;
    public String description; 
    public String[] choices; 
    
    /**
     * Arguments are stored as given; a null choices array means the property takes free text.
     */
    public PropertyInfo(String n, String v, boolean r, String d, String[] c) {
      name = n;
      value = v;
      required = r;
      description = d; 
      choices = c;
    }
}

@Override
public Logger getParentLogger() throws SQLFeatureNotSupportedException {
	// Every call ends in an unchecked UnsupportedOperationException; no logger is ever returned.
	throw new UnsupportedOperationException("Not supported yet.");
}

}
