// Stand-in for the Paper API's PotionEffect: type, duration in ticks and amplifier, with its map form.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.key.Key;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffect(Map<String, Object> map) {
        this(new PotionEffectType(Key.key((String) map.get("effect"))), ((Number) map.get("duration")).intValue(),
            ((Number) map.get("amplifier")).intValue());
    }

    public PotionEffectType getType() {
        return type;
    }

    /**
     * Only three keys are written, unlike Paper, which also writes ambient, has-particles and
     * has-icon.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("effect", type.key().asString());
        map.put("duration", duration);
        map.put("amplifier", amplifier);
        return map;
    }

    @Override
    public String toString() {
        return type + " " + (duration / 20) + "s amplifier " + amplifier;
    }
}
