package org.geysermc.pack.converter.pipeline;

import java.util.Collection;

import team.unnamed.creative.ResourcePack;

/**
 * Takes the assets of one kind out of a Java resource pack.
 */
public interface AssetExtractor<T> {
    Collection<T> extract(ResourcePack input, ExtractionContext context);
}
