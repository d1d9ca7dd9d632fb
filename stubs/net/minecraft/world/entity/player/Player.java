// Stand-in for Minecraft's Player: a profile, hands, inventory, food and abilities.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand = stack;
        }
    }

    public void causeFoodExhaustion(float exhaustion) {
        // Minecraft checks the invulnerable ability here, not instabuild.
        if (!abilities.instabuild) foodData.addExhaustion(exhaustion);
    }

    /**
     * Minecraft spawns an item entity here; this stub drops nothing.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
    }

    @Override
    public int getDimensionChangingDelay() {
        return 10;
    }

    public abstract boolean hasPermissions(int level);

    public abstract boolean isCreative();

    public abstract void displayClientMessage(Component message, boolean actionBar);
}
