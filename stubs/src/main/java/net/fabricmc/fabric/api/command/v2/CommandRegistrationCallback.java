// Stand-in for Fabric API's CommandRegistrationCallback: the event in which mods add their
// commands to the server's dispatcher; the stand-in host fires it once before the server starts.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_2170;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registryAccess, environment) ->
        listeners.forEach(listener -> listener.register(dispatcher, registryAccess, environment)));

    /** The registry access is the game's; nothing here reads it, and the host passes null. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, class_2170.Environment environment);
}
