// Stand-in for the Beam.pro service, which is gone: one small HTTPS and WebSocket server for
// beam.pro on port 443 that answers the mod's calls. Console lines on standard input act for the
// other users and the service; the tests call the same methods.
package beam;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketFrame;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.api.extensions.Frame;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Usage: BeamServer [FOLDER], the folder holding users.txt and the keystore beam.p12 (default
 * stubs/beam). Console: chat CHANNEL USER TEXT..., drop CHANNEL, follow CHANNEL USER, sub CHANNEL
 * USER, poll CHANNEL QUESTION..., pollend CHANNEL ANSWER=VOTES...
 */
public class BeamServer {

    static class User {
        long id;
        String name;
        String password;
        String code;
        List<String> roles;

        long channel() {
            return 1000 + id;
        }

        JSONObject json() {
            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("username", name);
            return user;
        }
    }

    final List<User> users = new ArrayList<User>();
    final Map<Long, List<User>> followers = new ConcurrentHashMap<Long, List<User>>();
    final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
    final Map<String, String> authKeys = new ConcurrentHashMap<String, String>();
    final Map<Long, String> pollQuestions = new ConcurrentHashMap<Long, String>();
    final List<ChatSocket> chatSockets = new CopyOnWriteArrayList<ChatSocket>();
    final List<LiveSocket> liveSockets = new CopyOnWriteArrayList<LiveSocket>();
    final Server server = new Server();

