// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: not its code. There is no natural spawning, so nothing is kept.
package net.neoforged.neoforge.event.entity;

import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
}
