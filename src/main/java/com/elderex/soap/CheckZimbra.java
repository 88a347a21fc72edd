/*
 * Stores login data and, on getCheck, passes them to GetTokenAcc.risultato and returns that string
 * as it is.
 */
package com.elderex.soap;

public class CheckZimbra {

	String account;
	String password;
	String ipzimbra;
	String porta;
	
	public CheckZimbra(String account, String password, String ipzimbra, String porta){
	this.account = account;
	this.password = password;
	this.ipzimbra = ipzimbra;
	this.porta = porta;
	}

	public String getCheck() {
		GetTokenAcc gettok = new GetTokenAcc();
	return gettok.risultato(account, password, ipzimbra, porta);
	}

}
