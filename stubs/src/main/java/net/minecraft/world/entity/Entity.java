// Stand-in for Minecraft's Entity: a position; the stand-in world does not move entities.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Vec3 position;

    protected Entity(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getZ() {
        return position.z();
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    /**
     * This is ignored here, while Minecraft stores it as the entity's velocity.
     */
    public void setDeltaMovement(double x, double y, double z) {
    }
}
