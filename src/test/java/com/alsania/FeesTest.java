/*
 * Robolectric tests that drive the app's fee screens from the dashboard. They cover the Fee
 * Receipt list with its year spinner and browser link, the payment screen picked by the pupil's
 * OnlinePaymentProvider property, the online dues list, the payment history and the term web page.
 * Each test logs in as a stub pupil, taps a tile by its title, waits until the lists fill and
 * reads the shown rows back as lists of strings, so a whole screen compares in one assertion.
 * Tests that change the stub pupil record do so before logging in, an order that every such test
 * here keeps.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.payment.ActivityAtomPayment;
import com.alsania.view.activities.payment.ActivityCommonPayment;
import com.alsania.view.activities.payment.ActivityPayUPayment;
import com.alsania.view.activities.payment.ActivityPaymentHistory;
import com.alsania.view.activities.payment.ActivityPaymentWebPage;
import com.alsania.view.activities.payment.ActivityRazorPayment;
import com.alsania.view.activities.payment.PaymentTermActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tall screen matters because the row helpers below read only laid-out children, and a short
 * screen would leave later rows out of the lists they return.
 */
@Config(qualifiers = "w400dp-h1400dp")
public class FeesTest extends AppTestCase {

    @Test
    public void theFeeReceiptTileListsEachYearsReceiptsAndOpensOneInTheBrowser() {
        ActivityHome home = logIn("stu01", "claret@01");
        tapTile(home, "Fee Receipt");
        // The receipts arrive after the tile opens, so the test waits for both rows before it
        // reads the spinner or the list.
        waitFor(() -> receipts(home).size() == 2);
        Spinner years = view(home, R.id.spinnerAcademicYear);
        // The academic years are listed newest first, and the newest year is the one selected on
        // opening.
        assertEquals(List.of("2026-2027", "2025-2026"), items(years));
        assertEquals(List.of(List.of("5000", "20/10/2026", "Term 2", "DD"),
                List.of("15000", "12/06/2026", "Term 1", "Online Payment")), receipts(home));
        RecyclerView list = view(home, R.id.recyclerViewFeeReceipt);
        // The first row is the newest receipt of 2026-2027, R-1190, and its button is expected to
        // hand a VIEW intent to the browser rather than open a screen of the app.
        list.getChildAt(0).findViewById(R.id.buttonViewReceipt).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL carries the school code, the selected academic year and the tapped row's receipt
        // number, so a change in any of them shows up here.
        assertEquals("https://live.schoolportal.example/Reports/Fee/FeeReceiptMobileApp/Default.aspx"
                + "?SchoolCode=CLARETNP&TId=6077&AcYear=2026-2027&RNo=R-1190", browser.getDataString());
        years.setSelection(1);
        // Checking the first amount as well as the count is needed because the old year's list
        // also has two rows, so the count alone would pass before the new fetch lands.
        waitFor(() -> receipts(home).size() == 2 && receipts(home).get(0).get(0).equals("12000"));
        assertEquals(List.of(List.of("12000", "05/11/2025", "Term 2", "Online Payment"),
                List.of("14000", "10/06/2025", "Term 1", "Cash")), receipts(home));
    }

    @Test
    public void aPupilWithNoReceiptsSeesTheNoReceiptsText() {
        ActivityHome home = logIn("stu02", "claret@02");
        tapTile(home, "Fee Receipt");
        // A pupil without receipts still gets both years in the spinner, but the list is hidden
        // and the no-receipts text is shown in its place.
        waitFor(() -> view(home, R.id.textViewNoFeeReceipts).getVisibility() == View.VISIBLE);
        assertEquals(List.of("2026-2027", "2025-2026"), items(view(home, R.id.spinnerAcademicYear)));
        assertEquals(View.GONE, view(home, R.id.recyclerViewFeeReceipt).getVisibility());
    }

    @Test
    public void providerFourOpensRazorpay() {
        // Providers 4, 1 and 3 each start their own payment activity, while other values such as 2
        // or the empty string lead to ActivityCommonPayment, as the tests further down show.
        assertEquals(ActivityRazorPayment.class.getName(), paymentScreenFor("4"));
    }

