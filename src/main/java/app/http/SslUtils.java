/*
 * Builds the TLS socket factory and trust manager pair that RequestBuilder hands to OkHttp.
 * createSslConfig combines optional client keys from a BKS key store with trust material. When
 * certificate streams are given and load, a ChainedTrustManager checks the platform trust store
 * first and the given certificates second. Otherwise the platform default X509 trust manager is
 * used alone. The same trust manager object goes into the SSLContext and into the returned
 * SslConfig, since OkHttp needs both the socket factory and the manager.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public SslUtils() {
    }

    public static X509TrustManager getX509TrustManager(TrustManager[] trustManagers) {
        return findX509TrustManager(trustManagers);
    }

    /**
     * Returns the first X509TrustManager in the array, or null when none is present; the array
     * itself must be non-null.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        int count = trustManagers.length;

        for(int i = 0; i < count; ++i) {
            TrustManager trustManager = trustManagers[i];
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager)trustManager;
            }
        }

        return null;
    }

    /**
     * keyStore and password may be null, which gives no client keys. Example:
     * createSslConfig(null, null, new InputStream[0]) gets null key managers and null trust
     * managers, so it takes the else branch and trusts only the system store.
     */
    public static SslUtils.SslConfig createSslConfig(InputStream keyStore, String password, InputStream[] certificates) {
        SslUtils.SslConfig config = new SslUtils.SslConfig();

        try {
            KeyManager[] keyManagers = createKeyManagers(keyStore, password);
            TrustManager[] trustManagers = createTrustManagers(certificates);
            SSLContext context = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            // A null trust manager array means either no certificates were given or loading them
            // failed.
            if (trustManagers != null) {
                trustManager = new SslUtils.ChainedTrustManager(findX509TrustManager(trustManagers));
            } else {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore)null);
                trustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
            }

            // Replaces the array with the single chosen manager so the SSLContext and the
            // SslConfig use the same object.
            trustManagers = new TrustManager[]{trustManager};
            // A null SecureRandom lets the SSLContext pick its default source.
            context.init(keyManagers, trustManagers, null);
            config.socketFactory = context.getSocketFactory();
            config.trustManager = trustManager;
            return config;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when there are no streams, or on any failure after printing the stack trace;
     * createSslConfig treats null as a request for the system trust store.
     */
    public static TrustManager[] createTrustManagers(InputStream... cers) {
        if (cers != null && cers.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // Starts an empty key store of the platform default type; loading it with a null
                // stream initialises it empty.
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                trusted.load((InputStream)null, null);
                int length = cers.length;
                int index = 0;

                for(int i = 0; i < length; ++i) {
                    InputStream cer = cers[i];

                    // Each certificate's position becomes its alias, so three streams give the
                    // aliases "0", "1" and "2" and no entry overwrites another.
                    trusted.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(cer));
                    // Each stream is closed after it is parsed; a close failure is printed and
                    // does not stop the loop.
                    if (cer != null) {
                        try {
                            cer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(trusted);
                return trustManagerFactory.getTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Needs both a stream and a password. It reads a BKS key store and unlocks its keys with the
     * same password. Any failure is printed and yields null, which means no client keys.
     */
    public static KeyManager[] createKeyManagers(InputStream certificate, String password) {
        if (certificate != null && password != null) {
            try {
                KeyManagerFactory keyManagerFactory = null;
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(certificate, password.toCharArray());
                keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, password.toCharArray());
                return keyManagerFactory.getKeyManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    // Checks against the system trust store first, then against the given certificates
    public static class ChainedTrustManager implements X509TrustManager {
        public X509TrustManager systemTrustManager;
        public X509TrustManager fallbackTrustManager;

        /**
         * Loads the platform default trust manager at construction; the fallback is the manager
         * built from the caller's certificates.
         */
        public ChainedTrustManager(X509TrustManager fallback) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore)null);
            this.systemTrustManager = getX509TrustManager(trustManagerFactory.getTrustManagers());
            this.fallbackTrustManager = fallback;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The fallback is consulted only when the system check throws, and the fallback's own
            // CertificateException then propagates. A chain therefore passes if either store
            // accepts it.
            try {
                this.systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                this.fallbackTrustManager.checkServerTrusted(chain, authType);
            }

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Value holder that createSslConfig fills with both fields; RequestBuilder passes them
     * together to OkHttp's sslSocketFactory.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
