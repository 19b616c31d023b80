// Stand-in for the Paper server's API (see README).
package org.bukkit;

/**
 * Only PLAYERS here; the server's enum also has other categories, such as MASTER.
 */
public enum SoundCategory { PLAYERS }
