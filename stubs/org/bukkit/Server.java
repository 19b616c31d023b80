// Stand-in for the Paper server (see README): loads the plug-in from plugin.yml, fires its events,
// runs its tasks and prints, one line each, what players see and what the world does. perform takes
// the launcher's input lines, so tests drive the plug-in the same way.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final World world = new World();
    /** Every line printed, for tests to read. */
    public final List<String> log = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    // Players by name, kept with their inventory and data container while offline.
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final File root;
    private JavaPlugin plugin;

    public final CommandSender console = new CommandSender() {
        @Override public String getName() { return "console"; }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public void sendMessage(Component message) { print("console: " + plain(message)); }
    };

    /** A server whose plugins/ folder lies in root. */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public void print(String line) {
        System.out.println(line);
        log.add(line);
    }

    /** Loads the plug-in that plugin.yml names, with the commands it declares, and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read plugin.yml", e);
        }
        String name = (String) description.get("name");
        Map<String, Command> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((label, properties) ->
                commands.put(label, new Command(label, (String) properties.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(name, new File(root, "plugins/" + name), commands);
        plugin.onEnable();
    }

    public void stop() { plugin.onDisable(); }

    /**
     * Returns the server itself, which also does registerEvents and fire; Bukkit returns a
     * separate PluginManager.
     */
    public Server getPluginManager() { return this; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /** Finds the listener's @EventHandler methods; fire calls each with the events it takes. */
    public void registerEvents(Listener listener, JavaPlugin owner) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, m));
        }
    }

    public <T extends Event> T fire(T event) {
        for (Map.Entry<Listener, Method> h : handlers) {
            Method m = h.getValue();
            // Handlers are matched by parameter type with isInstance, while Bukkit dispatches
            // through each event class's HandlerList.
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(h.getKey(), event);
            } catch (InvocationTargetException e) {
                // A handler's exception ends the whole action here; Bukkit's plugin manager logs
                // it with a similar message and goes on to the next handler.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** The player of that name, online or not; made on first use. */
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, World.GROUND, 0)));
    }

    /** The inventory's items drop where the player stands once the death event has run. */
    public void die(Player player) {
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList());
        player.setHealth(0);
        fire(new PlayerDeathEvent(player, drops));
        player.getInventory().clear();
        print(player.getName() + " died");
        for (ItemStack drop : drops) world.spawn(player.getLocation(), Item.class).setItemStack(drop);
    }

    /** Advances the server by ticks, 20 a second: tasks first, then the entities' timers. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            world.tick();
        }
    }

    /** One action of the launcher's input; see the README for the verbs. */
    public void perform(String line) {
        world.sounds = world.particles = 0;
        String[] a = line.trim().split("\\s+");
        if (a.length > 1 && a[1].startsWith("/")) {
            command(a[0].equals("console") ? console : player(a[0]), line.substring(line.indexOf('/') + 1).trim().split("\\s+"));
        } else {
            Player p = a.length > 1 && !List.of("world", "spawn", "tick").contains(a[0]) ? player(a[1]) : null;
            switch (a[0]) {
                case "join" -> {
                    p.online = true;
                    world.add(p);
                    print(p.getName() + " joined");
                    fire(new PlayerJoinEvent(p));
                }
                case "quit" -> {
                    p.closeInventory();
                    p.online = false;
                    world.remove(p);
                }
                case "op" -> p.op = true;
                case "pos" -> p.teleport(new Location(world, num(a[2]), num(a[3]), num(a[4]),
                        a.length > 6 ? (float) num(a[5]) : 0, a.length > 6 ? (float) num(a[6]) : 0));
                case "set" -> {
                    boolean on = a[3].equals("on");
                    switch (a[2]) {
                        case "sneak" -> p.sneaking = on;
                        case "water" -> p.inWater = on;
                        case "ground" -> p.onGround = on;
                        default -> print("unknown state " + a[2]);
                    }
                }
                case "world" -> {
                    if (a[1].equals("light")) world.light = Integer.parseInt(a[2]);
                    else world.storm = a[1].equals("storm");
                }
                case "spawn" -> world.spawnEntity(new Location(world, num(a[2]), num(a[3]), num(a[4])), EntityType.valueOf(a[1].toUpperCase()));
                case "right", "left" -> {
                    ItemStack hand = p.getInventory().getItemInMainHand();
                    Event e = fire(new PlayerInteractEvent(p, a[0].equals("right") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR,
                            hand.getType() == Material.AIR ? null : hand));
                    print(p.getName() + " " + a[0] + "-clicks " + hand.getType() + (e.isCancelled() ? ": cancelled" : ""));
                }
                case "chest" -> p.openInventory(Bukkit.createInventory(null, 27, Component.text("Chest")));
                case "click" -> click(p, a[2].equals("own"), line.contains(" shift "), Integer.parseInt(a[a.length - 1]));
                case "drop" -> {
                    Item item = new Item(p.getLocation());
                    item.setItemStack(p.getInventory().getItemInMainHand());
                    if (fire(new PlayerDropItemEvent(p, item)).isCancelled()) {
                        print("drop cancelled");
                    } else {
                        p.getInventory().setItemInMainHand(null);
                        world.add(item);
                    }
                }
                case "die" -> die(p);
                case "respawn" -> {
                    p.setHealth(p.getMaxHealth());
                    print(p.getName() + " respawned");
                    fire(new PlayerRespawnEvent(p));
                }
                case "tick" -> tick(Integer.parseInt(a[1]));
                case "inv" -> {
                    Inventory inv = p.getInventory();
                    for (int i = 0; i < inv.getSize(); i++) {
                        ItemStack item = inv.getItem(i);
                        if (item != null) print("slot " + i + ": " + item);
                    }
                }
                default -> print("unknown action: " + line);
            }
        }
        print("(" + world.sounds + " sounds, " + world.particles + " particles)");
    }

    private static double num(String s) { return Double.parseDouble(s); }

    private void command(CommandSender sender, String[] words) {
        Command command = plugin.getCommand(words[0]);
        if (command == null) {
            print("unknown command: " + words[0]);
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(Component.text(command.getUsage().replace("<command>", words[0])));
        }
    }

    /**
     * A click that is not cancelled swaps the slot with the cursor. A shift-click moves the item to
     * the other inventory of an open menu; with none open it stays among the player's own slots.
     */
    private void click(Player p, boolean own, boolean shift, int slot) {
        InventoryView view = p.getOpenInventory();
        Inventory clicked = own ? p.getInventory() : view.getTopInventory();
        boolean cancelled = fire(new InventoryClickEvent(view, clicked, slot, shift)).isCancelled();
        print(p.getName() + " clicks slot " + slot + " of " + (own ? "own inventory" : view.getTitle()) + (cancelled ? ": cancelled" : ": allowed"));
        if (cancelled || (shift && view.getTopInventory().getType() == InventoryType.CRAFTING)) return;
        if (shift) {
            (own ? view.getTopInventory() : p.getInventory()).addItem(clicked.getItem(slot));
            clicked.setItem(slot, null);
        } else {
            ItemStack cursor = p.getItemOnCursor();
            p.setItemOnCursor(clicked.getItem(slot));
            clicked.setItem(slot, cursor);
        }
    }
}
