// Stand-in support: the TLS side of the stand-in hosts. Not part of the app.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;

/**
 * Makes, once per run, a key pair and certificate for *.homehub.example with keytool, a trust store
 * that holds the certificate (set as the JVM's default trust store), and installs the host name
 * check that Android would do in place of the JDK's default, which refuses every name.
 */
public final class Tls {

    private static final String PASS = "standin";
    private static SSLServerSocketFactory serverFactory;
    /** The server side's context, for the stand-ins that serve HTTPS. */
    static SSLContext serverContext;

    private Tls() {
    }

    public static synchronized SSLServerSocketFactory serverSocketFactory() throws Exception {
        if (serverFactory != null) {
            return serverFactory;
        }
        File dir = new File("target/standin");
        dir.mkdirs();
        File keys = new File(dir, "web-keys.p12");
        File trust = new File(dir, "web-trust.p12");
        File cert = new File(dir, "standin.cer");
        if (!trust.exists()) {
            keys.delete();
            cert.delete();
            run("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=*.homehub.example", "-ext", "SAN=dns:*.homehub.example,dns:*.service.example,dns:*.vendor.example,dns:localhost",
                    "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS);
            run("-exportcert", "-alias", "standin", "-keystore", keys.getPath(), "-storepass", PASS, "-file", cert.getPath());
            run("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                    "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASS);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultHostnameVerifier(new CertificateNameCheck());

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        serverContext = context;
        serverFactory = context.getServerSocketFactory();
        return serverFactory;
    }

    private static void run(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + new String(output));
        }
    }

    /** Accepts a name that one of the peer certificate's DNS names matches, wildcards included. */
    static final class CertificateNameCheck implements HostnameVerifier {
        @Override
        public boolean verify(String host, SSLSession session) {
            try {
                X509Certificate peer = (X509Certificate) session.getPeerCertificates()[0];
                Collection<List<?>> names = peer.getSubjectAlternativeNames();
                if (names == null) {
                    return false;
                }
                for (List<?> name : names) {
                    // Only DNS entries (type 2) are compared, so an IP address host only matches a
                    // DNS entry with the same text, whereas Android's verifier checks IP address
                    // hosts against the certificate's IP address entries (type 7).
                    if (((Integer) name.get(0)) == 2 && matches(String.valueOf(name.get(1)), host)) {
                        return true;
                    }
                }
            } catch (SSLPeerUnverifiedException | CertificateParsingException e) {
                return false;
            }
            return false;
        }

        static boolean matches(String pattern, String host) {
            pattern = pattern.toLowerCase(Locale.ROOT);
            host = host.toLowerCase(Locale.ROOT);
            if (pattern.equals(host)) {
                return true;
            }
            if (pattern.startsWith("*.")) {
                int dot = host.indexOf('.');
                return dot > 0 && host.substring(dot).equals(pattern.substring(1)) && !host.startsWith("*");
            }
            return false;
        }
    }
}
