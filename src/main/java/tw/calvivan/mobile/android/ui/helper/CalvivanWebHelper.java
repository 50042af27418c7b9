package tw.calvivan.mobile.android.ui.helper;

import android.net.Uri;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.utils.Constants;

/**
 * Builds member site URLs: the page on the web page host, its query, and the logged-in member's
 * mid and nectoken.
 */
public class CalvivanWebHelper {

    /**
     * No extra query of its own; mid and nectoken are still added when a member is logged in.
     */
    public static String getAkachenWebURL(String page) {
        return getAkachenWebURL(page, "");
    }

    public static String getAkachenWebURL(String page, String query) {
        String memberID = UserSetting.getInstance().getMemberID(MyApplication.getInstance());
        // An empty member ID means nobody is logged in, so no mid or nectoken is added. E.g. page
        // "News.aspx", query "id=8", mid "M1", token "T" gives host +
        // "News.aspx?id=8&mid=M1&nectoken=T".
        if (memberID.length() > 0) {
            String necToken = UserSetting.getInstance().getNECToken(MyApplication.getInstance());
            query += (query.length() > 0 ? "&" : "") + "mid=" + Uri.encode(memberID) + "&nectoken=" + Uri.encode(necToken);
        }
        return Constants.getWebPageHost() + page + (query.length() > 0 ? "?" + query : "");
    }

    /**
     * The page of a link (its path below the web page host) with the link's own query.
     */
    public static String getAkachenWebURL(Uri uri) {
        String page = uri.buildUpon().clearQuery().fragment(null).build().toString();
        // A link on another host, or a relative one, keeps only its path without the leading
        // slash, so it reopens on the web page host.
        if (page.startsWith(Constants.getWebPageHost())) {
            page = page.substring(Constants.getWebPageHost().length());
        } else if (uri.getPath() != null) {
            page = uri.getPath().replaceFirst("^/", "");
        }
        String query = uri.getEncodedQuery();
        return getAkachenWebURL(page, query == null ? "" : query);
    }
}
