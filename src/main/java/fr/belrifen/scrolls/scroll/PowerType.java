/*
 * Lists seven power slots; each name matches a ScrollManager cooldown id.
 */
package fr.belrifen.scrolls.scroll;

public enum PowerType {
    PASSIVE_1,
    PASSIVE_2,
    ATTACK_1, ATTACK_2, ATTACK_3,
    ULTIMATE,
    SUPPORT
}