    public BeamServer(File folder) throws Exception {
        for (String line : Files.readAllLines(new File(folder, "users.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split(" +");
            if (line.startsWith("#") || words.length < 3) {
                continue;
            }
            User user = new User();
            user.id = users.size() + 1;
            user.name = words[0];
            user.password = words[1];
            user.code = "-".equals(words[2]) ? null : words[2];
            user.roles = new ArrayList<String>(Arrays.asList(words).subList(3, words.length));
            user.roles.add(0, "User");
            users.add(user);
            followers.put(user.channel(), new CopyOnWriteArrayList<User>());
        }
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(new File(folder, "beam.p12").getAbsolutePath());
        ssl.setKeyStorePassword("beamstub");
        HttpConfiguration https = new HttpConfiguration();
        https.addCustomizer(new SecureRequestCustomizer());
        ServerConnector connector = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(https));
        connector.setHost("127.0.0.1");
        connector.setPort(443);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new Api()), "/api/v1/*");
        context.addServlet(new ServletHolder(new Sockets(true)), "/chat");
        context.addServlet(new ServletHolder(new Sockets(false)), "/socket.io/*");
        server.setHandler(context);
    }

    public static void main(String[] args) throws Exception {
        BeamServer beam = new BeamServer(new File(args.length > 0 ? args[0] : "stubs/beam"));
        beam.server.start();
        System.out.println("Beam.pro stand-in listening on https://beam.pro:443");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            try {
                beam.console(line.trim().split(" +"));
            } catch (RuntimeException ex) {
                System.out.println("? " + ex);
            }
        }
        beam.server.stop();
    }

    public void start() throws Exception {
        server.start();
    }

    void console(String[] words) {
        String rest = String.join(" ", Arrays.asList(words).subList(Math.min(2, words.length), words.length));
        switch (words[0]) {
            case "chat":
                chat(words[1], words[2], rest.substring(words[2].length()).trim());
                break;
            case "drop":
                drop(words[1]);
                break;
            case "follow":
                follow(words[1], words[2]);
                break;
            case "sub":
                sub(words[1], words[2]);
                break;
            case "poll":
                poll(words[1], rest);
                break;
            case "pollend":
                JSONObject responses = new JSONObject();
                for (String answer : Arrays.asList(words).subList(2, words.length)) {
                    String[] pair = answer.split("=");
                    responses.put(pair[0], Long.parseLong(pair[1]));
                }
                pollEnd(words[1], responses);
                break;
            default:
                System.out.println("? chat, drop, follow, sub, poll or pollend");
        }
    }

    /** A user by name or channel name (any case), or by channel id; null for none. */
    User find(String nameOrId) {
        for (User user : users) {
            if (user.name.equalsIgnoreCase(nameOrId) || Long.toString(user.channel()).equals(nameOrId)) {
                return user;
            }
        }
        return null;
    }

    User found(String nameOrId) {
        User user = find(nameOrId);
        if (user == null) {
            throw new IllegalArgumentException("no such user or channel: " + nameOrId);
        }
        return user;
    }

    /** A chat message from USER to CHANNEL's chat sockets. */
    public void chat(String channel, String user, String text) {
        User from = found(user);
        long chanID = found(channel).channel();
        List<String> roles = new ArrayList<String>(from.roles);
        if (from.channel() == chanID) {
            roles.add("Owner");
        }
        JSONObject meta = new JSONObject();
        if (text.startsWith("/me ")) {
            meta.put("me", true);
            text = text.substring(4);
        }
        // Words of the form :name: are emoticons; the words between them form text fragments.
        JSONArray fragments = new JSONArray();
        String words = "";
        for (String word : (text + " :end:").split(" ")) {
            if (word.matches(":\\w+:")) {
                if (!words.isEmpty()) {
                    fragments.add(fragment("text", words.trim()));
                    words = "";
                }
                if (!word.equals(":end:")) {
                    fragments.add(fragment("emoticon", word));
                }
            } else {
                words = words + " " + word;
            }
        }
        JSONObject message = new JSONObject();
        message.put("message", fragments);
        message.put("meta", meta);
        JSONObject data = new JSONObject();
        data.put("channel", chanID);
        data.put("id", UUID.randomUUID().toString());
        data.put("user_id", from.id);
        data.put("user_name", from.name);
        data.put("user_roles", roles);
        data.put("message", message);
        chatEvent(chanID, "ChatMessage", data);
    }

    static JSONObject fragment(String type, String text) {
        JSONObject fragment = new JSONObject();
        fragment.put("type", type);
        fragment.put("text", text);
        if ("text".equals(type)) {
            fragment.put("data", text);
        }
        return fragment;
    }

    public void poll(String channel, String question) {
        long chanID = found(channel).channel();
        pollQuestions.put(chanID, question);
        JSONObject data = new JSONObject();
        data.put("q", question);
        chatEvent(chanID, "PollStart", data);
    }

    public void pollEnd(String channel, JSONObject responses) {
        long chanID = found(channel).channel();
        JSONObject data = new JSONObject();
        data.put("q", pollQuestions.get(chanID));
        data.put("responses", responses);
        chatEvent(chanID, "PollEnd", data);
    }

    void chatEvent(long chanID, String event, JSONObject data) {
        JSONObject message = new JSONObject();
        message.put("type", "event");
        message.put("event", event);
        message.put("data", data);
        for (ChatSocket socket : chatSockets) {
            if (socket.user != null && socket.chanID == chanID) {
                socket.send(message.toJSONString());
            }
        }
    }

    /** Closes CHANNEL's chat sockets as a server going away does. */
    public void drop(String channel) {
        long chanID = found(channel).channel();
        for (ChatSocket socket : chatSockets) {
            if (socket.user != null && socket.chanID == chanID) {
                socket.session.close(StatusCode.SHUTDOWN, "Going away");
            }
        }
    }

    /** USER follows CHANNEL: the follower list shows it, and the follow event goes out. */
    public void follow(String channel, String user) {
        User follower = found(user);
        long chanID = found(channel).channel();
        List<User> list = followers.get(chanID);
        if (!list.contains(follower)) {
            list.add(follower);
        }
        JSONObject data = new JSONObject();
        data.put("user", follower.json());
        data.put("following", true);
        liveEvent("channel:" + chanID + ":followed", data);
    }

    public void sub(String channel, String user) {
        JSONObject data = new JSONObject();
        data.put("user", found(user).json());
        liveEvent("channel:" + found(channel).channel() + ":subscribed", data);
    }

    void liveEvent(String slug, JSONObject data) {
        JSONArray event = new JSONArray();
        event.add(slug);
        event.add(data);
        for (LiveSocket socket : liveSockets) {
            if (socket.slugs.contains(slug)) {
                socket.send("42" + event.toJSONString());
            }
        }
    }

    class Api extends HttpServlet {

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String path = request.getPathInfo() == null ? "" : request.getPathInfo();
            System.out.println("> " + request.getMethod() + " " + path + (request.getQueryString() == null ? "" : "?" + request.getQueryString()));
            String[] parts = path.split("/");
            response.setContentType("application/json");
            if ("POST".equals(request.getMethod()) && path.equals("/users/login")) {
                JSONObject login = (JSONObject) JSONValue.parse(request.getReader());
                User user = login == null ? null : find(String.valueOf(login.get("username")));
                if (user == null || !user.password.equals(login.get("password")) || (user.code != null && !user.code.equals(login.get("code")))) {
                    reply(response, 401, "{\"error\":\"credentials\"}");
                    return;
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                Cookie cookie = new Cookie("session", session);
                cookie.setPath("/");
                response.addCookie(cookie);
                reply(response, 200, user.json().toJSONString());
            } else if (parts.length == 3 && parts[1].equals("channels")) {
                User owner = find(parts[2]);
                if (owner == null) {
                    reply(response, 404, "Channel not found.");
                    return;
                }
                JSONObject channel = new JSONObject();
                channel.put("id", owner.channel());
                channel.put("token", owner.name);
                channel.put("user", owner.json());
                reply(response, 200, channel.toJSONString());
            } else if (parts.length == 4 && parts[1].equals("channels") && parts[3].equals("follow") && followers.containsKey(Long.parseLong(parts[2]))) {
                List<User> list = followers.get(Long.parseLong(parts[2]));
                int limit = Integer.parseInt(request.getParameter("limit"));
                int from = Math.min(list.size(), (Integer.parseInt(request.getParameter("page")) - 1) * limit);
                JSONArray page = new JSONArray();
                for (User user : list.subList(from, Math.min(list.size(), from + limit))) {
                    page.add(user.json());
                }
                reply(response, 200, page.toJSONString());
            } else if (parts.length == 3 && parts[1].equals("chats")) {
                User user = null;
                for (Cookie cookie : request.getCookies() == null ? new Cookie[0] : request.getCookies()) {
                    user = "session".equals(cookie.getName()) ? sessions.get(cookie.getValue()) : user;
                }
                if (user == null || find(parts[2]) == null) {
                    reply(response, 401, "{\"error\":\"unauthorized\"}");
                    return;
                }
                String key = UUID.randomUUID().toString();
                authKeys.put(key, user.id + ":" + parts[2]);
                reply(response, 200, "{\"authkey\":\"" + key + "\",\"endpoints\":[\"wss://beam.pro/chat\"]}");
            } else {
                reply(response, 404, "{\"error\":\"not found\"}");
            }
        }

        void reply(HttpServletResponse response, int status, String body) throws IOException {
            response.setStatus(status);
            response.getWriter().write(body);
        }
    }

    class Sockets extends WebSocketServlet {

        final boolean chat;

        Sockets(boolean chat) {
            this.chat = chat;
        }

        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.setCreator((request, response) -> chat ? new ChatSocket() : new LiveSocket());
        }
    }

    /** One socket: records its session, prints what arrives, pings included. */
    @WebSocket
    public abstract class Socket {

        Session session;

        @OnWebSocketConnect
        public void onConnect(Session session) {
            this.session = session;
        }

        @OnWebSocketFrame
        public void onFrame(Frame frame) {
            if (frame.getType() == Frame.Type.PING) {
                System.out.println("< ping on " + getClass().getSimpleName() + ": " + StandardCharsets.UTF_8.decode(frame.getPayload()));
            }
        }

        @OnWebSocketMessage
        public void onMessage(String message) {
            System.out.println("< " + getClass().getSimpleName() + ": " + message);
            receive(message);
        }

        @OnWebSocketClose
        public void onClose(int status, String reason) {
            chatSockets.remove(this);
            liveSockets.remove(this);
        }

        abstract void receive(String message);

        synchronized void send(String message) {
            try {
                session.getRemote().sendString(message);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** The chat socket: auth joins it to a channel, msg speaks there. */
    @WebSocket
    public class ChatSocket extends Socket {

        User user;
        long chanID;

        @Override
        public void onConnect(Session session) {
            super.onConnect(session);
            chatSockets.add(this);
        }

        @Override
        void receive(String message) {
            JSONObject call = (JSONObject) JSONValue.parse(message);
            JSONArray args = (JSONArray) call.get("arguments");
            JSONObject reply = new JSONObject();
            reply.put("type", "reply");
            reply.put("id", call.get("id"));
            reply.put("error", null);
            if ("auth".equals(call.get("method")) && (args.get(1) + ":" + args.get(0)).equals(authKeys.get(String.valueOf(args.get(2))))) {
                user = users.get((int) (long) (Long) args.get(1) - 1);
                chanID = (Long) args.get(0);
                send(reply.toJSONString());
            } else if ("msg".equals(call.get("method")) && user != null) {
                send(reply.toJSONString());
                chat(Long.toString(chanID), user.name, args.get(0).toString());
            } else {
                reply.put("error", "Not authenticated or not a method");
                send(reply.toJSONString());
            }
        }
    }

    /** The live socket, Engine.IO 3 and Socket.IO framing: put subscribes it to event slugs. */
    @WebSocket
    public class LiveSocket extends Socket {

        final List<String> slugs = new CopyOnWriteArrayList<String>();

        @Override
        public void onConnect(Session session) {
            super.onConnect(session);
            liveSockets.add(this);
            send("0{\"sid\":\"" + UUID.randomUUID() + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
            send("40");
        }

        @Override
        void receive(String message) {
            // Only Socket.IO event packets are acted on; an Engine.IO ping packet 2 is printed but
            // gets no pong 3 here, whereas an Engine.IO 3 server answers each ping with a pong.
            if (message.startsWith("42")) {
                String ack = message.substring(2).replaceAll("^(\\d*).*$", "$1");
                JSONArray request = (JSONArray) JSONValue.parse(message.substring(2 + ack.length()));
                JSONObject data = (JSONObject) ((JSONObject) request.get(1)).get("data");
                slugs.addAll((JSONArray) data.get("slug"));
                send("43" + ack + "[{\"statusCode\":200,\"body\":{}}]");
            }
        }
    }
}
