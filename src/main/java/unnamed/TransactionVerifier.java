/*
 * Confirms a transaction by POSTing the merchant id, merchant transaction id, amount and date as a
 * form-encoded body to baseUrl + "paynetz/vfts". verifyTransaction builds the body and calls
 * postRequest. It returns true only when the reply contains "SUCCESS"; any exception or missing
 * reply gives false. The atom transaction id is only logged and is not sent.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public final class TransactionVerifier {

	/**
	 * Built once, when the class is initialised, from AppConfig.baseUrl.
	 */
	private static final String verifyUrl = AppConfig.baseUrl + "paynetz/vfts";

	public static boolean verifyTransaction(String merchId, String txnNo, String amt, String tdate, String atomTxnId) {
		boolean resultFlag = false;

		
		// Each value is URL-encoded; a null value is encoded as the text "null" because
		// encodeParam uses String.valueOf.
		String reqParam = "merchantid=" + encodeParam(merchId) + "&merchanttxnid=" + encodeParam(txnNo)
				+ "&amt=" + encodeParam(amt) + "&tdate=" + encodeParam(tdate);

		
		String strResponse = null;
		try {
			strResponse = new TransactionVerifier().postRequest(verifyUrl, reqParam, atomTxnId);
		} catch (Exception exception) {
			System.out.println("Exception occurs while getting transaction status for merchant tnx id : " + txnNo 
					+ " & atom txn ID : " + atomTxnId);
			exception.printStackTrace();
		} 

		
		// This is a case-sensitive substring test, so any reply that contains "SUCCESS" anywhere
		// counts as confirmed.
		if (strResponse == null || !strResponse.contains("SUCCESS")) {
			resultFlag = false;
		} else {
			resultFlag = true;
		}

		

		return resultFlag;
	}

	/**
	 * UTF-8 is always supported by the platform, so the checked exception is only wrapped as
	 * IllegalStateException.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	
	/**
	 * Picks the connection type from the URL prefix, writes the body and closes the output, then
	 * reads the whole reply. Lines are joined without separators and the result is trimmed.
	 */
	private String postRequest(String urlStrings, String reqestParam, String atomTxnId) throws IOException {

		System.out.println("urlStrings :" + urlStrings + " :: reqestParam :" + reqestParam + " :: for ATOM txn ID : " + atomTxnId);
		URL url = new URL(urlStrings);
		BufferedReader in = null;
		DataOutputStream printout = null;
		String line;
		String response = "";
		
		URLConnection conn = null;
		

		// The prefix test is case-sensitive.
		if (urlStrings.startsWith("https")) {
			conn = (HttpsURLConnection) url.openConnection();
			((HttpsURLConnection) conn).setDoInput(true);
			((HttpsURLConnection) conn).setDoOutput(true);
			((HttpsURLConnection) conn).setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			printout = new DataOutputStream(
					((HttpsURLConnection) conn).getOutputStream());

		} else {
			conn = (HttpURLConnection) url.openConnection();
			((HttpURLConnection) conn).setDoInput(true);
			((HttpURLConnection) conn).setDoOutput(true);
			((HttpURLConnection) conn).setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			printout = new DataOutputStream(
					((HttpURLConnection) conn).getOutputStream());
		}

		try {
			printout.writeBytes(reqestParam);
			printout.flush();
		} finally {
			// The output stream is closed before the input stream is opened, which completes the
			// request body.
			printout.close();
		}

		in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		try {
			// Line breaks are dropped, so a reply of "A\nB" becomes "AB".
			while (null != ((line = in.readLine()))) {
				response += line;
			}
		} finally {
			in.close();
		}
		System.out.println("Response : " + response + " :: for ATOM txn ID : " + atomTxnId);
		return response.trim();
	}
}
