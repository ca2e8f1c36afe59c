// Stand-in for the Paper API's PotionEffectType: a status effect named by its key.
package org.bukkit.potion;

import java.util.Locale;

import net.kyori.adventure.key.Key;

public record PotionEffectType(Key key) {

    public static PotionEffectType byName(String name) {
        return new PotionEffectType(Key.key(name.toLowerCase(Locale.ROOT)));
    }

    @Override
    public String toString() {
        return key.asString();
    }
}
