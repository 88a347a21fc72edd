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

public class AuthRequestAcc {

	SOAPBody body;
	SOAPBody replyBody;
	SOAPMessage reply;
	SOAPConnection connection;

	String Account = null;
	String Password = null;
	String Ipzimbra;
	String Porta;
	PreferenceSettings prefs = new PreferenceSettings();

	public AuthRequestAcc(String account, String password, String ipzimbra,
			String porta) {// costruttore di accesso dove gli passiamo gli
							// arrgomenti necessari alla richiesta
		this.Account = account;// setta l'account e i dati inseriti
		this.Password = password;
		this.Ipzimbra = ipzimbra;
		this.Porta = porta;
	}
	@SuppressWarnings("static-access")
	public SOAPBody getResp(String authToken) {// funzione che si appoggia
												// alle altre classi e fa la
												// richiesta con i dati
		// inizializza la trusted ssl cert fasulla
		new PreferenceTray();

		if (prefs.prefs.get("checkhttp", "https").equals("https")) {
			try {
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
				String TEST_URL = "https://" + Ipzimbra + ":" + Porta;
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

			} catch (Exception e) {
				System.out.println(e.getMessage());
				System.out.println("prova https");
				return null;
			}
		}
		authToken = "";// setta l'authToken a vuoto perche non essendo ancora
						// loggati non abbiamo un auth atoken
		try {
			SoapMessageFactory mfact = new SoapMessageFactory();// richiama la
																// classe che
																// insieme di
																// tutte le
																// richieste
																// per fare una
																// richiesta
			connection = mfact.connection;// setta la connessione a
											// mfact,connection ossia la
											// connessine usata per la
											// richiesta
			body = mfact.connfact(authToken);// richiama funzione interna per
												// fare la richiesta
			Name bodyname = mfact.soapFactory.createName("AuthRequest", "",
					"urn:zimbraAccount");// setta il nome del body per
											// AuthRequest
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);// setta
																		// l'elemento
																		// del
																		// body
			Name name = mfact.soapFactory.createName("account");// centra
																// l'account
			SOAPElement account = bodyElement.addChildElement(name);
			account.addTextNode(Account);// aggiunge il testo inserito ossia
											// l'account inserito
			Name passwordsoap = mfact.soapFactory.createName("password");// crea
																			// il
																			// nome
																			// tag
																			// per
																			// lap
																			// password
			SOAPElement password = bodyElement.addChildElement(passwordsoap);
			password.addTextNode(Password);// setta il testo della password
			mfact.message.saveChanges();
			System.out.println("\nREQUEST:\n");
			System.out.println();
			String destination = prefs.prefs.get("checkhttp", "https") + "://" + Ipzimbra
					+ ":" + Porta + "/service/soap";// costruisce la
													// destinazione con i
													// dati inseriti 
			reply = mfact.connection.call(mfact.message, destination);
			System.out.println("\nRESPONSE:\n");
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			transformerFactory.newTransformer();
			reply.getSOAPPart().getContent();// prende il
												// messaggio
												// di
												// risposta

			System.out.println();
			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPBody();
			if (replyBody.hasFault()) {
				  SOAPFault fault = replyBody.getFault();
				  throw new SOAPException
				     ("Erreur en récupérant la réponse:"
				     + fault.getFaultString());
				}
			mfact.connection.close();// chiude la connessione
		} catch (Exception e) {
			System.out.println(e.getMessage());
			replyBody = null;// un errore o un fault non restituisce nessun corpo
		}
		return replyBody;// restituisce la risposta del server
	}
}
