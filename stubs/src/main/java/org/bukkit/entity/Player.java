// Stand-in for the Paper API's Player: the live state the stand-in server keeps for an online player.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import standin.Chat;

public class Player implements HumanEntity {
    private final UUID uniqueId;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(null, 27, Component.text("Ender Chest"));
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityScheduler scheduler = new EntityScheduler(this);
    private volatile boolean online = true;
    private boolean op;
    private double health = 20;
    private int foodLevel = 20;
    private int totalExperience;
    private Location location;
    private Inventory openInventory;
    private List<ClickEvent> lastClickEvents = List.of();
    private Locale locale = Locale.US;

    public Player(UUID uniqueId, String name, Location location) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** The client's language, which a client reports to the server. */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Any permission string is held exactly when the player is an operator, unlike Paper, where
     * non-operators still hold permissions whose default is true.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        lastClickEvents = Chat.print(name, locale, message);
    }

    public List<ClickEvent> lastClickEvents() {
        return lastClickEvents;
    }

    @Override
    public EntityScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Always true, since nothing here hides one player from another.
     */
    public boolean canSee(Player player) {
        return true;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public void updateInventory() {
        // The stand-in has no client to resend the inventory to.
    }

    public double getHealth() {
        return health;
    }

    /**
     * No range check, unlike Paper, which throws for health below zero or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int calculateTotalExperiencePoints() {
        return totalExperience;
    }

    public void setExperienceLevelAndProgress(int totalExperience) {
        this.totalExperience = totalExperience;
    }

    /**
     * The level that the total experience reaches, by the game's points-per-level rule.
     */
    public int getLevel() {
        int level = 0;
        int remaining = totalExperience;
        while (true) {
            int needed = level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
            if (remaining < needed) return level;
            remaining -= needed;
            level++;
        }
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void clearPotionEffects() {
        effects.clear();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Completes at once with true; Paper's future can complete on a later tick and can be false.
     */
    public CompletableFuture<Boolean> teleportAsync(Location location) {
        this.location = location;
        return CompletableFuture.completedFuture(true);
    }

    /**
     * Puts the items into free slots of the main inventory; with dropIfFull, what does not fit
     * drops (and is reported), otherwise it is lost.
     */
    public void give(Collection<ItemStack> items, boolean dropIfFull) {
        for (ItemStack item : items) {
            int slot = inventory.firstEmpty(36);
            if (slot >= 0) {
                inventory.setItem(slot, item);
            } else if (dropIfFull) {
                Chat.log(name + " dropped " + item);
            }
        }
    }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
        Chat.log(name + " opened " + inventory.describe());
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }
}
