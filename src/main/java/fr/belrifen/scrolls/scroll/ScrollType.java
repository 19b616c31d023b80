/*
 * Defines the six scroll types, each with MiniMessage display and title strings, a color, two
 * particles, a sound and an ultimate flag, and parses those strings into Adventure components on
 * every call. The flag only chooses the rarity line of the lore. The constant's name is the
 * identifier that ScrollManager stores and reads back with valueOf.
 */
package fr.belrifen.scrolls.scroll;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.Sound;

public enum ScrollType {

    /**
     * Arguments follow the constructor order; INFERNO and AETHER pass true for the ultimate flag,
     * so their lore reads ULTIMATE and the other four read LEGENDARY.
     */
    INFERNO("<gradient:#FF4500:#8B0000>INFERNO</gradient>", "<#FF4500>Lord of Fire",
            Color.fromRGB(255, 69, 0), Particle.FLAME, Particle.LAVA, Sound.ENTITY_BLAZE_AMBIENT, true),
    ALTIS("<gradient:#00BFFF:#1E90FF>ALTIS</gradient>", "<#00BFFF>Lord of Tides",
            Color.fromRGB(0, 191, 255), Particle.DRIPPING_WATER, Particle.BUBBLE_POP, Sound.ENTITY_DOLPHIN_SPLASH, false),
    TERRA("<gradient:#228B22:#8B4513>TERRA</gradient>", "<#228B22>Guardian of Earth",
            Color.fromRGB(34, 139, 34), Particle.HAPPY_VILLAGER, Particle.BLOCK, Sound.BLOCK_GRASS_BREAK, false),
    VOLTIS("<gradient:#FFD700:#9400D3>VOLTIS</gradient>", "<#FFD700>Child of Thunder",
            Color.fromRGB(255, 215, 0), Particle.ELECTRIC_SPARK, Particle.WAX_ON, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, false),
    UMBRA("<gradient:#4B0082:#000000>UMBRA</gradient>", "<#4B0082>Lord of Shadows",
            Color.fromRGB(75, 0, 130), Particle.SOUL, Particle.ASH, Sound.ENTITY_WITHER_AMBIENT, false),
    AETHER("<gradient:#FFD700:#FFFFFF>AETHER</gradient>", "<#FFD700>Celestial Disciple",
            Color.fromRGB(255, 255, 224), Particle.END_ROD, Particle.TOTEM_OF_UNDYING, Sound.ENTITY_ILLUSIONER_CAST_SPELL, true),
    ;

    private final String displayNameStr;
    private final String titleStr;
    private final Color color;
    private final Particle ambientParticle;
    private final Particle castParticle;
    private final Sound ambientSound;
    private final boolean isUltimate;

    ScrollType(String displayNameStr, String titleStr, Color color, Particle ambientParticle, Particle castParticle, Sound ambientSound, boolean isUltimate) {
        this.displayNameStr = displayNameStr;
        this.titleStr = titleStr;
        this.color = color;
        this.ambientParticle = ambientParticle;
        this.castParticle = castParticle;
        this.ambientSound = ambientSound;
        this.isUltimate = isUltimate;
    }

    /**
     * Italic is turned off explicitly here, unlike title(), which leaves decoration as parsed.
     */
    public Component displayName() {
        return MiniMessage.miniMessage().deserialize(displayNameStr).decoration(TextDecoration.ITALIC, false);
    }

    public Component title() {
        return MiniMessage.miniMessage().deserialize(titleStr);
    }

    /**
     * Return the unparsed MiniMessage source, tags included.
     */
    public String displayNameString() { return displayNameStr; }
    public String titleString() { return titleStr; }

    /**
     * Builds eleven lines framed by two separators, where only the rarity line differs between
     * types; the power counts are fixed text shared by all six.
     */
    public List<Component> lore() {
        String rarity = isUltimate ? "<#FF0000>ULTIMATE" : "<#AA00FF>LEGENDARY";
        // List.of returns an immutable list, so adding lines requires copying it first.
        return List.of(
                MiniMessage.miniMessage().deserialize("<#555555>------------------"),
                MiniMessage.miniMessage().deserialize(rarity),
                Component.empty(),
                MiniMessage.miniMessage().deserialize("<#00FF00>Passives: <#AAAAAA>2"),
                MiniMessage.miniMessage().deserialize("<#FF0000>Attacks: <#AAAAAA>3"),
                MiniMessage.miniMessage().deserialize("<#FFD700>Ultimate: <#AAAAAA>1"),
                MiniMessage.miniMessage().deserialize("<#00BFFF>Support: <#AAAAAA>1"),
                Component.empty(),
                MiniMessage.miniMessage().deserialize("<#555555>Right-click: Powers"),
                MiniMessage.miniMessage().deserialize("<#555555>Shift+RC: Ultimate"),
                MiniMessage.miniMessage().deserialize("<#555555>------------------")
        );
    }

    public Color color() { return color; }
    public Particle ambientParticle() { return ambientParticle; }
    public Particle castParticle() { return castParticle; }
    public Sound ambientSound() { return ambientSound; }
    public boolean isUltimate() { return isUltimate; }
    /**
     * Same as name(): the exact string that saveData writes and valueOf accepts in ScrollManager.
     */
    public String plainName() { return name(); }
}
