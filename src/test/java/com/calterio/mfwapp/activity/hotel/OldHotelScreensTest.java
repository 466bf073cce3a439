/*
 * Robolectric tests that drive the older hotel screens and check them against the stub server's
 * own answers. Each test starts an activity with the extras it reads, clicks rows and buttons, and
 * compares the result with data fetched directly from the server through call. Loading is
 * asynchronous, so checks poll with waitFor until the screen matches. Shared helpers start
 * activities, flatten a list's adapter into its model items, find and click a laid-out row by its
 * text, and turn server places and map markers into comparable "lat,lng" strings.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.current.SelectAddressActivity;
import com.calterio.mfwapp.activity.grogshop.GrogShopActivity;
import com.calterio.mfwapp.activity.grogshop.GropShopHistoryActivity;
import com.calterio.mfwapp.activity.grogshop.detail.CommentListActivity;
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.activity.grogshop.searchgropshop.GrogShopItem;
import com.calterio.mfwapp.activity.grogshop.searchgropshop.SearchGrogShopActiviy;
import com.calterio.mfwapp.activity.grogshop.selectcity.GrogShopCityActivity;
import com.calterio.mfwapp.activity.grogshop.selectkey.GrogShopKeyActivity;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopListItem;
import com.calterio.mfwapp.activity.triping.TripingActivity;
import com.calterio.mfwapp.utility.ConfigUtility;
import com.calterio.mfwapp.view.rangebar.RangeBar;
import com.calterio.widget.map.view.GAMapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Catalog;

/**
 * The older hotel screens, each started with the extras its code reads: booking home, hotel search
 * with the older detail, the city and keyword pickers, the viewed hotels, 'around me', 'I am at'.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHotelScreensTest extends HotelTestBase {

    /**
     * Used as the host's location, as the query point for the server and as the "me" marker that
     * markerPlaces drops. All three must use the same double values so the strings match.
     */
    private static final double SANYA_LAT = 18.2528, SANYA_LNG = 109.5119;

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Runs the activity up to a resumed, visible state, so its views can be laid out and
        // clicked.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The list rows' model items (the wrapper's adapter, without header or footer). */
    private static List<Object> items(ListView list) {
        List<Object> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A list with no adapter yields an empty list instead of a NullPointerException. Rows
        // whose item is null are left out.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    private static List<String> searchIds(ListView list) {
        List<String> ids = new ArrayList<>();
        // Casts every remaining item, so any non-null item that is not a GrogShopItem throws
        // ClassCastException.
        for (Object o : items(list)) ids.add(((GrogShopItem) o).mId);
        return ids;
    }

    private static List<String> serverSearch(String query) throws Exception {
        // Expected ids come straight from the server for city 10030, first 20 rows, plus the given
        // query. Callers compare them with the screen's ids as ordered lists.
        JSONArray rows = call("GET", "/app2/hotel/search_new?city_id=10030&size=20&offset=0&" + query, null)
                .getJSONObject("data").getJSONArray("list");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) ids.add(rows.getJSONObject(i).getString("id"));
        return ids;
    }

    /** Clicks the laid-out row showing the text. */
    private static void clickRow(Activity a, ListView list, String text) {
        // Layout first, so getChildCount counts the rows actually laid out. A matching row that
        // has not been laid out is not found and ends in AssertionError.
        layout(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View v, String text) {
        // Whole-text equality, searched depth-first, so a row containing the text only as part of
        // a longer label does not match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void bookingHomeShowsTheCityAndTheChosenNightsAndSearchesThatCity() throws Exception {
        // KEY_CITY supplies the name shown; VALUE_CITY supplies the id that the search intent
        // carries as city_id.
        GrogShopActivity home = start(GrogShopActivity.class, intent(GrogShopActivity.class)
                .putExtra(GrogShopActivity.KEY_CITY, "三亚").putExtra(GrogShopActivity.VALUE_CITY, "10030"));
        View screen = home.getWindow().getDecorView();
        assertEquals("三亚", text(screen, R.id.grogshop_city_value));
        assertEquals(CalendarViewActivity.getDateString(), text(screen, R.id.grogshop_date));

        home.findViewById(R.id.grogshop_select_time).performClick();
        // The date click starts the calendar for a result. Robolectric does not run it, so the
        // test starts it with the same intent and hands its result back.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        CalendarViewActivity calendar = start(CalendarViewActivity.class, pick.intent);
        ListView days = (ListView) calendar.findViewById(R.id.calendar_list);
        // Check-in at position 1 and check-out at position 3 give two nights. For example, if
        // today is the 10th, check-in is the 11th (now + 1) and check-out the 13th.
        days.performItemClick(null, 1, 1);
        days.performItemClick(null, 3, 3);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        assertTrue(text(screen, R.id.grogshop_date).endsWith("住2晚"));

        home.findViewById(R.id.grogshop_search_btn).performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("10030", results.getStringExtra("city_id"));
        LocalDate in = LocalDate.now().plusDays(1);
        assertEquals(in.toString(), results.getStringExtra("check_in_date"));
        assertEquals(in.plusDays(2).toString(), results.getStringExtra("check_out_date"));
    }

    @Test
    public void hotelSearchListsSortsAndFiltersByPriceAndARowOpensTheOlderDetail() throws Exception {
        // TemporalAdjusters.next returns a date strictly after today, so on a Monday this is seven
        // days away.
        String in = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString();   // a weekday night
        SearchGrogShopActiviy a = start(SearchGrogShopActiviy.class, intent(SearchGrogShopActiviy.class).putExtra("cityId", "10030")
                .putExtra("keyWord", "").putExtra("date", in).putExtra("nightNum", 1).putExtra("cityName", "三亚"));
        ListView list = (ListView) a.findViewById(R.id.grogshop_list);
        String stay = "date=" + in + "&night_num=1";
        // The unsorted screen is expected to match the comments order, judge DESC. A max_price of
        // 0 stands for no upper bound, as the comment at the drag notes.
        List<String> byComments = serverSearch(stay + "&order_by=judge&order=DESC&min_price=0&max_price=0");
        waitFor("the search's rows", () -> searchIds(list).equals(byComments));

        a.findViewById(R.id.order_booking).performClick();
        List<String> byOrders = serverSearch(stay + "&order_by=order&order=DESC&min_price=0&max_price=0");
        // Makes sure the two orders differ. Otherwise the next wait would pass even if the sort
        // click did nothing.
        assertFalse(byOrders.equals(byComments));
        waitFor("the rows by orders", () -> searchIds(list).equals(byOrders));

        layout(a);
        RangeBar bar = (RangeBar) a.findViewById(R.id.price_seekbar);
        // Drags the lower thumb from x 0 to half the bar's width, which should set a lower bound
        // of ￥300 while max stays 0.
        drag(bar, 0, bar.getWidth() / 2f);                                  // from ￥300, no upper bound
        List<String> from300 = serverSearch(stay + "&order_by=order&order=DESC&min_price=300&max_price=0");
        // A shorter list proves the filter removes rows, so matching ids is not just the
        // unfiltered list again.
        assertTrue(from300.size() < byOrders.size());
        waitFor("the rows from ￥300", () -> searchIds(list).equals(from300));

        GrogShopItem first = (GrogShopItem) items(list).get(0);
        // Set before the detail opens, because its distance label is measured from the current
        // location.
        MfwApp.getInstance().setCurrentLat(SANYA_LAT);
        MfwApp.getInstance().setCurrentLng(SANYA_LNG);
        clickRow(a, list, first.mName);
        GropShopDetailActivity detail = start(GropShopDetailActivity.class, shadowOf(a).getNextStartedActivity());
        LinearLayout comments = (LinearLayout) detail.findViewById(R.id.comment_list_layout);
        waitFor("the hotel's comments", () -> comments.getChildCount() > 0);
        assertEquals(first.mName, text(detail.getWindow().getDecorView(), R.id.gropshop_name));
        JSONObject info = call("GET", "/mfwapp2/hotel/hotel_info?hotel_id=" + first.mId + "&check_in_date=" + in, null).getJSONObject("data");
        // One comment view per entry of the server's judge_list.
        assertEquals(info.getJSONObject("judge_list").getJSONArray("list").length(), comments.getChildCount());
        // Catalog.km gives the expected distance, formatted to two decimals plus "Km". For
        // example, 3.456 km shows as "3.46Km".
        double km = Catalog.km(SANYA_LAT, SANYA_LNG, info.getDouble("lat"), info.getDouble("lng"));
        assertEquals(String.format("%.2fKm", km), text(detail.getWindow().getDecorView(), R.id.map_distance_text));
        LinearLayout booking = (LinearLayout) detail.findViewById(R.id.hotel_list_layout);
        assertEquals(info.getJSONArray("booking").length(), booking.getChildCount());
        // Stays false while any booking row still shows an empty price.
        waitFor("every booking row's price", () -> {                        // fetched for the rows sent without one
            for (int i = 0; i < booking.getChildCount(); i++) if (text(booking.getChildAt(i), R.id.hotel_price).isEmpty()) return false;
            return true;
        });
    }

    @Test
    public void theCityPickerShowsTheCitiesForTypedTextAndReturnsTheChosenOne() throws Exception {
        GrogShopCityActivity picker = start(GrogShopCityActivity.class, intent(GrogShopCityActivity.class));
        ListView cities = (ListView) picker.findViewById(R.id.grogshop_city_list);
        // Waits for the full city list first, so typing starts after the initial load.
        waitFor("the city list", () -> !items(cities).isEmpty());
        ((EditText) picker.findViewById(R.id.search_input_edit)).setText("三亚");
        ListView found = (ListView) picker.findViewById(R.id.grogshop_citysearch_list);
        waitFor("the matches", () -> !items(found).isEmpty());
        // Every match must contain the typed text, and a non-empty match list was already
        // required.
        for (Object o : items(found)) assertTrue(((GropshopListItem) o).mName.contains("三亚"));

        clickRow(picker, found, "三亚");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("三亚", shadowOf(picker).getResultIntent().getStringExtra("keyName"));
        // The returned id equals the one the booking home passes on as city_id.
        assertEquals("10030", shadowOf(picker).getResultIntent().getStringExtra("keyValue"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theKeywordPickerReturnsAChosenAreaOfTheCity() throws Exception {
        GrogShopKeyActivity picker = start(GrogShopKeyActivity.class, intent(GrogShopKeyActivity.class).putExtra("cityId", "10030"));
        ListView keys = (ListView) picker.findViewById(R.id.grogshop_key_list);
        // Waits until more than three keyword rows have loaded before looking for the area.
        waitFor("the keywords", () -> items(keys).size() > 3);
        clickRow(picker, keys, "亚龙湾");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("亚龙湾", shadowOf(picker).getResultIntent().getStringExtra("keyName"));
        String value = shadowOf(picker).getResultIntent().getStringExtra("keyValue");
        // Searches with the returned keyValue. Every hotel found must lie in the chosen area,
        // which proves the value selects that area; the length check keeps the loop from passing
        // on no rows.
        JSONArray found = call("GET", "/app2/hotel/search_new?city_id=10030&keyword_value=" + value + "&size=20&offset=0", null)
                .getJSONObject("data").getJSONArray("list");
        assertTrue(found.length() > 0);
        for (int i = 0; i < found.length(); i++) assertEquals("亚龙湾", found.getJSONObject(i).getString("area"));
    }

    @Test
    public void aHotelOpenedInTheDetailListsAllItsCommentsAndIsAmongTheViewedHotels() throws Exception {
        // Seeds an earlier viewed hotel stored as name:id before hotel 3001's detail opens.
        ConfigUtility.putString(GropShopDetailActivity.KEY_HOTEL_READ, "椰林酒店:3002");   // viewed before
        GropShopDetailActivity detail = start(GropShopDetailActivity.class, intent(GropShopDetailActivity.class)
                .putExtra(GropShopDetailActivity.KEY_HOTEL_ID, "3001").putExtra(GropShopDetailActivity.KEY_IS_LIST, false));
        JSONObject info = call("GET", "/mfwapp2/hotel/hotel_info?hotel_id=3001", null).getJSONObject("data");
        String name = info.getString("name");
        // The shown name equalling the server's name marks the detail as loaded.
        waitFor("the hotel", () -> name.equals(text(detail.getWindow().getDecorView(), R.id.gropshop_name)));
        detail.findViewById(R.id.topbar_rightbutton_text).performClick();        // share, opened by id
        waitFor("the share dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "分享到".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        // Guards the precondition the next click needs: with at least 20 comments, "more comments"
        // starts the list.
        assertTrue(info.getInt("judge_num") >= 20);                            // so "more comments" opens the list
        detail.findViewById(R.id.comment_dh_layout).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        CommentListActivity comments = start(CommentListActivity.class, more);
        ListView rows = (ListView) comments.findViewById(R.id.comment_listview);
        JSONArray firstPage = call("GET", "/mfwapp2/hotel/judge_list?hotel_id=3001&offset=0&size=20", null)
                .getJSONObject("data").getJSONArray("list");
        // The list must hold exactly the first page, with 20 rows requested from offset 0.
        waitFor("the first page of comments", () -> items(rows).size() == firstPage.length());
        layout(comments);
        assertEquals(firstPage.getJSONObject(0).getString("content"), text(rows, R.id.comment_content));

        GropShopHistoryActivity history = start(GropShopHistoryActivity.class, intent(GropShopHistoryActivity.class));
        ListView viewed = (ListView) history.findViewById(R.id.grogshop_history_list);
        // The hotel just opened must appear in the history by name and reopen the detail with id
        // 3001.
        clickRow(history, viewed, name);
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(GropShopDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3001", opened.getStringExtra(GropShopDetailActivity.KEY_HOTEL_ID));
    }

    @Test
    public void twoUsefulTapsOnACommentInTheOlderDetailCountOne() throws Exception {
        GropShopDetailActivity detail = start(GropShopDetailActivity.class, intent(GropShopDetailActivity.class)
                .putExtra(GropShopDetailActivity.KEY_HOTEL_ID, "3001").putExtra(GropShopDetailActivity.KEY_IS_LIST, false));
        LinearLayout comments = (LinearLayout) detail.findViewById(R.id.comment_list_layout);
        waitFor("the hotel's comments", () -> comments.getChildCount() > 0);
        View first = comments.getChildAt(0);
        // Expected count is the shown count plus one; two taps must raise it by exactly one.
        String after = String.valueOf(Integer.parseInt(text(first, R.id.comment_count)) + 1);
        first.findViewById(R.id.comment_useful).performClick();
        first.findViewById(R.id.comment_useful).performClick();
        // commentPraise(0) reads the server's count for the first comment; the wait ends once the
        // first mark has landed.
        waitFor("the mark on the server", () -> after.equals(commentPraise(0)));
        // Gives a second mark from the second tap time to reach the server and its reply time to
        // update the row, before the count is checked again.
        Thread.sleep(500);                                                     // a second mark would go out meanwhile
        ShadowLooper.idleMainLooper();
        assertEquals(after, text(first, R.id.comment_count));
    }

    /** The coordinates the server's poi/all gives for the categories, as "lat,lng". */
    private static Set<String> serverPlaces(String... categories) throws Exception {
        // poi/all holds one array per category under data.list. Coordinates are joined with
        // double-to-string concatenation, the same format markerPlaces uses.
        JSONObject list = call("GET", "/mfwapp2/poi/all?lat=" + SANYA_LAT + "&lng=" + SANYA_LNG, null)
                .getJSONObject("data").getJSONObject("list");
        Set<String> out = new HashSet<>();
        for (String c : categories) {
            JSONArray rows = list.getJSONArray(c);
            for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getDouble("lat") + "," + rows.getJSONObject(i).getDouble("lng"));
        }
        return out;
    }

    private static Set<String> markerPlaces(MapView map) {
        Set<String> out = new HashSet<>();
        // Collects every marker on screen as "lat,lng", then drops the one at the host's own
        // location.
        for (Marker m : map.getMap().getMapScreenMarkers()) out.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        out.remove(SANYA_LAT + "," + SANYA_LNG);                              // "me"
        return out;
    }

    @Test
    public void aroundMeShowsThePlacesNearTheHostsLocationByTheCheckedCategories() throws Exception {
        // Set before the activity starts, so its first query uses the Sanya position.
        setHostLocation(SANYA_LAT, SANYA_LNG);
        TripingActivity a = start(TripingActivity.class, intent(TripingActivity.class));
        MapView map = (MapView) ((GAMapView) a.findViewById(R.id.triping_map)).getChildAt(0);
        Set<String> sightsAndHotels = serverPlaces("scenic", "hotel");
        // The starting markers are expected to be exactly the sights and hotels.
        waitFor("the sights and hotels", () -> markerPlaces(map).equals(sightsAndHotels));

        ((CheckBox) a.findViewById(R.id.cb_ms)).setChecked(true);             // food too
        ((CheckBox) a.findViewById(R.id.cb_zs)).setChecked(false);            // no hotels
        // Compared without waiting, so the markers must already reflect both checkbox changes when
        // setChecked returns.
        assertEquals(serverPlaces("scenic", "food"), markerPlaces(map));
    }

    @Test
    public void iAmAtShowsTheDestinationsNearTheHostsLocationAndReturnsTheChosenOne() throws Exception {
        setHostLocation(SANYA_LAT, SANYA_LNG);
        SelectAddressActivity a = start(SelectAddressActivity.class, intent(SelectAddressActivity.class));
        JSONObject near = call("GET", "/mfwapp2/LBS/locate?lat=" + SANYA_LAT + "&lng=" + SANYA_LNG, null).getJSONObject("data");
        String located = near.getJSONObject("location").getString("name");
        // The located place name showing marks the page as loaded.
        waitFor("the located place", () -> located.equals(text(a.getWindow().getDecorView(), R.id.mdd_gps)));
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.mapview_container);
        JSONObject second = near.getJSONArray("nearby").getJSONObject(1);
        // Child 0 of the container is the title, and nearby entry 1 is expected in the first row's
        // mdd2 cell.
        TextView shown = (TextView) rows.getChildAt(1).findViewById(R.id.mdd2);             // title, then rows of three
        assertEquals(second.getString("name"), shown.getText().toString());

        shown.performClick();
        // The result code is Global.REQUEST_ADDRESS_CODE, not RESULT_OK.
        assertEquals(Global.REQUEST_ADDRESS_CODE, shadowOf(a).getResultCode());
        assertEquals(second.getString("name"), shadowOf(a).getResultIntent().getStringExtra("addressName"));
        assertEquals(second.getString("id"), shadowOf(a).getResultIntent().getStringExtra("addressId"));
        @SuppressWarnings("unchecked")
        Map<String, Long> switches = (Map<String, Long>) server.state.get("oldhotel.switches");
        long chosen = second.getLong("id");
        waitFor("the wish on the server", () -> switches.containsValue(chosen));
    }
}
