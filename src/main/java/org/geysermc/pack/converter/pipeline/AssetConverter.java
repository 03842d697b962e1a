package org.geysermc.pack.converter.pipeline;

/**
 * Converts one extracted Java asset into its Bedrock form.
 */
public interface AssetConverter<F, T> {
    T convert(F from, ConversionContext context);
}
