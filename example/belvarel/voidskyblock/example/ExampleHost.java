/*
 * Starts the server from command-line options, then runs a read, act, print loop over standard
 * input. Each line that is not blank or a # comment is echoed and passed to act, which drives the
 * server, a named player or the client's open screen; a RuntimeException prints its message and
 * the loop goes on. printedLog and printedScreen remember what printNews already showed, so each
 * call prints only new log entries and a changed screen. printNews runs after startup, after every
 * line and after the server stops.
 */
package belvarel.voidskyblock.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Plays the host: starts the stand-in server with the mod loaded, then reads a player's actions
 * from standard input, one a line, and prints what players are told and what the local client's screens show.
 */
public class ExampleHost {
    private static final String USAGE = """
            actions: join NAME [op] | leave NAME | NAME /COMMAND ARGS | NAME goto X Y Z [overworld|lobby]
                     NAME sneak on|off | NAME respawn | NAME hold ITEM | NAME use X Y Z FACE | NAME use
                     NAME break X Y Z | NAME place X Y Z BLOCK | tick [N] | click LABEL | type TEXT
                     look X Y Z [overworld|lobby] | stop""";

    private final MinecraftServer server;
    private int printedLog;
    private Screen printedScreen;

    private ExampleHost(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("run");
        List<String> mods = new ArrayList<>();
        // Stops one short of the end, so a flag given last without a value is ignored; each
        // matched flag consumes the next word through ++i. Example: --mods a,b --dir out gives
        // mods [a, b] and game dir out.
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--mods")) mods = List.of(args[++i].split(","));
            else if (args[i].equals("--dir")) gameDir = Path.of(args[++i]);
        }
        ExampleHost host = new ExampleHost(MinecraftServer.start(gameDir, mods));
        host.printNews();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Ends on end of input or on a line that is stop once trimmed, so the server is still
        // stopped and its last messages printed.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                host.act(line);
            } catch (RuntimeException e) {
                System.out.println("  ! " + e.getMessage());
            }
            host.printNews();
        }
        host.server.stop();
        host.printNews();
    }

    private void act(String line) {
        // Words are split on single spaces, so two spaces in a row produce an empty word.
        String[] w = line.split(" ");
        switch (w[0]) {
            case "join" -> server.getPlayerList().placeNewPlayer(w[1], w.length > 2 && w[2].equals("op") ? 4 : 0);
            case "leave" -> server.getPlayerList().remove(player(w[1]));
            case "tick" -> {
                // Defaults to one tick; a count of zero or less runs none.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tickServer();
            }
            // The label or text is the rest of the line after the keyword and its space, so it may
            // contain spaces.
            case "click" -> press(line.substring(6));
            case "type" -> editBox().setValue(line.substring(5));
            case "look" -> System.out.println("  " + level(w, 4, null).getBlockState(pos(w, 1)));
            // Any other first word is taken as a player name; the player is looked up before the
            // name and its following space are cut off.
            default -> playerAction(player(w[0]), w, line.substring(w[0].length() + 1));
        }
    }

    private void playerAction(ServerPlayer player, String[] w, String rest) {
        // Commands are recognised before the action word, so everything after the name, spaces
        // included, goes to the command dispatcher.
        if (rest.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest);
            return;
        }
        switch (w[1]) {
            // Keeps the player's yaw but sets the pitch to 0; the level comes from w[5], else the
            // player's current level.
            case "goto" -> player.teleportTo(level(w, 5, player), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), player.getYRot(), 0);
            case "sneak" -> player.setShiftKeyDown(w[2].equals("on"));
            case "respawn" -> server.getPlayerList().respawn(player, false);
            case "hold" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[2]))));
            case "use" -> {
                ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
                if (w.length > 2) {
                    BlockPos pos = pos(w, 2);
                    Direction face = Direction.byName(w[5]);
                    // The hit point is the block's centre, for example block 10 64 -3 gives (10.5,
                    // 64.5, -2.5).
                    player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false));
                } else {
                    player.gameMode.useItem(player, player.level(), held, InteractionHand.MAIN_HAND);
                }
            }
            case "break" -> player.gameMode.destroyBlock(pos(w, 2));
            case "place" -> {
                // Only the Name key is set from w[5], so the state read back gets no properties
                // from the input line.
                CompoundTag state = new CompoundTag();
                state.putString("Name", w[5]);
                player.gameMode.placeBlock(pos(w, 2), NbtUtils.readBlockState(state));
            }
            default -> throw new IllegalArgumentException("unknown action\n" + USAGE);
        }
    }

    private void press(String label) {
        for (var child : screen().children()) {
            // The first button in children order whose label, without formatting codes, contains
            // the text wins, so click Play can press a button labelled Play Again.
            if (child instanceof Button button && strip(button.getMessage().getString()).contains(label)) {
                button.onPress();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + label);
    }

    private EditBox editBox() {
        for (var child : screen().children()) {
            if (child instanceof EditBox box) return box;
        }
        throw new IllegalArgumentException("no text field");
    }

    private Screen screen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) throw new IllegalArgumentException("no screen is open");
        return screen;
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online\n" + USAGE);
        return player;
    }

    private ServerLevel level(String[] w, int index, ServerPlayer player) {
        if (w.length > index) return w[index].equals("lobby") ? server.getLevel(VoidDimensions.VOID_LOBBY) : server.overworld();
        return player != null ? player.serverLevel() : server.overworld();
    }

    private static BlockPos pos(String[] w, int index) {
        return new BlockPos(Integer.parseInt(w[index]), Integer.parseInt(w[index + 1]), Integer.parseInt(w[index + 2]));
    }

    private void printNews() {
        List<String> log = server.getPlayerList().getLog();
        // printedLog persists across calls, so only entries added since the last call are printed.
        for (; printedLog < log.size(); printedLog++) {
            // For example the entry player1: hi prints as [player1] hi, indented two spaces.
            System.out.println("  [" + strip(log.get(printedLog)).replaceFirst(": ", "] "));
        }
        Screen screen = Minecraft.getInstance().screen;
        // Screens are compared by identity, so a change inside the open screen prints nothing
        // until another screen object is set.
        if (screen != printedScreen) {
            printedScreen = screen;
            System.out.println(screen == null ? "  (screen closed)" : Minecraft.getInstance().describeScreen().indent(2).stripTrailing());
        }
    }

    private static String strip(String text) {
        // Removes each section sign together with the character after it, so §cFailed becomes
        // Failed.
        return text.replaceAll("\u00a7.", "");
    }
}
