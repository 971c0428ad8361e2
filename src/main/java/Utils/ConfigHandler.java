/*
 * Keeps the mod's settings in a Forge Configuration file. Load opens the file, registers each
 * property with its category, key, default and description, and saves. The getters read the cached
 * Property objects, and each setter changes one property and saves the whole file right away. Load
 * has to run before any getter or setter, because every Property field is null until it does.
 */
package Utils;

import java.io.File;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

public class ConfigHandler {
    
    public static Configuration config;
    public static Property Username;
    public static Property FolAlert;
    public static Property SubAlert;
    public static Property FolAlertSND;
    public static Property SubAlertSND;
    public static Property Password;
    public static Property TwoFactor;
    public static Property TextOnDeath;
    
    /**
     * Saving right after registration writes any keys missing from the file with their defaults,
     * spread over the userinfo, game and beam categories.
     */
    public static void Load(File CFile){
        config = new Configuration(CFile);
        config.load();
        
        Username = config.get("userinfo", "username", "", "Your Beam Username");
        Password = config.get("userinfo", "password", "", "Your Beam Password");
        TwoFactor = config.get("userinfo", "twofactor", false, "Does your channel need TwoFactor?");
        TextOnDeath = config.get("game", "textondeath", "", "What to send to chat when you die. Use \"_killer_\" where you want it to put who/what killed you.");
        // Both alert switches default to false, while their sound switches (next two lines)
        // default to true.
        FolAlert = config.get("beam", "falert", false, "True/False for Beam Follower Alerts");
        SubAlert = config.get("beam", "salert", false, "True/False for Beam Subscriber Alerts");
        FolAlertSND = config.get("beam", "falertsnd", true, "True/False for Beam Follower Alert Sounds");
        SubAlertSND = config.get("beam", "salertsnd", true, "True/False for Beam Subscriber Alert Sounds");
        
        config.save();
    }
    
    public static boolean getFolAlert(){
        return FolAlert.getBoolean();
    }
    
    public static boolean getFolAlertSND(){
        return FolAlertSND.getBoolean();
    }
    
    public static boolean getSubAlert(){
        return SubAlert.getBoolean();
    }
    
    public static boolean getSubAlertSND(){
        return SubAlertSND.getBoolean();
    }
    
    /**
     * Every setter calls save, so each single change rewrites the full config file.
     */
    public static void setFolAlert(boolean yesno){
        FolAlert.set(yesno);
        config.save();
    }
    public static void setFolAlertSND(boolean yesno){
        FolAlertSND.set(yesno);
        config.save();
    }
    public static void setSubAlert(boolean yesno){
        SubAlert.set(yesno);
        config.save();
    }
    
    public static void setSubAlertSND(boolean yesno){
        SubAlertSND.set(yesno);
        config.save();
    }
    
    public static String getUsername(){
        return Username.getString();
    }
    
    public static void setUsername(String UN){
        Username.set(UN);
        config.save();
    }
    public static String getPass(){
        return Password.getString();
    }
    
    public static void setPass(String Pass){
        Password.set(Pass);
        config.save();
    }
    public static boolean getTwoFactor(){
        return TwoFactor.getBoolean();
    }
    
    public static void setTwoFactor(Boolean yesno){
        TwoFactor.set(yesno);
        config.save();
    }
    
    public static String getTextOnDeath(){
        return TextOnDeath.getString();
    }
    
    public static void setTextOnDeath(String MSG){
        TextOnDeath.set(MSG);
        config.save();
    }
    
}
