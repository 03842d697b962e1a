package org.geysermc.pack.converter.pipeline;

import java.util.List;

import org.geysermc.pack.bedrock.resource.BedrockResourcePack;

/**
 * Puts converted assets into the Bedrock pack.
 */
public interface AssetCombiner<T> {
    void include(BedrockResourcePack pack, List<T> models, CombineContext context);
}
