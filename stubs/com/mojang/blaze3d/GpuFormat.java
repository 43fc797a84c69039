// Stand-in for the renderer's GpuFormat.
package com.mojang.blaze3d;

public enum GpuFormat {
    RGBA8_UNORM
}
