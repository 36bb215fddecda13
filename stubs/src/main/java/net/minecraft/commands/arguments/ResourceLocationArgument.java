// Stand-in for Minecraft's ResourceLocationArgument, the earlier name of IdentifierArgument.
package net.minecraft.commands.arguments;

public final class ResourceLocationArgument extends IdentifierArgument {
}
