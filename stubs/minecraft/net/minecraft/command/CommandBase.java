// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraft.command;

/** A command: func_71517_b its name, func_82362_a the permission level, func_71518_a its usage, func_71515_b runs it. */
public abstract class CommandBase {

    public abstract String func_71517_b();

    public int func_82362_a() {
        return 4;
    }

    public abstract String func_71518_a(ICommandSender sender);

    public abstract void func_71515_b(ICommandSender sender, String[] args);
}
