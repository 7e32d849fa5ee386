// Stand-in for FTB Library's Color4I: a colour.
package dev.ftb.mods.ftblibrary.icon;

public record Color4I(int red, int green, int blue) {
    public static Color4I rgb(int red, int green, int blue) {
        return new Color4I(red, green, blue);
    }
}
