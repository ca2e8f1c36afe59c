// Stand-in for the Paper API's Location, with its map form (world name, x, y, z, yaw, pitch).
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (world != null) map.put("world", world.getName());
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        map.put("yaw", yaw);
        map.put("pitch", pitch);
        return map;
    }

    public static Location deserialize(Map<String, Object> map) {
        // A world name that no loaded world has gives a null world here, where Bukkit's Location
        // throws IllegalArgumentException.
        World world = map.get("world") == null ? null : Bukkit.getWorld((String) map.get("world"));
        return new Location(world, number(map, "x").doubleValue(), number(map, "y").doubleValue(), number(map, "z").doubleValue(),
            number(map, "yaw").floatValue(), number(map, "pitch").floatValue());
    }

    private static Number number(Map<String, Object> map, String key) {
        return (Number) map.get(key);
    }

    @Override
    public String toString() {
        return String.format("%s %.1f %.1f %.1f", world == null ? "?" : world.getName(), x, y, z);
    }
}
