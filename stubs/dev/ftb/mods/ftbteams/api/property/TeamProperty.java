// Stand-in for FTB Teams' TeamProperty: a named team setting holding values of one type.
package dev.ftb.mods.ftbteams.api.property;

public record TeamProperty<T>(String id) {
}
