/*
 * Binds a tagged paper item to each player's assigned scroll type and turns clicks with it into
 * powers. Join and respawn hand the item out through giveScrollItem, the drop and click handlers
 * keep it in the player's own inventory, and a death drops one copy, clears the assignment and
 * marks the player in deathDrop so the next respawn hands nothing out. A plain right-click opens a
 * 27-slot menu whose clicks, like any sneaking click, lead to the cast methods. Each cast method
 * first checks and then sets a named cooldown with the scroll manager, then switches on the type.
 * UMBRA ultimate zombies stay in shadowOwners until a delayed task removes them, and tickPassives
 * applies per-type effects on each call.
 */
package fr.belrifen.scrolls.listener;

import fr.belrifen.scrolls.ScrollPlugin;
import fr.belrifen.scrolls.scroll.ScrollType;
import fr.belrifen.scrolls.util.BellAnimation;
import fr.belrifen.scrolls.util.ParticleUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Event listener for scroll items: keeps the item out of foreign inventories and in the player's
 * hands, drops it once on death, opens the powers menu, and runs each scroll type's powers. It also
 * holds the passive tick, which runs only when tickPassives is called from outside this class.
 */
public class ScrollListener implements Listener {

    /**
     * Gives every handler the same scroll manager, and is the owner passed to every scheduled task
     * and to ParticleUtil.
     */
    private final ScrollPlugin plugin;
    // Joueurs dont le parchemin a été lâché à la mort : pas de parchemin au respawn
    private final Set<UUID> deathDrop = new HashSet<>();
    // The UMBRA ultimate's shadows, each with the UUID of the player who summoned it
    private final Map<UUID, UUID> shadowOwners = new HashMap<>();

    /**
     * Both collections start empty and live only in memory, so neither the deathDrop marks nor the
     * shadow owners outlast this listener.
     */
    public ScrollListener(ScrollPlugin plugin) {
        this.plugin = plugin;
    }

    // ══════════════════════════════════════════════════════════════
    //  ÉVÉNEMENTS DE BASE
    // ══════════════════════════════════════════════════════════════

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The type comes from the scroll manager, not from the item, so a player with no
        // assignment gets one here before any item is handed out.
        ScrollType type = plugin.getScrollManager().getScroll(player);

        if (type == null) {
            // assignScroll does the choosing; the getScroll call after it is the only way this
            // method learns which type was picked.
            plugin.getScrollManager().assignScroll(player);
            type = plugin.getScrollManager().getScroll(player);

            // The bell animation plays only on this first-assignment path; a player who joins with
            // a type already assigned gets the item check below but no animation.
            BellAnimation.play(player, type, plugin);
        }

