// Stand-in for the Bukkit API: one whole block of a world; equal to another at the same spot.
package org.bukkit.block;

import org.bukkit.World;

public record Block(World world, int x, int y, int z) {
}
