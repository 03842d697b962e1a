package org.geysermc.pack.converter.type.model;

import org.geysermc.pack.bedrock.resource.models.entity.ModelEntity;

/**
 * A converted model and the file name it is written under.
 */
public record BedrockModel(ModelType type, String path, ModelEntity model) {
    public enum ModelType {
        ENTITY
    }
}
