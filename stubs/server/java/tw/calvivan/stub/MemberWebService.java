// Stand-in for the member web service (a server this project can't have), for tests and the start; not part of the app.
package tw.calvivan.stub;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A localhost server answering the app's SOAP calls (POST .../ws/AppService.asmx) with JSON computed from
 * member-service.json and from what earlier calls changed (issued tokens, bound devices, push settings).
 * GET /img/... answers a small PNG; GET *.aspx a tiny page; other GETs 404.
 */
public class MemberWebService {
    /** The data file's layout; keys are these field names with a capital first letter. */
    static class Data {
        String emergencyMsg;
        List<Member> members;
        JsonObject home;
        List<Ebook> ebooks;
        Map<String, List<String>> products;
    }

    static class Member {
        String memberID, account, password, effectiveDate, pushSetting, boundDevice;
        long points;
    }

    static class Ebook {
        String iD, title, imgPath;
        List<String> pages;
    }

    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName()); // no line per request
    private static MemberWebService instance;

    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    private final MockWebServer server = new MockWebServer();
    private final byte[] png;
    private final Map<String, Map<String, String>> requests = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // MemberID -> its one live NEC token
    private Data data;
    /** When true every request is cut off before an answer, as if the network were down. */
    public volatile boolean offline;

    public static synchronized MemberWebService get() {
        if (instance == null) {
            try {
                instance = new MemberWebService();
            } catch (IOException e) {
                throw new IllegalStateException("member web service stand-in did not start", e);
            }
        }
        return instance;
    }

    private MemberWebService() throws IOException {
        try (InputStream in = resource("/img.png")) {
            png = in.readAllBytes();
        }
        reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        QUIET.setLevel(Level.WARNING);
        server.start();
        System.setProperty("calvivan.webservice.host", server.url("/ws/").toString());
        System.setProperty("calvivan.webpage.host", baseUrl());
    }

    public synchronized void reset() {
        try (Reader in = new InputStreamReader(resource("/member-service.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read member-service.json", e);
        }
        tokens.clear();
        requests.clear();
        offline = false;
    }

    public synchronized Map<String, String> lastRequest(String method) {
        Map<String, String> fields = requests.get(method);
        return fields == null ? null : Collections.unmodifiableMap(fields); // never changed after a call
    }

    /** Gives an e-flyer a new title, as editing it on the service does. */
    public synchronized void retitleEbook(String id, String title) {
        for (Ebook b : data.ebooks) if (b.iD.equals(id)) b.title = title;
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    private MockResponse answer(RecordedRequest request) {
        if (offline) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        String path = request.getRequestUrl().encodedPath();
        if ("GET".equals(request.getMethod())) {
            if (path.startsWith("/img/")) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
            }
            if (path.endsWith(".aspx")) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body><p>" + path + "</p></body></html>");
            }
            return text(404, "not found: " + path);
        }
        if (!"POST".equals(request.getMethod()) || !path.endsWith("/AppService.asmx")) {
            return text(404, "not found: " + request.getMethod() + " " + path);
        }
        String method;
        Map<String, String> f = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(request.getBody().inputStream());
            Element call = element(doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild());
            method = call.getLocalName();
            for (Element e = element(call.getFirstChild()); e != null; e = element(e.getNextSibling())) {
                f.put(e.getLocalName(), e.getTextContent());
            }
        } catch (Exception e) {
            return text(500, "bad SOAP request: " + e);
        }
        JsonObject out;
        synchronized (this) {
            requests.put(method, f);
            out = call(method, f);
        }
        if (out == null) return text(500, "unknown method: " + method);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(absolute(out).toString());
    }

    /** Computes the answer of one SOAP method, or null for a method this service does not have. */
    private JsonObject call(String method, Map<String, String> f) {
        Member m;
        JsonObject out = result("");
        switch (method) {
            case "GetDeviceInfo": {
                String id = f.get("DeviceID");
                if (empty(id)) return result("裝置資料錯誤");
                Member owner = null;
                for (Member x : data.members) if (id.equals(x.boundDevice)) owner = x;
                out.addProperty("DeviceID", id);
                out.addProperty("EachPushSetting", owner == null ? "1" : owner.pushSetting);
                return out;
            }
            case "App2FALogin":
            case "AppRetryToken": {
                m = find(x -> x.account, f.get("Account"));
                if (m == null || !m.password.equals(f.get("PassWord"))) return result("帳號或密碼錯誤");
                String device = f.get("DeviceID");
                if (!method.equals("AppRetryToken") && empty(m.boundDevice) && !empty(device)) m.boundDevice = device;
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(m.memberID, token);
                JsonObject info = new JsonObject();
                info.addProperty("MemberID", m.memberID);
                info.addProperty("NEC_Token", token);
                info.addProperty("DeviceIsSame", empty(m.boundDevice) || m.boundDevice.equals(device) ? "1" : "0");
                out.add("InfoData", info);
                return out;
            }
            case "UpdateMemberInfo":
                m = find(x -> x.memberID, f.get("MemberID"));
                if (m == null) return result("查無會員資料");
                if (!m.account.equals(f.get("Account"))) return result("會員資料不符");
                if (empty(f.get("DeviceID"))) return result("裝置資料錯誤");
                m.boundDevice = f.get("DeviceID");
                return out;
            case "LogOut":
                if (empty(f.get("MemberID"))) return out;
                m = find(x -> x.memberID, f.get("MemberID"));
                if (m == null) return result("查無會員資料");
                tokens.remove(m.memberID);
                return out;
            case "GetHomePageSetting":
                for (Map.Entry<String, JsonElement> e : data.home.entrySet()) {
                    out.add(e.getKey(), e.getValue().deepCopy());
                }
                return out;
            case "GetMemberPoint": {
                m = loggedIn(f);
                if (m == null) {
                    out = result("登入狀態已失效，請重新登入");
                    out.addProperty("IsLogin", "1");
                    return out;
                }
                if (!m.account.equals(f.get("MemberPhone"))) {
                    out = result("會員資料不符");
                    out.addProperty("IsLogin", "0");
                    return out;
                }
                out.addProperty("EmergencyMsg", data.emergencyMsg);
                out.addProperty("IsLogin", "0");
                JsonObject point = new JsonObject();
                point.addProperty("MemberID", m.memberID);
                point.addProperty("MemberPoint", Long.toString(m.points));
                point.addProperty("EffectiveDate", m.effectiveDate);
                point.addProperty("GetPointTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
                out.add("PointInfo", point);
                return out;
            }
            case "GetEbookList": {
                JsonArray list = new JsonArray();
                for (Ebook b : data.ebooks) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", b.iD);
                    o.addProperty("Title", b.title);
                    o.addProperty("ImgPath", b.imgPath);
                    list.add(o);
                }
                out.add("EbookList", list);
                return out;
            }
            case "GetEbookContent": {
                List<String> pages = Collections.emptyList();
                for (Ebook b : data.ebooks) if (b.iD.equals(f.get("EbookID"))) pages = b.pages;
                out.add("EbookContent", paths("ImgPath", pages));
                return out;
            }
            case "GetProductInfo": {
                List<String> images = data.products.getOrDefault(f.get("ProductCode"), Collections.emptyList());
                out.add("ProductInfo", paths("ProductPath", images));
                return out;
            }
            case "UpdaetEachPushSetting": {
                m = loggedIn(f);
                if (m == null) return result("登入狀態已失效，請重新登入");
                String setting = f.get("PushSetting");
                if (!"1".equals(setting) && !"0".equals(setting)) return result("推播設定錯誤");
                m.pushSetting = setting;
                return out;
            }
            default:
                return null;
        }
    }

    /** The member named by MemberID when NECToken is the live token issued to it, else null. */
    private Member loggedIn(Map<String, String> f) {
        Member m = find(x -> x.memberID, f.get("MemberID"));
        String token = f.get("NECToken");
        return m != null && !empty(token) && token.equals(tokens.get(m.memberID)) ? m : null;
    }

    /** The member whose key (MemberID or Account) is value, or null. */
    private Member find(Function<Member, String> key, String value) {
        for (Member m : data.members) if (!empty(value) && value.equals(key.apply(m))) return m;
        return null;
    }

    private static JsonArray paths(String key, List<String> values) {
        JsonArray list = new JsonArray();
        for (String v : values) {
            JsonObject o = new JsonObject();
            o.addProperty(key, v);
            list.add(o);
        }
        return list;
    }

    /** IsValid, Result and Msg: success when failure is empty, else a failure with that message. */
    private static JsonObject result(String failure) {
        JsonObject o = new JsonObject();
        o.addProperty("IsValid", failure.isEmpty() ? "Y" : "N");
        o.addProperty("Result", failure.isEmpty() ? "SUCCESS" : "FAIL");
        o.addProperty("Msg", failure);
        return o;
    }

    /** Turns every string written relative to this server ("img/...") into an absolute URL, in place. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(absolute(x.getValue()));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        return e;
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody(body);
    }

    /** The first element among n and its following siblings, or null. */
    private static Element element(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = MemberWebService.class.getResourceAsStream(name);
        if (in == null) throw new IOException(name + " is not on the classpath");
        return in;
    }
}
