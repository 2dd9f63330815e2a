// Stand-in for Minecraft's StreamDecoder: not its code.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<B, V> {
	V decode(B buffer);
}
