/*
 * Three tests drive the user home page against the stub server. The open helper builds the page
 * from an intent and waits until the name is shown. The info helper reads the same user's counts
 * straight from the server, so the screen can be compared with them. The first test signs in,
 * reaches its own page from the home screen's user icon, opens a fan's page from the fans tab,
 * then follows and unfollows that fan. The other two tests launch the page for uid 10002 from a
 * blank activity and check its list tabs, next-page loading and a short photo row.
 */
package com.calterio.mfwapp.activity.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgActivity;
import com.fo.export.httplistviewwrapper.ListViewWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's home page: the left menu's user icon opens one's own; a fan's row opens theirs. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends SocialTestBase {

    private static PersonalInfoActivity open(Intent intent) throws Exception {
        PersonalInfoActivity page = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        // The name is filled only once the server's answer has been handled, so a non-blank name
        // marks the page as loaded.
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.home_name).trim().length() > 0);
        return page;
    }

    private static JSONObject info(String uid) throws Exception {
        // Returns the user's numbers under data.info as the server reports them at that moment; it
        // is called again after each change.
        return call("GET", "/mfwapp2/home/info?user_id=" + uid, null).getJSONObject("data").getJSONObject("info");
    }

    @Test
    public void ownPageShowsCoinsAndAFanPageIsFollowedAndUnfollowed() throws Exception {
        signIn("lin@example.com", "travel123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Six 50 ms steps of real and looper time, so the home screen's first requests can finish
        // before the click.
        advance(300);
        home.findViewById(R.id.user_icon).performClick();
        // The user icon opens the signed-in user's own page, which shows the coin box and hides
        // the follow and mail buttons.
        PersonalInfoActivity me = open(shadowOf(home).getNextStartedActivity());
        View page = me.getWindow().getDecorView();
        assertEquals("旅行家小林", text(page, R.id.home_name).trim());
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_money_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.home_operate_layout).getVisibility());
        assertEquals("金币：0", text(page, R.id.home_money_text));

        page.findViewById(R.id.topbar_fans_layout).performClick();
        ListViewWrapper fans = (ListViewWrapper) page.findViewById(R.id.fansList).findViewById(R.id.listviewwrapper);
        waitFor(() -> rows(fans) == 3);
        // row builds the view fresh from the adapter, listener included, so the name can be
        // clicked without the row being on screen.
        row(fans, 2).findViewById(R.id.contact_name).performClick();     // 背包阿杰 (20003)
        Intent theirs = shadowOf(me).getNextStartedActivity();
        // The started intent carries the fan's uid under KEY_MYSELF.
        assertEquals("20003", theirs.getStringExtra(PersonalInfoActivity.KEY_MYSELF));

        PersonalInfoActivity fan = open(theirs);
        View other = fan.getWindow().getDecorView();
        JSONObject before = info("20003");
        assertEquals("背包阿杰", text(other, R.id.home_name).trim());
        assertEquals("LV.3", text(other, R.id.home_level));
        // Each count button shows a label, a line break and the number, so with a fans_num of 5
        // the text ends with a newline and 5.
        assertTrue(text(other, R.id.topbar_fans_button).endsWith("\n" + before.getInt("fans_num")));
        assertTrue(text(other, R.id.topbar_attention_button).endsWith("\n" + before.getInt("follow_num")));
        assertTrue(text(other, R.id.topbar_weng_button).endsWith("\n" + before.getInt("weng_num")));
        assertTrue(text(other, R.id.topbar_trip_button).endsWith("\n" + before.getInt("travel_notes_num")));
        assertEquals(View.GONE, other.findViewById(R.id.home_money_layout).getVisibility());
        assertEquals("关注", text(other, R.id.home_follow_btn));

        other.findViewById(R.id.home_follow_btn).performClick();
        waitFor(() -> "取消关注".equals(text(other, R.id.home_follow_btn)));
        // The server has recorded the follow by the time the button label flips.
        assertEquals(1, info("20003").getInt("is_followed"));
        // Reopening the page with the same intent loads the counts afresh from the server.
        PersonalInfoActivity again = open(theirs);                         // the page shows the new count
        assertTrue(text(again.getWindow().getDecorView(), R.id.topbar_fans_button).endsWith("\n" + (before.getInt("fans_num") + 1)));

        other.findViewById(R.id.home_follow_btn).performClick();
        waitFor(() -> "关注".equals(text(other, R.id.home_follow_btn)));
        // Unfollowing brings the server's fan count back to its value before the follow.
        assertEquals(before.getInt("fans_num"), info("20003").getInt("fans_num"));

        other.findViewById(R.id.home_mail_btn).performClick();            // the mail button opens the thread
        assertEquals(PrivateMsgActivity.class.getName(), shadowOf(fan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabsListTheServersRowsAndLoadTheNextPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The false flag and the placeholder trigger are passed as given; the host only records
        // the started intent.
        PersonalInfoActivity.launch(host, "10002", false, new ClickTriggerModel("t", "t", "", "", null));
        PersonalInfoActivity yun = open(shadowOf(host).getNextStartedActivity());
        View page = yun.getWindow().getDecorView();

        ListViewWrapper weng = (ListViewWrapper) page.findViewById(R.id.wengList).findViewById(R.id.listviewwrapper);
        waitFor(() -> rows(weng) == 3);                                      // 3 month-and-place groups a page
        View first = row(weng, 0);
        assertEquals("三亚", text(first, R.id.weng_address));
        // Asks the wrapper for the next page, as pulling up at the end of the list would.
        weng.onClickPullUpView();
        waitFor(() -> rows(weng) == 4);
        View last = row(weng, 3);
        // The fourth group arrives with the second page and is the last one the server sends.
        assertTrue(text(last, R.id.weng_year).contains("2025"));
        assertEquals("东京", text(last, R.id.weng_address));

        // Each entry holds the tab button, the list container, the row count after the first page
        // and the row count after the next page. Trips go from 10 to 17, fans from 20 to 22 and
        // followed users from 20 to 21.
        int[][] tabs = {{R.id.topbar_trip_layout, R.id.tripList, 10, 17}, {R.id.topbar_fans_layout, R.id.fansList, 20, 22},
                {R.id.topbar_attention_layout, R.id.followList, 20, 21}};
        for (int[] tab : tabs) {
            page.findViewById(tab[0]).performClick();
            ListViewWrapper list = (ListViewWrapper) page.findViewById(tab[1]).findViewById(R.id.listviewwrapper);
            // The lambda reads tab, which is a new, effectively final variable on each pass of the
            // loop.
            waitFor(() -> rows(list) == tab[2]);
            list.onClickPullUpView();
            waitFor(() -> rows(list) == tab[3]);
        }
        ListViewWrapper notes = (ListViewWrapper) page.findViewById(R.id.tripList).findViewById(R.id.listviewwrapper);
        // The first trip row must match the first note the server returns at offset 0.
        JSONObject note = call("GET", "/home/travel_notes?user_id=10002&offset=0", null).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(note.getString("title"), text(row(notes, 0), R.id.trip_title));
    }

    @Test
    public void aRowOfFewerThanThreePhotosShowsThem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.launch(host, "10002", false, new ClickTriggerModel("t", "t", "", "", null));
        PersonalInfoActivity yun = open(shadowOf(host).getNextStartedActivity());
        ListViewWrapper weng = (ListViewWrapper) yun.findViewById(R.id.wengList).findViewById(R.id.listviewwrapper);
        waitFor(() -> rows(weng) > 0);
        ViewGroup sanya = (ViewGroup) row(weng, 0).findViewById(R.id.weng_pic_layout);   // 4 photos: rows of 3 and 1
        // Child 1 is the second photo row, which holds the fourth photo on its own.
        View lastRow = sanya.getChildAt(1);
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.pic1).getVisibility());
        // The unused slot is INVISIBLE rather than GONE, so it still takes up its place in the
        // row.
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.pic2).getVisibility());
        lastRow.findViewById(R.id.pic1).performClick();               // opens the photo (7004)
        // The photo's id travels as a long extra; 0 is returned only if the extra is absent.
        assertEquals(7004L, shadowOf(yun).getNextStartedActivity().getLongExtra("key_intent_wengid", 0));
    }
}
