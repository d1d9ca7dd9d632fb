// Stand-in for Minecraft's BlockEntity: the stand-in world keeps no block entities, so none is ever returned.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    public abstract void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries);

    public abstract void setChanged();
}
