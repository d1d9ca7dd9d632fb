// Stand-in for Minecraft's net.minecraft.client.gui.screens.worldselection.WorldCreationContext: the registries a new world is generated from.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.HolderLookup;

public record WorldCreationContext(HolderLookup.Provider worldgenLoadContext) {
}
