/*
 * Holds one recorded copy of a player's state: inventory and ender chest contents, health, level,
 * food, experience, potion effects and location, stamped with a random id and a creation time.
 * Recorders build it through create and restorers read it back. The annotations tell Jackson how
 * to turn the item arrays, potion effects and location into JSON and back, and mark snapshotId as
 * the BSON document id.
 */
package net.privotia.inventoryrestore.model;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import net.privotia.inventoryrestore.storage.sql.ItemStackArrayDeserializer;
import net.privotia.inventoryrestore.storage.sql.ItemStackArraySerializer;
import net.privotia.inventoryrestore.storage.sql.LocationDeserializingConverter;
import net.privotia.inventoryrestore.storage.sql.LocationSerializingConverter;
import net.privotia.inventoryrestore.storage.sql.PotionEffectDeserializer;
import net.privotia.inventoryrestore.storage.sql.PotionEffectSerializer;

import org.bson.codecs.pojo.annotations.BsonId;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonSerialize;

/**
 * Because items and enderChest are arrays, the record's generated equals and hashCode compare them
 * by reference, not by content.
 */
public record Snapshot(
		@BsonId UUID snapshotId,
		Instant createdAt,
		UUID playerUniqueId,
		Cause cause,
		@JsonSerialize(using = ItemStackArraySerializer.class)
		@JsonDeserialize(using = ItemStackArrayDeserializer.class)
		ItemStack[] items,
		@JsonSerialize(using = ItemStackArraySerializer.class)
		@JsonDeserialize(using = ItemStackArrayDeserializer.class)
		ItemStack[] enderChest,
		int health,
		int level,
		int foodLevel,
		int experience,
		@JsonSerialize(contentUsing = PotionEffectSerializer.class)
		@JsonDeserialize(contentUsing = PotionEffectDeserializer.class)
		List<PotionEffect> activePotionEffects,
		@JsonSerialize(converter = LocationSerializingConverter.class)
		@JsonDeserialize(converter = LocationDeserializingConverter.class)
		Location location
) {
	
	/**
	 * Fills in a fresh random snapshotId and the current instant, so callers pass only the player
	 * state; the arrays and the list are stored as given, without copying.
	 */
	public static Snapshot create(UUID playerUniqueId, Cause cause, ItemStack[] items, ItemStack[] enderChest, int health, int level, int foodLevel, int experience, List<PotionEffect> activePotionEffects, Location location) {
			return new Snapshot(
					UUID.randomUUID(),
					Instant.now(),
					playerUniqueId,
					cause,
					items,
					enderChest,
					health,
					level,
					foodLevel,
					experience,
					activePotionEffects,
					location
			);
	}
	
	/**
	 * The explicit accessors repeat each component's annotations on the method itself and return
	 * the stored reference, so changing a returned array changes the snapshot.
	 */
	@BsonId
	public UUID snapshotId() {
		return snapshotId;
	}
	
	@JsonSerialize(using = ItemStackArraySerializer.class)
	@JsonDeserialize(using = ItemStackArrayDeserializer.class)
	public ItemStack[] items() {
		return items;
	}
	
	@JsonSerialize(using = ItemStackArraySerializer.class)
	@JsonDeserialize(using = ItemStackArrayDeserializer.class)
	public ItemStack[] enderChest() {
		return enderChest;
	}
	
	@JsonSerialize(contentUsing = PotionEffectSerializer.class)
	@JsonDeserialize(contentUsing = PotionEffectDeserializer.class)
	public List<PotionEffect> activePotionEffects() {
		return activePotionEffects;
	}
	
	@JsonSerialize(converter = LocationSerializingConverter.class)
	@JsonDeserialize(converter = LocationDeserializingConverter.class)
	public Location location() {
		return location;
	}
	
	/**
	 * Tells why a snapshot was taken; the recorders pass it into the snapshot unchanged.
	 */
	public enum Cause {
		MANUAL,
		SCHEDULE,
		JOIN,
		QUIT,
		DEATH
	}
}
