/*
 * Checks certificates by handing every call to the default X509 trust manager built over a given
 * key store. The class adds no checks of its own.
 */
package cn.jiguang.share.android.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts what the default trust manager for the key store trusts (null: the system's). */
public class KeyStoreTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public KeyStoreTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Under the standard TrustManagerFactory contract, a null key store makes the factory use
        // the platform's default trust store.
        factory.init(keyStore);
        // Keeps only the first trust manager the factory returns; the cast needs that one to be an
        // X509TrustManager.
        this.delegate = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
