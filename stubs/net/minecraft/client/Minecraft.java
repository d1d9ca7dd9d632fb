// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one local client; its player and level follow a server player, frames post the world render event.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;

    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;

    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final SkinManager skinManager = new SkinManager();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    // Tasks are sent to the client thread; there is only one thread here, so they run at once.
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    // Host step: the client now plays as this server player (null: no player, no level).
    public void setLocalPlayer(ServerPlayer serverPlayer) {
        if (serverPlayer == null) {
            player = null;
            level = null;
        } else {
            player = new LocalPlayer(serverPlayer);
            level = new ClientLevel(serverPlayer);
        }
    }

    // Host step: renders one frame; the world stage is drawn from the player's eyes.
    public void runTick() {
        Tesselator.getInstance().clear();
        if (player == null) {
            return;
        }
        Camera camera = new Camera();
        camera.setPosition(new Vec3(player.getX(), player.getEyeY(), player.getZ()));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), camera));
    }

    // Host step: the open screen's title, the strings one render draws, and its button labels; null when no screen is open.
    public String describeScreen() {
        if (screen == null) {
            return null;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        List<String> labels = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Button button) {
                labels.add("[" + stripFormatting(button.getMessage().getString()) + "]");
            }
        }
        List<String> text = new ArrayList<>();
        for (String s : graphics.drawnStrings()) {
            text.add(stripFormatting(s));
        }
        return "Screen \"" + stripFormatting(screen.getTitle().getString()) + "\"\n"
                + "  text: " + String.join(" | ", text) + "\n"
                + "  buttons: " + String.join(" ", labels);
    }

    private static String stripFormatting(String s) {
        return s.replaceAll("\u00a7.", "");
    }
}
