// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraftforge.client;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

public class ClientCommandHandler {

    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private final Map<String, CommandBase> commands = new ConcurrentHashMap<String, CommandBase>();

    /** Registers a client command under its name. */
    public CommandBase func_71560_a(CommandBase command) {
        commands.put(command.func_71517_b(), command);
        return command;
    }

    public Map<String, CommandBase> getCommands() {
        return commands;
    }

    /** Runs a typed line such as "/bc hello there" as the sender; an unknown command is said in the chat. */
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = line.trim().substring(1).split(" +");
        CommandBase command = commands.get(words[0].toLowerCase());
        if (command == null) {
            if (sender instanceof EntityPlayer) {
                ((EntityPlayer) sender).func_145747_a(new ChatComponentText("Unknown command. Try /help for a list of commands"));
            }
            return;
        }
        command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
    }
}
