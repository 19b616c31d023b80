/*
 * End-to-end tests that start a fresh Server on a JUnit temporary folder for each test. Each test
 * drives the plug-in with the text lines the launcher reads, such as join, click, tick and console
 * commands, then checks printed lines, player state and the saved scrolls.yml. run returns only
 * what one batch printed by slicing the shared log from its size before the batch, so assertions
 * never see earlier output. holder is the usual setup: join, assign a type through the console
 * command, then let 41 ticks pass. Restart tests build a second Server on the same root, whose
 * constructor rebinds the static Bukkit server.
 */
package fr.belrifen.scrolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrifen.scrolls.scroll.ScrollType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server with the launcher's own input lines. */
class ScrollsRPGTest {

    /**
     * The namespace and key under which the tests expect the stored type on players and on scroll
     * items; storedType and scrollItems both read through it.
     */
    private static final NamespacedKey SCROLL_KEY = new NamespacedKey("scrollsrpg", "scroll_type");

    /**
     * JUnit supplies a new empty folder for each test, so a scrolls.yml never carries over from
     * one test to the next.
     */
    @TempDir
    File root;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Building the server also makes it the one Bukkit's static methods use; start loads and
        // enables the plug-in.
        server = new Server(root);
        server.start();
    }

    /** Performs the lines as the launcher does and returns what they printed. */
    private List<String> run(String... lines) {
        // from marks where this batch's output begins; the sub-list is copied because a view of
        // log would fail once later lines are added.
        int from = server.log.size();
        for (String line : lines) server.perform(line);
        return new ArrayList<>(server.log.subList(from, server.log.size()));
    }

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }

    /** A player who joined, was given that type, and whose bell animation is over. */
    private Player holder(String name, String type) {
        // On a first join the plug-in already assigns a random type, which the console set then
        // replaces; ending after 41 ticks is also what the shape test counts on.
        run("join " + name, "console /scroll set " + name + " " + type, "tick 41");
        return server.player(name);
    }

    private static String storedType(Player p) {
        return p.getPersistentDataContainer().get(SCROLL_KEY, PersistentDataType.STRING);
    }

    /**
     * Counts stacks carrying the key, not item amounts; empty slots are null and skipped.
     */
    private static long scrollItems(Player p) {
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .filter(i -> i.getItemMeta().getPersistentDataContainer().has(SCROLL_KEY, PersistentDataType.STRING)).count();
    }

    private String scrollsYml() throws IOException {
        // Server.start gives the plug-in root/plugins/<name> as its folder, so the file sits
        // there.
        return Files.readString(new File(root, "plugins/ScrollsRPG/scrolls.yml").toPath());
    }

    @Test
    void startAndStopKeepEveryScrollAcrossARestart() throws Exception {
        assertTrue(has(server.log, "[ScrollsRPG] INFO: ScrollsRPG enabled!"));
        assertTrue(has(server.log, "broadcast: [ScrollsRPG] The ancient scrolls have awakened..."));
        String type = storedType(holder("Alex", "UMBRA"));
        // stop runs onDisable, which has to have written the file read next.
        server.stop();
        assertTrue(scrollsYml().contains("type: " + type));

        // The second server reads the same root, so the rejoin must find the saved type and not be
        // treated as a first join.
        server = new Server(root);
        server.start();
        List<String> out = run("join Alex", "Alex /scroll info");
        assertFalse(has(out, "A SCROLL HAS CHOSEN YOU"));
        assertTrue(has(out, "Your Scroll: UMBRA"));
    }

    @Test
    void firstJoinAssignsStoresAndGivesTheScroll() throws Exception {
        List<String> out = run("join Alex");
        Player alex = server.player("Alex");
        String type = storedType(alex);
        assertNotNull(type);
        assertTrue(scrollsYml().contains("type: " + type));
        assertTrue(has(out, "Alex title: A SCROLL HAS CHOSEN YOU / " + type));
        assertTrue(has(out, "Alex chat:   Destiny has chosen you..."));
        // Whichever type was drawn, the ultimate notice shows exactly when that type isUltimate.
        assertEquals(ScrollType.valueOf(type).isUltimate(), has(out, "THIS SCROLL BEARS THE ULTIMATE TAG"));

        ItemStack hand = alex.getInventory().getItemInMainHand();
        ItemMeta meta = hand.getItemMeta();
        assertEquals(Material.PAPER, hand.getType());
        assertEquals(type, Server.plain(meta.displayName()));
        assertEquals(11, meta.lore().size());
        assertEquals(Boolean.TRUE, meta.getEnchantmentGlintOverride());
        assertEquals(type, meta.getPersistentDataContainer().get(SCROLL_KEY, PersistentDataType.STRING));
    }

    @Test
    void rejoinKeepsTheScrollAndGivesTheItemOnlyWhenMissing() {
        Player alex = holder("Alex", "ALTIS");
        List<String> out = run("quit Alex", "join Alex");
        assertFalse(has(out, "A SCROLL HAS CHOSEN YOU"));
        assertEquals("ALTIS", storedType(alex));
        assertEquals(1, scrollItems(alex));

        // Emptying the inventory checks the join path that gives the item back only when it is
        // missing.
        alex.getInventory().clear();
        run("quit Alex", "join Alex");
        assertEquals(1, scrollItems(alex));
    }

    @Test
    void theScrollCannotLeaveItsOwnersInventory() {
        Player alex = holder("Alex", "TERRA");
        List<String> drop = run("drop Alex");
        assertTrue(has(drop, "Alex action bar: You cannot drop your Scroll!"));
        assertTrue(has(drop, "drop cancelled"));

        // With no menu open the top inventory is the crafting one, so an allowed shift-click
        // leaves the scroll in slot 0.
        assertTrue(has(run("click Alex own shift 0"), ": allowed"));
        // With a chest open, a plain click in the own inventory is allowed and swaps the scroll
        // onto the cursor.
        assertTrue(has(run("chest Alex", "click Alex own 0"), ": allowed"));
        // Placing the cursor's scroll into the chest is cancelled.
        assertTrue(has(run("click Alex 0"), "slot 0 of Chest: cancelled"));
        // Clicking slot 0 again swaps the scroll back from the cursor.
        assertTrue(has(run("click Alex own 0"), ": allowed"));
        // With the chest open, a shift-click would move the scroll into it, so it is cancelled;
        // one scroll item remains.
        assertTrue(has(run("click Alex own shift 0"), ": cancelled"));
        assertEquals(1, scrollItems(alex));
    }

    @Test
    void deathDropsOneScrollItemAndTheNextJoinAssignsANewScroll() {
        Player alex = holder("Alex", "VOLTIS");
        // Death clears the stored type and leaves exactly one scroll item among the world's
        // entities.
        assertTrue(has(run("die Alex"), "Alex chat: Your Scroll was torn from your soul..."));
        assertNull(storedType(alex));
        assertEquals(1, server.world.getEntities().stream().filter(e -> e instanceof Item i
                && i.getItemStack().getItemMeta().getPersistentDataContainer().has(SCROLL_KEY, PersistentDataType.STRING)).count());

        // After respawning and ten ticks the player still has no scroll item; a new scroll comes
        // only with the next join.
        run("respawn Alex", "tick 10");
        assertEquals(0, scrollItems(alex));
        assertTrue(has(run("quit Alex", "join Alex"), "A SCROLL HAS CHOSEN YOU"));
        assertEquals(1, scrollItems(alex));
    }

    @Test
    void rightClickOpensThePowersMenuOnlyForTheOwner() {
        Player alex = holder("Alex", "AETHER");
        assertTrue(has(run("right Alex"), "Alex opens menu: AETHER Powers"));
        var menu = alex.getOpenInventory().getTopInventory();
        // The menu is a 27-slot chest whose middle row, slots 10 to 16, holds the seven powers in
        // this order.
        assertEquals(27, menu.getSize());
        List<String> names = new ArrayList<>();
        for (int slot = 10; slot <= 16; slot++) names.add(Server.plain(menu.getItem(slot).getItemMeta().displayName()));
        assertEquals(List.of("Passive 1", "Passive 2", "Attack 1", "Attack 2", "Attack 3", "Ultimate", "Support"), names);

        // Slot 0 holds no power and slot 10 a passive; both clicks are cancelled and neither
        // casts, so no action bar line appears.
        List<String> glass = run("click Alex 0", "click Alex 10");
        assertTrue(has(glass, "slot 0 of AETHER Powers: cancelled"));
        assertTrue(has(glass, "slot 10 of AETHER Powers: cancelled"));
        assertFalse(has(glass, "action bar"));

        // The dropped item still carries the key, but Alex no longer holds a scroll, so
        // right-clicking it must not open the menu.
        run("die Alex", "respawn Alex");
        Item dropped = (Item) server.world.getEntities().stream().filter(e -> e instanceof Item).findFirst().orElseThrow();
        alex.getInventory().setItemInMainHand(dropped.getItemStack());
        assertFalse(has(run("right Alex"), "opens menu"));
    }

    @Test
    void clickingAnAttackCastsItOnceThenShowsTheCooldown() {
        holder("Alex", "VOLTIS");
        run("spawn zombie 0 64 5");
        // Alex stands at the origin and the zombie 5 blocks away; Attack 1 in slot 12 takes 6 of
        // its 20 health, leaving 14.
        List<String> cast = run("right Alex", "click Alex 12");
        assertTrue(has(cast, "Zombie#") && has(cast, "takes 6.0 damage, 14.0 health left"));
        assertTrue(has(cast, "Alex action bar: VOLTIS | Attack 1"));

        // A second cast at once is refused with the cooldown, and nothing takes damage.
        List<String> again = run("right Alex", "click Alex 12");
        assertTrue(has(again, "Alex action bar: Cooldown: 2s"));
        assertFalse(has(again, "damage"));
    }

    @Test
    void sneakClickCastsTheUltimateOrTheSuperUltimate() {
        holder("Alex", "TERRA");
        // Sneaking and left-clicking casts TERRA's ultimate, which spawns an iron golem.
        List<String> ultimate = run("set Alex sneak on", "left Alex");
        assertTrue(has(ultimate, "Alex title: ULTIMATE ACTIVATED / TERRA"));
        assertTrue(has(ultimate, "spawned IronGolem#"));

        holder("Cat", "UMBRA");
        // Cat is moved to x 100 with a zombie three blocks off; after one tick a zombie targets
        // Cat and no shadow Cat summoned does.
        List<String> shadows = run("pos Cat 100 64 0", "spawn zombie 103 64 0", "set Cat sneak on", "right Cat", "tick 1");
        assertTrue(shadows.stream().anyMatch(l -> l.matches("Zombie#\\d+ targets Cat")));
        assertFalse(has(shadows, "Shadow of Cat targets Cat"));

        holder("Bea", "INFERNO");
        // For INFERNO, sneaking and right-clicking casts the super ultimate and not the ordinary
        // ultimate title.
        List<String> superUltimate = run("set Bea sneak on", "right Bea");
        assertTrue(has(superUltimate, "broadcast: Bea has unleashed the SUPER ULTIMATE of INFERNO!"));
        assertFalse(has(superUltimate, "ULTIMATE ACTIVATED"));
    }

    @Test
    void passivesReachEveryHolderAndStayOn() {
        run("world light 0");
        Player inferno = holder("Ines", "INFERNO"), altis = holder("Ali", "ALTIS"), terra = holder("Tom", "TERRA");
        Player voltis = holder("Val", "VOLTIS"), umbra = holder("Uma", "UMBRA"), aether = holder("Ada", "AETHER");
        // Twenty more ticks pass after the last holder before any effect is checked.
        run("tick 20");
        assertTrue(inferno.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        assertTrue(altis.hasPotionEffect(PotionEffectType.WATER_BREATHING));
        assertTrue(voltis.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(umbra.hasPotionEffect(PotionEffectType.INVISIBILITY) && umbra.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        assertTrue(inferno.hasPotionEffect(PotionEffectType.GLOWING));
        assertFalse(aether.hasPotionEffect(PotionEffectType.GLOWING));
        assertTrue(altis.getFireTicks() > 0);
        // The 60-tick regeneration has to be renewed before it runs out, second after second.
        for (int tick = 0; tick < 100; tick++) {
            assertTrue(terra.hasPotionEffect(PotionEffectType.REGENERATION), "regeneration lapsed at tick " + tick);
            // Advancing one tick at a time catches a lapse of even a single tick.
            run("tick 1");
        }
    }

    @Test
    void timedShapesDrawForTheirTicksThenStop() {
        // The holder's ticks end at 41, between passive runs at 40 and 60: only the spiral draws.
        holder("Ines", "INFERNO");
        // INFERNO's Attack 1 is the cast whose particles the loop counts.
        run("right Ines", "click Ines 12");
        List<Integer> perTick = new ArrayList<>();
        for (int tick = 0; tick < 11; tick++) {
            run("tick 1");
            perTick.add(server.world.particles);
        }
        // Each entry is one tick's count, because perform zeroes world.particles before every
        // line; ten ones then a zero means one particle a tick for ten ticks, then the task
        // cancelled itself.
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0), perTick);

        holder("Tom", "TERRA");
        run("spawn zombie 0 64 3", "right Tom", "click Tom 14", "tick 9");
        // Nine ticks after TERRA's Attack 3, only a single scheduled task remains.
        assertEquals(1, server.getScheduler().pending());
    }

    @Test
    void everyPowerOfEveryTypeRuns() {
        for (ScrollType type : ScrollType.values()) {
            String name = "P" + type.name();
            // Each type gets its own player, so no cooldown carries over from the previous type.
            holder(name, type.name());
            // Slots 12, 13, 14 and 16 cast the three attacks and the support, 15 the ultimate, and
            // sneaking with a right click the super ultimate where the type has one; 400 ticks let
            // every timed effect end.
            List<String> out = run("spawn zombie 0 64 5", "spawn zombie 2 64 -2",
                    "right " + name, "click " + name + " 12", "right " + name, "click " + name + " 13",
                    "right " + name, "click " + name + " 14", "right " + name, "click " + name + " 16",
                    "right " + name, "click " + name + " 15", "set " + name + " sneak on", "right " + name,
                    "set " + name + " sneak off", "tick 400");
            for (String power : List.of("Attack 1", "Attack 2", "Attack 3", "Support")) {
                assertTrue(has(out, name + " action bar: " + type.name() + " | " + power), type + " " + power);
            }
            assertTrue(has(out, name + " title: ULTIMATE ACTIVATED"), type + " Ultimate");
            assertEquals(type.isUltimate(), has(out, "has unleashed the SUPER ULTIMATE of " + type.name()));
            // Once the powers are over only one task may stay scheduled, so any leftover power
            // task raises the count.
            assertEquals(1, server.getScheduler().pending(), type + " left a task running");
        }
    }

    @Test
    void infoShowsTheScrollAndEachCooldown() {
        // The console has no scroll, so info refuses it.
        assertTrue(has(run("console /scroll"), "console: Only players have a Scroll."));
        holder("Alex", "INFERNO");
        List<String> before = run("Alex /scroll info");
        assertTrue(has(before, "Alex chat: Your Scroll: INFERNO | Lord of Fire"));
        assertTrue(has(before, "Alex chat: ATTACK_1: ready"));
        // One "NAME: state" line per power, seven in all.
        assertEquals(7, before.stream().filter(l -> l.matches("Alex chat: [A-Z_0-9]+: .*")).count());

        run("right Alex", "click Alex 12");
        // A bare /scroll is info, and Attack 1 just cast shows its cooldown in whole seconds.
        assertTrue(has(run("Alex /scroll"), "Alex chat: ATTACK_1: 2s"));
        run("die Alex");
        // Death removes the scroll, so info reports none.
        assertTrue(has(run("Alex /scroll info"), "Alex chat: You have no Scroll."));
        // An unknown sub-command gets the usage line.
        assertTrue(has(run("Alex /scroll fly"), "Usage: /scroll"));
    }

    @Test
    void setNeedsThePermissionAnOnlinePlayerAndAKnownType() {
        Player alex = holder("Alex", "ALTIS");
        holder("Bea", "TERRA");
        // Alex is not an operator, so set is refused and the stored type stays ALTIS.
        assertTrue(has(run("Alex /scroll set Alex INFERNO"), "Alex chat: You do not have permission"));
        assertEquals("ALTIS", storedType(alex));

        // Bea is made an operator for the set attempts that follow.
        run("op Bea");
        // A missing type argument gives the usage line.
        assertTrue(has(run("Bea /scroll set Alex"), "Bea chat: Usage: /scroll"));
        assertTrue(has(run("Bea /scroll set Zed INFERNO"), "No online player named Zed"));
        List<String> unknown = run("Bea /scroll set Alex frost");
        // Valid types appear in the enum's declaration order, and the stored type stays unchanged.
        assertTrue(has(unknown, "Unknown Scroll type frost. Valid types: INFERNO, ALTIS, TERRA, VOLTIS, UMBRA, AETHER"));
        assertEquals("ALTIS", storedType(alex));

        // The lower-case name is accepted and stored in upper case.
        List<String> set = run("Bea /scroll set Alex aether");
        assertTrue(has(set, "Bea chat: Alex now holds AETHER") && has(set, "Alex chat: Your Scroll is now AETHER"));
        assertEquals("AETHER", storedType(alex));
    }
}
