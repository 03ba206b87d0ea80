/*
 * Verifies SHA256withRSA signatures against the public key of a Base64 X.509 certificate embedded
 * in the class, and manages an optional custom certificate kept in preferences. checkSignature
 * joins a prefix, a decoded middle part and a suffix into one byte array and hands it, with a hex
 * signature, to verifySignature. passesSecurityCheck runs the same check but takes prefix first.
 * setCustomUploadCertificate parses and date-checks a certificate before storing it,
 * getCustomUploadCertificate reads it back, and getSSLFactory makes that stored certificate the
 * sole trust anchor of a TLS socket factory. Every certificate path goes through loadCertificate
 * and getCertificateInputStream.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Security Class to verify any security related variables in raltatia-android-sdk.
 */
class TUSecurity {

	/**
	 * Base64 text of the X.509 certificate whose public key checkSignature verifies against; it is
	 * parsed again on every call rather than cached.
	 */
	private static final String defaultCertificate = "MIIFiDCCBHCgAwIBAgIQDdAIBk1BHPDNyMujLrtR2DANBgkqhkiG9w0BAQsFADBq\nMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\nd3cuZGlnaWNlcnQuY29tMSkwJwYDVQQDEyBEaWdpQ2VydCBBc3N1cmVkIElEIENs\naWVudCBDQSBHMjAeFw0yMjA2MDkwMDAwMDBaFw0yNTA2MDkyMzU5NTlaMIGIMQsw\nCQYDVQQGEwJDQTEZMBcGA1UECBMQQnJpdGlzaCBDb2x1bWJpYTERMA8GA1UEBxMI\nVmljdG9yaWExIDAeBgNVBAoTF1R1dGVsYSBUZWNobm9sb2dpZXMgTHRkMQwwCgYD\nVQQLEwNPcHMxGzAZBgNVBAMTElR1dGVsYSBTaWduaW5nMjAyMjCCASIwDQYJKoZI\nhvcNAQEBBQADggEPADCCAQoCggEBALe9GnuB3BNMGAbc2Ue9BhDTErtCn8NRBfzy\njhy7Yai2oFPrrBaBTf4x1Edud4eZFWMSPn/aECW6i8oyfCtGNnvf7Tw4QhTCkFnJ\nt5OOfTlViHJtK/KBqH/5DCY3ZUIKXP9tUXbZJp2eOl42bMRp25OGWaxm7JIKxnvX\nDzXLEs0grbb6VkIp9+Fq4AxWJaFgSjJi7frU7pglqqovAWsefvlFCTV8TrcVD5MG\nXw091C8X7lSJYXtR9/dZmDKivqOvLe1sxW3sBRTxIlLHhNsi0NIv8/ndJxk3x502\n+Uy+TVV75RMQvCuKRRIwq8DXFbFdGPZXi7GQ/gFcdERD24FY/aUCAwEAAaOCAgkw\nggIFMB8GA1UdIwQYMBaAFKViIFDcu1tXl60jjzXiVGypfvlOMB0GA1UdDgQWBBQN\nqBVqVJnfO97atBihYKn1X6jTMDAMBgNVHRMBAf8EAjAAMDQGA1UdEQQtMCuBKXR1\ndGVsYStzaWduaW5nMjAyMkB0dXRlbGF0ZWNobm9sb2dpZXMuY29tMA4GA1UdDwEB\n/wQEAwIGwDAdBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYBBQUHAwQwQwYDVR0gBDww\nOjA4BgpghkgBhv1sBAECMCowKAYIKwYBBQUHAgEWHGh0dHBzOi8vd3d3LmRpZ2lj\nZXJ0LmNvbS9DUFMwgYsGA1UdHwSBgzCBgDA+oDygOoY4aHR0cDovL2NybDMuZGln\naWNlcnQuY29tL0RpZ2lDZXJ0QXNzdXJlZElEQ2xpZW50Q0FHMi5jcmwwPqA8oDqG\nOGh0dHA6Ly9jcmw0LmRpZ2ljZXJ0LmNvbS9EaWdpQ2VydEFzc3VyZWRJRENsaWVu\ndENBRzIuY3JsMH0GCCsGAQUFBwEBBHEwbzAkBggrBgEFBQcwAYYYaHR0cDovL29j\nc3AuZGlnaWNlcnQuY29tMEcGCCsGAQUFBzAChjtodHRwOi8vY2FjZXJ0cy5kaWdp\nY2VydC5jb20vRGlnaUNlcnRBc3N1cmVkSURDbGllbnRDQUcyLmNydDANBgkqhkiG\n9w0BAQsFAAOCAQEAJxX4xZg8wR5YBcPbAVY0PTbof0UskTOwIr4ccB5mPTRYVK7E\nIB/dEvb2QqM0husAtG+r9wP33S7bkm7C9VHSlZATLeBHltwVbkn7Rua6HBTOZnyS\nBRnBGvPgAC9+btDpfbebIbYmB+3H/yUcj0yLpCLT6ysUA5oAXmISaA2DBh6j6/b5\nCiv3imByibTJBvTX7tzQvcPNsxO4ozd4VD0WNp1lvxZxwggnyBVJ7RAW8i2xgpA0\nFrL5Jswk27N4hVahCNguOpRF9O+bJtO1ratuWV8rklsyw/exc1uGrWvSP6nyE83X\nBEkRoR27jWIlfE9aoa9zYJQF2kIo3Pnd4SL5/Q==";

