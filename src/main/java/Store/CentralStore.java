/*
 * Holds the process-wide static state that the chat, live-socket and command code share: login
 * data, channel and user ids, the open socket sessions, the player entity, status flags, a cached
 * thread pool and a follower cache. The fields are plain mutable statics, so any class can read or
 * overwrite them. getchanFollowerList fills the follower cache once by paging through the channel
 * follow endpoint, then returns the cached map on later calls. GetClientManager lazily builds the
 * single websocket client manager that the static initializer stores in CliManager.
 */
package Store;

import Utils.HTTP;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.Session;

import net.minecraft.entity.Entity;

import org.apache.http.client.CookieStore;
import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.ThreadPoolConfig;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CentralStore {

    public static String AuthKey;
    public static CookieStore cookieStore = null;
    public static String EndPoint;
    /**
     * 0 means the channel id is not known yet; BCHandler.Connect polls this field until it becomes
     * nonzero.
     */
    public static Long ChanID = 0l;
    public static Long UserID;
    public static String UserName;
    public static String Password;
    /**
     * CliManager is still null when this initializer runs, so GetClientManager builds a new
     * manager, assigns it here and returns that same instance.
     */
    public static ClientManager CliManager = GetClientManager();
    public static Session ChatSocket = null;
    public static Session LiveSocket = null;
    public static ExecutorService threadPool = Executors.newCachedThreadPool();
    public static Entity player;
    public static Boolean JustSent = false;
    /**
     * Maps follower id (Long) to username; only getchanFollowerList fills it.
     */
    public static JSONObject FollowerList = new JSONObject();
    public static Boolean isLive = false;
    public static Boolean CMDSRegistered = false;
    public static Boolean connectFired = false;

    /**
     * Synchronized so concurrent callers cannot crawl at the same time; the crawl only runs while
     * the cache is empty. It requests pages of 100 until one comes back empty, so 250 followers
     * take pages 1, 2 and 3 (100, 100, 50), then stop on the empty page 4. It never returns until
     * that empty page arrives.
     */
    public static synchronized JSONObject getchanFollowerList() {
        int curPage = 1;
        if (FollowerList.isEmpty()) {
            while (true) {
                JSONArray Page = new JSONArray();
                try {
                    String URL = "https://beam.pro/api/v1/channels/" + ChanID + "/follow?limit=100&page=" + curPage;
                    System.out.println(URL);
                    System.err.println("");

                    //Get the following list
                    Page.addAll((JSONArray) new JSONParser().parse(new HTTP().getRemoteContent(URL)));
                    // An empty page is the only way out of the loop.
                    if (Page.isEmpty()) {
                        break;
                    }

                    // Each page goes into a local map first and is merged only after every entry
                    // is read, so a page that fails partway adds nothing. curPage is not advanced
                    // on failure, so the same page is retried after 5 seconds.
                    JSONObject toPut = new JSONObject();
                    //Crawl through it
                    for (Object t : Page) {
                        JSONObject chanObj = (JSONObject) t;
                        String followerName = chanObj.get("username").toString();
                        Long followerID = (Long) chanObj.get("id");
                        toPut.put(followerID, followerName);
                    }
                    FollowerList.putAll(toPut);
                    curPage++;
                } catch (Exception ex) {
                    System.err.println("OOPS, Issue parsing your current followers to cache them, trying again in a few seconds. Thanks Obama");
                    ex.printStackTrace();
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException ex1) {
                        Logger.getLogger(CentralStore.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                }

            }
        }
        return FollowerList;
    }

    /**
     * Joins the elements from index start onward with single spaces and trims the trailing space,
     * e.g. ["!say","hi","there"] with start 1 gives "hi there"; a start at or past the end gives
     * "".
     */
    public static String fuseArray(String[] array, int start) {
        String fused = "";
        for (int c = start; c < array.length; c++) {
            fused = fused + array[c] + " ";
        }
        return fused.trim();
    }

    /**
     * Synchronized null check so only one manager is built. It sets a shared container with a 5
     * second idle timeout and caps the worker and selector pools at 5 threads each.
     */
    public static synchronized ClientManager GetClientManager() {
        if (CliManager == null) {
            CliManager = new ClientManager();
            CliManager.getProperties().put("org.glassfish.tyrus.client.sharedContainer", true);
            CliManager.getProperties().put("org.glassfish.tyrus.client.sharedContainerIdleTimeout", 5);
            CliManager.getProperties().put("org.glassfish.tyrus.client.grizzly.workerThreadPoolConfig", ThreadPoolConfig.defaultConfig().setMaxPoolSize(5));
            CliManager.getProperties().put("org.glassfish.tyrus.client.grizzly.selectorThreadPoolConfig", ThreadPoolConfig.defaultConfig().setMaxPoolSize(5));
        }

        return CliManager;
    }

}
