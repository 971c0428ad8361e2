/*
 * Looks up channel data by channel name from the channel API. GetChanID retries until a response
 * parses, waiting 1.5 s between tries, and returns the top-level id. GetUserID makes at most 6
 * attempts with 1 s pauses and returns the nested user.id. It returns null when the reply is the
 * not-found text or when every attempt fails.
 */
package Utils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONUtil {
    
    /**
     * Loops without an attempt limit; the InterruptedException thrown by the sleep leaves the
     * method.
     */
    public Long GetChanID(String ChanName) throws InterruptedException{
        HTTP http = new HTTP();
        JSONParser parser = new JSONParser();
        JSONObject result = new JSONObject();
        boolean Got = false;
        while (!Got){
            try {
                result.putAll((JSONObject) parser.parse(http.getRemoteContent("https://beam.pro/api/v1/channels/" + ChanName)));
                Got = true;
            } catch (ParseException | IOException | ClassNotFoundException | SQLException ex) {
                Thread.sleep(1500);
            }
        }

        // Null when the parsed object has no "id" key.
        return (Long) result.get("id");
    }
    
    public Long GetUserID(String ChanName){
        JSONParser parser = new JSONParser();
        JSONObject result = new JSONObject();
        int Attempts = 0;
        while (Attempts < 6){
            try {
                String returned = new HTTP().getRemoteContent("https://beam.pro/api/v1/channels/" + ChanName);
                // Checked before parsing because this reply is plain text, not JSON; the match
                // ignores case.
                if (returned.equalsIgnoreCase("Channel not found.")){
                    return null;
                }
                result.putAll((JSONObject) parser.parse(returned));
                break;
            } catch (ParseException | IOException | ClassNotFoundException | SQLException | InterruptedException ex) {
                Attempts++;
                Logger.getLogger(JSONUtil.class.getName()).log(Level.SEVERE, null, ex);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex1) {
                    Logger.getLogger(JSONUtil.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
        }
        JSONObject ParseUserID = (JSONObject) result.get("user");
        // The map stays empty only when all 6 attempts failed, so this returns null before the
        // user object, which would then be null, is used.
        if (result.isEmpty()){
            return null;
        }
        return (Long) ParseUserID.get("id");
    }
    
}
