/*
 * Tests online fee payment through the Razorpay, PayU and Atom screens, which the pupil's
 * OnlinePaymentProvider value chooses: "1" for PayU, "3" for Atom, "4" for Razorpay in these
 * tests. Each gateway's answer is set through a static field of its SDK class, and the @After
 * method resets them all so one test's outcome does not reach the next. runGatewayFor plays the
 * host's part: it builds the gateway activity from the recorded intent and hands its result back
 * to the payment screen. Results are checked in dialogs, toasts, the fee receipt list and the
 * server's feePayments records.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.payment.ActivityAtomPayment;
import com.alsania.view.activities.payment.ActivityPartialPayment;
import com.alsania.view.activities.payment.ActivityPayUPayment;
import com.atom.mobilepaymentsdk.PayActivity;
import com.alsania.view.activities.payment.ActivityRazorPayment;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.razorpay.Checkout;

import unnamed.PaymentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets the dues list and the grid lay out every row as a child, which getChildAt
 * and the wait for three children rely on.
 */
@Config(qualifiers = "w400dp-h1400dp")
public class PaymentTest extends AppTestCase {

    /**
     * Puts every gateway back to a non-paid answer after each test.
     */
    @After
    public void gatewaysAnswerUnpaidAgain() {
        Checkout.sTestPaid = false;
        PayUmoneyFlowManager.sTestOutcome = TransactionResponse.TransactionStatus.CANCELLED;
        PaymentActivity.sTestOutcome = "C_06";
    }

