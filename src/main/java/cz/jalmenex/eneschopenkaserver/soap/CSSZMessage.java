package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.io.IOException;
import java.nio.file.Paths;

/**
 * Jedna SOAP zprava pro CSSZ s klientskym certifikatem, kterym se prihlasuje.
 */
public class CSSZMessage {

    private String soapAction;
    private String content;
    private String url;
    private String sslCertificatePath;
    private String sslCertificatePassword;
    private String sslCertificate;

    /**
     * Certifikat folder/name.pfx, heslo na prvnim radku folder/name.pwd.
     */
    public void setSslCertificatePathPass(String folder, String name) throws IOException {
        this.sslCertificatePath = Paths.get(folder, name + ".pfx").toString();
        this.sslCertificatePassword = TextUtils.ReadFromFile(Paths.get(folder, name + ".pwd").toString()).split("\n")[0].trim();
    }

    public String getSoapAction() {
        return soapAction;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSslCertificatePath() {
        return sslCertificatePath;
    }

    public String getSslCertificatePassword() {
        return sslCertificatePassword;
    }

    public String getSslCertificate() {
        return sslCertificate;
    }

    public void setSslCertificate(String sslCertificate) {
        this.sslCertificate = sslCertificate;
    }
}
