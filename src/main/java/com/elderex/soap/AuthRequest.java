package com.elderex.soap;

import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerFactory;

public class AuthRequest {

	SOAPBody body;
	SOAPBody replyBody;
	SOAPMessage reply;
	SOAPConnection connection;
	String Account = null;
	String Preauth = null;
	String IpZimbra = null;
	String Porta = null;
	String tmis = null;
	PreferenceSettings prefs = new PreferenceSettings();
	@SuppressWarnings("static-access")
	public AuthRequest(String account, String preauth, String ipzimbra,
			String porta, String tmis) {// costruttore di autorequest che gli
										// passiamo in input i dati che servono
										// per fare la richiesta
		this.Account = account;
		this.Preauth = preauth;
		this.IpZimbra = ipzimbra;
		this.Porta = porta;
		this.tmis = tmis;
	}

	public SOAPBody getResp(String authToken) {
		authToken = "";
		try {
			// inizializza la trusted ssl cert fasulla

			if (prefs.prefs.get("checkhttp", "https").equals("https")) {
				// Create "fake" HTTPS connection to accept
				// a self-signed certificate
				TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
					public java.security.cert.X509Certificate[] getAcceptedIssuers() {
						return null;
					}

					public void checkClientTrusted(
							java.security.cert.X509Certificate[] certs,
							String authType) {
					}

					public void checkServerTrusted(X509Certificate[] certs,
							String authType) {
					}
				} };

				try {
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, trustAllCerts, new SecureRandom());
					HttpsURLConnection
							.setDefaultSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
				}
				// IP/Port of our Zimbra server
				String TEST_URL = "https://" + IpZimbra + ":" + Porta;
				URL url = new URL(TEST_URL);

				HttpsURLConnection httpsCon = (HttpsURLConnection) url
						.openConnection();
				httpsCon.setHostnameVerifier(new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				});
				httpsCon.connect();

				InputStream is = httpsCon.getInputStream();
				int nread = 0;
				byte[] buf = new byte[8192];
				while ((nread = is.read(buf)) != -1) {
				}

			}
			// crea soap message factory
			SoapMessageFactory mfact = new SoapMessageFactory();
			connection = mfact.connection;
			// crea body
			body = mfact.connfact(authToken);
			// crea AuthRequest e gli aggiunge l'attributo xmls
			Name bodyname = mfact.soapFactory.createName("AuthRequest", "",
					"urn:zimbraAccount");
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
			// crea e aggiunge l'elemento account e l'elemento preauth
			Name name = mfact.soapFactory.createName("account");
			SOAPElement account = bodyElement.addChildElement(name);
			account.addTextNode(Account);
			Name preauthname = mfact.soapFactory.createName("preauth");
			Name times = mfact.soapFactory.createName("timestamp");
			Name exp = mfact.soapFactory.createName("expires");

			SOAPElement preauthElement = bodyElement.addChildElement(preauthname);
			preauthElement.addAttribute(times, tmis);
			preauthElement.addAttribute(exp, "0");
			preauthElement.addTextNode(Preauth);
			mfact.message.saveChanges();
		
			System.out.println("\nREQUEST:\n");
			System.out.println();

			// costruiamo la url destinazione
			String destination = prefs.prefs.get("checkhttp", "https") + "://" + IpZimbra + ":"
					+ Porta + "/service/soap";

			// costruzione risposta dalla destinazione
			reply = mfact.connection.call(mfact.message, destination);
			System.out.println("\nRESPONSE:\n");
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			transformerFactory.newTransformer();
			reply.getSOAPPart().getContent();

			// prende tutto il corpo della risposta
			System.out.println();
			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPBody();
			if (replyBody.hasFault()) {
				  // gestisce l'errore della risposta se la stessa lo contiene
				  SOAPFault fault = replyBody.getFault();
				  throw new SOAPException
				     ("Erreur en récupérant la réponse:"
				     + fault.getFaultString());
				}
			// chiude la connessione
			mfact.connection.close();
		} catch (Exception e) {
			System.out.println( e.getMessage());
			replyBody = null;// un errore o un fault non restituisce nessun corpo
		}
		// restituisce il corpo della risposta
		return replyBody;
	}
}