    @Test
    public void providerOneOpensPayU() {
        assertEquals(ActivityPayUPayment.class.getName(), paymentScreenFor("1"));
    }

    @Test
    public void providerThreeOpensAtom() {
        assertEquals(ActivityAtomPayment.class.getName(), paymentScreenFor("3"));
    }

    @Test
    public void thePaymentTileIsHiddenUnlessOnlinePaymentIsZeroOrOne() {
        // An AllowOnlinePayment value of 2 removes the Payment tile, and with it gone Fee Receipt
        // ends the grid.
        server.pupil("CLARETNP", "8444").addProperty("AllowOnlinePayment", "2");
        List<String> tiles = StartTest.tiles(view(logIn("stu01", "claret@01"), R.id.grid_view));
        assertFalse(tiles.contains("Payment"));
        assertEquals("Fee Receipt", tiles.get(tiles.size() - 1));
    }

    @Test
    public void anyOtherProviderShowsTheOnlineDuesOfTheNewestYear() {
        server.pupil("CLARETNP", "8444").addProperty("OnlinePaymentProvider", "2");
        ActivityCommonPayment pay = openCommonPayment("stu01", "claret@01");
        assertEquals(List.of("2026-2027", "2025-2026"), items(view(pay, R.id.sp_academic_year)));
        // Columns follow dues(): term, total, paid, discount, yet to pay. For Term 2, 13000 total
        // less 5000 paid and 500 discount leaves 7500 to pay.
        assertEquals(List.of(List.of("Term 1", "15000", "15000", "0", "0"), List.of("Term 2", "13000", "5000", "500", "7500"),
                List.of("Term 3", "16000", "0", "0", "16000")), dues(pay));
        assertEquals(View.VISIBLE, view(pay, R.id.btn_pay_now).getVisibility());
    }

    @Test
    public void withoutOnlinePaymentTheDuesComeWithoutPayNow() {
        ActivityCommonPayment pay = openCommonPayment("stu02", "claret@02");
        assertEquals(List.of(List.of("Term 1", "18500", "0", "0", "18500"), List.of("Term 2", "16000", "0", "0", "16000"),
                List.of("Term 3", "16000", "0", "0", "16000")), dues(pay));
        // For stu02 the dues show every term unpaid, and the Pay Now button is gone.
        assertEquals(View.GONE, view(pay, R.id.btn_pay_now).getVisibility());
    }

