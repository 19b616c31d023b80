// Stand-in for the Paper server's API (see README): an event the server fires. Every event here
// carries the cancelled flag that the real API gives to cancellable events.
package org.bukkit.event;

public class Event {

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
