// Stand-in for the renderer's GpuFormat.
package com.mojang.renderpearl.api;

public enum GpuFormat {
    RGBA8_UNORM
}
