// Stand-in for Minecraft's AnimationMetadataSection: the "animation" part of a .png.mcmeta.
package net.minecraft.client.resources.metadata.animation;

import java.util.List;
import java.util.Optional;

public record AnimationMetadataSection(Optional<List<Integer>> frames, Optional<Integer> frameWidth, Optional<Integer> frameHeight,
        int defaultFrameTime, boolean interpolatedFrames) {
}
