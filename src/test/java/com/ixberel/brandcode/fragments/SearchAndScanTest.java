/*
 * Covers the search tab and the two scanners offered from the scan tab. Search tests type a
 * keyword with searchFor, then submit it by editor action or btnSearch. Scan tests pick a scanner
 * in the Select Scanner dialog with chooseScanner, then scan runs that scanner activity with typed
 * text and delivers its result to the main activity, whose screen is then checked. The scan
 * helpers take the main screen's ActivityController because they drive its lifecycle around the
 * scanner run.
 */
package com.ixberel.brandcode.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import edu.sfsu.cs.orange.ocr.CaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchAndScanTest {

    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    /** The search tab with this keyword typed. */
    private static MainActivity searchFor(String firstName, String keyword) {
        MainActivity activity = Ui.mainScreen(firstName);
        // Tab index 4 holds the search box. The keyword is only typed, not submitted, so each test
        // chooses how to submit it.
        Ui.tab(activity, 4);
        Ui.waitFor(() -> Ui.shown(activity, R.id.txtSearch).isShown());
        ((EditText) Ui.shown(activity, R.id.txtSearch)).setText(keyword);
        return activity;
    }

    @Test
    public void searchListsTheMatchesAndOpensTheActivitiesOfOne() {
        MainActivity activity = searchFor("Xan", "milk");
        // The tutorial view is showing before any search has run.
        assertTrue(Ui.shown(activity, R.id.search_tutorial).isShown());

        ((EditText) Ui.shown(activity, R.id.txtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // IME_ACTION_SEARCH is sent to the field; the first result row then shows the matching
        // product's name and description.
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("Sunrise Fresh Milk 1L"));
        assertEquals("Fresh pasteurised milk from local farms.", Ui.text(activity, R.id.productDesc));
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "ACTIVITIES");
        Ui.waitFor(() -> Ui.text(activity, R.id.productTitleDesc).equals("Sunrise Breakfast Club"));
    }

    @Test
    public void emptyKeywordIsRefused() {
        MainActivity activity = searchFor("Yan", "");

        Ui.shown(activity, R.id.btnSearch).performClick();

        assertEquals("Please enter key word for searching purpose", Ui.toast());
    }

    @Test
    public void searchWithoutMatchSaysNoResult() {
        MainActivity activity = searchFor("Zed", "caviar");

        Ui.shown(activity, R.id.btnSearch).performClick();

        // With no match, the list's android.R.id.empty view reads No Result.
        Ui.waitFor(() -> Ui.text(activity, android.R.id.empty).equals("No Result"));
    }

    /** Opens the scan tab from the brands tab and picks the scanner at this position. */
    private static Intent chooseScanner(MainActivity activity, int which) {
        // Tab 3 is opened before tab 2. While the Select Scanner dialog is up, the TabHost still
        // reports tab 3 as current, and the dialog offers two scanners.
        Ui.tab(activity, 3);
        Ui.waitForTitle(activity, "PRODUCTS");
        Ui.tab(activity, 2);
        AlertDialog chooser = Ui.alert();
        assertEquals("Select Scanner", shadowOf(chooser).getTitle().toString());
        assertEquals(2, shadowOf(chooser).getAdapter().getCount());
        assertEquals(3, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
        shadowOf(chooser).clickOnItem(which);
        // Picking an item starts the scanner; its intent is returned so scan can build that
        // activity and match the result to the request.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the scanner stand-in with this text typed and hands its result back to the main screen. */
    private static void scan(ActivityController<MainActivity> main, Intent scanner, Class<? extends Activity> type, String text) {
        // The main activity is paused and stopped before the scanner is set up, then restarted and
        // resumed after the result, the order it goes through when another activity covers it and
        // returns.
        main.pause().stop();
        Activity scanning = Robolectric.buildActivity(type, scanner).setup().get();
        // The scanner's content root holds a LinearLayout: child 0 is the EditText for the code,
        // and child 1 is the Button whose click sets the result.
        LinearLayout layout = (LinearLayout) ((ViewGroup) scanning.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(text);
        ((Button) layout.getChildAt(1)).performClick();
        // The scanner's result code and intent are handed to the main activity as the reply to the
        // intent that started it.
        shadowOf(main.get()).receiveResult(scanner, shadowOf(scanning).getResultCode(), shadowOf(scanning).getResultIntent());
        main.restart().resume();
    }

    @Test
    public void brandCodeScanOpensTheProductInfo() {
        ActivityController<MainActivity> main = Ui.startMainScreen("Abe");
        Intent scanner = chooseScanner(main.get(), 0);
        // Item 0 starts CaptureActivity, and a known brand code opens the matching product's info.
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());

        scan(main, scanner, CaptureActivity.class, "KP-GOLD-01");

        Ui.waitForTitle(main.get(), "PRODUCT INFO");
        Ui.waitFor(() -> Ui.text(main.get(), R.id.productName).equals("Kopi Pagi Gold 3-in-1"));
    }

    @Test
    public void unknownBrandCodeLeavesForTheBrandsList() {
        ActivityController<MainActivity> main = Ui.startMainScreen("Bob");

        scan(main, chooseScanner(main.get(), 0), CaptureActivity.class, "NO-SUCH-CODE");

        // An unknown brand code leaves the user on the brands list, which reads 5 Available and
        // shows no More text.
        Ui.waitFor(() -> Ui.text(main.get(), R.id.itemsAvailable).equals("5 Available"));
        assertFalse(Ui.showsText(main.get(), "More"));
    }

    @Test
    public void barcodeScanShowsTheCodeAndOpensTheProductInfo() {
        ActivityController<MainActivity> main = Ui.startMainScreen("Cat");
        Intent scanner = chooseScanner(main.get(), 1);
        assertEquals(ZBarScannerActivity.class.getName(), scanner.getComponent().getClassName());

        scan(main, scanner, ZBarScannerActivity.class, "9556001000035");

        // The barcode scanner's result first shows the code in a toast, and then a known barcode
        // opens the product info.
        assertEquals("BarCode: 9556001000035", Ui.toast());
        Ui.waitForTitle(main.get(), "PRODUCT INFO");
        Ui.waitFor(() -> Ui.text(main.get(), R.id.productName).equals("Sunrise Salted Butter"));
    }

    private static String webPage(MainActivity activity) {
        // Returns the last URL loaded into webView once that view is shown.
        Ui.waitFor(() -> Ui.shown(activity, R.id.webView).isShown());
        return shadowOf((android.webkit.WebView) Ui.shown(activity, R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void barcodeThatIsALinkOpensTheWebScreen() {
        ActivityController<MainActivity> main = Ui.startMainScreen("Dee");

        scan(main, chooseScanner(main.get(), 1), ZBarScannerActivity.class, "https://shop.example/item/42");

        // A barcode whose text is a URL is loaded unchanged, and back from the web page leads to
        // PRODUCTS.
        assertEquals("https://shop.example/item/42", webPage(main.get()));
        Ui.shown(main.get(), R.id.btnBack).performClick();
        Ui.waitForTitle(main.get(), "PRODUCTS");
    }

    @Test
    public void unknownBarcodeSearchesGoogleForIt() {
        ActivityController<MainActivity> main = Ui.startMainScreen("Eda");

        scan(main, chooseScanner(main.get(), 1), ZBarScannerActivity.class, "4001234567890");

        // An unmatched barcode becomes a Google search for its digits; the whole URL comparison
        // runs inside Ui.waitFor.
        Ui.waitFor(() -> "https://www.google.com/search?q=4001234567890".equals(webPage(main.get())));
    }
}