	private static final String TAG = TUSecurity.class.getClass().getSimpleName();

	/**
	 * Preference key under which the custom certificate is stored, read and removed.
	 */
	private static String sharedPreferenceGetNonTutelaUploadCertificate = "CustomUploadCertificate";

	/**
	 * Returns the verification result for well-formed input but throws TUException when any
	 * argument is null or the embedded certificate yields no key, so callers must treat both a
	 * thrown exception and false as a failed check. Suffix comes first in this parameter list.
	 */
	public static boolean checkSignature(String suffix, final String prefix, final String encodedPart, final String hexSignature) throws TUException
	{
		// getPublicKeyFromCertificate returns null instead of throwing, so a certificate parse
		// failure ends in the TUException below.
		PublicKey publicKeyFromCertificate = getPublicKeyFromCertificate(defaultCertificate);
		if (prefix != null && suffix != null && publicKeyFromCertificate != null && encodedPart != null && hexSignature != null)
		{
			final byte[] decode = TUConversions.decode(encodedPart);
			// Capacity counts the characters of prefix and suffix, not their UTF-8 bytes; it is
			// only an initial size and the stream grows as needed. Example: prefix "ab", 10
			// decoded bytes and suffix "c" give n = 12 and a capacity of 13.
			final int n = prefix.length() + decode.length;
			ByteArrayOutputStream stream = new ByteArrayOutputStream(n + suffix.length());
			try
			{
				// Signed data is prefix, then the decoded part, then suffix.
				stream.write(prefix.getBytes("UTF-8"));
				stream.write(decode);
				stream.write(suffix.getBytes("UTF-8"));
				// A malformed hex signature throws inside the first verifySignature overload,
				// outside its try, and lands in the catch below as false.
				return verifySignature(stream.toByteArray(), hexSignature, publicKeyFromCertificate);
			}
			catch (Exception ex)
			{
				// Failures such as an unsupported charset or bad hex are logged at low warning
				// level and reported as an unverified signature.
				TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TUSecurity.TAG, ex.getMessage(), ex);
				final boolean b = false;
				return b;
			}
		}
		// Reached for any null argument or a missing public key.
		throw new TUException("Device has failed security check.");
	}

	private static InputStream getCertificateInputStream(String certificateString) throws TUException {
		try {
			InputStream inputStream;
			// Flag 0 is Base64.DEFAULT. Any decode error becomes a TUException, which
			// setCustomUploadCertificate passes on unchanged.
			byte[] decoded = Base64.decode(certificateString, 0);
			inputStream = new ByteArrayInputStream(decoded);
			return inputStream;
		} catch (Exception e) {
			throw new TUException("The Certificate provided failed during Base64 decode.");
		}
	}

	/**
	 * Missing and empty values both come back as null, so callers need only a null check.
	 */
	public static String getCustomUploadCertificate(Context context) {
		final String valueFromPreferenceKey = TUConfiguration.getValueFromPreferenceKey(context, TUSecurity.sharedPreferenceGetNonTutelaUploadCertificate);
		if (valueFromPreferenceKey == null || valueFromPreferenceKey.isEmpty()) {
			return null;
		}

		return valueFromPreferenceKey;
	}

	/**
	 * Swallows every parse error and returns null, leaving checkSignature to report the failure.
	 */
	private static PublicKey getPublicKeyFromCertificate(String certificateString) {
		try {
			X509Certificate certificate = loadCertificate(certificateString);

			return certificate.getPublicKey();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The trust store holds only the stored custom certificate under alias "nat", so the default
	 * trust manager accepts a server only if its chain leads to that certificate. If nothing is
	 * stored, null is passed on to loadCertificate.
	 */
	public static SSLSocketFactory getSSLFactory(Context context) throws TUException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		X509Certificate natCertificate = loadCertificate(getCustomUploadCertificate(context));
		KeyStore keyStore = KeyStore.getInstance("BKS");
		// Loading with a null stream creates an empty keystore, which must happen before any entry
		// can be set.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("nat", natCertificate);

		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(keyStore);

		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers and a null random source mean no client certificate and the default
		// SecureRandom.
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

		return sslContext.getSocketFactory();
	}

	/**
	 * A Base64 failure surfaces as TUException and a parse failure as CertificateException.
	 */
	private static X509Certificate loadCertificate(String certificateString) throws TUException, CertificateException {
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

		return (X509Certificate)certificateFactory.generateCertificate(getCertificateInputStream(certificateString));
	}

	public static boolean passesSecurityCheck(String prefix, final String suffix, final String encodedPart, final String hexSignature) throws TUException {
		// Reorders the arguments to match checkSignature's suffix-first order.
		return checkSignature(suffix, prefix, encodedPart, hexSignature);
	}

	private static void removeCustomUploadCertificate(Context context) {
		TUConfiguration.removeValueFromPreferenceKey(context, TUConfiguration.getConfigurationPreferenceFileName(context), sharedPreferenceGetNonTutelaUploadCertificate);
	}

	/**
	 * Null clears the stored value. Otherwise the text must parse as X.509 and be within its
	 * validity dates at the moment of the call, or nothing is stored.
	 */
	public static void setCustomUploadCertificate(Context context, String certificate) throws TUException {
		if (certificate == null) {
			removeCustomUploadCertificate(context);
			return;
		}
		try {
			X509Certificate x509Certificate = loadCertificate(certificate);

			// Check certificate validity.
			x509Certificate.checkValidity();

			TUConfiguration.setValueFromPreferenceKey(context, sharedPreferenceGetNonTutelaUploadCertificate, certificate);
		} catch (CertificateExpiredException e) {
			throw new TUException("The Certificate provided has already expired. Please check the validity of the provided certificate.");
		} catch (CertificateNotYetValidException e) {
			throw new TUException("The Certificate provided is not valid yet.");
		} catch (CertificateException e) {
			throw new TUException("The Certificate provided is not a valid Base64 encoded certificate.");
		} catch (Exception e) {
			// A TUException from the Base64 step is passed on unchanged.
			if (e instanceof TUException) {
				throw (TUException) e;
			}
			// Other failures are ignored.
		}
	}

	/**
	 * Hex conversion happens outside any try, so its exceptions reach the caller.
	 */
	private static boolean verifySignature(byte[] unsignedData, String signature, PublicKey publicKey) {
		byte[] hexStringToByteArray = TUConversions.hexStringToByteArray(signature);
		return verifySignature(unsignedData, publicKey, hexStringToByteArray);
	}

	private static boolean verifySignature(byte[] unsignedData, PublicKey publicKey, byte[] signature) {
		try {
			// Any algorithm, key or signature-format error is logged at high warning level and
			// returned as false.
			Signature instance = Signature.getInstance("SHA256withRSA");
			instance.initVerify(publicKey);
			instance.update(unsignedData);
			return instance.verify(signature);
		} catch (Exception e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TUSecurity.TAG, "Error verify signature.2", e);
			return false;
		}
	}

	public TUSecurity() {}
}
