package cz.jalmenex.eneschopenkaserver.army;

import static org.assertj.core.api.Assertions.assertThat;

import cz.jalmenex.eneschopenkaserver.CsszStandIn;
import cz.jalmenex.eneschopenkaserver.army.security.RequestSecurityValidator;
import cz.jalmenex.eneschopenkaserver.army.security.RequestSecurityValidatorConfiguration;
import cz.jalmenex.eneschopenkaserver.controller.SoapControllerTest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.FileSystemUtils;

/**
 * Centralni server (needClientAuth 1, data root central/) jako samostatny proces a lokalni server
 * tohoto testu, ktery pres nej posila na nahradu CSSZ.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CentralRoleTest {

    static final Path ROOT = Path.of(System.getProperty("user.dir")).getParent();
    static final Path WHITELIST = ROOT.resolve("central/data/client-whitelist.txt");
    static final Path CONFIG = ROOT.resolve("data/eneschopenka.config");

    static Process central;
    static int port;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    JdbcTemplate jdbc;

    @BeforeAll
    static void startCentral() throws Exception {
        CsszStandIn.start();
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path run = Files.createDirectories(ROOT.resolve("central/run"));
        // tridy serveru lezi v central/run jako war, data root je tedy central/
        Path classes = ROOT.resolve("target/classes");
        FileSystemUtils.deleteRecursively(run.resolve("classes"));
        FileSystemUtils.copyRecursively(classes, run.resolve("classes"));
        String classPath = System.getProperty("java.class.path").replace(classes.toString(), run.resolve("classes").toString());
        String keys = ROOT.resolve("stubs/keys").toString();
        central = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp", classPath,
                "-Djdk.net.hosts.file=" + ROOT.resolve("stubs/hosts"), "-Djavax.net.ssl.trustStore=" + keys + "/truststore.p12", "-Djavax.net.ssl.trustStorePassword=changeit",
                "cz.jalmenex.eneschopenkaserver.EneschopenkaServerApplication", "--server.port=" + port,
                "--server.ssl.key-store=file:" + keys + "/central.p12", "--server.ssl.key-store-password=changeit", "--server.ssl.client-auth=want",
                "--server.ssl.trust-store=file:" + keys + "/truststore.p12", "--server.ssl.trust-store-password=changeit")
                .directory(run.toFile()).redirectErrorStream(true).redirectOutput(ROOT.resolve("target/central.log").toFile()).start();
        for (int i = 0; i < 600 && status(null, null) < 0; i++) {
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stopCentral() throws Exception {
        central.destroy();
        central.waitFor();
    }

    // HTTP kod odpovedi centralniho serveru na test sluzby s danym klientskym certifikatem; -1 kdyz nebezi
    static int status(String keyStore, String password) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyManagerFactory keyManagerFactory = null;
            if (keyStore != null) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream inputStream = new FileInputStream(keyStore)) {
                    store.load(inputStream, password.toCharArray());
                }
                keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(store, password.toCharArray());
            }
            sslContext.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(), null, null);
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + port + "/DpnTestService").openConnection();
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml");
            connection.setRequestProperty("Invoke", "t-ws");
            connection.setRequestProperty("SSLCertificate", "test");
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write("<x/>".getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    void whitelistLetsInListedClientAndRefusesOthersUnlessThereIsNoWhitelist() throws Exception {
        String listed = ROOT.resolve("data/sukl/test.pfx").toString();
        String listedPassword = Files.readAllLines(ROOT.resolve("data/sukl/test.pwd")).get(0);
        String unlisted = ROOT.resolve("stubs/keys/unlisted.p12").toString();
        assertThat(status(listed, listedPassword)).isEqualTo(200);
        assertThat(status(unlisted, "changeit")).isEqualTo(401);
        assertThat(status(null, null)).isEqualTo(401);

        Path saved = Files.move(WHITELIST, WHITELIST.resolveSibling("client-whitelist.txt.test"));
        try {
            assertThat(status(unlisted, "changeit")).isEqualTo(200);
            assertThat(status(null, null)).isEqualTo(200);
        } finally {
            Files.move(saved, WHITELIST);
        }
    }

    @Test
    void whitelistIsTakenFromDataRootOfWarNotOfWorkingDirectory() throws Exception {
        Path root = Files.createTempDirectory("central");
        Files.writeString(Files.createDirectories(root.resolve("data")).resolve("client-whitelist.txt"), "eneschopenka-local\n");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream inputStream = new FileInputStream(ROOT.resolve("stubs/keys/unlisted.p12").toFile())) {
            store.load(inputStream, "changeit".toCharArray());
        }
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute("javax.servlet.request.X509Certificate", new X509Certificate[] { (X509Certificate) store.getCertificate(store.aliases().nextElement()) });
        RequestSecurityValidator validator = new RequestSecurityValidator(new RequestSecurityValidatorConfiguration(() -> root.resolve("webapps/eneschopenka.war").toString()));
        assertThat(validator.validateRequest(new SecurityRequestWrapper(request)).isValidationResult()).isFalse();
    }

    @Test
    void localServerRelaysThroughCentralAndRecordsO() throws Exception {
        String config = Files.readString(CONFIG);
        Files.writeString(CONFIG, config.replace("key=\"ereceptServerUrl\" value=\"\"", "key=\"ereceptServerUrl\" value=\"https://localhost:" + port + "\""));
        String cislodpn = "ER" + UUID.randomUUID();
        long overeni = Files.readString(ROOT.resolve("target/central.log")).split("-validateRequest", -1).length;
        try {
            rest.exchange("/DpnPripravPodaniPtdpn", HttpMethod.POST, new HttpEntity<>(String.format(SoapControllerTest.PODANI, "Ptdpn", cislodpn, "8001011234"),
                    SoapControllerTest.headers()), String.class);
        } finally {
            Files.writeString(CONFIG, config);
        }
        assertThat(jdbc.queryForObject("SELECT stav FROM eneschopenka.Protokol WHERE cislo_dpn = ?", String.class, cislodpn)).isEqualTo("O");
        // pozadavek prosel centralnim serverem (kontrola klienta)
        assertThat(Files.readString(ROOT.resolve("target/central.log")).split("-validateRequest", -1).length).isGreaterThan((int) overeni);
    }
}
