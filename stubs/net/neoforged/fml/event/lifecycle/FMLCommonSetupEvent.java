// Stand-in for FML's FMLCommonSetupEvent: posted on the mod bus during the host's setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
