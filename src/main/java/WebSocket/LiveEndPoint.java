/*
 * Turns follow and subscribe events of the channel in CentralStore.ChanID into chat alerts. onOpen
 * keeps the session in CentralStore.LiveSocket, registers the message handler, calls
 * CentralStore.getchanFollowerList, and only then sends one put request naming the channel's
 * followed and subscribed slugs. The handler parses each incoming event packet and, if its alert
 * option is on, passes it to Alert. Alert writes a line prefixed with [B] to chat and plays a
 * sound when the matching sound option is on.
 */
package WebSocket;

import Store.CentralStore;

import Utils.ChatHandler;
import Utils.ConfigHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Client endpoint for the live socket (Socket.IO over Engine.IO 3): follower and subscriber alerts
 * of the user's own channel, CentralStore.ChanID.
 */
public class LiveEndPoint extends Endpoint {

    JSONParser parser = new JSONParser();

    @Override
    public void onOpen(Session session, EndpointConfig config) {
        CentralStore.LiveSocket = session;

        session.addMessageHandler(new MessageHandler.Whole< String>() {
            @Override
            public void onMessage(String message) {
                System.err.println(message);
                // Only events are read: 42["channel:1:followed",{"user":{"id":2,"username":"Test"},"following":true}]
                if (!message.startsWith("42[")) {
                    return;
                }
                try {
                    // Dropping the two-character event prefix leaves a JSON array whose first
                    // element is the slug and whose second is the payload holding the user.
                    JSONArray event = (JSONArray) parser.parse(message.substring(2));
                    String slug = event.get(0).toString();
                    JSONObject user = (JSONObject) ((JSONObject) event.get(1)).get("user");
                    if (slug.endsWith(":followed") && ConfigHandler.getFolAlert()) {
                        // Only a follower not yet in the cache is announced.
                        if (!CentralStore.FollowerList.containsKey(user.get("id"))) {
                            // The id is cached as soon as it is announced, so a second follow
                            // event from the same user stays silent.
                            CentralStore.FollowerList.put(user.get("id"), user.get("username"));
                            Alert(user.get("username") + " is now following!", ConfigHandler.getFolAlertSND());
                        }
                    } else if (slug.endsWith(":subscribed") && ConfigHandler.getSubAlert()) {
                        // Subscriptions are not cached, so each subscribe event is announced.
                        Alert(user.get("username") + " just subscribed!", ConfigHandler.getSubAlertSND());
                    }
                } catch (ParseException ex) {
                    Logger.getLogger(LiveEndPoint.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        CentralStore.getchanFollowerList();
        JSONArray slug = new JSONArray();
        slug.add("channel:" + CentralStore.ChanID + ":followed");
        slug.add("channel:" + CentralStore.ChanID + ":subscribed");
        JSONObject data = new JSONObject();
        data.put("slug", slug);
        JSONObject put = new JSONObject();
        put.put("method", "put");
        put.put("headers", new JSONObject());
        put.put("data", data);
        put.put("url", "/api/v1/live");
        JSONArray request = new JSONArray();
        request.add("put");
        request.add(put);
        // The prefix 420 is a Socket.IO event with acknowledgement id 0; with ChanID 1002 the
        // request asks for channel:1002:followed and channel:1002:subscribed.
        session.getAsyncRemote().sendText("420" + request.toJSONString());
    }

    void Alert(String msg, boolean sound) {
        ChatHandler.sendChat("[B]" + msg);
        if (sound) {
            CentralStore.player.func_85030_a("random.levelup", 1.0F, 1.0F);
        }
    }
}
