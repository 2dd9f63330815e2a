// Stand-in for Minecraft's StreamEncoder: not its code.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<B, V> {
	void encode(B buffer, V value);
}
