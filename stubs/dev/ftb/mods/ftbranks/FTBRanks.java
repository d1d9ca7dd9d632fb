// Stand-in for the FTB Ranks mod (dev.ftb.mods.ftbranks.FTBRanks): loads the players' permissions from the world folder when the server starts.
package dev.ftb.mods.ftbranks;

import dev.ftb.mods.ftbranks.impl.RankManagerImpl;

import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class FTBRanks {
    public FTBRanks(IEventBus modBus) {
        // Each server reads its own world's file, before any other listener asks for a permission.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ServerStartingEvent.class, event -> {
            RankManagerImpl.reset();
            RankManagerImpl.get().load(event.getServer().getWorldPath(LevelResource.ROOT));
        });
    }
}
