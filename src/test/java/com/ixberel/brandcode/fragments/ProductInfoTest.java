/*
 * Drives the product info screen end to end under Robolectric. Each test reaches it from a fresh
 * main screen through a brand row, the brand's first product and that product's first activity. It
 * then works the screen's buttons and its expandable section list. Checks cover view text, toasts,
 * drawables, started intents, loaded web URLs, and what ApiStandIn.call returns for this user's
 * history and favourites, keyed by the token saved in Preferences.
 */
package com.ixberel.brandcode.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.activity.WatchYouTubeActivity;
import com.ixberel.brandcode.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

    /**
     * Runs before every test, so ApiStandIn.url() has been called before Ui.mainScreen builds any
     * activity.
     */
    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    /** Product info of the first product of the brand at this position, opened from its activities. */
    private static MainActivity productInfo(String firstName, int brand, String brandName, String productName) {
        // Tab index 3 is the one whose title must read PRODUCTS. The brand argument picks a row of
        // that list, while the product row and the activity row are both fixed at position 0.
        MainActivity activity = Ui.mainScreen(firstName);
        Ui.tab(activity, 3);
        Ui.waitForTitle(activity, "PRODUCTS");
        Ui.tapItem(activity, R.id.itemList, brand);
        Ui.waitForTitle(activity, brandName);
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "ACTIVITIES");
        Ui.tapItem(activity, R.id.activities, 0);
        Ui.waitForTitle(activity, "PRODUCT INFO");
        // The expected product name is checked as well as the title, so callers get a screen whose
        // fields already hold that product.
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals(productName));
        return activity;
    }

    private static MainActivity milk(String firstName) {
        // Brand row 0 with its expected brand and product names; all but one test in this class
        // start here.
        return productInfo(firstName, 0, "Sunrise Dairy", "Sunrise Fresh Milk 1L");
    }

    private static ExpandableListView sections(MainActivity activity) {
        return Ui.shown(activity, R.id.productInfoList);
    }

    private static void tapSection(MainActivity activity, int group) {
        ExpandableListView list = sections(activity);
        // performItemClick takes a flat list position, not a group index. The group is packed and
        // converted so the tap still lands on it when an earlier group is expanded. For example,
        // with group 0 open, group 3 sits at a flat position above 3.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        Ui.idle();
    }

    private static String token(MainActivity activity) {
        // Read from this activity's Preferences and appended to the /history and /favourite
        // queries, so the checks see only this test's user.
        return new Preferences(activity).getUserToken();
    }

    @Test
    public void productInfoShowsItsSectionsOneOpenAtATimeAndIsRecordedInTheHistory() {
        MainActivity activity = milk("Ola");
        assertEquals("Sunrise Dairy", Ui.text(activity, R.id.brandName));
        ExpandableListAdapter adapter = sections(activity).getExpandableListAdapter();
        // Nine groups, indexes 0 to 8; the last is the search section that tapSection(activity, 8)
        // opens below.
        assertEquals(9, adapter.getGroupCount());
        assertEquals("PRODUCT OVERVIEW", adapter.getGroup(0));
        assertEquals("GOOGLE SEARCH", adapter.getGroup(8));

        tapSection(activity, 0);
        assertTrue(sections(activity).isGroupExpanded(0));
        tapSection(activity, 3);
        // Expanding group 3 collapses group 0, so at most one section is open at a time.
        assertFalse(sections(activity).isGroupExpanded(0));
        assertTrue(sections(activity).isGroupExpanded(3));
        assertTrue(Ui.shown(activity, R.id.youtube_container).isShown());
        // The history JSON for this token only has to contain product_id 1 somewhere.
        assertTrue(ApiStandIn.call("GET", "/history?token=" + token(activity), null).contains("\"product_id\":1"));

        tapSection(activity, 8);
        String url = shadowOf((android.webkit.WebView) Ui.shown(activity, R.id.webView)).getLastLoadedUrl();
        // The brand name goes into the q parameter with its space left as is in the expected URL.
        assertEquals("https://www.google.com/search?q=Sunrise Dairy", url);
        Ui.shown(activity, R.id.btnBack).performClick();
        Ui.waitForTitle(activity, "PRODUCT INFO");
    }

    @Test
    public void favouriteButtonTogglesTheLikeAndTheFavouriteList() {
        MainActivity activity = milk("Pat");

        // First click adds the like: the toast, the btn_fav background and the server's favourite
        // list all reflect it.
        Ui.shown(activity, R.id.btnFav).performClick();
        assertEquals("Product add successfully to favorite", Ui.toast());
        assertEquals(R.drawable.btn_fav, shadowOf(Ui.shown(activity, R.id.btnFav).getBackground()).getCreatedFromResId());
        assertTrue(ApiStandIn.call("GET", "/favourite?token=" + token(activity), null).contains("\"product_id\":1"));

        Ui.shown(activity, R.id.btnFav).performClick();
        // A second click removes it. The removal toast is checked inside Ui.waitFor against
        // ShadowToast's latest toast, and the favourite list is then the empty JSON array.
        Ui.waitFor(() -> "Product remove successfully from favorite".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", ApiStandIn.call("GET", "/favourite?token=" + token(activity), null));
    }

    @Test
    public void languagePickedReloadsTheProductInThatLanguage() {
        MainActivity activity = milk("Quy");

        Ui.shown(activity, R.id.btnLang).performClick();
        // The language dialog offers four items, and item 1 is picked.
        assertEquals(4, shadowOf(Ui.alert()).getAdapter().getCount());
        shadowOf(Ui.alert()).clickOnItem(1);

        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("日出鲜奶 1升"));
        // The first section title changes along with the product name, so the section list follows
        // the picked language too.
        assertEquals("产品概述", sections(activity).getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void languageTheProductLacksKeepsThePreviousOne() {
        // Brand row 1 is opened instead of milk, since its product is the one with no info in the
        // language at dialog item 2.
        MainActivity activity = productInfo("Ray", 1, "GreenLeaf Tea", "GreenLeaf Jasmine Tea");

        Ui.shown(activity, R.id.btnLang).performClick();
        shadowOf(Ui.alert()).clickOnItem(2);

        Ui.waitFor(() -> Ui.alertText().equals("SORRY: No Product Info for tamil."));
        // After the refusal the saved language stays english and the product name is unchanged.
        assertEquals("english", new Preferences(activity).getUserLanguage());
        assertEquals("GreenLeaf Jasmine Tea", Ui.text(activity, R.id.productName));
    }

    @Test
    public void searchFromProductInfoReloadsItWithThePickedProduct() {
        MainActivity activity = milk("Sol");

        // The first btnSearch click shows the search box and a back button; the second, after text
        // is typed, runs the search.
        Ui.shown(activity, R.id.btnSearch).performClick();
        Ui.waitFor(() -> Ui.shown(activity, R.id.txtSearch).isShown());
        assertTrue(Ui.shown(activity, R.id.btnBack).isShown());
        ((EditText) Ui.shown(activity, R.id.txtSearch)).setText("jasmine");
        Ui.shown(activity, R.id.btnSearch).performClick();
        // Result row 0 reloads the PRODUCT INFO screen with the other brand's product and brand
        // name.
        Ui.tapItem(activity, R.id.itemList, 0);

        Ui.waitForTitle(activity, "PRODUCT INFO");
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("GreenLeaf Jasmine Tea"));
        assertEquals("GreenLeaf Tea", Ui.text(activity, R.id.brandName));
    }

    @Test
    public void shareAndTheProductsLinksOpenThroughAChooser() {
        MainActivity activity = milk("Tia");

        Ui.shown(activity, R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share chooser wraps the real send intent under EXTRA_INTENT; only the text's opening
        // sentence is fixed.
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Sunrise Dairy Sunrise Fresh Milk 1L is on Brand Code."));

        // The list is moved to group 8's flat position and left to settle before btnFb and btnWeb
        // are looked up.
        sections(activity).setSelection(sections(activity).getFlatListPosition(ExpandableListView.getPackedPositionForGroup(8)));
        Ui.idle();
        Ui.shown(activity, R.id.btnFb).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        // The brand link also goes through ACTION_CHOOSER, with the page URL as the wrapped
        // intent's data.
        assertEquals(Intent.ACTION_CHOOSER, facebook.getAction());
        assertEquals("https://facebook.example/sunrisedairy",
                ((Intent) facebook.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
        assertTrue(Ui.shown(activity, R.id.btnWeb).isShown());
    }

    @Test
    public void contestButtonOpensTheContestWithTheUsersProfile() {
        MainActivity activity = milk("Uri");

        Ui.shown(activity, R.id.btnContest).performClick();
        Ui.idle();

        String url = shadowOf((android.webkit.WebView) Ui.shown(activity, R.id.webView)).getLastLoadedUrl();
        // The first name is the first query parameter, and more parameters follow the trailing
        // ampersand, so only this prefix is checked.
        assertTrue(url, url.startsWith("https://contest.example/sunrise-milk?name=Uri&"));
    }

    @Test
    public void commentIsSentAndTheBoxCleared() {
        MainActivity activity = milk("Val");
        // Group 4 holds the comment box and its submit button.
        tapSection(activity, 4);
        EditText comment = Ui.shown(activity, R.id.editTextComment);

        Ui.shown(activity, R.id.btn_submit).performClick();
        // An empty box gives a refusal toast instead of a submission.
        assertEquals("Empty comment not submitted.", Ui.toast());

        comment.setText("Tastes great cold.");
        Ui.shown(activity, R.id.btn_submit).performClick();
        Ui.waitFor(() -> "Thank you, your comment has been submitted.".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit the box is cleared to the empty string.
        assertEquals("", comment.getText().toString());
    }

    @Test
    public void commentTypedAfterTheListMadeAnotherRowIsSent() {
        MainActivity activity = milk("Xia");
        ExpandableListView list = sections(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // Child views are built directly with a null convertView. The comment row is made first,
        // then a row of group 5, so the submit button on the older row must still send the text
        // typed into that row.
        View commentRow = adapter.getChildView(4, 0, true, null, list);
        adapter.getChildView(5, 0, true, null, list);
        ((EditText) commentRow.findViewById(R.id.editTextComment)).setText("Tastes great cold.");
        commentRow.findViewById(R.id.btn_submit).performClick();
        Ui.waitFor(() -> "Thank you, your comment has been submitted.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void youTubeThumbnailPlaysTheVideo() {
        MainActivity activity = milk("Wes");
        tapSection(activity, 3);

        Ui.shown(activity, R.id.youtube_thumb).performClick();

        Intent watch = shadowOf(activity).getNextStartedActivity();
        // The thumbnail in group 3 starts WatchYouTubeActivity with the video id in the VIDEO_ID
        // extra. That intent then builds the player, which must show the same id as playing.
        assertEquals("M7lc1UVf-VE", watch.getStringExtra(WatchYouTubeActivity.VIDEO_ID));
        WatchYouTubeActivity player = Robolectric.buildActivity(WatchYouTubeActivity.class, watch).setup().get();
        Ui.idle();
        assertTrue(Ui.showsText(player, "YouTube video M7lc1UVf-VE (playing)"));
    }
}
