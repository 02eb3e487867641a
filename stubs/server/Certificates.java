package server;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-in for the app's server: the TLS side. The build makes a CA (keytool, target/standin-server/
 * ca.p12) and the test JVM trusts it ({@code javax.net.ssl.trustStore}); this issues, for each host the app
 * connects to, a certificate for that host name signed by the CA.
 */
final class Certificates {
    static final String CA_FILE = System.getProperty("standin.server.ca", "target/standin-server/ca.p12");
    static final char[] PASSWORD = "standin".toCharArray();

    private static final Map<String, SSLContext> CONTEXTS = new ConcurrentHashMap<>();

    private Certificates() {
    }

    static SSLContext contextFor(String host) {
        return CONTEXTS.computeIfAbsent(host, Certificates::issue);
    }

    private static SSLContext issue(String host) {
        try {
            KeyStore ca = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(CA_FILE)) {
                ca.load(in, PASSWORD);
            }
            PrivateKey caKey = (PrivateKey) ca.getKey("ca", PASSWORD);
            X509Certificate caCert = (X509Certificate) ca.getCertificate("ca");
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                    X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()),
                    BigInteger.valueOf(now), new Date(now - 86_400_000L), new Date(now + 30 * 86_400_000L),
                    new X500Name("CN=" + host), pair.getPublic());
            builder.addExtension(Extension.subjectAlternativeName, false,
                    new GeneralNames(new GeneralName(GeneralName.dNSName, host)));
            X509Certificate leaf = new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey)));
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("host", pair.getPrivate(), PASSWORD, new Certificate[]{leaf, caCert});
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("no certificate for " + host, e);
        }
    }
}
