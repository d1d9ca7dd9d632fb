// Stand-in for Minecraft's net.minecraft.client.gui.screens.worldselection.CreateWorldScreen: the create-world screen and its UI state.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState;

    public CreateWorldScreen(WorldCreationContext settings) {
        super(Component.translatable("selectWorld.create"));
        this.uiState = new WorldCreationUiState(settings);
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }
}
