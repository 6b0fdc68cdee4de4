// Plain stand-in for NeoForge's IModBusEvent, not NeoForge: marks events posted on a mod's own
// bus rather than the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
