// Stand-in for FTB Chunks' dev.ftb.mods.ftbchunks.api.ClaimResult: the outcome of a claim, with a result id and a message.
package dev.ftb.mods.ftbchunks.api;

import net.minecraft.network.chat.Component;

public final class ClaimResult {
    private final boolean success;
    private final String resultId;
    private final Component message;

    private ClaimResult(boolean success, String resultId, Component message) {
        this.success = success;
        this.resultId = resultId;
        this.message = message;
    }

    public static ClaimResult success() {
        return new ClaimResult(true, "success", Component.literal("Claimed"));
    }

    public static ClaimResult problem(String resultId, String message) {
        return new ClaimResult(false, resultId, Component.literal(message));
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResultId() {
        return resultId;
    }

    public Component getMessage() {
        return message;
    }
}
