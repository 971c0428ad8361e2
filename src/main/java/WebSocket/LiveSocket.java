/*
 * Connects, in the background, to a fixed Beam socket.io WebSocket address for the configured
 * user's own channel, with a LiveEndPoint handling the session. StartSocket submits a JoinSocket
 * task to the shared pool and records the username in CentralStore. The task fetches the channel
 * JSON and stores its channel and user IDs in CentralStore. It then installs a reconnect handler
 * on the shared ClientManager and connects, logging rather than throwing any connect error.
 * Reconnects are left to the client manager, with a five-unit delay between attempts.
 */
package WebSocket;

import Store.CentralStore;

import Utils.BCHandler;
import Utils.ConfigHandler;
import Utils.HTTP;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;

import org.glassfish.tyrus.client.ClientManager;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class LiveSocket {

    public static boolean isOpen() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    String ChanName = "";

    public void StartSocket() throws URISyntaxException, InterruptedException, IOException, ParseException {

        // The task runs asynchronously, so StartSocket returns before the channel is looked up or
        // the socket is connected.
        CentralStore.threadPool.submit(new JoinSocket());
        CentralStore.UserName = ConfigHandler.getUsername();

    }

    public class JoinSocket implements Runnable {

        public void run() {

            // The channel looked up is always the configured user's own one.
            String channame = ConfigHandler.getUsername();
            JSONObject chanObj = new JSONObject();
            // The channel request is repeated without delay until a non-empty JSON object parses;
            // failures are only logged.
            while (chanObj.isEmpty()) {
                try {
                    System.err.println("https://beam.pro/api/v1/channels/" + channame);
                    String chanInfo = new HTTP().getRemoteContent("https://beam.pro/api/v1/channels/" + channame);

                    chanObj.putAll((JSONObject) new JSONParser().parse(chanInfo));
                } catch (IOException | ParseException | InterruptedException | ClassNotFoundException | SQLException ex) {
                    Logger.getLogger(LiveSocket.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // These writes use the same CentralStore fields that ChatSocket sets, so whichever
            // lookup ran last decides their values.
            CentralStore.ChanID = (Long) chanObj.get("id");
            JSONObject userObj = (JSONObject) chanObj.get("user");
            CentralStore.UserID = (Long) userObj.get("id");

            Thread.currentThread().setName(channame + " Channel Thread");

            final LiveEndPoint endpoint = new LiveEndPoint();
            final ClientEndpointConfig cec = ClientEndpointConfig.Builder.create().build();

            // Returning true asks Tyrus to reconnect after getDelay, which Tyrus reads in seconds;
            // after a disconnect only while a connection is wanted.
            ClientManager.ReconnectHandler reconnectHandler = new ClientManager.ReconnectHandler() {

                public boolean onDisconnect(CloseReason closeReason) {
                    System.err.println("Lost connection to Beam for Follower and Sub Alerts. Reconnecting.");
                    return BCHandler.StayConnected;
                }

                public boolean onConnectFailure(Exception exception) {
                    System.err.println("Unable to connect to Beam for Follower and Sub Alerts. Will continue trying.");
                    return true;
                }

                public long getDelay() {
                    return 5;
                }
            };

            ClientManager Connectable = CentralStore.CliManager;

            // This uses the same property key on the same shared manager as ChatSocket, so
            // whichever handler was put last applies to later connects.
            Connectable.getProperties().put("org.glassfish.tyrus.client.ClientManager.ReconnectHandler", reconnectHandler);
            URI EndPoint = null;
            try {
                EndPoint = new URI("wss://beam.pro/socket.io/?__sails_io_sdk_version=0.11.0&__sails_io_sdk_platform=node&__sails_io_sdk_language=javascript&EIO=3&transport=websocket");
            } catch (URISyntaxException ex) {
                Logger.getLogger(LiveSocket.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                Connectable.connectToServer(endpoint, cec, EndPoint);
            } catch (Exception ex) {
                Logger.getLogger(LiveSocket.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }
}
