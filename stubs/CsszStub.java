// Stand-in for the CSSZ B2B SOAP services, used for local runs and tests. It is NOT the real service:
// it only mimics the answer shape (AplikacniStatus, OdpovedHlavicka, OdpovedData) and keeps state in memory.
// Run from the repository root: java stubs/CsszStub.java [port]   (keys: bash stubs/keys.sh)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CsszStub {

    record Submission(String action, String cisloRozhodnuti, String rodneCislo, String icpe, String jec) {}

    /** An answer: result code, optional error sub-code and text, extra header and data XML. */
    record Answer(String code, String subCode, String popis, String header, String data) {
        static Answer ok(String header, String data) { return new Answer("OK", null, null, header, data); }
        static Answer error(String subCode, String popis) { return new Answer("CHYBA", subCode, popis, "", ""); }
    }

    static final char[] PASSWORD = "changeit".toCharArray();
    static final List<Submission> SUBMISSIONS = new CopyOnWriteArrayList<>();
    static final Map<String, Boolean> ICPE_VALID = new ConcurrentHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load("stubs/keys/cssz.p12"), PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load("stubs/keys/truststore.p12"));
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                p.setNeedClientAuth(true); // no client certificate, no handshake
                params.setSSLParameters(p);
            }
        });
        server.createContext("/", CsszStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("CSSZ stand-in (not the real service) listening on https://0.0.0.0:" + port);
    }

    static KeyStore load(String path) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            action = action == null ? "" : action.trim().replaceAll("^\"|\"$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Answer answer;
            try {
                answer = dispatch(action, body);
            } catch (RuntimeException e) {
                answer = Answer.error("CHYBA_STUBU", "Stub error: " + e);
            }
            byte[] out = envelope(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            System.out.println(action + " -> " + answer.code() + (answer.subCode() == null ? "" : " " + answer.subCode()));
        } catch (Exception e) {
            System.out.println("request failed: " + e);
        }
    }

    static Answer dispatch(String action, String body) {
        if (action.equals("IkreDpnTestService")) {
            return Answer.ok("", "");
        }
        if (action.startsWith("IkreDpnPripravPodani") || action.startsWith("IkreNpPripravPodani")) {
            Document doc = parse(body);
            Element klient = doc == null ? null : first(doc.getDocumentElement(), "KlientInfo");
            if (klient == null) {
                return Answer.error("NEVALIDNI_DATA", "Podani neni platne XML nebo chybi KlientInfo.");
            }
            Element root = doc.getDocumentElement();
            Submission s = new Submission(action, text(root, "CisloRozhodnuti"), text(root, "RodneCislo"),
                    text(klient, "KlientId"), UUID.randomUUID().toString());
            SUBMISSIONS.add(s);
            return Answer.ok(el("JednotneEvidencniCislo", s.jec()), "");
        }
        if (action.startsWith("IkreDpnVrat") || action.startsWith("IkreNpVrat")) {
            Document doc = parse(body);
            Element root = doc == null ? null : doc.getDocumentElement();
            String rc = text(root, "RodneCislo"), cr = text(root, "CisloRozhodnuti"), icpe = text(root, "Icpe");
            if (rc.isEmpty() && cr.isEmpty() && icpe.isEmpty()) {
                return Answer.error("NEVALIDNI_DATA", "Chybi RodneCislo, CisloRozhodnuti nebo Icpe.");
            }
            StringBuilder data = new StringBuilder();
            for (Submission s : SUBMISSIONS) {
                if ((rc.isEmpty() || rc.equals(s.rodneCislo())) && (cr.isEmpty() || cr.equals(s.cisloRozhodnuti()))
                        && (icpe.isEmpty() || icpe.equals(s.icpe()))) {
                    data.append("<ikrmess:Pripad>").append(el("CisloRozhodnuti", s.cisloRozhodnuti()))
                            .append(el("RodneCislo", s.rodneCislo())).append(el("Icpe", s.icpe()))
                            .append(el("JednotneEvidencniCislo", s.jec())).append(el("SoapAction", s.action()))
                            .append("</ikrmess:Pripad>");
                }
            }
            return Answer.ok("", data.toString());
        }
        if (action.equals("IkreDpnVytvorIcpe")) {
            String icpe;
            do {
                icpe = String.format("%09d", RANDOM.nextInt(1_000_000_000));
            } while (ICPE_VALID.putIfAbsent(icpe, true) != null);
            return Answer.ok("", el("Icpe", icpe));
        }
        if (action.equals("IkreDpnZneplatniIcpe")) {
            Document doc = parse(body);
            String icpe = text(doc == null ? null : doc.getDocumentElement(), "Icpe");
            if (!ICPE_VALID.replace(icpe, true, false)) {
                return Answer.error("NEPLATNE_ICPE", "Icpe '" + icpe + "' neexistuje nebo uz bylo zneplatneno.");
            }
            return Answer.ok("", el("Icpe", icpe));
        }
        return Answer.error("NEZNAMA_SLUZBA", "Neznama sluzba (SOAPAction '" + action + "').");
    }

    static String envelope(Answer a) {
        String status = el("VysledekKod", a.code()) + (a.subCode() == null ? ""
                : "<ikrmess:VysledekDetail>" + el("ChybaSubKod", a.subCode()) + el("Popis", a.popis())
                        + "</ikrmess:VysledekDetail>");
        String info = "<ikrmess:OdpovedInfo>" + el("PozadavekId", UUID.randomUUID().toString())
                + el("OdpovedId", UUID.randomUUID().toString()) + "</ikrmess:OdpovedInfo>";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:ikrmess=\"urn:local:cssz-stub:ikrmess\"><soapenv:Header/><soapenv:Body><ikrmess:Odpoved>"
                + "<ikrmess:OdpovedHlavicka>" + info + a.header() + "<ikrmess:AplikacniStatus>" + status
                + "</ikrmess:AplikacniStatus></ikrmess:OdpovedHlavicka>"
                + (a.code().equals("OK") ? "<ikrmess:OdpovedData>" + a.data() + "</ikrmess:OdpovedData>" : "")
                + "</ikrmess:Odpoved></soapenv:Body></soapenv:Envelope>";
    }

    /** Parses namespace-aware without DTDs; null when the text is not well-formed XML. */
    static Document parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            var builder = f.newDocumentBuilder();
            builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // throws, no stderr noise
            return builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** First descendant (or the element itself) with this local name, ignoring namespaces. */
    static Element first(Element in, String localName) {
        if (in == null) return null;
        if (localName.equals(in.getLocalName())) return in;
        NodeList list = in.getElementsByTagNameNS("*", localName);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** Trimmed text of the first non-empty element with this local name; "" when none. */
    static String text(Element in, String localName) {
        if (in == null) return "";
        NodeList list = in.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < list.getLength(); i++) {
            String t = list.item(i).getTextContent().trim();
            if (!t.isEmpty()) return t;
        }
        return "";
    }

    static String el(String name, String text) {
        return "<ikrmess:" + name + ">" + escape(text) + "</ikrmess:" + name + ">";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
