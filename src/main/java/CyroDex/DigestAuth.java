/*
 * Builds HTTP Digest Authorization header values. Callers set credentials and the request, then
 * pass the server's challenge to parseChallenge, which extracts realm, nonce, qop, algorithm and
 * opaque and picks a client nonce. After that they call getAuthorization for each request. The
 * challenge state and a request counter persist between calls, so repeated headers for one nonce
 * carry rising nc values. getAuthorization returns an empty string until both a username and a
 * nonce are set.
 */
package CyroDex;

class DigestAuth {
  private String realm = "";
  
  private String qop = "";
  
  private String nonce = "";
  
  private String opaque = "";
  
  private String algorithm = "";
  
  private String cnonceValue = "";
  
  /**
   * Incremented by each getAuthorization call and reset to 0 by every parseChallenge, so the first
   * header after a challenge sends nc for 1.
   */
  private int nonceCount = 0;
  
  private String username = "";
  
  private String password = "";
  
  private String uri = "";
  
  private String method = "";
  
  private byte[] entityBody = new byte[0];
  
  public void resetChallenge() {
    this.realm = "";
    this.qop = "";
    this.nonce = "";
    this.opaque = "";
    // The reset leaves MD5 rather than an empty algorithm, so a new instance, which runs this
    // through clearAll, already takes the MD5 branch of computeResponse.
    this.algorithm = "MD5";
    this.cnonceValue = "";
    this.nonceCount = 0;
  }
  
  public void clearAll() {
    resetChallenge();
    this.username = "";
    this.password = "";
    this.uri = "";
    this.method = "";
    this.entityBody = new byte[0];
  }
  
  public DigestAuth() {
    clearAll();
  }
  
  public void setCredentials(String user, String pass) {
    this.username = user;
    this.password = pass;
  }
  
  public void setRequest(String m, String u, byte[] body) {
    this.method = m;
    this.uri = u;
    this.entityBody = body;
    if (this.entityBody == null)
      this.entityBody = new byte[0]; 
  }
  
  /**
   * A value starting with "*" is kept by parseChallenge (sent without the "*").
   */
  public void setCnonce(String value) {
    this.cnonceValue = value;
  }
  
  public void parseChallenge(String challenge) {
    // The client nonce is saved around resetChallenge so a value set through setCnonce survives
    // the reset.
    String givenCnonce = this.cnonceValue;
    resetChallenge();
    this.cnonceValue = givenCnonce;
    this.qop = extractParam(challenge, "qop");
    this.algorithm = extractParam(challenge, "algorithm");
    if (this.algorithm.length() == 0)
      this.algorithm = "MD5"; 
    this.realm = extractParam(challenge, "realm");
    this.nonce = extractParam(challenge, "nonce");
    this.opaque = extractParam(challenge, "opaque");
    if (this.qop.length() > 0) {
      // Only the first offered option equal to auth or auth-int is kept, so "auth-int,auth"
      // selects auth-int. If none matches, qop ends up empty and the response omits nc, cnonce and
      // qop.
      String[] options = CodecUtils.split(this.qop, ",", true);
      this.qop = "";
      for (int i = 0; i < options.length; i++) {
        if (options[i].equals("auth") || options[i].equals("auth-int")) {
          this.qop = options[i];
          break;
        } 
      } 
    } 
    // With a qop in effect, a fresh client nonce is hashed from the challenge fields plus the
    // current time in milliseconds. This replaces any setCnonce value that lacks the "*" prefix.
    if (this.qop.length() > 0 && !this.cnonceValue.startsWith("*")) {
      this.cnonceValue = this.qop + this.algorithm + this.realm + this.nonce + this.opaque + System.currentTimeMillis();
      this.cnonceValue = hashDigest(6, this.cnonceValue);
      this.nonceCount = 0;
    } 
  }
  
