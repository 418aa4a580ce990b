/*
 * Exercises the promotions tab and the promo, brand and outlet screens reached from it. promosTab
 * selects a filter and returns once the available-count text matches. grid unwraps the list
 * adapter so cell can build a cell view directly, and promoInfo opens a row of filter 3's six-item
 * list. Tests move between screens by tapping rows and btnBack, and check titles, fields,
 * drawables, toasts and chooser intents. The favourite test ties likes made on the promo screen to
 * filter 1's count.
 */
package com.ixberel.brandcode.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {

    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    /** The promos tab with the filter at this position and its list loaded. */
    private static MainActivity promosTab(MainActivity activity, int filter, String available) {
        Ui.tab(activity, 1);
        Ui.waitForTitle(activity, "PROMOS");
        ((Spinner) Ui.shown(activity, R.id.filterOpt)).setSelection(filter);
        Ui.waitFor(() -> Ui.text(activity, R.id.itemsAvailable).equals(available));
        return activity;
    }

    private static Adapter grid(MainActivity activity) {
        // The list's adapter is a WrapperListAdapter, so getWrappedAdapter reaches the adapter
        // that actually builds the cells.
        return ((WrapperListAdapter) ((AdapterView<?>) Ui.shown(activity, R.id.itemList)).getAdapter()).getWrappedAdapter();
    }

    private static View cell(MainActivity activity, int position) {
        // A null convertView gives a freshly built cell, which can be inspected even when it is
        // off screen.
        return grid(activity).getView(position, null, Ui.shown(activity, R.id.itemList));
    }

    /** Opens the promotion at this position of the PROMOS list (promotion ids in order). */
    private static MainActivity promoInfo(String firstName, int position) {
        MainActivity activity = promosTab(Ui.mainScreen(firstName), 3, "6 Available");
        // The tap below needs the position to be under the loaded row count.
        Ui.waitFor(() -> grid(activity).getCount() > position);
        Ui.tapItem(activity, R.id.itemList, position);
        Ui.waitForTitle(activity, "PROMO INFO");
        // Returns only once the product name is non-empty, since callers read the promotion's
        // fields at once.
        Ui.waitFor(() -> !Ui.text(activity, R.id.productName).isEmpty());
        return activity;
    }

    @Test
    public void promosTabLoadsEachFilterFromItsFirstPage() {
        MainActivity activity = promosTab(Ui.mainScreen("Gus"), 0, "11 Available");
        Spinner filter = Ui.shown(activity, R.id.filterOpt);
        // Spinner item 1 is MY FAVORITE, the list that filter 1 loads in the favourite test.
        assertEquals("MY FAVORITE", filter.getAdapter().getItem(1));
        ImageView badge = cell(activity, 0).findViewById(R.id.imagePromoType);
        // Cell 0 of the mixed list shows the free_promo type badge and hides the favourite badge.
        assertEquals(R.drawable.free_promo, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, cell(activity, 0).findViewById(R.id.imagePromoFav).getVisibility());

        // Filter 2 lists outlets: row 1 opens an outlet screen titled with its name, and back
        // returns to PROMOS.
        promosTab(activity, 2, "2 Available");
        Ui.tapItem(activity, R.id.itemList, 1);
        Ui.waitForTitle(activity, "FRESH GROCER");
        Ui.shown(activity, R.id.btnBack).performClick();
        Ui.waitForTitle(activity, "PROMOS");

        promosTab(activity, 3, "6 Available");
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "PROMO INFO");
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("Sunrise Strawberry Yoghurt"));
    }

    @Test
    public void mixedListOpensABrandAsItsProducts() {
        MainActivity activity = promosTab(Ui.mainScreen("Hal"), 0, "11 Available");
        Ui.waitFor(() -> grid(activity).getCount() > 6);

        // Position 6 of filter 0's list is a brand rather than a promotion, so the tap opens a
        // screen titled with the brand name.
        Ui.tapItem(activity, R.id.itemList, 6);

        Ui.waitForTitle(activity, "Sunrise Dairy");
    }

    @Test
    public void promoInfoShowsDatesTermsAndOutlets() {
        MainActivity activity = promoInfo("Ivy", 0);

        assertEquals("Sunrise Dairy", Ui.text(activity, R.id.brandName));
        // Dates are shown as a two-digit day, the full month name and the year.
        assertEquals("01 December 2026", Ui.text(activity, R.id.startDate));
        assertEquals("05 December 2026", Ui.text(activity, R.id.updatedDate));
        assertEquals("Buy two cups of Sunrise Strawberry Yoghurt and get one free.", Ui.text(activity, R.id.promoDesc));
        String terms = Ui.text(activity, R.id.tnc);
        // The terms are two lines. (?s) with \s* allows any whitespace around the newline and at
        // the end, so padding does not fail the match.
        assertTrue(terms, terms.matches("(?s)While stocks last\\.\\s*\\n\\s*One free cup per receipt\\.\\s*"));
        // The outlet list's first child holds one view per outlet, two here, each with its name in
        // grid_title.
        ViewGroup outlets = (ViewGroup) ((ViewGroup) Ui.shown(activity, R.id.outletListview)).getChildAt(0);
        assertEquals(2, outlets.getChildCount());
        assertEquals("Fresh Grocer", ((TextView) outlets.getChildAt(1).findViewById(R.id.grid_title)).getText().toString());
        // promoContest is GONE for this promotion; the contest test uses position 5, where it is
        // clickable.
        assertEquals(View.GONE, activity.findViewById(R.id.promoContest).getVisibility());
    }

    @Test
    public void favouriteButtonTogglesTheLikeAndTheFavouriteList() {
        MainActivity activity = promoInfo("Jay", 2);

        Ui.shown(activity, R.id.btnFav).performClick();
        assertEquals("Promotion added to favorite", Ui.toast());
        assertEquals(R.drawable.btn_fav, shadowOf(Ui.shown(activity, R.id.btnFav).getBackground()).getCreatedFromResId());
        // After the like, MY FAVORITE lists exactly one promotion.
        promosTab(activity, 1, "1 Available");

        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "PROMO INFO");
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("Kopi Pagi Gold 3-in-1"));
        Ui.shown(activity, R.id.btnFav).performClick();
        // Opening that favourite and clicking again removes the like; the removal toast is checked
        // inside Ui.waitFor.
        Ui.waitFor(() -> "Promotion removed from favorite".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Ui.shown(activity, R.id.btnBack).performClick();
        // Filter 3 is selected before filter 1, so selecting filter 1 is a change; a Spinner does
        // not report a selection of the position it already holds. The reloaded list then reads 0
        // Available.
        promosTab(activity, 3, "6 Available");
        promosTab(activity, 1, "0 Available");
    }

    @Test
    public void shareOffersThePromotionText() {
        MainActivity activity = promoInfo("Kim", 0);

        Ui.shown(activity, R.id.btnShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The chooser wraps a send intent whose text opens with a line naming the promotion's
        // brand and product.
        assertTrue(text, text.startsWith("PROMOTION for Sunrise Dairy Sunrise Strawberry Yoghurt. Check out"));
    }

    @Test
    public void brandButtonOpensTheBrandsProducts() {
        MainActivity activity = promoInfo("Lee", 1);

        // product_info opens the promotion's brand, titled by the brand name and listing its one
        // product.
        Ui.shown(activity, R.id.product_info).performClick();

        Ui.waitForTitle(activity, "GreenLeaf Tea");
        Ui.waitFor(() -> Ui.text(activity, R.id.itemsAvailable).equals("1 Available"));
    }

    @Test
    public void contestPromotionOpensTheContestWithTheUsersProfile() {
        MainActivity activity = promoInfo("Max Ong", 5);

        Ui.shown(activity, R.id.promoContest).performClick();
        Ui.idle();

        String url = shadowOf((android.webkit.WebView) Ui.shown(activity, R.id.webView)).getLastLoadedUrl();
        // Position 5 is the contest promotion. A first name with a space reaches the name
        // parameter form-encoded, with a plus for the space.
        assertTrue(url, url.startsWith("https://contest.example/milk-lucky-draw?name=Max+Ong&"));
    }

    @Test
    public void outletInfoListsItsPromotionsThenItsBrands() {
        MainActivity activity = promosTab(Ui.mainScreen("Ned"), 2, "2 Available");
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "MEGA MART");
        // The outlet lists seven items, promotions first and then brands, so row 4 opens a brand
        // and row 0 a promotion.
        Ui.waitFor(() -> Ui.text(activity, R.id.itemsAvailable).equals("7 Available"));

        Ui.tapItem(activity, R.id.itemList, 4);
        Ui.waitForTitle(activity, "Sunrise Dairy");
        Ui.shown(activity, R.id.btnBack).performClick();
        Ui.waitForTitle(activity, "MEGA MART");
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "PROMO INFO");
    }
}
