/*
 * Handles /scroll with two sub-commands. With no argument or "info", a player sees their scroll's
 * name and title, then one line per PowerType with that power's remaining cooldown. With "set", a
 * sender holding scrolls.admin gives an online player a type named in any letter case. All scroll
 * state lives in the plugin's ScrollManager, fetched on each call. Every reply is MiniMessage
 * markup that send turns into a component.
 */
package fr.belrifen.scrolls.command;

import fr.belrifen.scrolls.ScrollPlugin;
import fr.belrifen.scrolls.manager.ScrollManager;
import fr.belrifen.scrolls.scroll.PowerType;
import fr.belrifen.scrolls.scroll.ScrollType;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /scroll info shows the sender's own scroll and each power's cooldown; /scroll set gives a player
 * the named type.
 */
public class ScrollCommand implements CommandExecutor {

    private static final String USAGE = "<#AAAAAA>Usage: /scroll [info | set <player> <type>]";

    private final ScrollPlugin plugin;

    public ScrollCommand(ScrollPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An empty argument list counts as info, so a bare /scroll shows the sender's scroll.
        if (args.length == 0 || args[0].equalsIgnoreCase("info")) {
            info(sender);
        } else if (args[0].equalsIgnoreCase("set")) {
            set(sender, args);
        } else {
            send(sender, USAGE);
        }
        // Returning true on every path means the server never adds plugin.yml's usage line;
        // unknown sub-commands get USAGE from this class instead.
        return true;
    }

    private void info(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            send(sender, "<#FF5555>Only players have a Scroll.");
            return;
        }
        ScrollManager manager = plugin.getScrollManager();
        ScrollType type = manager.getScroll(player);
        // hasScroll can be true while getScroll is null, when the stored name matches no type.
        if (!manager.hasScroll(player) || type == null) {
            send(player, "<#FF5555>You have no Scroll.");
            return;
        }
        send(player, "<#FFD700>Your Scroll: " + type.displayNameString() + " <#555555>| " + type.titleString());
        for (PowerType power : PowerType.values()) {
            // PowerType names are the manager's cooldown ids.
            long remaining = manager.getRemainingCooldown(player, power.name());
            // The remaining time is divided by 1000 and truncated, so 2,900 reads as 2s; only
            // exactly 0 reads as ready.
            send(player, "<#AAAAAA>" + power.name() + ": "
                    + (remaining == 0 ? "<#00FF00>ready" : "<#FF5555>" + (remaining / 1000) + "s"));
        }
    }

    private void set(CommandSender sender, String[] args) {
        if (!sender.hasPermission("scrolls.admin")) {
            send(sender, "<#FF5555>You do not have permission to set Scrolls.");
            return;
        }
        if (args.length < 3) {
            send(sender, USAGE);
            return;
        }
        // getPlayerExact looks only at online players, so an offline name gets the error below.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            send(sender, "<#FF5555>No online player named " + args[1] + ".");
            return;
        }
        ScrollType type;
        try {
            // Upper-casing with Locale.ROOT does not depend on the server's default locale, so
            // "aether" becomes AETHER and matches the constant.
            type = ScrollType.valueOf(args[2].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // The hint lists the constants in declaration order, comma-separated.
            String valid = Arrays.stream(ScrollType.values()).map(Enum::name).collect(Collectors.joining(", "));
            send(sender, "<#FF5555>Unknown Scroll type " + args[2] + ". <#AAAAAA>Valid types: " + valid);
            return;
        }
        // The manager is updated before either message is sent, so both confirmations describe the
        // new type.
        plugin.getScrollManager().assignScroll(target, type);
        send(sender, "<#AAAAAA>" + target.getName() + " now holds " + type.displayNameString());
        send(target, "<#AAAAAA>Your Scroll is now " + type.displayNameString());
    }

    private void send(CommandSender to, String message) {
        to.sendMessage(MiniMessage.miniMessage().deserialize(message));
    }
}
