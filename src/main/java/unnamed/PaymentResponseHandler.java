/*
 * Handles the text that a WebView page hands to this JavaScript bridge once a payment ends. It
 * keeps the pipe-separated key=value pairs found between the first "|" and "</h5>". It recomputes
 * the signature over selected fields and compares it with the one received. For a success code it
 * also asks TransactionVerifier to confirm. The outcome is written into the shared activity's
 * statusMessage, responseKeyArray and responseValueArray, and a FinishTask is scheduled.
 * finishActivity reads those same fields, returns them to the host activity as an Intent result
 * and closes it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

final class PaymentResponseHandler {

	final PaymentActivity activity;
	/**
	 * Keeps each parsed key with its value; a later pair with the same key overwrites the earlier
	 * one. Entries stay between calls because the map is created only once.
	 */
	private Map responses;

	PaymentResponseHandler(PaymentActivity paymentActivity, Context context) {
		activity = paymentActivity;

		/** Instantiate the responses map */
		responses = new HashMap();
	}

	/**
	 * This method reads the response received from the payment gateway. Checks
	 * for signature match and also verifies the response with the verifier
	 * server to ensure that the transaction is truly successful.
	 */
	@android.webkit.JavascriptInterface
	public final void processHTML(final String html) {

		System.out.println("processHTML");
		System.out.println("------------HTML RECEIVED--------" + html);
		String htmlData = html.replace("\n", "");
		String signature = "";

		// Without both markers nothing is parsed, and only the delayed FinishTask is posted.
		if (htmlData.contains("|") && htmlData.contains("</h5>")) {

			AppConfig.responseReceived = true;
			// For example, "<h5>x|mmp_txn=1|f_code=F_05</h5>" leaves "mmp_txn=1|f_code=F_05".
			htmlData = htmlData.substring(htmlData.indexOf("|") + 1,
					htmlData.indexOf("</h5>"));

			String[] pairs = htmlData.split("\\|");

			String[] responseKeyArray = new String[pairs.length];
			String[] responseValueArray = new String[pairs.length];

			for (int i = 0; i < pairs.length; i++) {
				System.out.println("Response1 : " + pairs[i]);
				// The limit of 2 keeps any further '=' in the value, so "signature=ab=c" gives the
				// key "signature" and the value "ab=c".
				String[] temp = pairs[i].split("\\=", 2);
				
				String value = "";
				
				if(temp.length > 1) {
					value = temp[1];
				}

				responses.put(temp[0], value);

				if (temp.length == 1) {
					responseKeyArray[i] = temp[0];
					responseValueArray[i] = "";
				} else if (temp.length == 2) {
					responseKeyArray[i] = temp[0];

					// Only the three known f_code values fill this slot and set a status. Any
					// other code leaves the slot null and statusMessage unchanged.
					if (responseKeyArray[i].equalsIgnoreCase("f_code")) {
						if (temp[1].equalsIgnoreCase("success_00")) {
							responseValueArray[i] = temp[1];
							activity.statusMessage = "Transaction Successful!";
						} else if (temp[1].equalsIgnoreCase("F_05")) {
							responseValueArray[i] = temp[1];
							activity.statusMessage = "Transaction Failed!";
						} else if (temp[1].equalsIgnoreCase("C_06")) {
							responseValueArray[i] = temp[1];
							activity.statusMessage = "Transaction Cancelled!";
						}
					} else {
						responseValueArray[i] = temp[1];

					}
				}
			}
			/*
			 * The fields mentioned below are mandatory for cross checking the
			 * response hash value
			 */
			String mmpTxn = (String) responses.get("mmp_txn");
			String merchantTxnId = (String) responses.get("mer_txn");
			String failStatus = (String) responses.get("f_code");
			String productId = (String) responses.get("prod");
			String discriminator = (String) responses.get("discriminator");
			String transactionAmount = (String) responses.get("amt");
			String atomTxnId = (String) responses.get("bank_txn");
			signature = (String) responses.get("signature");

			System.out.println("mmp_txn ::" + mmpTxn);
			System.out.println("mer_txn ::" + merchantTxnId);
			System.out.println("f_code ::" + failStatus);
			System.out.println("amt ::" + transactionAmount);
			System.out.println("bank_txn ::" + atomTxnId);

			String year = "";
			String month = "";
			String day = "";

			/*
			 * Getting the date for the tnx date which is to be sent to verifier
			 */

			String temp = (String) responses.get("date");
			// The value is split on whitespace: token 1 is read as the month name, token 2 as the
			// day and token 5 as the year, as in the layout of java.util.Date.toString.
			String arr[] = temp.split("\\s");
			year = arr[5];
			month = arr[1];
			day = arr[2];

			// Both "July" and "Sept" are accepted alongside the three-letter forms. An unknown
			// name becomes "", so Mar gives "YYYY-03-DD" but an unknown month gives "YYYY--DD".
			if (month.equals("Jan"))
				month = "01";
			else if (month.equals("Feb"))
				month = "02";
			else if (month.equals("Mar"))
				month = "03";
			else if (month.equals("Apr"))
				month = "04";
			else if (month.equals("May"))
				month = "05";
			else if (month.equals("Jun"))
				month = "06";
			else if (month.equals("July"))
				month = "07";
			else if (month.equals("Jul"))
				month = "07";
			else if (month.equals("Aug"))
				month = "08";
			else if (month.equals("Sep"))
				month = "09";
			else if (month.equals("Sept"))
				month = "09";
			else if (month.equals("Oct"))
				month = "10";
			else if (month.equals("Nov"))
				month = "11";
			else if (month.equals("Dec"))
				month = "12";
			else
				month = "";

			String tdate = year + "-" + month + "-" + day;
			System.out.println("Final date ::" + tdate);

			// Short status code that is part of the signed response
			String hashStatus;
			// The received f_code is reduced to the short code used in the signed data: success_00
			// gives "Ok", F_05 gives "F", C_06 gives "C", and anything else gives "".
			if (failStatus != null && failStatus.equalsIgnoreCase("success_00"))
				hashStatus = "Ok";
			else if (failStatus != null && failStatus.equalsIgnoreCase("F_05"))
				hashStatus = "F";
			else if (failStatus != null && failStatus.equalsIgnoreCase("C_06"))
				hashStatus = "C";
			else
				hashStatus = "";

			// The fields must be passed in this order, and with the merchant key, to reproduce the
			// gateway's signature.
			String hashString = PaymentActivity.calculateSignature(activity.merchantKey, mmpTxn,
					merchantTxnId, hashStatus, productId, discriminator,
					transactionAmount, atomTxnId);

			// Only an exact match (0) counts as a valid signature.
			int result = hashString.compareTo(signature);
			System.out.println("Result :: " + result);

			if (result == 0) {

				System.out.println("Response Success");

				if (failStatus != null
						&& failStatus.equalsIgnoreCase("success_00")) {

					activity.statusMessage = "Transaction Successful!";

					String merchantIdVerifier = (String) responses
							.get("merchant_id");
					System.out
							.println("Merchant id received from paynetz :: "
									+ merchantIdVerifier);
					new TransactionVerifier();
					boolean tempResult = TransactionVerifier.verifyTransaction(
							merchantIdVerifier, merchantTxnId,
							transactionAmount, tdate, atomTxnId);

					System.out.println("After calling Verifier response is ::"
							+ tempResult);

					// When the verifier does not confirm, the result is downgraded and the f_code
					// slot is rewritten to F_05, so the returned arrays also show a failure.
					if (!tempResult) {
						activity.statusMessage = "Transaction Failed!";

						for (int i = 0; i < responseKeyArray.length; i++) {
							if (responseKeyArray[i].equals("f_code")) {
								responseValueArray[i] = "F_05";
							}
						}
					}

				} else if (failStatus != null
						&& failStatus.equalsIgnoreCase("F_05")) {
					activity.statusMessage = "Transaction Failed!";
				} else if (failStatus != null
						&& failStatus.equalsIgnoreCase("C_06")) {
					activity.statusMessage = "Transaction Cancelled!";
				} else
					System.out.println("F_code not found");

			} else {
				// On a mismatch, every f_code slot is forced to F_05. The status message overrides
				// whatever the parsing loop had set.
				for (int i = 0; i < responseKeyArray.length; i++) {
					if (responseKeyArray[i].equalsIgnoreCase("f_code")) {
						responseValueArray[i] = "F_05";
						activity.statusMessage = "Signature Mismatched!";
					}
				}
			}

			// The arrays are published on the activity so that finishActivity can return them.
			activity.responseKeyArray = responseKeyArray;
			activity.responseValueArray = responseValueArray;
		}

		/** Final callback to finish activity after 5 seconds */
		new Handler().postDelayed(new FinishTask(this), 5000);
	}

	/**
	 * Builds the result Intent from the activity's shared fields. It sets result code 1 before
	 * finishing, so the host activity receives the status and, when present, the arrays.
	 */
	@android.webkit.JavascriptInterface
	public final void finishActivity() {

		Intent i = new Intent();

		i.putExtra("status", activity.statusMessage);

		// The arrays are left out when either one is still null, for example when no response
		// markers were ever seen.
		if (activity.responseKeyArray != null && activity.responseValueArray != null) {
			i.putExtra("responseKeyArray", activity.responseKeyArray);
			i.putExtra("responseValueArray", activity.responseValueArray);
		}

		activity.hostActivity.setResult(1, i);
		activity.hostActivity.finish();
		activity.hostActivity.finishActivity(0);
	}
}
