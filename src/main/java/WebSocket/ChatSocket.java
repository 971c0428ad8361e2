/*
 * Logs in over HTTP when no cookie store exists yet, then opens the chat WebSocket for a channel.
 * StartSocket fetches the channel's JSON and stores its channel and user IDs in CentralStore. It
 * then requests chat auth and connects to CentralStore.EndPoint through the shared
 * CentralStore.CliManager, with an EndPoint instance handling the session. The reconnect handler
 * it installs calls StartSocket again after a disconnect or failed connect while
 * BCHandler.StayConnected is true. Both Login overloads differ only in the two-factor code passed
 * to the HTTP login.
 */
package WebSocket;

import Store.CentralStore;

import Utils.BCHandler;
import Utils.ConfigHandler;
import Utils.HTTP;
import Utils.JSONUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.DeploymentException;

import org.glassfish.tyrus.client.ClientManager;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ChatSocket {

    String ChanName = "";

    /**
     * Login is skipped when CentralStore.cookieStore is already set. Any exception from the HTTP
     * login is retried after a one second pause. A reply whose "error" is "credentials", in any
     * case, returns false without connecting. Any other reply, including other errors, ends the
     * loop and goes on to StartSocket.
     */
    public static boolean Login(String ChanName) {
        if (CentralStore.cookieStore == null) {
            while (true) {
                try {
                    JSONObject Returned = new HTTP().Login(ConfigHandler.getUsername(), ConfigHandler.getPass(), "");
                    if (Returned.containsKey("error")) {

                        if ("credentials".equals(Returned.get("error").toString().toLowerCase())) {

                            return false;
                        }
                    }
                    break;
                } catch (Exception e) {
                    try {
                        // The pause keeps failed logins from being retried in a tight loop; an
                        // interrupt here is only logged, and the loop keeps going.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(ChatSocket.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        try {
            StartSocket(ChanName);
            // Returns true once StartSocket returns; a connection that fails there throws, and
            // false is returned.
            return true;
        } catch (URISyntaxException | InterruptedException | IOException | ParseException ex) {
            Logger.getLogger(ChatSocket.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;

    }

    /**
     * Identical to the one-argument form, except that TwoFactor is passed as the third login
     * argument where that form passes an empty string.
     */
    public static boolean Login(String ChanName, String TwoFactor) {
        if (CentralStore.cookieStore == null) {
            while (true) {
                try {
                    JSONObject Returned = new HTTP().Login(ConfigHandler.getUsername(), ConfigHandler.getPass(), TwoFactor);
                    if (Returned.containsKey("error")) {

                        if ("credentials".equals(Returned.get("error").toString().toLowerCase())) {

                            return false;
                        }
                    }
                    break;
                } catch (Exception e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(ChatSocket.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        try {
            StartSocket(ChanName);
            return true;
        } catch (URISyntaxException | InterruptedException | IOException | ParseException ex) {
            Logger.getLogger(ChatSocket.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;

    }

    /**
     * Runs the channel lookup, the auth request and the connect in that order, each lookup or auth
     * failure being retried until it succeeds. Reconnect callbacks call this method again, so
     * every reconnect repeats all three steps.
     */
    public static void StartSocket(String ChanName) throws URISyntaxException, InterruptedException, IOException, ParseException {
        // This value is replaced by the ID read from the channel lookup below before it is used.
        Long chanid = new JSONUtil().GetChanID(ChanName);
        JSONObject chanObj = new JSONObject();
        // The channel request is repeated without delay until a non-empty JSON object parses;
        // failures are only logged.
        while (chanObj.isEmpty()) {
            try {
                System.err.println("https://beam.pro/api/v1/channels/" + ChanName);
                String chanInfo = new HTTP().getRemoteContent("https://beam.pro/api/v1/channels/" + ChanName);

                chanObj.putAll((JSONObject) new JSONParser().parse(chanInfo));
            } catch (IOException | ParseException | InterruptedException | ClassNotFoundException | SQLException ex) {
                Logger.getLogger(ChatSocket.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Both IDs are cast to Long because json-simple parses JSON integers as Long.
        CentralStore.ChanID = (Long) chanObj.get("id");
        JSONObject userObj = (JSONObject) chanObj.get("user");
        CentralStore.UserID = (Long) userObj.get("id");

        chanid = CentralStore.ChanID;

        Thread.currentThread().setName(ChanName + " Channel Thread");
        final EndPoint endpoint = new EndPoint();
        endpoint.ChanID = chanid;
        endpoint.channame = ChanName;
        final ClientEndpointConfig cec = ClientEndpointConfig.Builder.create().build();

        // Each callback restarts the whole StartSocket on the calling thread while StayConnected
        // holds, and logs anything it throws. The callback returns false afterwards, so the
        // restart comes from that call rather than from a retry by the manager.
        ClientManager.ReconnectHandler reconnectHandler = new ClientManager.ReconnectHandler() {

            public boolean onDisconnect(CloseReason closeReason) {
                if (!BCHandler.StayConnected) {
                    return false;
                }
                try {
                    StartSocket(ChanName);
                } catch (Exception ex) {
                    Logger.getLogger(ChatSocket.class.getName()).log(Level.SEVERE, null, ex);
                }
                return false;
            }

            public boolean onConnectFailure(Exception exception) {
                if (!BCHandler.StayConnected) {
                    return false;
                }
                try {

                    StartSocket(ChanName);
                } catch (Exception ex) {
                    Logger.getLogger(ChatSocket.class.getName()).log(Level.SEVERE, null, ex);
                }
                return false;
            }

            public long getDelay() {
                return 1;
            }
        };
        // Retry until the chat auth request succeeds.
        while (true) {
            try {
                new HTTP().GetAuth(chanid, ChanName);
                break;

            } catch (Exception ex) {
                // Failures are printed and retried after one second; an interrupt during the wait
                // is ignored.
                ex.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex1) {
                }
            }
        }

        ClientManager Connectable = CentralStore.CliManager;

        // The handler is put into the shared manager's properties, so it applies to connects made
        // through CentralStore.CliManager.
        Connectable.getProperties().put("org.glassfish.tyrus.client.ClientManager.ReconnectHandler", reconnectHandler);

        try {
            // A malformed endpoint string propagates as URISyntaxException; a failed connection
            // is thrown on as an IOException, which the callers log.
            Connectable.connectToServer(endpoint, cec, new URI(CentralStore.EndPoint));
        } catch (DeploymentException ex) {
            throw new IOException(ex);
        }

    }
}
