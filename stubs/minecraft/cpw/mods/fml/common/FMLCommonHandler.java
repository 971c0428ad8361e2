// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package cpw.mods.fml.common;

public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /** The stand-in runs the client only. */
    public String getEffectiveSide() {
        return "CLIENT";
    }
}