  public String computeResponse() {
    int md = -1;
    String cnonce = this.cnonceValue;
    if (cnonce.startsWith("*"))
      cnonce = cnonce.substring(1); 
    String A1 = "";
    // For MD5-sess, A1 becomes the hash of user:realm:password followed by the nonce and the
    // client nonce.
    if (this.algorithm.startsWith("MD5")) {
      md = 6;
      A1 = this.username + ":" + this.realm + ":" + this.password;
      if (this.algorithm.equals("MD5-sess"))
        A1 = hashDigest(md, A1) + ":" + this.nonce + ":" + cnonce; 
    } 
    String A2 = this.method + ":" + this.uri;
    if (this.qop.equalsIgnoreCase("auth-int"))
      A2 = A2 + ":" + hashDigest(md, CodecUtils.bytesToString(this.entityBody)); 
    String request = this.nonce + ":";
    if (this.qop.length() > 0) {
      String nc = CodecUtils.bytesToString(CodecUtils.encode(8, CodecUtils.intToBytes(this.nonceCount, 4)));
      request = request + nc + ":" + cnonce + ":" + this.qop + ":";
    } 
    // The response is the hash of H(A1), the nonce, then nc, cnonce and qop when a qop is set, and
    // H(A2), all joined by colons.
    request = request + hashDigest(md, A2);
    return hashJoined(md, hashDigest(md, A1), request);
  }
  
  public String getAuthorization() {
    if (this.username.length() == 0 || this.nonce.length() == 0)
      return ""; 
    StringBuffer digest = new StringBuffer("Digest username=\"" + this.username + "\"");
    digest.append(", realm=\"" + this.realm + "\"");
    if (this.qop.length() > 0)
      digest.append(", qop=\"" + this.qop + "\""); 
    digest.append(", algorithm=\"" + this.algorithm + "\"");
    digest.append(", uri=\"" + this.uri + "\"");
    digest.append(", nonce=\"" + this.nonce + "\"");
    // The counter is bumped before computeResponse runs, so the nc in the header matches the nc
    // hashed into the response.
    byte[] nc = CodecUtils.encode(8, CodecUtils.intToBytes(++this.nonceCount, 4));
    String nc8hex = CodecUtils.bytesToString(nc);
    digest.append(", nc=" + nc8hex);
    String cnonce = this.cnonceValue;
    if (cnonce.startsWith("*"))
      cnonce = cnonce.substring(1); 
    digest.append(", cnonce=\"" + cnonce + "\"");
    String response = computeResponse();
    digest.append(", response=\"" + response + "\"");
    if (this.opaque.length() > 0)
      digest.append(", opaque=\"" + this.opaque + "\""); 
    return digest.toString();
  }
  
  private static String extractParam(String headerValue, String paramName) {
    int paramIndex = 0;
    int paramStart = 0;
    int paramEnd = -1;
    int quotedString = 0;
    // Only the first occurrence of name= is used; an absent name yields an empty string.
    paramStart = headerValue.indexOf(paramName + "=");
    if (paramStart == -1)
      return ""; 
    paramIndex = paramStart + paramName.length() + 1;
    if (headerValue.charAt(paramIndex) == '"') {
      quotedString++;
      paramIndex += quotedString;
    } 
    // A leading quote sets the counter to 1 and each further quote lowers it, so a comma ends the
    // value only outside quotes. For realm="a,b", nonce="x" the inner comma is skipped, the next
    // comma ends the value and the closing quote is trimmed, giving a,b.
    for (int pos = paramIndex; paramEnd == -1 && pos < headerValue.length(); pos++) {
      switch (headerValue.charAt(pos)) {
        case '"':
          quotedString--;
          continue;
        case ',':
          if (quotedString == 0)
            paramEnd = pos; 
          if (paramEnd > 0 && headerValue.charAt(paramEnd - 1) == '"')
            paramEnd--; 
          continue;
      } 
    } 
    if (paramEnd == -1) {
      // last value in the header: drop only a closing quote
      paramEnd = headerValue.length();
      if (paramEnd > paramIndex && headerValue.charAt(paramEnd - 1) == '"')
        paramEnd--; 
    } 
    return headerValue.substring(paramIndex, paramEnd);
  }
  
  /**
   * The text is encoded with the requested digest type, and the raw result is encoded again with
   * type 8 before becoming a string.
   */
  private static String hashDigest(int digestType, String hashSrc) {
    byte[] hashRaw = CodecUtils.encode(digestType, CodecUtils.stringToBytes(hashSrc));
    hashRaw = CodecUtils.encode(8, hashRaw);
    return CodecUtils.bytesToString(hashRaw);
  }
  
  private static String hashJoined(int digestType, String hashSrc1, String hashSrc2) {
    return hashDigest(digestType, hashSrc1 + ":" + hashSrc2);
  }
}
