package Utils;

import Store.CentralStore;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Requests to Beam.pro. Each request carries the session's cookies from CentralStore.cookieStore
 * once a login has set it.
 */
public class HTTP {

    /**
     * Returns the body as text, also for an error status, e.g. "Channel not found." for an unknown
     * channel.
     */
    public String getRemoteContent(String url) throws IOException, ParseException, InterruptedException, ClassNotFoundException, SQLException {
        return send(new HttpGet(url), CentralStore.cookieStore);
    }

    /**
     * Posts the login and returns the reply. Only a successful login keeps its cookies in
     * CentralStore.cookieStore; a refused one answers {"error":"credentials"}.
     */
    public JSONObject Login(String username, String password, String twoFactor) throws IOException, ParseException {
        JSONObject login = new JSONObject();
        login.put("username", username);
        login.put("password", password);
        if (!twoFactor.isEmpty()) {
            login.put("code", twoFactor);
        }
        HttpPost post = new HttpPost("https://beam.pro/api/v1/users/login");
        post.setEntity(new StringEntity(login.toJSONString(), ContentType.APPLICATION_JSON));
        BasicCookieStore cookies = new BasicCookieStore();
        JSONObject reply = (JSONObject) new JSONParser().parse(send(post, cookies));
        if (!reply.containsKey("error")) {
            CentralStore.cookieStore = cookies;
        }
        return reply;
    }

    /**
     * Fetches the chat access of a channel and sets CentralStore.AuthKey and CentralStore.EndPoint;
     * throws when refused.
     */
    public void GetAuth(Long chanID, String chanName) throws IOException, ParseException, InterruptedException, ClassNotFoundException, SQLException {
        JSONObject chat = (JSONObject) new JSONParser().parse(getRemoteContent("https://beam.pro/api/v1/chats/" + chanID));
        if (chat.get("authkey") == null) {
            throw new IOException("No chat access to " + chanName + ": " + chat.toJSONString());
        }
        CentralStore.AuthKey = chat.get("authkey").toString();
        CentralStore.EndPoint = ((JSONArray) chat.get("endpoints")).get(0).toString();
    }

    private String send(HttpUriRequest request, CookieStore cookies) throws IOException {
        try (CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookies).build();
                CloseableHttpResponse response = client.execute(request)) {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        }
    }
}
