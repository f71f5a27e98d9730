/*
 * Sends one SOAP request with action IkreDpnPripravPodaniPtdpn to a cssz.cz host and returns the
 * reply text. The execute method takes the certificate name and target host either from headers
 * or, for scheduled runs, from its arguments. It checks them, then posts directly with a keystore
 * certificate, or relays through sendToArmyCentral when ereceptServerUrl is set. Unless
 * needClientAuth is "1", modifyData records the request before the send and the outcome after it,
 * linked by the number DoBeforePost returns.
 */
package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.CheckAuthorization;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.service.ModifyData;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpHeaders;

public class DpnPripravPodaniPtdpn {

	private ModifyData modifyData;
		
	public DpnPripravPodaniPtdpn(ModifyData modifyData) {		
		this.modifyData = modifyData;
	}
	
	public String DpnPripravPodaniPtdpnExecute(HttpHeaders headers, String requestBody, String certPath, Boolean isScheduled,
			String certName, String invoke, String targetService) throws Exception {
		String response = "";
		List<String> SSLCertificate;
		List<String> Invoke;
		String AisUserId = "0";
		
		// Scheduled runs have no caller headers, so one-item lists are built from the arguments
		// and AisUserId stays "0".
		if(isScheduled) {
			SSLCertificate = new ArrayList<>();
			SSLCertificate.add(certName);
			Invoke = new ArrayList<>();
			Invoke.add(invoke);
		} else {
			SSLCertificate = headers.getValuesAsList("SSLCertificate");
			Invoke = headers.getValuesAsList("Invoke");	
			AisUserId = CheckAuthorization.GetAisUserIdHeader(headers);
		}

		// Both checks run, so when both values are missing the Invoke message replaces the
		// certificate message; any message set here ends the call before config is read.
		if (SSLCertificate.size() == 0)	response = TextUtils.MakeXMLError("CHYBA", "CHYBA_CERT", "Neni zadan certifikat");		
		if (Invoke.size() == 0) response = TextUtils.MakeXMLError("CHYBA", "CHYBA_INVOKE", "Neni zadano cilove prostredi");
		else if (!isHostName(Invoke.get(0))) response = TextUtils.MakeXMLError("CHYBA", "CHYBA_INVOKE", "Neplatne cilove prostredi");		
		
		if(!response.equals("")) return response;		
		
		String targetServer = ServerCoreConfig.GetCoreConfigVariable("add","ereceptServerUrl");
		
		CSSZMessenger csszMessenger = new CSSZMessenger();
		CSSZMessage csszMessage = new CSSZMessage();
		
		csszMessage.setSoapAction("IkreDpnPripravPodaniPtdpn");
		csszMessage.setContent(requestBody);
		csszMessage.setUrl(String.format("https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", Invoke.get(0)));	
		
		if(targetServer.equals("")) {				
			try {
				// Runs only for the direct post. A failure here returns plain text, not an XML
				// error, and happens before DoBeforePost, so nothing is recorded.
				csszMessage.setSslCertificatePathPass(certPath, SSLCertificate.get(0));
				csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));	
			} catch (Exception e) {
				return "Serverový SSL certifikát nenalezen";
			}
		}	
		
		String cisloRozhodnuti = "";
		// Exactly "1" skips DoBeforePost and DoAfterPost, and the raw reply is returned even to
		// scheduled runs.
		String needClientAuth = ServerCoreConfig.GetCoreConfigVariable("add", "needClientAuth");
		if (!needClientAuth.equals("1")) {
			cisloRozhodnuti = modifyData.DoBeforePost(headers, requestBody, "Ptdpn", "S", isScheduled, AisUserId);
		}
					
		CSSZResponse csszResponse = null;		
		if(targetServer.equals("")) {			
			csszResponse = csszMessenger.postMessage(csszMessage, null);
		}else {			
			csszResponse = csszMessenger.sendToArmyCentral(headers, requestBody, targetServer, targetService, invoke, certName);
		}			
		
		response = csszResponse.getContent();
		
		if (!needClientAuth.equals("1")) {
			if (csszResponse.getChybaSubKod().equals("NEVALIDNI_DATA")) {	
				modifyData.DoAfterPost(csszResponse.getContent(), "Ptdpn", "X", cisloRozhodnuti, AisUserId);
			} else if (csszResponse.getVysledekKod().equals("OK")) {
				if(isScheduled) response = "OK";
				
				modifyData.DoAfterPost(csszResponse.getContent(), "Ptdpn", "O", cisloRozhodnuti, AisUserId);				
			} else {
				if(isScheduled) response = "SERVER_ERROR";
				
				// Records "F" only when the HTTP code is not 500 and the sub-code is PREKROCEN_CAS
				// or NENI_K_DISPOZICI. For example, 503 with PREKROCEN_CAS gives "F", while 500
				// with it gives "X".
				if (csszResponse.getHttpCode() == 500 || !(csszResponse.getChybaSubKod().equals("PREKROCEN_CAS") || csszResponse.getChybaSubKod().equals("NENI_K_DISPOZICI"))) {
					modifyData.DoAfterPost(csszResponse.getContent(), "Ptdpn", "X", cisloRozhodnuti, AisUserId);
				} else {				
					modifyData.DoAfterPost(csszResponse.getContent(), "Ptdpn", "F", cisloRozhodnuti, AisUserId);	
				}
			}
		}
			
		return response;
	}

	/**
	 * Accepts dot-separated labels of letters, digits and inner hyphens: "a-b.c" passes, while
	 * "-a", "a_b", "a..b" and "" fail.
	 */
	private static boolean isHostName(String value) {
		return value != null && value.matches("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");
	}
}
