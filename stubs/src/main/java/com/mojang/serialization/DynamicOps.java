// Stand-in for DataFixerUpper's DynamicOps: not its code.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
