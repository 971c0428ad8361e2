/*
 * Handles one chat WebSocket session. On open it sends an auth call built from ChanID, the
 * configured user's ID and CentralStore.AuthKey, stores the session in CentralStore.ChatSocket and
 * registers a whole-text handler. That handler skips one message after CentralStore.JustSent is
 * set. It closes sessions that are not the current one or that report a user-not-found or reply
 * error, and it dispatches events. Chat messages go to the thread pool as processMSG tasks, a poll
 * start stores the question, and a poll end announces the winner or a tie through ChatHandler.
 * ChanID and channame must be set before connecting, as ChatSocket does.
 */
package WebSocket;

import Store.CentralStore;

import Utils.ChatHandler;
import Utils.ConfigHandler;
import Utils.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import net.minecraft.util.EnumChatFormatting;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class EndPoint extends Endpoint {

    /**
     * One parser is reused for every message this session receives.
     */
    JSONParser parser = new JSONParser();
    Long ChanID = null;
    String cusername = null;
    String channame = null;
    /**
     * JSON text of the auth call; if building it is interrupted, the empty string is sent instead.
     */
    String AuthSent = "";
    Boolean stopped = false;

    /**
     * Set by POLLSTART and read by POLLEND; it stays empty if an end arrives before any start on
     * this endpoint.
     */
    String pollQuestion = "";

    @Override
    public void onOpen(Session session, EndpointConfig config) {
        try {
            AuthSent = Auth(ChanID, CentralStore.AuthKey).toString();
        } catch (InterruptedException ex) {
            Logger.getLogger(EndPoint.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            session.getBasicRemote().sendText(AuthSent);
        } catch (IOException ex) {
            Logger.getLogger(EndPoint.class.getName()).log(Level.SEVERE, null, ex);
        }
        Thread.currentThread().setName(channame + " Socket Thread.");
        CentralStore.ChatSocket = session;

        // Add Message Handler Here (a whole message is processed).
        session.addMessageHandler(new MessageHandler.Whole< String>() {
            @Override
            public void onMessage(String message) {

                // Only the next message after the flag is set is skipped, and the flag is cleared
                // again.
                if (CentralStore.JustSent == true) {
                    CentralStore.JustSent = false;
                    return;
                }
                // Make Sure we are the right session.
                if (CentralStore.ChatSocket.isOpen() && CentralStore.ChatSocket != session) {
                    // onOpen stores each new session in CentralStore.ChatSocket. An older session
                    // that still receives messages while the newer one is open therefore closes
                    // itself.
                    try {
                        session.close();
                    } catch (IOException ex) {
                        Logger.getLogger(EndPoint.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    return;
                }

                System.err.println(message);

                //    {"error":{"id":"UNOTFOUND","message":"<user> is not valid user or not logged in"},"id":"2","type":"reply"}
                if (message.toLowerCase().contains("UNOTFOUND".toLowerCase())) {
                    try {
                        session.close();
                        return;

                    } catch (IOException ex) {
                        Logger.getLogger(EndPoint.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                JSONObject obj = new JSONObject();
                try {
                    obj.putAll((JSONObject) parser.parse(message));
                } catch (ParseException ex) {
                }

                String Type = obj.get("type").toString().toUpperCase();
                if ("REPLY".equals(Type)) {
                    try {
                        // The session is closed, but handling still goes on to the event switch
                        // below.
                        if (obj.get("error") != null) {

                            try {
                                session.close();

                            } catch (IOException ex) {
                                Logger.getLogger(EndPoint.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                //{"type":"event","event":"UserLeave","data":{"id":21,"channel":21,"user":null,"username":"Test"}}
                // Replies carry no "event" member; theirs is "NULL", which matches no case below.
                String EventType = String.valueOf(obj.get("event")).toUpperCase();
                // USERJOIN and USERLEAVE are accepted and ignored.
                switch (EventType) {
                    case "CHATMESSAGE":
                        JSONObject ChatMessage = (JSONObject) obj.get("data");
                        // Chat messages are formatted off the socket thread, on the shared pool.
                        CentralStore.threadPool.submit(new processMSG(cusername, channame, ChatMessage));

                        break;
                    case "USERJOIN":
                        break;
                    case "USERLEAVE":
                        break;
                    case "POLLSTART":
                        JSONObject pollStart = (JSONObject) obj.get("data");

                        pollQuestion = pollStart.get("q").toString();
                        break;

                    case "POLLEND":

                        JSONObject pollend = (JSONObject) obj.get("data");

                        // With responses {"Yes":3,"No":3,"Maybe":1}, topVotes becomes 3 and
                        // Winners holds Yes and No, which is reported as a tie. If every count is
                        // 0, topVotes stays 0, nothing is collected and the no-votes message is
                        // sent.
                        List<Object> Winners = new ArrayList<Object>();
                        int topVotes = 0;
                        JSONObject responses = (JSONObject) pollend.get("responses");
                        // Find the highest vote count.
                        for (Object t : responses.keySet()) {
                            System.err.println(t);

                            // Counts go through toString and parseInt, so the Long values
                            // json-simple produces are accepted.
                            int Votes = Integer.parseInt(responses.get(t).toString());
                            if (Votes > topVotes && Votes > 0) {
                                topVotes = Votes;
                            }

                        }

                        // Collect every response that reached the highest vote count.
                        for (Object t : responses.keySet()) {

                            int Votes = Integer.parseInt(responses.get(t).toString());

                            if (Votes == topVotes && topVotes > 0) {
                                Winners.add(t);
                            }
                        }

                        if (Winners.size() > 1) {
                            String tie = "";
                            for (Object t : Winners) {
                                if ("".equals(tie)) {
                                    // Winners are listed in the key order of the responses map,
                                    // for example "The following results tied: Yes with 3, No with
                                    // 3".
                                    tie = "The following results tied: " + t.toString() + " with " + responses.get(t);
                                } else {
                                    tie = tie + ", " + t.toString() + " with " + responses.get(t);
                                }
                            }

                            ChatHandler.sendChat("POLL RESULTS: (" + pollQuestion + "), " + tie);
                        } else if (Winners.size() == 1) {

                            Object won = Winners.get(0);

                            ChatHandler.sendChat("POLL RESULTS: (" + pollQuestion + "), " + won + " with " + responses.get(won) + " votes!");

                        } else {
                            ChatHandler.sendChat("There were no votes, so there is no winner.");

                        }
                }

            }
        });
    }

    /**
     * Builds {"type":"method","method":"auth","arguments":[ChanID, userID, Auth],"id":1}, where
     * the user ID is looked up from the configured username on each call. The request is printed
     * before it is returned.
     */
    public JSONObject Auth(Long ChanID, String Auth) throws InterruptedException {
        JSONArray auth = new JSONArray();
        JSONObject body = new JSONObject();
        auth.add(ChanID);
        auth.add(new JSONUtil().GetUserID(ConfigHandler.getUsername()));
        auth.add(Auth);
        body.put("type", "method");
        body.put("method", "auth");
        body.put("arguments", auth);
        body.put("id", 1);
        System.err.println(body.toJSONString());
        return body;
    }

    Long processCounter = new Long(0);

    /**
     * Formats one chat event's data object into a single chat line, using the names copied in at
     * construction.
     */
    public class processMSG implements Runnable {

        //{"type":"event","event":"ChatMessage","data":{"channel":21,"id":"9ee55c10-fc2b-11e6-97e5-5d4d215688f8"
        //,"user_id":21,"user_name":"Test","message":
        //{"message":[{"type":"text","data":"TEST. THIS IS A ","text":"TEST. THIS IS A ","bold":false,"italic":false,
        //"underline":false,"strikethrough":false},{"type":"text","data":"TEST.","text":"TEST.","bold":true,"italic":false,
        //"underline":false,"strikethrough":true},{"type":"text","data":" ","text":" ","bold":false,"italic":false,"underline":false,
        //"strikethrough":false}],"meta":{}},"user_roles":["Owner"],"user_level":99}}

        //{"message":[{"type":"smile","pack":"beam","coords":{"x":0,"y":630,"width":90,"height":90},
        //"text":":wave:","hasurl":false,"url":""},{"type":"text","data":" ","text":" ","bold":false,"italic":false,
        //"underline":false,"strikethrough":false},{"type":"smile","pack":"beam","coords":{"x":0,"y":630,"width":90,"height":90},
        //"text":":wave:","hasurl":false,"url":""}],"meta":{}}
        JSONObject data = null;
        String CUsername = null;
        String ChanName = null;
        private String linkTitles;

        processMSG(String cusername, String channame, JSONObject cmsg) {
            CUsername = cusername;
            ChanName = channame;
            data = cmsg;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(ChanName + " message thread");
            // This writes the message's channel into the enclosing endpoint's ChanID field.
            ChanID = (Long) data.get("channel");

            System.err.println(data.toJSONString());
            String uName = data.get("user_name").toString();
            JSONObject msgdatapre = (JSONObject) data.get("message");
            JSONArray msgdata = (JSONArray) msgdatapre.get("message");
            JSONArray Roles = (JSONArray) data.get("user_roles");
            Boolean useME = false;
            JSONObject Meta = (JSONObject) msgdatapre.get("meta");
            // A message is treated as an action only when its meta holds "me"; otherwise useME
            // stays false.
            if (Meta.containsKey("me")) {
                useME = (Boolean) Meta.get("me");
            }

            System.err.println(msgdatapre.toJSONString());
            String toSend = "";
            // Text fragments contribute their "data", and other types such as emotes contribute
            // their "text". Each piece is prefixed by a space, so the fragments "TEST. THIS IS A
            // ", "TEST." and " " give " TEST. THIS IS A  TEST.  ".
            for (Object t : msgdata) {
                JSONObject fragment = null;

                try {
                    fragment = (JSONObject) new JSONParser().parse(t.toString());
                } catch (ParseException ex) {
                }

                String type = (String) fragment.get("type");

                switch (type) {
                    case "text":
                        toSend = toSend + " " + fragment.get("data");
                        break;

                    default:
                        toSend = toSend + " " + fragment.get("text");

                }
            }

            // Only the first of Admin, Developer, Owner or Mod that matches applies. Sub then adds
            // bold and underline in front, so the roles Owner and Sub give bold, underline,
            // italic, name.
            if (Roles.contains("Admin")) {
                uName = EnumChatFormatting.ITALIC + "" + EnumChatFormatting.RED + uName;
            } else if (Roles.contains("Developer")) {
                uName = EnumChatFormatting.ITALIC + "" + EnumChatFormatting.YELLOW + uName;
            } else if (Roles.contains("Owner")) {
                uName = EnumChatFormatting.ITALIC + uName;
            } else if (Roles.contains("Mod")) {
                uName = EnumChatFormatting.GREEN + uName;
            }
            if (Roles.contains("Sub")) {
                uName = EnumChatFormatting.BOLD + "" + EnumChatFormatting.UNDERLINE + uName;
            }

            // Because toSend starts with a space, a plain message reads like "[B]Name: hello". An
            // action puts gray italic text right after the name, with no colon.
            if (!useME) {
                ChatHandler.sendChat("[B]" + uName + EnumChatFormatting.RESET + ":" + toSend);
            } else {
                ChatHandler.sendChat("[B]" + uName + EnumChatFormatting.GRAY + "" + EnumChatFormatting.ITALIC + "" + toSend);

            }
        }

    }

}
