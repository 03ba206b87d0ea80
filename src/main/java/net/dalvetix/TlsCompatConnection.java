/*
 * Opens the connection through the superclass, casts it to HttpsURLConnection and installs a new
 * TlsSocketFactory; if building the factory throws one of the caught exceptions, the connection
 * keeps its default socket factory.
 */
package net.dalvetix;

import connection.DateTimeRepository;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import net.TlsSocketFactory;

import testconfig.ServerConfig;

public final class TlsCompatConnection extends DateTimeRepository {
  public TlsCompatConnection(ServerConfig serverConfig) {
    super(serverConfig);
  }

  @Override
  public final HttpURLConnection openConnection() {
    // A non-HTTPS connection from the superclass fails this cast with ClassCastException.
    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.openConnection();
    try {
      httpsURLConnection.setSSLSocketFactory(new TlsSocketFactory());
    } catch (NullPointerException | NoSuchAlgorithmException | KeyManagementException unused) {
    }
    return httpsURLConnection;
  }
}
