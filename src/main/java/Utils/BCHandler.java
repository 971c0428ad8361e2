/*
 * Connects to and disconnects from a channel's chat and live sockets using the stored credentials.
 * Connect checks that the username and password are filled in, defaults Channel to the username,
 * and logs in through ChatSocket.Login, optionally with a two-factor code. It then blocks until
 * CentralStore.ChanID is set, starts a LiveSocket and marks the connection to be kept. Disconnect
 * clears that mark and closes whichever sockets are open. sendMsg sends a chat message over the
 * open chat socket.
 */
package Utils;

import ZenroRex.ChatInit;

import Store.CentralStore;

import WebSocket.ChatSocket;
import WebSocket.LiveSocket;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class BCHandler {
    
    /**
     * Set false when credentials are missing or on Disconnect, and true once Connect gets past
     * login; a failed login leaves it unchanged.
     */
    public static boolean StayConnected;
    /**
     * Empty means use the configured username; once set, the value is kept for later Connect
     * calls.
     */
    public static String Channel = "";
    
    public static String Connect(){
        if (ConfigHandler.getUsername().isEmpty() || ConfigHandler.getPass().isEmpty()){
            StayConnected = false;
            return "Please make sure you have filled out both Username and Password";
        }else{
            if (Channel.isEmpty()){
                Channel = ConfigHandler.getUsername();
            }        
            if (!ChatSocket.Login(Channel)){
                return "Unable to authenticate to Beam.pro, please verify your username and password";
            }
            // Polls every 100 ms with no timeout, so if ChanID never leaves 0 this call never
            // returns.
            while (CentralStore.ChanID == 0){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Logger.getLogger(ChatInit.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Failures while starting the live socket are only logged; the method still sets
            // StayConnected and reports that it is connecting.
            try {
                new LiveSocket().StartSocket();
            } catch (URISyntaxException | InterruptedException | IOException | ParseException ex) {
                Logger.getLogger(ChatInit.class.getName()).log(Level.SEVERE, null, ex);
            }
            StayConnected = true;
            return "Connecting to channel " + Channel + " on Beam.pro (https://beam.pro/" + Channel;
        } 
    }
    
    /**
     * Same steps as Connect() except that the two-factor code is passed to Login.
     */
    public static String Connect(String TwoFactor){
        if (ConfigHandler.getUsername().isEmpty() || ConfigHandler.getPass().isEmpty()){
            StayConnected = false;
            return "Please make sure you have filled out both Username and Password";
        }else{
            if (Channel.isEmpty()){
                Channel = ConfigHandler.getUsername();
            }        
            if (!ChatSocket.Login(Channel, TwoFactor)){
                return "Unable to authenticate to Beam.pro, please verify your username and password";
            }
            while (CentralStore.ChanID == 0){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Logger.getLogger(ChatInit.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            try {
                new LiveSocket().StartSocket();
            } catch (URISyntaxException | InterruptedException | IOException | ParseException ex) {
                Logger.getLogger(ChatInit.class.getName()).log(Level.SEVERE, null, ex);
            }
            StayConnected = true;
            return "Connecting to channel " + Channel + " on Beam.pro (https://beam.pro/" + Channel;
        } 
    }
    
    /**
     * Each session is closed only if it exists and is open, close failures are logged, and the
     * result is always true.
     */
    public static boolean Disconnect(){
        StayConnected = false;
        if (CentralStore.ChatSocket != null && CentralStore.ChatSocket.isOpen()){
            try {
                CentralStore.ChatSocket.close();
            } catch (IOException ex) {
                Logger.getLogger(BCHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (CentralStore.LiveSocket != null && CentralStore.LiveSocket.isOpen()){
            try {
                CentralStore.LiveSocket.close();
            } catch (IOException ex) {
                Logger.getLogger(BCHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return true;
    }
    
    /**
     * Sends {"type":"method","method":"msg","arguments":[message],"id":"2"} with a fixed id of
     * "2". JustSent is set only when the socket is open, before the send; on a closed or missing
     * socket the message is dropped with no error.
     */
    public static void sendMsg(String message){
        JSONArray msg = new JSONArray();
        msg.add(message);
        JSONObject obj = new JSONObject();
        obj.put("type","method");
        obj.put("method","msg");
        obj.put("arguments",msg);
        obj.put("id","2");
        if (CentralStore.ChatSocket != null && CentralStore.ChatSocket.isOpen()){
            CentralStore.JustSent = true;
            CentralStore.ChatSocket.getAsyncRemote().sendText(obj.toString());
        }
    }       
}