        // This check is needed because the lookup after assignScroll can still return null. The
        // item goes in only when the player carries no scroll item, so a rejoin adds no copy.
        if (type != null && Arrays.stream(player.getInventory().getContents()).noneMatch(this::isScrollItem)) {
            // giveScrollItem puts the scroll in the main hand when that hand is empty, otherwise
            // in the next free inventory slot.
            giveScrollItem(player, type);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // A player who died holding a type is in deathDrop, and onDeath has already removed the
        // assignment and put the scroll among the drops, so this respawn must not hand out
        // another.
        if (deathDrop.contains(player.getUniqueId())) {
            // Removing the mark here limits the skip to exactly one respawn.
            deathDrop.remove(player.getUniqueId());
            return;
        }

        // Reached when the player was not marked, so any type still assigned is handed back as a
        // fresh item.
        ScrollType type = plugin.getScrollManager().getScroll(player);
        if (type != null) {
            // The item is given 5 ticks, a quarter second at 20 ticks per second, after the event;
            // type is effectively final, so the lambda captures the value read here.
            Bukkit.getScheduler().runTaskLater(plugin, () -> giveScrollItem(player, type), 5L);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        // The event carries the item entity that would be spawned; its stack is what gets tested
        // for the scroll tag.
        ItemStack item = event.getItemDrop().getItemStack();
        // Cancelling the drop keeps the scroll in the inventory. The only way it leaves is in the
        // death drops.
        if (isScrollItem(item)) {
            // The cancel returns the stack to the player, and the action bar tells them why
            // nothing left their hand.
            event.setCancelled(true);
            event.getPlayer().sendActionBar(MiniMessage.miniMessage().deserialize(
                    "<#FF5555>You cannot drop your Scroll!"));
        }
    }

    @EventHandler
    public void onInventoryMove(InventoryClickEvent event) {
        // Only players are handled; the pattern binding gives the player whose own inventory is
        // compared below.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Both stacks are tested because the scroll can be in the clicked slot or already picked
        // up on the cursor, as in the second half of a drag between inventories.
        ItemStack current = event.getCurrentItem();
        ItemStack cursor = event.getCursor();

        if ((current != null && isScrollItem(current)) || (cursor != null && isScrollItem(cursor))) {
            // Clicks inside the player's own inventory are allowed, so the scroll can be moved
            // between the player's own slots, except a shift-click while another inventory is open,
            // which would move it there. A click in any other inventory is cancelled. This
            // handler also sees powers-menu clicks; onMenuClick handles those.
            if (event.getClickedInventory() != player.getInventory()
                    || (event.isShiftClick() && event.getView().getTopInventory().getType() != InventoryType.CRAFTING)) {
                // Example with a chest open: clicking the scroll in the player's own lower
                // inventory is allowed, shift-clicking it there is cancelled because the top type
                // is not CRAFTING, and placing it from the cursor into a chest slot is cancelled
                // because the chest is the clicked inventory. A click outside the window has a
                // null clicked inventory, which also differs from the player's inventory and is
                // cancelled.
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();
        // The type is read before removeScroll below, which is the step that would clear it.
        ScrollType type = plugin.getScrollManager().getScroll(player);
        if (type != null) {
            // The dropped copy is a new item created from the scroll type, added only when the
            // drops hold no scroll item, so a carried scroll is not dropped twice. Its tag matches
            // isScrollItem, so whoever picks it up cannot drop it or place it in another
            // inventory.
            if (event.getDrops().stream().noneMatch(this::isScrollItem)) event.getDrops().add(createScrollItem(type));
            // Only players who had a type are marked, so onRespawn skips the regift once, for this
            // death only.
            deathDrop.add(player.getUniqueId());

            // Clears the assignment after the drop and the mark, so the next join finds no type
            // and goes through assignScroll again.
            plugin.getScrollManager().removeScroll(player);
            player.sendMessage(MiniMessage.miniMessage().deserialize(
                    "<#FF5555>Your Scroll was torn from your soul..."));
        }
    }

    @EventHandler
    public void onShadowTarget(EntityTargetEvent event) {
        // A shadow from the UMBRA ultimate never takes the player who summoned it as its target.
        Entity target = event.getTarget();
        // shadowOwners.get returns null for any entity that is not a tracked shadow, and
        // equals(null) is false, so other mobs are never cancelled; a null target, meaning the mob
        // is dropping its target, is also let through.
        if (target != null && target.getUniqueId().equals(shadowOwners.get(event.getEntity().getUniqueId()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        // event.getItem is null for an empty hand, which ends here as well as any item without the
        // scroll tag.
        if (item == null || !isScrollItem(item)) return;

        ScrollType scrollType = plugin.getScrollManager().getScroll(player);
        // The powers come from the holder's assigned type, not from the name stored in the item's
        // tag, so a player holding someone else's dropped scroll casts their own type's powers,
        // and a player with no assignment casts nothing.
        if (scrollType == null) return;

        // Cancelled before dispatch, so the click does nothing else in the world with the paper,
        // even when the cast itself is refused by a cooldown.
        event.setCancelled(true);
        boolean isShift = player.isSneaking();

        // Sneaking wins over the kind of click: left or right, on air or on a block, any sneaking
        // interaction casts. Types whose isUltimate is true get the super ultimate instead of the
        // ordinary one, so those players cannot cast castUltimate from this path.
        if (isShift) {
            if (scrollType.isUltimate()) {
                castSuperUltimate(player, scrollType);
            } else {
                castUltimate(player, scrollType);
            }
        } else if (event.getAction() == Action.RIGHT_CLICK_AIR
                || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // A left click without sneaking reaches no branch and only has the cancel above.
            openScrollMenu(player, scrollType);
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  MENU DES POUVOIRS
    // ══════════════════════════════════════════════════════════════

    private void openScrollMenu(Player player, ScrollType type) {
        // The menu has no holder; the title, which ends in " Powers", is what onMenuClick uses to
        // recognise it.
        Inventory menu = Bukkit.createInventory(null, 27,
                MiniMessage.miniMessage().deserialize("<#FFD700>" + type.plainName() + " Powers"));

        ItemStack glass = createMenuItem(Material.BLACK_STAINED_GLASS_PANE, " ", List.of());
        // Filling all 27 slots with panes first lets the seven power items overwrite slots 10 to
        // 16, the middle row, while the rest stays panes that onMenuClick ignores.
        for (int i = 0; i < 27; i++) menu.setItem(i, glass);

        // The two passive slots are display only: their names match none of the branches in
        // onMenuClick, so clicking them just closes the menu.
        menu.setItem(10, createMenuItem(Material.GLOWSTONE_DUST, "<#00FF00>Passive 1", List.of("<#AAAAAA>Always active")));
        menu.setItem(11, createMenuItem(Material.GLOWSTONE_DUST, "<#00FF00>Passive 2", List.of("<#AAAAAA>Always active")));
        // The cooldown figures in these lore lines are fixed text; this menu does not read them
        // from the scroll manager.
        menu.setItem(12, createMenuItem(Material.IRON_SWORD, "<#FF0000>Attack 1", List.of("<#AAAAAA>Cooldown: 3s", "<#555555>Click to cast")));
        menu.setItem(13, createMenuItem(Material.DIAMOND_SWORD, "<#FF0000>Attack 2", List.of("<#AAAAAA>Cooldown: 6s", "<#555555>Click to cast")));
        menu.setItem(14, createMenuItem(Material.NETHERITE_SWORD, "<#FF0000>Attack 3", List.of("<#AAAAAA>Cooldown: 10s", "<#555555>Click to cast")));
        // The lore names the sneaking shortcut, but clicking this slot in the menu also calls
        // castUltimate directly.
        menu.setItem(15, createMenuItem(Material.NETHER_STAR, "<#FFD700>Ultimate", List.of("<#AAAAAA>Cooldown: 60s", "<#555555>Shift+RC to cast")));
        menu.setItem(16, createMenuItem(Material.GOLDEN_APPLE, "<#00BFFF>Support", List.of("<#AAAAAA>Cooldown: 15s", "<#555555>Click to cast")));

        // Opening the view starts the flow that onMenuClick and onInventoryMove both see on every
        // click.
        player.openInventory(menu);
    }

    /**
     * Builds a display item whose name and each lore line are parsed as MiniMessage; when the
     * material gives no meta the plain item is returned unnamed.
     */
    private ItemStack createMenuItem(Material material, String name, List<String> loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(MiniMessage.miniMessage().deserialize(name));
            List<Component> lore = new ArrayList<>();
            for (String line : loreLines) {
                lore.add(MiniMessage.miniMessage().deserialize(line));
            }
            // An empty list, as for the glass pane, sets an empty lore.
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // getTitle gives the view title as a plain string, so any inventory whose title contains
        // "Powers" is treated as this menu.
        String title = event.getView().getTitle();
        if (!title.contains("Powers")) return;

        // Every click in such a view is cancelled before any other check, including clicks on the
        // player's own inventory shown below the menu, so nothing can be taken out or moved while
        // it is open.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        // A click outside the window gives a null current item, and panes are filler; both leave
        // the menu open with the click cancelled.
        if (clicked == null || clicked.getType() == Material.BLACK_STAINED_GLASS_PANE) return;

        ScrollType type = plugin.getScrollManager().getScroll(player);
        // The type is read again rather than taken from the menu, so the cast always uses the
        // player's assignment at click time.
        if (type == null) return;

        ItemMeta meta = clicked.getItemMeta();
        if (meta == null) return;

        // The name is matched by substring on the component's toString text. Each power item's
        // name contains just one of the five phrases, so the order of the tests does not change
        // which power runs.
        String name = meta.displayName().toString();
        // The menu is closed before casting, so it also closes when the click matches no power, as
        // for the passive slots.
        player.closeInventory();

        if (name.contains("Attack 1")) castAttack1(player, type);
        else if (name.contains("Attack 2")) castAttack2(player, type);
        else if (name.contains("Attack 3")) castAttack3(player, type);
        else if (name.contains("Ultimate")) castUltimate(player, type);
        else if (name.contains("Support")) castSupport(player, type);
    }

    // ══════════════════════════════════════════════════════════════
    //  PASSIFS
    // ══════════════════════════════════════════════════════════════

    public void tickPassives() {
        // Each call is one pass over every online player; how often it runs is up to the caller,
        // and effect lengths of 40 to 400 ticks decide whether an effect stays on between passes.
        for (Player player : Bukkit.getOnlinePlayers()) {
            ScrollType type = plugin.getScrollManager().getScroll(player);
            if (type == null) continue;

            Location loc = player.getLocation();
            World world = player.getWorld();

            // One branch per type; a player whose type has no branch here simply gets nothing from
            // this pass.
            switch (type) {
                case INFERNO -> {
                    for (LivingEntity e : world.getLivingEntities()) {
                        // Only the caster is skipped; other players, and every other living entity
                        // in the world, are burnt too.
                        if (e instanceof Player && e == player) continue;
                        // Within 3 blocks of the player's feet, each pass sets fire to 60 ticks,
                        // restarting the burn rather than extending it.
                        if (e.getLocation().distance(loc) <= 3) {
                            e.setFireTicks(60);
                        }
                    }
                    // Fire resistance, like the other hasPotionEffect checks below, is added only
                    // when none is active, so it is put back once the 120-tick effect has run out.
                    if (!player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 120, 0, false, false));
                    }
                    world.spawnParticle(Particle.FLAME, loc.clone().add(0, 0.5, 0), 2, 0.5, 0.3, 0.5, 0.01);
                }
                case ALTIS -> {
                    if (!player.hasPotionEffect(PotionEffectType.WATER_BREATHING)) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 120, 0, false, false));
                    }
                    if (player.isInWater()) {
                        // Dolphin's grace is re-added on every pass while the player is in water,
                        // so it lasts as long as the passes keep coming within 60 ticks.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 60, 0, false, false));
                    }
                    if (player.isInWater()) {
                        world.spawnParticle(Particle.BUBBLE, loc, 3, 0.3, 0.3, 0.3, 0.1);
                    }
                }
                case TERRA -> {
                    if (player.isOnGround()) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 60, 0, false, false));
                    }
                    // The player counts as still when the velocity vector's length is under 0.01,
                    // and then gets resistance for 60 ticks.
                    if (player.getVelocity().length() < 0.01) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, 0, false, false));
                    }
                }
                case VOLTIS -> {
                    if (!player.hasPotionEffect(PotionEffectType.SPEED)) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 120, 0, false, false));
                    }
                    // During a storm each pass has a 10 percent chance of a strike;
                    // strikeLightningEffect is visual only and deals no damage.
                    if (world.hasStorm() && Math.random() < 0.1) {
                        // The strike lands at a random offset from -3 up to 3 on x and z, at the
                        // player's own height.
                        Location strike = loc.clone().add(Math.random() * 6 - 3, 0, Math.random() * 6 - 3);
                        world.strikeLightningEffect(strike);
                    }
                }
                case UMBRA -> {
                    // Invisibility is given while the block at the player's feet has a light level
                    // of 0 to 3.
                    if (loc.getBlock().getLightLevel() < 4) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 60, 0, false, false));
                    }
                    if (!player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 0, false, false));
                    }
                    world.spawnParticle(Particle.ASH, loc.clone().add(0, 1, 0), 1, 0.5, 0.5, 0.5, 0.01);
                }
                case AETHER -> {
                    // Slow falling starts only when airborne and falling faster than 0.5 blocks
                    // per tick; example: a y velocity of -0.6 qualifies, -0.3 does not.
                    if (player.getVelocity().getY() < -0.5 && !player.isOnGround()) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 40, 0, false, false));
                    }
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        // The same-world test comes first because Location.distance throws for
                        // locations in different worlds; each other player within 10 blocks glows
                        // for 60 ticks.
                        if (p != player && p.getWorld() == world && p.getLocation().distance(loc) <= 10) {
                            p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 60, 0, false, false));
                        }
                    }
                    world.spawnParticle(Particle.END_ROD, loc.clone().add(0, 2, 0), 1, 0.3, 0.3, 0.3, 0.01);
                }
            }
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  ATTAQUE 1
    // ══════════════════════════════════════════════════════════════

    private void castAttack1(Player player, ScrollType type) {
        // This id names the cooldown in the scroll manager and is also the key used by
        // showCooldown.
        String pid = "ATTACK_1";
        if (plugin.getScrollManager().isOnCooldown(player, pid)) {
            showCooldown(player, pid);
            return;
        }
        // The cooldown is set before the switch, so it starts even when the power hits nothing,
        // for example VOLTIS with no entity in sight.
        plugin.getScrollManager().setCooldown(player, pid);
        // All offsets below start from the caster's feet as read at cast time.
        Location loc = player.getLocation();
        World world = player.getWorld();

        switch (type) {
            case INFERNO -> {
                world.playSound(loc, Sound.ENTITY_BLAZE_SHOOT, 1f, 1f);
                Fireball ball = player.launchProjectile(Fireball.class);
                // The fireball explodes with yield 2 and, being non-incendiary, lights no fires.
                ball.setYield(2f);
                ball.setIsIncendiary(false);
                ParticleUtil.spiral(loc.clone().add(0, 1, 0), Particle.FLAME, 3, 1, 10, plugin);
            }
            case ALTIS -> {
                world.playSound(loc, Sound.ENTITY_GENERIC_SPLASH, 1f, 0.8f);
                // Y is zeroed before normalising so the wave runs along the ground even when the
                // player looks up or down.
                Vector dir = player.getLocation().getDirection().setY(0).normalize();
                for (int i = 1; i <= 8; i++) {
                    Location wave = loc.clone().add(dir.clone().multiply(i));
                    // Each wave point is moved to the highest block in its column, so the wave
                    // follows the terrain.
                    wave.setY(world.getHighestBlockYAt(wave));
                    world.spawnParticle(Particle.SPLASH, wave.clone().add(0, 1, 0), 20, 1, 1, 1, 0.3);
                    for (LivingEntity e : world.getLivingEntities()) {
                        // Points are 1 block apart and each reaches 2 blocks, so one entity can be
                        // launched several times; example: an entity standing on top of the ground
                        // 3 blocks ahead has its feet 1 above the points, and with horizontal gap
                        // d it is reached when d is at most about 1.73, so points 2, 3 and 4 each
                        // add 0.8 upward velocity, 2.4 in all.
                        if (e.getLocation().distance(wave) <= 2 && e != player) {
                            e.setVelocity(e.getVelocity().add(new Vector(0, 0.8, 0)));
                            // Amplifier 2 is slowness level III, lasting 60 ticks.
                            e.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 2));
                        }
                    }
                }
            }
            case TERRA -> {
                world.playSound(loc, Sound.BLOCK_GRASS_BREAK, 1f, 0.5f);
                // 12 spikes 30 degrees apart on a circle of radius 4, one block below the caster's
                // feet.
                for (int i = 0; i < 12; i++) {
                    double angle = 2 * Math.PI * i / 12;
                    double x = Math.cos(angle) * 4;
                    double z = Math.sin(angle) * 4;
                    Location spike = loc.clone().add(x, -1, z);
                    // sendBlockChange changes only the caster's client; the server and other
                    // players keep the real blocks.
                    player.sendBlockChange(spike, Material.POINTED_DRIPSTONE.createBlockData());
                    // After 40 ticks the real block data at that spot is sent again, undoing the
                    // fake spike on the caster's screen.
                    Bukkit.getScheduler().runTaskLater(plugin, () ->
                            player.sendBlockChange(spike, spike.getBlock().getBlockData()), 40L);
                    for (LivingEntity e : world.getLivingEntities()) {
                        // The test point is one block above the spike, level with the caster's
                        // feet; an entity within 1.5 of it takes 4 damage, and one near two
                        // neighbouring spikes can be hit twice.
                        if (e.getLocation().distance(spike.clone().add(0, 1, 0)) <= 1.5
                                && e != player) e.damage(4, player);
                    }
                }
            }
            case VOLTIS -> {
                world.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1f, 1.5f);
                // getTargetEntity looks along the caster's view up to 15 blocks; nothing in sight
                // means no effect but the cooldown is already spent.
                Entity target = player.getTargetEntity(15);
                if (target instanceof LivingEntity le) {
                    le.getWorld().strikeLightningEffect(le.getLocation());
                    le.damage(6, player);
                    for (LivingEntity e : world.getLivingEntities()) {
                        // The chain reaches every other entity within 5 blocks of the primary
                        // target for 3 damage, leaving out the target and the caster.
                        if (e != le && e != player && e.getLocation().distance(le.getLocation()) <= 5) {
                            e.getWorld().strikeLightningEffect(e.getLocation());
                            e.damage(3, player);
                        }
                    }
                }
            }
            case UMBRA -> {
                world.playSound(loc, Sound.ENTITY_WITHER_SHOOT, 1f, 1.2f);
                Vector dir = player.getLocation().getDirection().normalize();
                // 10 points along the full look direction, raised 1.5 blocks; entities are
                // measured from their feet, so looking level at a target on the same ground, its
                // feet are 1.5 below each point and it is reached only when horizontally right on
                // one.
                for (int i = 1; i <= 10; i++) {
                    Location p = loc.clone().add(dir.clone().multiply(i)).add(0, 1.5, 0);
                    world.spawnParticle(Particle.SOUL_FIRE_FLAME, p, 5, 0.1, 0.1, 0.1, 0.05);
                    for (LivingEntity e : world.getLivingEntities()) {
                        if (e.getLocation().distance(p) <= 1.5 && e != player) {
                            e.damage(5, player);
                            e.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 0));
                        }
                    }
                }
            }
            case AETHER -> {
                world.playSound(loc, Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1f, 1.5f);
                Vector dir = player.getLocation().getDirection().normalize();
                for (int i = 1; i <= 15; i++) {
                    // Same shape as UMBRA but 15 points long, dealing 5 damage and 40 ticks of
                    // fire instead of wither.
                    Location p = loc.clone().add(dir.clone().multiply(i)).add(0, 1.5, 0);
                    world.spawnParticle(Particle.END_ROD, p, 3, 0, 0, 0, 0);
                    for (LivingEntity e : world.getLivingEntities()) {
                        if (e.getLocation().distance(p) <= 1.5 && e != player) {
                            e.damage(5, player);
                            e.setFireTicks(40);
                        }
                    }
                }
            }
        }
        // Reached only after a cast that passed the cooldown check, so a refused cast shows the
        // cooldown bar instead.
        showActionBar(player, type, "<#FF0000>Attack 1");
    }

    // ══════════════════════════════════════════════════════════════
    //  ATTAQUE 2
    // ══════════════════════════════════════════════════════════════

    private void castAttack2(Player player, ScrollType type) {
        String pid = "ATTACK_2";
        if (plugin.getScrollManager().isOnCooldown(player, pid)) {
            showCooldown(player, pid);
            return;
        }
        plugin.getScrollManager().setCooldown(player, pid);
        Location loc = player.getLocation();
        World world = player.getWorld();

        switch (type) {
            case INFERNO -> {
                world.playSound(loc, Sound.BLOCK_FIRE_AMBIENT, 1f, 1f);
                Vector dir = player.getLocation().getDirection().setY(0).normalize();
                // perp is dir turned 90 degrees in the horizontal plane; example: dir (1, 0, 0)
                // gives perp (0, 0, 1).
                Vector perp = new Vector(-dir.getZ(), 0, dir.getX());
                // 7 positions across and 3 high give a wall of 21 flame points 4 blocks ahead; an
                // entity near several points takes 3 damage and a fire reset for each.
                for (int i = -3; i <= 3; i++) {
                    for (int h = 0; h < 3; h++) {
                        Location f = loc.clone().add(dir.clone().multiply(4))
                                .add(perp.clone().multiply(i)).add(0, h, 0);
                        world.spawnParticle(Particle.FLAME, f, 10, 0.2, 0.2, 0.2, 0.05);
                        for (LivingEntity e : world.getLivingEntities()) {
                            if (e.getLocation().distance(f) <= 1.5 && e != player) {
                                e.setFireTicks(100);
                                e.damage(3, player);
                            }
                        }
                    }
                }
            }
            case ALTIS -> {
                world.playSound(loc, Sound.BLOCK_GLASS_BREAK, 1f, 1.5f);
                Entity target = player.getTargetEntity(10);
                if (target instanceof LivingEntity le) {
                    Location t = le.getLocation();
                    // A 3 by 3 by 3 shell around the target's feet, shown only to the caster
                    // through sendBlockChange, so the target itself is not physically enclosed.
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            for (int y = 0; y < 3; y++) {
                                // La colonne centrale reste libre pour la cible, seul le dessus est fermé
                                if (x == 0 && z == 0 && y < 2) continue;
                                Location b = t.clone().add(x, y, z);
                                player.sendBlockChange(b, Material.ICE.createBlockData());
                                // The fake ice lasts 100 ticks, the same length as the slowness
                                // and freeze below.
                                Bukkit.getScheduler().runTaskLater(plugin, () ->
                                        player.sendBlockChange(b, b.getBlock().getBlockData()), 100L);
                            }
                        }
                    }
                    // Amplifier 10 is slowness level XI for 100 ticks.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 10));
                    le.setFreezeTicks(100);
                }
            }
            case TERRA -> {
                world.playSound(loc, Sound.BLOCK_STONE_BREAK, 1f, 0.5f);
                Vector dir = player.getLocation().getDirection().normalize();
                for (int i = 1; i <= 5; i++) {
                    // Each rock starts 5 blocks above a point 1 to 5 blocks along the look
                    // direction and is sent straight down.
                    Location rock = loc.clone().add(dir.clone().multiply(i)).add(0, 5, 0);
                    FallingBlock fb = world.spawnFallingBlock(rock, Material.STONE.createBlockData());
                    fb.setVelocity(new Vector(0, -0.5, 0));
                    // With drops off, a falling block that breaks instead of landing leaves no
                    // stone item behind.
                    fb.setDropItem(false);
                    world.spawnParticle(Particle.BLOCK, rock, 10, 0.5, 0.5, 0.5, 0.1,
                            Material.STONE.createBlockData());
                }
            }
            case VOLTIS -> {
                world.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 1f, 1f);
                // The blast point is 8 blocks along the full look direction from the caster's
                // feet.
                Location target = loc.clone().add(player.getLocation().getDirection().multiply(8));
                // Power 1.5, no fire, no block breaking, with the caster as source; the 4-block
                // damage loop below is separate from the explosion's own damage.
                world.createExplosion(target, 1.5f, false, false, player);
                ParticleUtil.circle(target, Particle.ELECTRIC_SPARK, 20, 3, plugin);
                for (LivingEntity e : world.getLivingEntities()) {
                    if (e.getLocation().distance(target) <= 4 && e != player) {
                        e.damage(6, player);
                        e.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 2));
                    }
                }
            }
            case UMBRA -> {
                world.playSound(loc, Sound.ENTITY_WITHER_AMBIENT, 1f, 0.5f);
                // Every entity within 8 blocks is blinded for 100 ticks and withered at amplifier
                // 1, level II, for 60.
                for (LivingEntity e : world.getLivingEntities()) {
                    if (e.getLocation().distance(loc) <= 8 && e != player) {
                        e.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0));
                        e.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 1));
                        world.spawnParticle(Particle.SQUID_INK, e.getLocation().add(0, 1, 0),
                                20, 0.5, 0.5, 0.5, 0.1);
                    }
                }
            }
            case AETHER -> {
                world.playSound(loc, Sound.ENTITY_ARROW_SHOOT, 1f, 0.8f);
                for (int i = 0; i < 5; i++) {
                    // Each arrow's direction is jittered by -0.2 up to 0.2 on x and z and by 0 up
                    // to 0.2 upward before normalising, then launched at speed 3.
                    Vector spread = player.getLocation().getDirection().clone()
                            .add(new Vector(Math.random() * 0.4 - 0.2, Math.random() * 0.2, Math.random() * 0.4 - 0.2))
                            .normalize();
                    Arrow arrow = player.launchProjectile(Arrow.class);
                    arrow.setVelocity(spread.multiply(3));
                    // setDamage sets the arrow's base damage, which the game scales with its speed
                    // on hit.
                    arrow.setDamage(4);
                    arrow.setGlowing(true);
                    arrow.setColor(Color.YELLOW);
                }
            }
        }
        showActionBar(player, type, "<#FF0000>Attack 2");
    }

    // ══════════════════════════════════════════════════════════════
    //  ATTAQUE 3
    // ══════════════════════════════════════════════════════════════

    private void castAttack3(Player player, ScrollType type) {
        String pid = "ATTACK_3";
        if (plugin.getScrollManager().isOnCooldown(player, pid)) {
            showCooldown(player, pid);
            return;
        }
        plugin.getScrollManager().setCooldown(player, pid);
        Location loc = player.getLocation();
        World world = player.getWorld();

        switch (type) {
            case INFERNO -> {
                world.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.5f);
                // The impact point is 10 blocks along the look direction; the lightning there is
                // visual, the explosion is power 3 with fire but no block breaking.
                Location target = loc.clone().add(player.getLocation().getDirection().multiply(10));
                world.strikeLightningEffect(target);
                world.createExplosion(target, 3f, true, false, player);
                ParticleUtil.shockwave(target, Particle.LAVA, 6, 10, plugin);
            }
            case ALTIS -> {
                world.playSound(loc, Sound.ENTITY_GENERIC_SPLASH, 1f, 0.5f);
                Location center = loc.clone().add(player.getLocation().getDirection().multiply(5));
                // Runs every 2 ticks for ticks 0 through 40, 41 runs over about 80 ticks; the
                // centre is fixed at cast time, 5 blocks ahead.
                new BukkitRunnable() {
                    int tick = 0;

                    @Override
                    public void run() {
                        if (tick > 40) {
                            cancel();
                            return;
                        }
                        for (int i = 0; i < 5; i++) {
                            double angle = Math.random() * 2 * Math.PI;
                            double r = Math.random() * 4;
                            // Particles rise 0.2 per run, up to 8 blocks above the centre by the
                            // last run.
                            Location p = center.clone().add(Math.cos(angle) * r, tick * 0.2, Math.sin(angle) * r);
                            world.spawnParticle(Particle.SPLASH, p, 5, 0.3, 0.3, 0.3, 0.2);
                        }
                        for (LivingEntity e : world.getLivingEntities()) {
                            if (e.getLocation().distance(center) <= 4 && e != player) {
                                e.setVelocity(e.getVelocity().add(new Vector(0, 0.5, 0)));
                                // Each run adds 0.5 upward and 2 damage to entities within 4 of
                                // the centre, so those lifted out of range stop being hit.
                                e.damage(2, player);
                            }
                        }
                        tick++;
                    }
                }.runTaskTimer(plugin, 0, 2L);
            }
            case TERRA -> {
                world.playSound(loc, Sound.BLOCK_ANVIL_LAND, 1f, 0.3f);
                for (LivingEntity e : world.getLivingEntities()) {
                    if (e.getLocation().distance(loc) <= 8 && e != player) {
                        // setVelocity replaces the entity's motion with a straight 1.5 upward,
                        // cancelling any movement it had.
                        e.setVelocity(new Vector(0, 1.5, 0));
                        e.damage(6, player);
                        e.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 3));
                    }
                }
                ParticleUtil.shockwave(loc, Particle.BLOCK, 8, 8, plugin);
            }
            case VOLTIS -> {
                world.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1f, 0.5f);
                for (int i = 0; i < 5; i++) {
                    Location strike = loc.clone().add(Math.random() * 10 - 5, 0, Math.random() * 10 - 5);
                    // strikeLightning is real lightning, unlike the visual strikes elsewhere, so
                    // it damages and ignites whatever it hits at 5 random spots within 5 blocks on
                    // x and z.
                    world.strikeLightning(strike);
                }
            }
            case UMBRA -> {
                world.playSound(loc, Sound.ENTITY_WITHER_DEATH, 1f, 0.5f);
                // A vortex 3 blocks ahead, run every tick for ticks 0 through 30, 31 runs.
                Location center = loc.clone().add(player.getLocation().getDirection().multiply(3));
                new BukkitRunnable() {
                    int tick = 0;

                    @Override
                    public void run() {
                        if (tick > 30) {
                            cancel();
                            return;
                        }
                        for (LivingEntity e : world.getLivingEntities()) {
                            if (e.getLocation().distance(center) <= 6 && e != player) {
                                // The pull points from the entity to the centre, scaled to 0.3 per
                                // tick and added to its motion.
                                Vector pull = center.toVector().subtract(e.getLocation().toVector()).normalize().multiply(0.3);
                                e.setVelocity(e.getVelocity().add(pull));
                                // Damage lands on ticks 0, 5, 10 and so on up to 30, 7 hits of 2
                                // for an entity that stays in range.
                                if (tick % 5 == 0) e.damage(2, player);
                            }
                        }
                        world.spawnParticle(Particle.SOUL, center, 20, 2, 1, 2, 0.1);
                        tick++;
                    }
                }.runTaskTimer(plugin, 0, 1L);
            }
            case AETHER -> {
                world.playSound(loc, Sound.ENTITY_ILLUSIONER_PREPARE_MIRROR, 1f, 1f);
                // The burst point is 12 blocks ahead; entities within 4 take 10 damage, 60 ticks
                // of fire and 200 ticks of glowing.
                Location target = loc.clone().add(player.getLocation().getDirection().multiply(12));
                world.spawnParticle(Particle.TOTEM_OF_UNDYING, target, 100, 2, 3, 2, 0.5);
                for (LivingEntity e : world.getLivingEntities()) {
                    if (e.getLocation().distance(target) <= 4 && e != player) {
                        e.damage(10, player);
                        e.setFireTicks(60);
                        e.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 200, 0));
                    }
                }
            }
        }
        showActionBar(player, type, "<#FF0000>Attack 3");
    }

    // ══════════════════════════════════════════════════════════════
    //  SUPPORT
    // ══════════════════════════════════════════════════════════════

    private void castSupport(Player player, ScrollType type) {
        String pid = "SUPPORT";
        if (plugin.getScrollManager().isOnCooldown(player, pid)) {
            showCooldown(player, pid);
            return;
        }
        plugin.getScrollManager().setCooldown(player, pid);
        Location loc = player.getLocation();
        World world = player.getWorld();

        switch (type) {
            case INFERNO -> {
                world.playSound(loc, Sound.BLOCK_FIRE_EXTINGUISH, 1f, 1.5f);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // The caster is included, and the world check comes first because distance
                    // throws across worlds.
                    if (p.getWorld() == world && p.getLocation().distance(loc) <= 8) {
                        p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 200, 0));
                        // Amplifier 1 is absorption level II for 200 ticks.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 200, 1));
                        world.spawnParticle(Particle.FLAME, p.getLocation().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 0.05);
                    }
                }
            }
            case ALTIS -> {
                world.playSound(loc, Sound.BLOCK_BUBBLE_COLUMN_UPWARDS_AMBIENT, 1f, 1f);
                Location fountain = loc.clone();
                // Runs every 5 ticks for ticks 0 through 20, 21 runs; the fountain stays where the
                // caster stood.
                new BukkitRunnable() {
                    int tick = 0;

                    @Override
                    public void run() {
                        if (tick > 20) {
                            cancel();
                            return;
                        }
                        world.spawnParticle(Particle.HAPPY_VILLAGER, fountain.clone().add(0, tick * 0.3, 0), 5, 0.3, 0.3, 0.3, 0);
                        for (LivingEntity e : world.getLivingEntities()) {
                            if (e.getLocation().distance(fountain) <= 3) {
                                // Every living entity within 3 blocks, hostile mobs too, gains 2
                                // health per run, capped at its maximum; example: 15 of 20 becomes
                                // 17, and 19 becomes 20.
                                e.setHealth(Math.min(e.getHealth() + 2.0, e.getMaxHealth()));
                            }
                        }
                        tick++;
                    }
                }.runTaskTimer(plugin, 0, 5L);
            }
            case TERRA -> {
                world.playSound(loc, Sound.BLOCK_STONE_PLACE, 1f, 0.5f);
                Vector dir = player.getLocation().getDirection().setY(0).normalize();
                // A wall 5 wide and 3 high, 3 blocks ahead, shown only to the caster, so the
                // server and others still treat those spots as their real blocks.
                Vector perp = new Vector(-dir.getZ(), 0, dir.getX());
                for (int i = -2; i <= 2; i++) {
                    for (int h = 0; h < 3; h++) {
                        Location b = loc.clone().add(dir.clone().multiply(3))
                                .add(perp.clone().multiply(i)).add(0, h, 0);
                        player.sendBlockChange(b, Material.STONE_BRICKS.createBlockData());
                        // After 120 ticks the real block data is sent back for each of the 15
                        // positions.
                        Bukkit.getScheduler().runTaskLater(plugin, () ->
                                player.sendBlockChange(b, b.getBlock().getBlockData()), 120L);
                    }
                }
            }
            case VOLTIS -> {
                world.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1f, 2f);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getWorld() == world && p.getLocation().distance(loc) <= 10) {
                        // Amplifier 2 is speed level III and jump boost amplifier 1 is level II,
                        // both for 300 ticks.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 2));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 300, 1));
                        world.spawnParticle(Particle.ELECTRIC_SPARK, p.getLocation(), 30, 0.5, 0.5, 0.5, 0.5);
                    }
                }
            }
            case UMBRA -> {
                world.playSound(loc, Sound.ENTITY_WITHER_AMBIENT, 1f, 0.8f);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getWorld() == world && p.getLocation().distance(loc) <= 8) {
                        // Invisibility lasts 200 ticks and night vision 400 for every player
                        // within 8 blocks, caster included.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 0));
                    }
                }
            }
            case AETHER -> {
                world.playSound(loc, Sound.BLOCK_BEACON_POWER_SELECT, 1f, 1.5f);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getWorld() == world && p.getLocation().distance(loc) <= 10) {
                        // Regeneration II, resistance II and absorption III for 200 ticks on each
                        // player within 10 blocks.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 200, 1));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 200, 2));
                        world.spawnParticle(Particle.TOTEM_OF_UNDYING, p.getLocation().add(0, 1, 0),
                                30, 0.5, 0.5, 0.5, 0.1);
                    }
                }
            }
        }
        showActionBar(player, type, "<#00BFFF>Support");
    }

    // ══════════════════════════════════════════════════════════════
    //  ULTIMATE
    // ══════════════════════════════════════════════════════════════

    private void castUltimate(Player player, ScrollType type) {
        String pid = "ULTIMATE";
        if (plugin.getScrollManager().isOnCooldown(player, pid)) {
            showCooldown(player, pid);
            return;
        }
        plugin.getScrollManager().setCooldown(player, pid);
        Location loc = player.getLocation();
        World world = player.getWorld();

        // Title timing: 100 ms fade in, 2000 ms on screen and 300 ms fade out; it is shown for
        // every type before the switch.
        player.showTitle(Title.title(
                MiniMessage.miniMessage().deserialize("<#FF0000>ULTIMATE ACTIVATED"),
                type.displayName(),
                Title.Times.times(Duration.ofMillis(100), Duration.ofMillis(2000), Duration.ofMillis(300))));

        // Volume 2 lets the sound carry further than the default volume of 1.
        world.playSound(loc, Sound.ENTITY_WITHER_SPAWN, 2f, 0.5f);

        switch (type) {
            case INFERNO -> {
                Vector dir = player.getLocation().getDirection().normalize();
                // 20 points along the look direction, each reaching 3 blocks, so an entity near
                // the line can take 8 damage from several points in a row.
                for (int i = 1; i <= 20; i++) {
                    Location p = loc.clone().add(dir.clone().multiply(i)).add(0, 1, 0);
                    world.spawnParticle(Particle.FLAME, p, 30, 0.5, 0.5, 0.5, 0.2);
                    world.spawnParticle(Particle.LAVA, p, 5, 0.3, 0.3, 0.3, 0.1);
                    for (LivingEntity e : world.getLivingEntities()) {
                        if (e.getLocation().distance(p) <= 3 && e != player) {
                            e.setFireTicks(200);
                            e.damage(8, player);
                        }
                    }
                }
            }
            case ALTIS -> {
                Vector dir = player.getLocation().getDirection().setY(0).normalize();
                // Five waves scheduled at 0, 5, 10, 15 and 20 ticks; w is an effectively final
                // copy of the loop counter for the lambda.
                for (int wave = 0; wave < 5; wave++) {
                    int w = wave;
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        for (int i = 0; i < 15; i++) {
                            // Each wave starts at the caster's cast-time feet, i equal to 0, and
                            // is raised 0.5 per wave, reaching 2 blocks on the last.
                            Location p = loc.clone().add(dir.clone().multiply(i)).add(0, w * 0.5, 0);
                            world.spawnParticle(Particle.SPLASH, p, 50, 1, 1, 1, 0.5);
                            for (LivingEntity e : world.getLivingEntities()) {
                                if (e.getLocation().distance(p) <= 3 && e != player) {
                                    // The push is dir doubled with y set to 1, added to the
                                    // entity's motion on every point that reaches it.
                                    e.setVelocity(e.getVelocity().add(dir.clone().multiply(2).setY(1)));
                                    e.damage(5, player);
                                }
                            }
                        }
                    }, wave * 5L);
                }
            }
            case TERRA -> {
                for (int i = 0; i < 3; i++) {
                    // Each golem spawns at a random offset from -2 up to 2 on x and z around the
                    // caster.
                    Location spawn = loc.clone().add(Math.random() * 4 - 2, 0, Math.random() * 4 - 2);
                    IronGolem golem = (IronGolem) world.spawnEntity(spawn, EntityType.IRON_GOLEM);
                    golem.setPlayerCreated(true);
                    golem.customName(MiniMessage.miniMessage().deserialize("<#228B22>Golem of " + player.getName()));
                    golem.setCustomNameVisible(true);
                    golem.setTarget(null);
                    // The golems are removed after 300 ticks, 15 seconds; unlike the shadows they
                    // are not recorded in any map.
                    Bukkit.getScheduler().runTaskLater(plugin, golem::remove, 300L);
                }
            }
            case VOLTIS -> {
                ParticleUtil.sphere(loc, Particle.ELECTRIC_SPARK, 200, 6, plugin);
                for (LivingEntity e : world.getLivingEntities()) {
                    // Every entity within 8 blocks gets visual lightning, 12 damage and slowness V
                    // for 100 ticks.
                    if (e.getLocation().distance(loc) <= 8 && e != player) {
                        e.getWorld().strikeLightningEffect(e.getLocation());
                        e.damage(12, player);
                        e.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 4));
                    }
                }
            }
            case UMBRA -> {
                for (int i = 0; i < 6; i++) {
                    Location spawn = loc.clone().add(Math.random() * 4 - 2, 0, Math.random() * 4 - 2);
                    Zombie z = (Zombie) world.spawnEntity(spawn, EntityType.ZOMBIE);
                    z.setBaby(false);
                    z.customName(MiniMessage.miniMessage().deserialize("<#4B0082>Shadow of " + player.getName()));
                    z.setCustomNameVisible(true);
                    // Invisibility and speed II both last 300 ticks, matching the removal delay
                    // below.
                    z.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 300, 0));
                    z.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 1));
                    // onShadowTarget keeps the zombie off its summoner. The zombies are removed
                    // after 300 ticks, when their invisibility and speed also run out.
                    shadowOwners.put(z.getUniqueId(), player.getUniqueId());
                    // The zombie and its shadowOwners entry are removed together, so an entry
                    // lives exactly as long as the task's delay, even if the zombie dies earlier.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        z.remove();
                        shadowOwners.remove(z.getUniqueId());
                    }, 300L);
                }
            }
            case AETHER -> {
                // Self-only buffs for 400 ticks: slow falling, regeneration III, absorption V and
                // resistance III.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 400, 0));
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 2));
                player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 400, 4));
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 400, 2));
                ParticleUtil.spiral(loc, Particle.END_ROD, 10, 3, 40, plugin);
            }
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  SUPER ULTIMATE
    // ══════════════════════════════════════════════════════════════

    private void castSuperUltimate(Player player, ScrollType type) {
        String pid = "SUPER_ULTIMATE";
        if (plugin.getScrollManager().isOnCooldown(player, pid)) {
            showCooldown(player, pid);
            return;
        }
        plugin.getScrollManager().setCooldown(player, pid);
        Location loc = player.getLocation();
        World world = player.getWorld();

        // The broadcast, title and sound run for every type, but only INFERNO and AETHER have a
        // branch below, so other types spend this cooldown on those alone.
        Bukkit.broadcast(MiniMessage.miniMessage().deserialize(
                "<#FF0000>" + player.getName() + " has unleashed the SUPER ULTIMATE of " + type.plainName() + "!"));
        player.showTitle(Title.title(
                MiniMessage.miniMessage().deserialize("<#FF0000>SUPER ULTIMATE"),
                MiniMessage.miniMessage().deserialize("<#FFD700>THE APOCALYPSE BEGINS"),
                Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(3000), Duration.ofMillis(500))));
        world.playSound(loc, Sound.ENTITY_ENDER_DRAGON_DEATH, 3f, 0.3f);

        switch (type) {
            case INFERNO -> {
                // Ten rings of radius 0 to 9 scheduled 10 ticks apart; each hits every entity
                // within its radius for 6 plus the radius, so nearer entities are hit by many
                // rings. Example: an entity 3 blocks away is reached by rings 3 to 9, for up to 9
                // + 10 + ... + 15, which is 84 damage.
                for (int ring = 0; ring < 10; ring++) {
                    int r = ring;
                    // r is an effectively final copy of the counter; loc is the cast position, so
                    // the rings do not follow the caster.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        ParticleUtil.circle(loc, Particle.FLAME, 50, r, plugin);
                        ParticleUtil.circle(loc, Particle.LAVA, 30, r, plugin);
                        for (LivingEntity e : world.getLivingEntities()) {
                            if (e.getLocation().distance(loc) <= r && e != player) {
                                e.setFireTicks(300);
                                e.damage(6 + r, player);
                            }
                        }
                    }, ring * 10L);
                }
                // The lightning effect and the power-6 explosion, which sets fire but breaks no
                // blocks, run right away, before even the first ring task, which waits for the
                // next tick.
                world.strikeLightningEffect(loc);
                world.createExplosion(loc, 6f, true, false, player);
            }
            case AETHER -> {
                // This hits every online player in any world, each struck in their own world.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p == player) continue;
                    // Each struck player gets 15 damage and 100 ticks of fire; the lightning
                    // itself is visual only.
                    p.getWorld().strikeLightningEffect(p.getLocation());
                    p.damage(15, player);
                    p.setFireTicks(100);
                }
                ParticleUtil.sphere(loc, Particle.TOTEM_OF_UNDYING, 500, 15, plugin);
                // 20 visual strikes at random offsets from -10 up to 10 on x and z around the
                // caster.
                for (int i = 0; i < 20; i++) {
                    Location strike = loc.clone().add(Math.random() * 20 - 10, 0, Math.random() * 20 - 10);
                    world.strikeLightningEffect(strike);
                }
            }
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  UTILITAIRES
    // ══════════════════════════════════════════════════════════════

    private boolean isScrollItem(ItemStack item) {
        // A scroll must be paper carrying the scroll key as a string; only the key's presence
        // counts, not which type name it holds.
        if (item == null || item.getType() != Material.PAPER) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.has(plugin.getScrollManager().getScrollKey(), PersistentDataType.STRING);
    }

    /**
     * Stores the type name under the scroll key as a string, the same key and data type
     * isScrollItem tests, and adds the glint without an enchantment, hiding enchants and
     * attributes.
     */
    private ItemStack createScrollItem(ScrollType type) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(type.displayName());
            meta.lore(type.lore());
            meta.setEnchantmentGlintOverride(true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES);

            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            pdc.set(plugin.getScrollManager().getScrollKey(), PersistentDataType.STRING, type.name());

            item.setItemMeta(meta);
        }
        return item;
    }

    private void giveScrollItem(Player player, ScrollType type) {
        ItemStack scroll = createScrollItem(type);
        // An empty main hand reads as AIR, and the scroll goes straight into it; otherwise addItem
        // places it in the first slot that fits.
        if (player.getInventory().getItemInMainHand().getType() == Material.AIR) {
            player.getInventory().setItemInMainHand(scroll);
        } else {
            player.getInventory().addItem(scroll);
        }
    }

    /**
     * The type's display name string is joined with a grey bar and the power label, then parsed
     * once as MiniMessage.
     */
    private void showActionBar(Player player, ScrollType type, String action) {
        player.sendActionBar(MiniMessage.miniMessage().deserialize(
                type.displayNameString() + " <#555555>| " + action));
    }

    private void showCooldown(Player player, String powerId) {
        // The remaining time is divided by 1000 with integer division, so it reads as whole
        // seconds rounded down; example: 4500 shows "4s" and anything under 1000 shows "0s".
        long remaining = plugin.getScrollManager().getRemainingCooldown(player, powerId);
        player.sendActionBar(MiniMessage.miniMessage().deserialize(
                "<#FF5555>Cooldown: " + (remaining / 1000) + "s"));
    }
}
