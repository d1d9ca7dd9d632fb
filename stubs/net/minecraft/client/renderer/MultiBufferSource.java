// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: the batched buffer source the block renderer writes to.
package net.minecraft.client.renderer;

public interface MultiBufferSource {

    // Batches nothing here (the block renderer is not rebuilt), so ending a batch has nothing to flush.
    class BufferSource implements MultiBufferSource {
        public void endBatch() {
        }
    }
}
