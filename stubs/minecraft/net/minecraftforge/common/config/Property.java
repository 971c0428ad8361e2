// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraftforge.common.config;

/** One entry of a Configuration; 'S' holds a string, 'B' a boolean. */
public class Property {

    final char type;
    String value;
    String comment;

    Property(char type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getString() {
        return value;
    }

    public boolean getBoolean() {
        return Boolean.parseBoolean(value);
    }

    public void set(String value) {
        this.value = value;
    }

    public void set(boolean value) {
        this.value = Boolean.toString(value);
    }
}
