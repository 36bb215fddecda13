// Stand-in for Minecraft's Player: position, sneaking, creative mode, main-hand item, statistics and food exhaustion.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.stats.Stat;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class Player extends Entity {
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private boolean shiftKeyDown;
    private boolean creative;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private float exhaustion;

    public Player(double x, double y, double z) {
        super(x, y, z);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack mainHandItem) {
        this.mainHandItem = mainHandItem;
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    /**
     * The amount is added with no check or cap here, while Minecraft skips invulnerable players
     * and caps exhaustion at 40.
     */
    public void causeFoodExhaustion(float amount) {
        exhaustion += amount;
    }

    public float getExhaustion() {
        return exhaustion;
    }
}
