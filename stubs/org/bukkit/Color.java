// Stand-in for the Paper server's API (see README): an RGB colour.
package org.bukkit;

public record Color(int red, int green, int blue) {

    public static final Color YELLOW = fromRGB(255, 255, 0);

    /**
     * There is no 0 to 255 check here, unlike Bukkit, which throws IllegalArgumentException.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }
}
