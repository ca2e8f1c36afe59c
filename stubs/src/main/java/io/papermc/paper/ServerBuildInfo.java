// Stand-in for Paper's ServerBuildInfo: the brand the stand-in server was started with (Paper, or Folia with --folia).
package io.papermc.paper;

import net.kyori.adventure.key.Key;

import org.bukkit.Bukkit;

public final class ServerBuildInfo {
    private final Key brand;

    private ServerBuildInfo(Key brand) {
        this.brand = brand;
    }

    public static ServerBuildInfo buildInfo() {
        return new ServerBuildInfo(Bukkit.getServer().brand());
    }

    public boolean isBrandCompatible(Key brandId) {
        return brand.equals(brandId);
    }
}
