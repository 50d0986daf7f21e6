/*
 * Builds TLS trust from one certificate kept in the DSC preference file.
 * getCustomUploadCertificate reads the Base64 text and parses it as X.509. getSSLFactory puts that
 * certificate into a fresh in-memory key store and returns a socket factory whose trust managers
 * accept only chains ending at it. Both return null on any failure.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS trust for uploads. The DSC configuration may name a certificate (Base64 DER, under
 * CUSTOM_UPLOAD_CERTIFICATE in its preference file) that upload servers are trusted by.
 */
final class TUSecurity {
    static final String CUSTOM_UPLOAD_CERTIFICATE = "customUploadCertificate";

    private TUSecurity() {
    }

    /**
     * Null when no certificate is configured or it cannot be read.
     */
    static X509Certificate getCustomUploadCertificate(Context context) {
        // Read afresh on every call, so a newly stored certificate applies to the next factory
        // built.
        String encoded = context.getSharedPreferences(TUDSCConfiguration.PREFERENCE_FILE, Context.MODE_PRIVATE)
                .getString(CUSTOM_UPLOAD_CERTIFICATE, null);
        if (encoded == null) return null;
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A socket factory that trusts only the custom upload certificate; null when there is none.
     */
    static SSLSocketFactory getSSLFactory(Context context) {
        X509Certificate certificate = getCustomUploadCertificate(context);
        if (certificate == null) return null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty key store, which must
            // happen before any entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("upload", certificate);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers, so the client presents no certificate of its own; the null random
            // source selects the default one.
            sslContext.init(null, trust.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the server's signature of a deployment-key answer. The signing key is the issuer's
     * and is not in this build, so no signature is accepted.
     */
    static boolean checkSignature(String body, String deploymentKey, String salt, String signature) {
        return false;
    }
}
