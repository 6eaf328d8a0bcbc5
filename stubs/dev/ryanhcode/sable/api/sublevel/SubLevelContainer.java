// Stand-in for Sable's SubLevelContainer: a bare type.
package dev.ryanhcode.sable.api.sublevel;

public interface SubLevelContainer {
}
