// Stand-in for Minecraft's TextureAtlas: the stitched sprites in one GPU texture with mip levels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class TextureAtlas extends AbstractTexture {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Identifier LOCATION_ITEMS = Identifier.withDefaultNamespace("textures/atlas/items.png");
    public static final Identifier LOCATION_PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");
    private final Identifier location;
    private int width;
    private int height;
    private int maxMipLevel;
    private int mipLevelCount;
    private GpuTextureView[] mipViews;
    private List<TextureAtlasSprite> sprites = List.of();
    private Map<Identifier, TextureAtlasSprite> texturesByName = Map.of();
    private List<SpriteContents.AnimationState> animatedTexturesStates = List.of();
    private GpuBuffer spriteUbos;

    public TextureAtlas(Identifier location) {
        this.location = location;
    }

    public void upload(SpriteLoader.Preparations preparations) {
        // This close() frees only the texture and its view; Minecraft's atlas also frees mip
        // views, sprite UBOs and animation states.
        close();
        GpuDevice device = RenderSystem.getDevice();
        width = preparations.width();
        height = preparations.height();
        maxMipLevel = preparations.mipLevel();
        mipLevelCount = maxMipLevel + 1;
        texture = device.createTexture(location::toString, 15, GpuFormat.RGBA8_UNORM, width, height, 1, mipLevelCount);
        textureView = device.createTextureView(texture);
        mipViews = new GpuTextureView[mipLevelCount];
        for (int level = 0; level < mipLevelCount; level++) mipViews[level] = device.createTextureView(texture, level, 1);
        texturesByName = new LinkedHashMap<>(preparations.regions());
        sprites = List.copyOf(texturesByName.values());

        List<TextureAtlasSprite> animated = sprites.stream().filter(TextureAtlasSprite::isAnimated).toList();
        int uboSize = Mth.roundToward(SpriteContents.UBO_SIZE, device.getDeviceInfo().limits().minUniformOffsetAlignment());
        int blockSize = uboSize * mipLevelCount;
        ByteBuffer data = ByteBuffer.allocate(animated.size() * blockSize);
        for (int i = 0; i < animated.size(); i++) animated.get(i).uploadSpriteUbo(data, i * blockSize, maxMipLevel, width, height, uboSize);
        spriteUbos = device.createBuffer(() -> location + " sprite UBOs", 128, data);
        animatedTexturesStates = new ArrayList<>();
        for (int i = 0; i < animated.size(); i++) {
            animatedTexturesStates.add(animated.get(i).createAnimationState(spriteUbos.slice(i * blockSize, blockSize), uboSize));
        }
        uploadInitialContents();
    }

    private void uploadInitialContents() {
        for (TextureAtlasSprite sprite : sprites) sprite.uploadFirstFrame(texture);
    }

    public Map<Identifier, TextureAtlasSprite> spritesByName() {
        return texturesByName;
    }
}
