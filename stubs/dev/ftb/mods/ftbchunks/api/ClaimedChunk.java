// Stand-in for FTB Chunks' claimed chunk: a chunk of a dimension (dimension id such as "minecraft:overworld").
package dev.ftb.mods.ftbchunks.api;

public record ClaimedChunk(String dimension, int x, int z) {
}
