// Stand-in for the renderer's GpuDevice: creates the plain texture and buffer holders.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    private final DeviceInfo info = new DeviceInfo(new Limits(256));

    /**
     * Usage, format and depth are ignored and every level is RGBA, whereas a real device allocates
     * storage in the given format.
     */
    public GpuTexture createTexture(Supplier<String> label, int usage, GpuFormat format, int width, int height, int depth, int mipLevels) {
        return new GpuTexture(label.get(), width, height, mipLevels);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture, 0, -1);
    }

    public GpuTextureView createTextureView(GpuTexture texture, int baseMipLevel, int mipLevels) {
        return new GpuTextureView(texture, baseMipLevel, mipLevels);
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(data);
    }

    public DeviceInfo getDeviceInfo() {
        return info;
    }

    public record DeviceInfo(Limits limits) {}

    public record Limits(int minUniformOffsetAlignment) {}
}
