// Stand-in for FML's FMLEnvironment: the side the host runs as (a client with its own server by default).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
