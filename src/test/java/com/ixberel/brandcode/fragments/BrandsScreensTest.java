/*
 * Walks the brands tab of MainActivity. brandsTab opens tab 3 and waits until its count label
 * shows five brands, and openProduct goes on to the first brand and one of its products. The tests
 * then read rows through the adapters behind the shown lists. shownList unwraps a
 * WrapperListAdapter, which a ListView hands back when it has header or footer views, so positions
 * match the data rows. row builds a row view from that adapter without touching what is on screen.
 */
package com.ixberel.brandcode.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.dialog.LanguageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrandsScreensTest {

    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    /** The brands tab with its first list loaded. */
    private static MainActivity brandsTab(String firstName) {
        MainActivity activity = Ui.mainScreen(firstName);
        // Waiting for the count label, not only the title, ensures the first list has loaded.
        Ui.tab(activity, 3);
        Ui.waitForTitle(activity, "PRODUCTS");
        Ui.waitFor(() -> Ui.text(activity, R.id.itemsAvailable).equals("5 Available"));
        return activity;
    }

    private static Adapter shownList(MainActivity activity, int id) {
        Adapter adapter = ((AdapterView<?>) Ui.shown(activity, id)).getAdapter();
        // Unwrapping keeps position 0 on the first data row instead of on a header.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(MainActivity activity, int listId, int position) {
        // getView with a null convertView inflates a fresh row, separate from the one on screen.
        return shownList(activity, listId).getView(position, null, Ui.shown(activity, listId));
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the first brand from the brands tab, then its product at this position. */
    private static MainActivity openProduct(String firstName, int position, String title) {
        MainActivity activity = brandsTab(firstName);
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "Sunrise Dairy");
        Ui.tapItem(activity, R.id.itemList, position);
        Ui.waitForTitle(activity, title);
        return activity;
    }

    @Test
    public void brandsTabPagesThroughAllBrandsAndFiltersByTag() {
        MainActivity activity = brandsTab("Ada");
        Spinner filter = Ui.shown(activity, R.id.filterOpt);
        // Four filter entries with ALL first; entry 3 is the one used for filtering below.
        assertEquals(4, filter.getAdapter().getCount());
        assertEquals("ALL", filter.getAdapter().getItem(0));
        assertEquals("Local Favourite", filter.getAdapter().getItem(3));

        // All five brands fit in one load, so no Loading more... row remains; brand 0 reports
        // three products.
        Ui.waitFor(() -> shownList(activity, R.id.itemList).getCount() == 5);
        assertFalse(Ui.showsText(activity, "Loading more..."));
        assertEquals("3", textOf(row(activity, R.id.itemList, 0), R.id.brand_count));

        // Choosing a tag reloads the list down to two brands, and row 1 is then Mama's Kitchen.
        filter.setSelection(3);
        Ui.waitFor(() -> Ui.text(activity, R.id.itemsAvailable).equals("2 Available"));
        Ui.tapItem(activity, R.id.itemList, 1);
        Ui.waitForTitle(activity, "Mama's Kitchen");
    }

    @Test
    public void brandShowsItsProductsSortedAndMarkedByCategory() {
        MainActivity activity = brandsTab("Bea");
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "Sunrise Dairy");
        Ui.waitFor(() -> Ui.text(activity, R.id.itemsAvailable).equals("3 Available"));

        // Products are grouped by category, and a header shows only on a category's first row: row
        // 0 opens Dairy, row 1 is also Dairy so its header is INVISIBLE, and row 2 opens Spreads.
        View butter = row(activity, R.id.itemList, 2);
        assertEquals("Sunrise Salted Butter", textOf(butter, R.id.productName));
        assertEquals("Spreads", textOf(butter, R.id.tv_category_header));
        assertEquals("Dairy", textOf(row(activity, R.id.itemList, 0), R.id.tv_category_header));
        assertEquals(View.INVISIBLE, row(activity, R.id.itemList, 1).findViewById(R.id.tv_category_header).getVisibility());

        // Tapping a product opens its ACTIVITIES screen, and the back button returns to the brand.
        Ui.tapItem(activity, R.id.itemList, 2);
        Ui.waitForTitle(activity, "ACTIVITIES");
        Ui.shown(activity, R.id.btnBack).performClick();
        Ui.waitForTitle(activity, "Sunrise Dairy");
    }

    @Test
    public void productWithoutCategoryIsMarkedOthers() {
        MainActivity activity = brandsTab("Cal");
        Ui.tapItem(activity, R.id.itemList, 3);
        Ui.waitForTitle(activity, "Mama's Kitchen");

        Ui.waitFor(() -> Ui.text(activity, R.id.itemsAvailable).equals("1 Available"));
        // A product with no category gets the Others header.
        assertEquals("Others", textOf(row(activity, R.id.itemList, 0), R.id.tv_category_header));
    }

    @Test
    public void activitiesListProductInfoThenTheHeadersInTheirColours() {
        MainActivity activity = openProduct("Dan", 0, "ACTIVITIES");

        assertEquals("Sunrise Breakfast Club", Ui.text(activity, R.id.productTitleDesc));
        // Rows 0 to 2 pair with these labels and drawables in order. getCreatedFromResId tells
        // which drawable resource each background came from.
        int[] colours = {R.drawable.green_bg, R.drawable.red_bg, R.drawable.orange_bg};
        String[] labels = {"PRODUCT INFO", "RECIPES", "EVENTS"};
        for (int i = 0; i < 3; i++) {
            TextView label = row(activity, R.id.activities, i).findViewById(R.id.activityLabel);
            assertEquals(labels[i], label.getText().toString());
            assertEquals(colours[i], shadowOf(label.getBackground()).getCreatedFromResId());
        }

        Ui.tapItem(activity, R.id.activities, 0);
        Ui.waitForTitle(activity, "PRODUCT INFO");
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("Sunrise Fresh Milk 1L"));
    }

    @Test
    public void contestButtonOpensTheContestWithTheUsersProfile() {
        MainActivity activity = openProduct("Eli", 0, "ACTIVITIES");

        // The contest button loads a URL carrying the user's name, gender code 2 and birth date.
        // Only the prefix is checked because the email differs on every run.
        Ui.shown(activity, R.id.activityContest).performClick();
        Ui.idle();

        String url = shadowOf((android.webkit.WebView) Ui.shown(activity, R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://contest.example/breakfast-club?name=Eli&gender=2&dob=1990-05-17&email="));
    }

    @Test
    public void activityDetailsShowThePostsInTheUsersLanguageAndReloadWhenItChanges() {
        MainActivity activity = openProduct("Fay", 0, "ACTIVITIES");
        Ui.tapItem(activity, R.id.activities, 1);
        Ui.waitForTitle(activity, "ACTIVITIES");
        // Row 1 opens RECIPES, which has two posts in the default language.
        Ui.waitFor(() -> Ui.text(activity, R.id.activityTitle).equals("RECIPES"));
        Ui.waitFor(() -> shownList(activity, R.id.activityDetail) != null && shownList(activity, R.id.activityDetail).getCount() == 2);
        assertEquals("BANANA MILKSHAKE", textOf(row(activity, R.id.activityDetail, 0), R.id.activityTitle));

        // Picking language item 1 reloads the posts for that language: the count drops from two to
        // one and the first title changes.
        LanguageDialog.showLanguageDialog(activity, "Sunrise Fresh Milk 1L");
        shadowOf(Ui.alert()).clickOnItem(1);

        Ui.waitFor(() -> shownList(activity, R.id.activityDetail).getCount() == 1);
        assertEquals("香蕉奶昔", textOf(row(activity, R.id.activityDetail, 0), R.id.activityTitle));
    }
}
