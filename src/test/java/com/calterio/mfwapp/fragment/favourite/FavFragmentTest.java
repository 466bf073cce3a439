/*
 * Signs a user in through SocialTestBase's server calls, keeps deal favourites on the server, then
 * opens the favourites page from the home screen's left menu. The list adapter's count includes
 * one header and one footer, so n favourites give n + 2, and the first favourite sits at position
 * 1. Removing one goes through a long press and the confirm dialog's ok button, after which the
 * server's own list is read back. A logged-out user sees a login prompt instead of the list.
 */
package com.calterio.mfwapp.fragment.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.personalinfo.SocialTestBase;
import com.calterio.mfwapp.model.favourite.SalesFavItemModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The left menu's favourites: the user's deal favourites, removing one, the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class FavFragmentTest extends SocialTestBase {

    /**
     * Reads the current user's deal favourites straight from the server: the first page, of up to
     * ten.
     */
    private static JSONArray favourites() throws Exception {
        return call("GET", "/app2/sales/fav_list?offset=0&limit=10", null).getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void listsTheDealFavouritesAndALongPressRemovesOne() throws Exception {
        signIn("lin@example.com", "travel123");
        call("POST", "/sales/fav", "id=1001");                    // kept earlier on the deals' pages
        call("POST", "/sales/fav", "id=1003");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(300);
        home.findViewById(R.id.left_fav_rel).performClick();
        advance(300);
        ListView list = (ListView) home.findViewById(R.id.fav_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2 + 2);   // header, footer
        SalesFavItemModel first = (SalesFavItemModel) list.getAdapter().getItem(1);
        // 1003 was kept after 1001, so it is listed first.
        assertEquals(1003, first.id);                             // the newest first
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(first.top_name, text(row, R.id.top_name_sales_fav_list));
        assertEquals("【普吉岛】", text(row, R.id.title_sales_fav_list));

        // Long-presses the first favourite, at position 1, then confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.alert_dialog_button_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        // The server keeps only 1001 after the delete.
        JSONArray kept = favourites();
        assertEquals(1, kept.length());
        assertEquals(1001, kept.getJSONObject(0).getInt("id"));
    }

    @Test
    public void aLongPressOnTheHeaderRemovesNothing() throws Exception {
        signIn("lin@example.com", "travel123");
        call("POST", "/sales/fav", "id=1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(300);
        home.findViewById(R.id.left_fav_rel).performClick();
        advance(300);
        ListView list = (ListView) home.findViewById(R.id.fav_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1 + 2);
        // Counts the dialogs shown so far, so that any confirm opened by the long press can be
        // told apart.
        int shown = ShadowDialog.getShownDialogs().size();
        // Position 0 is the list header, not a favourite.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        if (ShadowDialog.getShownDialogs().size() > shown) {      // a confirm, if one is offered
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_ok).performClick();
        }
        advance(300);
        // Still one favourite plus header and footer, both in the list and on the server.
        assertEquals(1 + 2, list.getAdapter().getCount());
        assertEquals(1, favourites().length());
    }

    @Test
    public void theDeleteConfirmClosesOnItsButtonAfterTheHomeScreensOwnDialog() throws Exception {
        signIn("lin@example.com", "travel123");
        call("POST", "/sales/fav", "id=1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the home screen's own dialog, whose title is checked, so that the delete
        // confirm opens while that dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null                     // the version answer's dialog
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_title).equals("温馨提示"));
        home.findViewById(R.id.left_fav_rel).performClick();
        advance(300);
        ListView list = (ListView) home.findViewById(R.id.fav_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1 + 2);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.alert_dialog_button_ok).performClick();
        // The ok button must close the confirm even though the other dialog came first.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void loggedOutShowsTheLoginPrompt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(300);
        home.findViewById(R.id.left_fav_rel).performClick();
        advance(500);
        // The login prompt replaces the list while no user is signed in.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_not_login_fav).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fav_list).getVisibility());
        home.findViewById(R.id.image_not_login).performClick();
        // Tapping the prompt's image starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
