// Stand-in for Mojang DataFixerUpper's MapCodec: a bare type, nothing is encoded here.
package com.mojang.serialization;

public class MapCodec<A> {
}
