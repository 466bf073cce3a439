/*
 * Tests the stub server's search and browse routes over real HTTP and check the JSON they answer.
 * Each request goes through get, which joins the base test class's server URL, "/mfwapp2/" and the
 * given path, then parses the body as JSON. The privileges test also posts a sign-in form to get a
 * token. The fixed counts and ids asserted here rest on the server's deal data, and the hot-word
 * ranking rests on the searches made earlier in the same test.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calterio.mfwapp.MfwAppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The rules the deal search and browse screens rest on (SearchRoutes), asked as the app asks. */
@RunWith(RobolectricTestRunner.class)
public class SearchRoutesTest extends MfwAppTestBase {

    /**
     * getInputStream throws an IOException for an error status, so a failing route fails the test
     * instead of yielding a parsed error page.
     */
    private static JSONObject get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/mfwapp2/" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Chinese keywords become percent-encoded UTF-8, which the query string needs.
     */
    private static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    /**
     * Returns the list of filter group g, counted by its place in data.filter; group 1 is the one
     * that holds the 上海 departure choice.
     */
    private static JSONArray group(JSONObject data, int g) throws Exception {
        return data.getJSONArray("filter").getJSONObject(g).getJSONArray("list");
    }

    @Test
    public void hotWordsRankSearchesThatFoundDealsOnTheirFirstUnfilteredPage() throws Exception {
        String search = "sales/search_result?limit=10&type=0&keyword=";
        get(search + enc("邮轮") + "&offset=0");
        get(search + enc("曼谷") + "&offset=0");
        get(search + enc("曼谷") + "&offset=0");
        get(search + enc("邮轮") + "&offset=10");                       // a next page
        get(search + enc("邮轮") + "&offset=0&main_dept=" + enc("上海")); // a filter
        get(search + enc("火星") + "&offset=0");                         // nothing found
        // 曼谷 ranks before 邮轮 because it counted twice; the next page, the filtered search and the
        // empty 火星 search add nothing, and the other words follow.
        JSONArray hot = get("sales/search_hot").getJSONArray("data");
        assertEquals("[\"曼谷\",\"邮轮\",\"三亚\",\"日本\",\"普吉岛\",\"签证\",\"自由行\"]", hot.toString());
    }

    @Test
    public void eachFilterGroupCountsTheMatchesUnderTheOtherGroupsFilters() throws Exception {
        JSONObject data = get("sales/search_result?offset=10&limit=10&type=0&keyword=" + enc("自由行")).getJSONObject("data");
        assertEquals(13, data.getInt("total"));
        // With 13 matches, offset 10 leaves 13 - 10 = 3 on the last page.
        assertEquals(3, data.getJSONArray("data").length());

        data = get("sales/search_result?offset=0&limit=10&type=0&keyword=" + enc("自由行")
                + "&main_dept=" + enc("上海")).getJSONObject("data");
        assertEquals(4, data.getInt("total"));
        JSONArray depts = group(data, 1);
        // Entry 0 of the group still counts all 13 matches, while 上海's own entry counts its 4.
        assertEquals(13, depts.getJSONObject(0).getInt("value"));      // the dept group ignores its own choice
        assertEquals("上海", depts.getJSONObject(1).getString("name"));
        assertEquals(4, depts.getJSONObject(1).getInt("value"));
        assertEquals(4, group(data, 0).getJSONObject(0).getInt("value")); // the others count within 上海
    }

    @Test
    public void destinationTreeKeepsCitiesWithListedDealsAndIsNotResentUnchanged() throws Exception {
        JSONObject data = get("fit/destination").getJSONObject("data");
        String tree = data.getJSONArray("destinations").toString();
        assertTrue(tree, tree.contains("\"三亚\"") && tree.contains("\"search_name\":\"华南\""));
        assertTrue(tree, !tree.contains("北京") && !tree.contains("台北")); // sold out, ended
        // Echoing the version just received makes the route answer status 1 with null data, so the
        // client keeps its tree.
        JSONObject again = get("fit/destination?destinations_version=" + enc(data.getString("destinations_version")));
        assertEquals(1, again.getInt("status"));
        assertTrue(again.isNull("data"));
    }

    @Test
    public void privilegesAreTheSignedInUsersUnusedOnesPaged() throws Exception {
        // Without oauth_token, the route still answers status 0.
        assertEquals(0, get("sales/listdiscount?status=0&offset=0&limit=20").getInt("status"));

        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/oauth/access_token").openConnection();
        c.setDoOutput(true);
        // The password is Base64-encoded and then URL-encoded; the '@' in the username is already
        // written as %40.
        c.getOutputStream().write(("x_auth_username=lin%40example.com&x_auth_password="
                + enc(Base64.getEncoder().encodeToString("travel123".getBytes(StandardCharsets.UTF_8)))).getBytes(StandardCharsets.UTF_8));
        String token;
        try (InputStream in = c.getInputStream()) {
            token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONObject("baseinfo").getString("oauth_token");
        }
        // With limit 2 over the three unused privileges, page one holds 501 and 502 with has_more
        // 1. Offset 2 then leaves only 503, with has_more 0.
        JSONObject data = get("sales/listdiscount?status=0&offset=0&limit=2&oauth_token=" + enc(token)).getJSONObject("data");
        assertEquals(1, data.getInt("has_more"));
        assertEquals("[\"501\",\"502\"]", ids(data.getJSONArray("list")));
        data = get("sales/listdiscount?status=0&offset=2&limit=2&oauth_token=" + enc(token)).getJSONObject("data");
        assertEquals(0, data.getInt("has_more"));
        assertEquals("[\"503\"]", ids(data.getJSONArray("list")));    // 504 is used
    }

    /**
     * Collects the id strings into one JSON array string, so a page's contents and order compare
     * in a single assertion.
     */
    private static String ids(JSONArray list) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) out.put(list.getJSONObject(i).getString("id"));
        return out.toString();
    }
}
