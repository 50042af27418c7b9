package tw.calvivan.mobile.android.utils;

/**
 * Hosts of the member web service and the member web site; each can be pointed elsewhere with a
 * Java system property.
 */
public class Constants {

    public static String getWebserviceHost() {
        // The property is read on every call, so a change applies at once. The trailing slash
        // matters because page names are appended directly.
        return System.getProperty("calvivan.webservice.host", "https://member.calvivan.example/ws/");
    }

    public static String getWebPageHost() {
        return System.getProperty("calvivan.webpage.host", "https://member.calvivan.example/");
    }
}
