// Stand-in for the Paper API's Event base class.
package org.bukkit.event;

public abstract class Event {
}
