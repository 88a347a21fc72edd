/*
 * Fetches mail messages over SOAP and turns tab-separated text from a description into table rows.
 * writeExcel loads one message through GetMsgRequest, takes its su value and the desc of its
 * inv/comp, and passes them to the string getRow. That method cuts the text after SI/NO into
 * slices and calls the array getRow once for each slice. Each row starts with account, the subject
 * up to its first " - ", priority, percentcomplete and status. main runs a manual search for
 * unread messages using stored connection preferences.
 */
package com.elderex.soap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

public class GetCont {

	//da rendere dinamico in base all utente collegato
	public static void main(String[] args) {
		System.out.println("prova 1234");
		// The server address, port and scheme come from stored preferences, with built-in defaults
		// when a key is absent; the scheme key is read from PreferenceSettings and the others from
		// PreferenceTray.
		PreferenceSettings pset =new PreferenceSettings();
		PreferenceTray ptray = new PreferenceTray();
		String ip = ptray.prefs.get("ip_zimbra", "192.168.7.247");
		String porta = ptray.prefs.get("porta_zimbra", "443");
		String destination= pset.prefs.get("checkhttp", "https")+"://"+ip+":"+porta+"/service/soap";
		CheckZimbra check = new CheckZimbra("user@mail.example", "PASSWORD", ip, porta);
		SearchRequest search = new SearchRequest(destination,ip,"message","(is: unread) (is:local)");
		Recuperaoggetto mailoggetto=new Recuperaoggetto();
		// The value of check.getCheck() is passed as the auth token for the search.
		SOAPBody sb = search.getResp(check.getCheck());
  		ArrayList<List<String>> listOlists=mailoggetto.bodycont(sb);
		
		System.out.println("grandezza lista "+listOlists.size());
	}
	
	/**
	 * Only the text after the first "SI/NO" is used. Each t from 2 to 19 takes the text between
	 * tab+(t-1) and tab+t as one row, so "SI/NO\t1\ta\tb\t2" gives columns "", "a", "b" for t=2.
	 * A marker is a whole cell, followed by a tab or the end, so a cell such as "2027-01-11" is no
	 * marker.
	 */
	public static ArrayList<List<String>> getRow(String desc,String account,String oggetto,String priority,String percentcomplete,String status){
		ArrayList<List<String>> rows = new ArrayList<List<String>>();
		String columns_parzial;
		String [] parziale = desc.split("SI/NO");
		for (int t = 2;t<20;t++){
			String[] columns = null;
			try{
				
				System.out.println("stampo t " +t);
				columns_parzial = parziale[1].split("\t"+t+"(?=\t|$)")[0].split("\t"+(t-1)+"(?=\t|$)")[1];
				// The -1 limit keeps trailing empty cells, so a slice ending in tabs keeps its
				// blank columns.
				columns = columns_parzial.split("\t",-1);
				System.out.println("stampo columns[0] "+columns_parzial.length());
			}catch(ArrayIndexOutOfBoundsException ex){
				
			}
			// When the slice throws, columns stays null and the row holds only the five fixed
			// cells; one row is added per t, so every call that reaches the loop returns 18 rows.
			rows.add(getRow(columns,account,oggetto,priority,percentcomplete,status));
		}
		return rows;
	}
	/**
	 * Starts at index 1 to skip the empty cell before the first tab of each slice; the subject
	 * keeps only the text before the first " - ", so "Plan - week" gives "Plan".
	 */
	public static List<String> getRow(String[] columns,String account,String oggetto,String priority,String percentcomplete,String status){
		List<String>rowtable =new ArrayList<String>();
		rowtable.add(account);
		rowtable.add(oggetto.split(" - ")[0]);
		rowtable.add(priority);
		rowtable.add(percentcomplete);
		rowtable.add(status);
		if(columns!=null){
		for(int j=1;j<columns.length;j++){
			rowtable.add(columns[j]);
			}
		}
		return rowtable;
	}
	/**
	 * Copies exactly 11 cells from indice onward, so columns needs at least indice+11 entries;
	 * with indice 3 it takes columns 3 through 13.
	 */
	public static List<String> getRow(String[] columns,int indice,String account,String oggetto,String priority,String percentcomplete,String status){
		List<String>rowtable =new ArrayList<String>();
		rowtable.add(account);
		rowtable.add(oggetto.split(" - ")[0]);
		rowtable.add(priority);
		rowtable.add(percentcomplete);
		rowtable.add(status);
		for(int j=indice;j<indice+11;j++){
			rowtable.add(columns[j]);
		}
		return rowtable;
	}
	
	/**
	 * Walks the reply body's first child, then each of its children and their children; the last
	 * su value found becomes oggetto and the last desc inside inv/comp becomes desc, and both stay
	 * empty if absent.
	 */
	public static ArrayList<List<String>> writeExcel(String destination,String token,String id,String account,String priority,String percentcomplete,String status){
		GetMsgRequest getask = new GetMsgRequest(destination,id);
		String oggetto = "";
		String desc = "";
		
		SOAPBody insc_2 = getask.getResp(token);
		Iterator iterchilds_2 = insc_2.getChildElements();
		iterchilds_2.hasNext();
		SOAPElement elementchilds_2 = (SOAPElement) iterchilds_2.next();
		System.out.println(elementchilds_2.getElementName().getLocalName());
		Iterator iterchilds22 = elementchilds_2.getChildElements();
		while (iterchilds22.hasNext()){
		SOAPElement elementchilds3_2 = (SOAPElement) iterchilds22.next();
		System.out.println(elementchilds3_2.getElementName().getLocalName());
		Iterator iterchilds222= elementchilds3_2.getChildElements();
		while (iterchilds222.hasNext()){
		SOAPElement elementchilds3_222 = (SOAPElement)iterchilds222.next();
		System.out.println(elementchilds3_222.getElementName().getLocalName());
		if(elementchilds3_222.getElementName().getLocalName().equals("su")){
			System.out.println(elementchilds3_222.getValue());
			oggetto=elementchilds3_222.getValue();
			}
		if(elementchilds3_222.getElementName().getLocalName().equals("inv")){
			Iterator iterchilds2222= elementchilds3_222.getChildElements();
			while (iterchilds2222.hasNext()){
			SOAPElement elementchilds3_2222 = (SOAPElement)iterchilds2222.next();
			System.out.println(elementchilds3_2222.getElementName().getLocalName());
			if(elementchilds3_2222.getElementName().getLocalName().equals("comp")){
				Iterator iterchilds22222= elementchilds3_2222.getChildElements();
				while (iterchilds22222.hasNext()){
				SOAPElement elementchilds3_22222 = (SOAPElement)iterchilds22222.next();
				System.out.println(elementchilds3_22222.getElementName().getLocalName());
				if(elementchilds3_22222.getElementName().getLocalName().equals("desc")){
					System.out.println(elementchilds3_22222.getValue());
					desc=elementchilds3_22222.getValue();
					}
				}	
			}
			}
			}
		}
		}
		
		return getRow(desc,account,oggetto,priority,percentcomplete,status);
		}

	}