    @Test
    public void aYearWithNothingDueShowsEveryInstalmentPaidWithNothingToTick() {
        server.pupil("CLARETNP", "8444").addProperty("OnlinePaymentProvider", "");
        ActivityCommonPayment pay = openCommonPayment("stu01", "claret@01");
        ((Spinner) view(pay, R.id.sp_academic_year)).setSelection(1);
        // The first year's rows stay on screen until the second year's fetch replaces them, so the
        // test waits for the first total to read 14000.
        waitFor(() -> dues(pay).get(0).get(1).equals("14000"));
        assertEquals(List.of(List.of("Term 1", "14000", "14000", "0", "0"), List.of("Term 2", "12000", "12000", "0", "0")), dues(pay));
        ListView list = view(pay, R.id.listview);
        // Every instalment of 2025-2026 is fully paid, so no row offers a checkbox to tick for
        // payment.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.checkbox).getVisibility());
        }
    }

    @Test
    public void thePaymentHistoryShowsTheFirstYearsInstalments() {
        logIn("stu01", "claret@01");
        // The history screen is built directly after login, not reached through a tile.
        ActivityPaymentHistory history = Robolectric.buildActivity(ActivityPaymentHistory.class).setup().get();
        waitFor(() -> texts(view(history, R.id.recycler_view_payment_history), R.id.textViewTermName, R.id.textViewTotal,
                R.id.textViewDiscount, R.id.textViewPaid, R.id.textViewLateFee, R.id.textViewYetToPay).size() == 3);
        assertEquals(List.of("2026-2027", "2025-2026"), items(view(history, R.id.sp_academic_year)));
        // Row 1 is Term 2, with the same 13000, 500, 5000 and 7500 as the online dues, each shown
        // as a label followed by a value.
        assertEquals(List.of("Term 2", "Total : 13000", "Discount : 500", "Paid : 5000", "Late Fee : 0", "Yet to Pay : 7500"),
                texts(view(history, R.id.recycler_view_payment_history), R.id.textViewTermName, R.id.textViewTotal,
                        R.id.textViewDiscount, R.id.textViewPaid, R.id.textViewLateFee, R.id.textViewYetToPay).get(1));
    }

    @Test
    public void aTermOpensTheWebPageWhichThisSchoolsBuildLeavesBlank() {
        // This screen is built directly, without logging in first.
        PaymentTermActivity terms = Robolectric.buildActivity(PaymentTermActivity.class).setup().get();
        tap(terms, R.id.btn_term1);
        ActivityPaymentWebPage page = follow(terms, ActivityPaymentWebPage.class);
        // The first term button passes "one" as the Term extra.
        assertEquals("one", page.getIntent().getStringExtra("Term"));
        assertEquals("Payment", ((TextView) view(page, R.id.toolbar_title)).getText().toString());
        // A null last loaded URL means the WebView was never given a page to load.
        assertNull(shadowOf((WebView) view(page, R.id.webview)).getLastLoadedUrl());
    }

    /** Taps the dashboard tile with that title as a user would. */
    private static void tapTile(ActivityHome home, String title) {
        // The title must be one of the tiles, since indexOf gives -1 for a missing title and that
        // position is handed straight to getView.
        GridView grid = view(home, R.id.grid_view);
        // The tile's view is built fresh from the adapter and clicked, so this helper does not
        // depend on which tiles are laid out.
        grid.getAdapter().getView(StartTest.tiles(grid).indexOf(title), null, grid).performClick();
        // idle() runs the work that the click queued before the caller checks the result.
        idle();
    }

    /** Logs in with stu01's provider set to that value, taps Payment and returns the screen it starts. */
    private String paymentScreenFor(String provider) {
        server.pupil("CLARETNP", "8444").addProperty("OnlinePaymentProvider", provider);
        ActivityHome home = logIn("stu01", "claret@01");
        tapTile(home, "Payment");
        // Robolectric records the started intent instead of launching the activity, and its
        // component names the screen that was chosen.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static ActivityCommonPayment openCommonPayment(String username, String password) {
        ActivityHome home = logIn(username, password);
        tapTile(home, "Payment");
        // The next activity that home started is followed as an ActivityCommonPayment.
        ActivityCommonPayment pay = follow(home, ActivityCommonPayment.class);
        // The helper returns only once at least one due row is shown.
        waitFor(() -> !dues(pay).isEmpty());
        return pay;
    }

    /** Each shown instalment: term, total, paid, discount, yet to pay. */
    private static List<List<String>> dues(Activity pay) {
        // Paid comes before discount in each row, which is the order that the expected lists in
        // the tests follow.
        return texts(pay.findViewById(R.id.listview), R.id.txt_installment, R.id.txt_total, R.id.txt_paid, R.id.txt_discount,
                R.id.txt_yet_to_pay);
    }

    /** Each shown receipt: amount, date, instalment, paid by. */
    private static List<List<String>> receipts(ActivityHome home) {
        return texts(home.findViewById(R.id.recyclerViewFeeReceipt), R.id.textViewAmount, R.id.textViewDate,
                R.id.textViewInstallment, R.id.textViewMethod);
    }

    /** The texts of those views in each shown row of a list. */
    private static List<List<String>> texts(ViewGroup list, int... ids) {
        // Only laid-out children are read, so rows scrolled off the list are not returned. A null
        // list yields an empty list, which lets waits poll before the list exists.
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            // Each id must name a TextView in every row, or the cast or the lookup fails.
            for (int id : ids) row.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
            rows.add(row);
        }
        return rows;
    }

    /** The texts of a spinner's items. */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        Adapter adapter = spinner.getAdapter();
        // A spinner without an adapter yields no items.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, spinner);
            // A plain TextView item is read directly, and any other item layout is searched for
            // textViewAcademicYear, so both kinds of spinner layout can be read.
            items.add(((TextView) (item instanceof TextView ? item : item.findViewById(R.id.textViewAcademicYear))).getText().toString());
        }
        return items;
    }
}