    @Test
    public void razorpayAnswersCancelledAndTheScreenSaysSo() {
        ActivityRazorPayment pay = openPayment("4", ActivityRazorPayment.class);
        // Only row 1 is ticked here.
        tick(pay, 1);
        tap(pay, R.id.btn_pay_now);
        waitFor(() -> "Payment processing cancelled by user".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRazorpayPaymentIsRecordedAndShowsAmongTheReceipts() {
        Checkout.sTestPaid = true;
        ActivityRazorPayment pay = openPayment("4", ActivityRazorPayment.class);
        tick(pay, 1);
        tap(pay, R.id.btn_pay_now);
        ActivityHome home = acknowledgeSuccess(pay);
        tapTile(home, "Fee Receipt");
        // The newest receipt starts with 7500, the amount of the single due ticked.
        waitFor(() -> firstReceipt(home).startsWith("7500"));
    }

    @Test
    public void payNowWithNothingTickedAsksForTheAmount() {
        ActivityRazorPayment pay = openPayment("4", ActivityRazorPayment.class);
        tap(pay, R.id.btn_pay_now);
        assertEquals("Please select the amount to pay.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payUAnswersCancelledAndTheScreenShowsTheFailure() {
        server.pupil("CLARETNP", "8444").addProperty("FatherName", ""); // no name on file: mobile and email are enough
        ActivityPayUPayment pay = openPayment("1", ActivityPayUPayment.class);
        tick(pay, 1);
        tap(pay, R.id.btn_pay_now);
        runGatewayFor(pay, PayUmoneyActivity.class);
        assertEquals("Transaction Failed", lastDialogText());
    }

    @Test
    public void aPayUPaymentIsRecordedAndTheDueIsGone() {
        PayUmoneyFlowManager.sTestOutcome = TransactionResponse.TransactionStatus.SUCCESSFUL;
        ActivityPayUPayment pay = openPayment("1", ActivityPayUPayment.class);
        tick(pay, 1);
        // Ticking rows 1 and 2 pays two instalments, so the receipt shows their sum, 23500, with
        // both terms named.
        tick(pay, 2);
        tap(pay, R.id.btn_pay_now);
        runGatewayFor(pay, PayUmoneyActivity.class);
        waitFor(() -> "Transaction successful".equals(ShadowToast.getTextOfLatestToast()));
        ActivityHome home = follow(pay, ActivityHome.class);
        tapTile(home, "Fee Receipt");
        // firstReceipt joins amount, instalment and method with spaces.
        waitFor(() -> firstReceipt(home).equals("23500 Term 2, Term 3 Online Payment"));
    }

    @Test
    public void atomAnswersCancelledAndTheScreenSaysSo() {
        ActivityAtomPayment pay = openPayment("3", ActivityAtomPayment.class);
        tick(pay, 1);
        tap(pay, R.id.btn_pay_now);
        runGatewayFor(pay, PayActivity.class);
        assertEquals("Transaction Cancelled!", lastDialogText());
    }

    /**
     * The gateway reports success, but the stub server's verifier does not know the transaction,
     * so the screen reports it as failed.
     */
    @Test
    public void anAtomSuccessTheVerifierDoesNotKnowIsShownAsFailed() {
        PaymentActivity.sTestOutcome = "success_00";
        ActivityAtomPayment pay = openPayment("3", ActivityAtomPayment.class);
        tick(pay, 1);
        tap(pay, R.id.btn_pay_now);
        runGatewayFor(pay, PayActivity.class);
        assertEquals("Transaction Failed!", lastDialogText());
    }

    @Test
    public void aMultiAccountSchoolSendsAtomTheDuesOfEachHeadAsProducts() {
        // Marking class 957 as multi-account makes the screen send Atom one product per fee head
        // instead of a single product.
        server.first("classPaymentDetails", "ClassId", "957").addProperty("HASMULTIACCOUNT", "1");
        ActivityAtomPayment pay = openPayment("3", ActivityAtomPayment.class);
        tick(pay, 1);
        tick(pay, 2);
        tap(pay, R.id.btn_pay_now);
        android.content.Intent gateway = runGatewayFor(pay, PayActivity.class);
        assertEquals("Multi", gateway.getStringExtra("prodid"));
        // Whitespace is stripped before comparing, so only the XML content counts; the heads add
        // up to 20500 + 3000 = 23500 for the two ticked dues.
        assertTrue(gateway.getStringExtra("mprod").replaceAll("\\s", "").contains(
                "<product><id>1</id><name>TUITION</name><amount>20500</amount></product>"
                        + "<product><id>2</id><name>TRANSPORT</name><amount>3000</amount></product>"));
        assertEquals("Transaction Cancelled!", lastDialogText());
    }

    @Test
    public void aPartialPaymentThroughPayUOrRazorpayIsCancelledAndTheScreenSaysSo() {
        // Provider 1 is stored before this login, so the Payment tile opens the PayU screen.
        server.pupil("CLARETNP", "8444").addProperty("OnlinePaymentProvider", "1");
        ActivityHome home = logIn("stu01", "claret@01");
        ActivityPartialPayment partial = openPartialUpTo(openPayment(home, ActivityPayUPayment.class), 1, "7500.0");
        tap(partial, R.id.buttonPayNow);
        runGatewayFor(partial, PayUmoneyActivity.class);
        assertEquals("Transaction Failed", lastDialogText());
        // the parent removes the child and logs in again, now with the data's provider, Razorpay
        int receipts = server.where("feePayments", "STUDENTID", "8444").size();
        // Clears earlier started screens so the follow after logout finds the login screen and not
        // an older one.
        forgetStartedScreens(home);
        ChildrenTest.drawer(home, R.id.logout);
        // Removing the child logs out to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonARemove).performClick();
        follow(home, ActivityRegistration.class);
        // openPayment sets provider 4 and logs in again, so this time the Razorpay screen opens.
        partial = openPartialUpTo(openPayment("4", ActivityRazorPayment.class), 1, "7500.0");
        tap(partial, R.id.buttonPayNow);
        waitFor(() -> "Payment processing cancelled by user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(receipts, server.where("feePayments", "STUDENTID", "8444").size());
    }


    /**
     * From the payment screen taps "Pay partial", chooses the instalments from the first up to that one and waits for
     * their heads to show that total.
     */
    private ActivityPartialPayment openPartialUpTo(android.app.Activity pay, int last, String total) {
        waitFor(() -> view(pay, R.id.btn_pay_partial).getVisibility() == View.VISIBLE);
        tap(pay, R.id.btn_pay_partial);
        ActivityPartialPayment partial = follow(pay, ActivityPartialPayment.class);
        // The end instalment field is filled only once the instalments load, and the choice dialog
        // is built from them.
        waitFor(() -> ((TextView) view(partial, R.id.editTextEnd)).getText().length() > 0);
        tap(partial, R.id.editTextEnd);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerviewData);
        // The row at index last in the dialog is the final instalment chosen; index 1 gives a
        // total of 7500.0 here.
        choices.getChildAt(last).findViewById(R.id.tv_list_item).performClick();
        waitFor(() -> ((TextView) view(partial, R.id.textViewTotalAmount)).getText().toString().equals(total));
        idle();
        return partial;
    }

    @Test
    public void withoutTheFathersMobileTheContactDialogStoresANewOneForTheNextSync() {
        // With no father's mobile on file, Pay now opens the contact dialog instead of the
        // gateway.
        server.pupil("CLARETNP", "8444").addProperty("FatherMobileNumber", "");
        ActivityRazorPayment pay = openPayment("4", ActivityRazorPayment.class);
        tick(pay, 1);
        tap(pay, R.id.btn_pay_now);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.editTextEmail)).setText("suresh@mail");
        ((TextView) dialog.findViewById(R.id.editTextNumber)).setText("9123456780");
        dialog.findViewById(R.id.buttonUpdate).performClick();
        // The email is checked first: the number was valid, yet nothing is sent and the email
        // field gets the error.
        assertEquals("* Please enter valid email id", ((TextView) dialog.findViewById(R.id.editTextEmail)).getError().toString());
        ((TextView) dialog.findViewById(R.id.editTextEmail)).setText("suresh.new@mail.example");
        ((TextView) dialog.findViewById(R.id.editTextNumber)).setText("");
        dialog.findViewById(R.id.buttonUpdate).performClick();
        // With a valid email, the empty number is now the field that gets the error.
        assertEquals("* Please enter valid Phone number", ((TextView) dialog.findViewById(R.id.editTextNumber)).getError().toString());
        ((TextView) dialog.findViewById(R.id.editTextNumber)).setText("9123456780");
        dialog.findViewById(R.id.buttonUpdate).performClick();
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the new number and email, so the next sync brings them back.
        assertEquals("9123456780", server.pupil("CLARETNP", "8444").get("FatherMobileNumber").getAsString());
        assertEquals("suresh.new@mail.example", server.pupil("CLARETNP", "8444").get("FatherEmailID").getAsString());
        // With contact details on file, the second tap goes straight to the gateway.
        tap(pay, R.id.btn_pay_now);
        waitFor(() -> "Payment processing cancelled by user".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theClassesPaymentInstructionShowsAndOpensInFull() {
        ActivityRazorPayment pay = openPayment("4", ActivityRazorPayment.class);
        // The read-more link shows once the class's payment instruction has loaded.
        waitFor(() -> view(pay, R.id.textViewReadMore).getVisibility() == View.VISIBLE);
        assertEquals("Pay before the 10th of the month. Keep the receipt.",
                ((TextView) view(pay, R.id.textViewPaymentInstruction)).getText().toString());
        tap(pay, R.id.textViewReadMore);
        assertEquals("Pay before the 10th of the month. Keep the receipt.", lastDialogText());
    }

    @Test
    public void anEmptyGradeCategoryBlocksThePayment() {
        server.pupil("CLARETNP", "8444").addProperty("GradeCategory", "");
        ActivityRazorPayment pay = openPayment("4", ActivityRazorPayment.class);
        tick(pay, 1);
        tap(pay, R.id.btn_pay_now);
        // An empty grade category stops the payment with a dialog before any gateway starts.
        assertEquals("Please contact your school inorder to process the payment and update the Grade Category", lastDialogText());
    }

    /** Logs in as stu01 with the provider that opens that screen, taps Payment and waits for the ticked year's dues. */
    private <T extends android.app.Activity> T openPayment(String provider, Class<T> screen) {
        // The provider is stored on the server before logging in, so the session picks it up.
        server.pupil("CLARETNP", "8444").addProperty("OnlinePaymentProvider", provider);
        return openPayment(logIn("stu01", "claret@01"), screen);
    }

    /** Taps Payment on the home screen and waits for the ticked year's dues. */
    private <T extends android.app.Activity> T openPayment(ActivityHome home, Class<T> screen) {
        tapTile(home, "Payment");
        T pay = follow(home, screen);
        // The wait ends once the list has laid out three rows.
        waitFor(() -> ((ListView) view(pay, R.id.listview)).getChildCount() == 3);
        return pay;
    }

    /** Ticks the due in that row. */
    private static void tick(android.app.Activity pay, int row) {
        View box = ((ListView) view(pay, R.id.listview)).getChildAt(row).findViewById(R.id.checkbox);
        // A visible checkbox shows the row is a payable due before it is clicked.
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
    }

    /** Runs the gateway screen the payment screen started for result and hands its answer back (the host's part). */
    private static android.content.Intent runGatewayFor(android.app.Activity pay, Class<? extends android.app.Activity> gateway) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll takes the next for-result start off the queue, so starts for other screens are
        // dropped until the gateway's appears.
        waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(gateway.getName()));
        // The gateway is built from the recorded intent and left to run until it finishes itself.
        android.app.Activity page = Robolectric.buildActivity(gateway, started[0].intent).setup().get();
        waitFor(page::isFinishing);
        ShadowActivity answer = shadowOf(page);
        // Delivers the gateway's result code and intent to the payment screen as the system would.
        shadowOf(pay).receiveResult(started[0].intent, answer.getResultCode(), answer.getResultIntent());
        idle();
        return started[0].intent;
    }

    /** Waits for "Transaction successful", taps OK and returns the home screen it opens. */
    private static ActivityHome acknowledgeSuccess(android.app.Activity pay) {
        // the latest alert, not the latest dialog: a progress dialog may be opened after the alert
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Transaction successful".equals(String.valueOf(
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText())));
        // Clears earlier starts so the follow below returns the home screen that OK opens.
        forgetStartedScreens(pay);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return follow(pay, ActivityHome.class);
    }

    /** Empties the app's queue of started screens (gateway screens started for result stay in it). */
    private static void forgetStartedScreens(android.app.Activity screen) {
        // Each call takes one entry off the queue; the loop stops when it returns null.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // a screen started before
        }
    }

    private static void tapTile(ActivityHome home, String title) {
        GridView grid = view(home, R.id.grid_view);
        // Builds the tile's view through the adapter at the index of that title among the grid's
        // tiles and clicks it.
        grid.getAdapter().getView(StartTest.tiles(grid).indexOf(title), null, grid).performClick();
        idle();
    }

    /** Amount, date and instalment of the newest receipt, or "". */
    private static String firstReceipt(ActivityHome home) {
        RecyclerView list = home.findViewById(R.id.recyclerViewFeeReceipt);
        // Returning "" while the list is missing or empty lets waitFor keep polling without a null
        // dereference.
        if (list == null || list.getChildCount() == 0) return "";
        View row = list.getChildAt(0);
        return ((TextView) row.findViewById(R.id.textViewAmount)).getText() + " "
                + ((TextView) row.findViewById(R.id.textViewInstallment)).getText() + " "
                + ((TextView) row.findViewById(R.id.textViewMethod)).getText();
    }
}
