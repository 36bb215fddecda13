// Stand-in for Forge's Result.
package net.minecraftforge.common.util;

public enum Result {
    ALLOW,
    DEFAULT,
    DENY
}
