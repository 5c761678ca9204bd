package CyroDex;

import java.util.Hashtable;

/**
 * Reads connection strings: "key=value;" pairs, where a value may be quoted with ' or " (a doubled
 * quote inside stands for one, and ";" inside quotes is part of the value).
 */
public class ConnectionStringParser {

	public static Hashtable<String, String> parse(String s) throws Exception {
		Hashtable<String, String> props = new Hashtable<String, String>();
		int n = s == null ? 0 : s.length();
		int i = 0;
		while(i < n) {
			int end = s.indexOf(';', i);
			int eq = s.indexOf('=', i);
			if(eq < 0 || (end >= 0 && end < eq)) {
				// A part without "=" names no property.
				i = end < 0 ? n : end + 1;
				continue;
			}
			String key = s.substring(i, eq).trim();
			i = eq + 1;
			while(i < n && s.charAt(i) == ' ') i++;
			StringBuilder value = new StringBuilder();
			if(i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
				char q = s.charAt(i++);
				while(i < n && (s.charAt(i) != q || (i + 1 < n && s.charAt(i + 1) == q))) {
					if(s.charAt(i) == q) i++;
					value.append(s.charAt(i++));
				}
				if(i >= n) throw new Exception("Unterminated quote in the value of connection property [" + key + "].");
				i++;
			}
			end = s.indexOf(';', i);
			value.append(s, i, end < 0 ? n : end);
			i = end < 0 ? n : end + 1;
			if(key.length() > 0) props.put(key, value.toString());
		}
		return props;
	}

	/**
	 * The HTTP-level settings of one request: "format" (the ResponseFormat name) and, when the row
	 * gives one, "timeout" in seconds.
	 */
	public static Hashtable<String, String> parse(OperationSettings settings) {
		Hashtable<String, String> parsed = new Hashtable<String, String>();
		parsed.put("format", settings.getFormat().name());
		String timeout = settings.getString("timeout");
		if (!StringUtils.isNullOrEmpty(timeout)) {
			parsed.put("timeout", timeout);
		}
		return parsed;
	}
}
