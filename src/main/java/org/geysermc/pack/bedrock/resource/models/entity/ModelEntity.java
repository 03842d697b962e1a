package org.geysermc.pack.bedrock.resource.models.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import org.geysermc.pack.bedrock.resource.models.entity.modelentity.Geometry;

/**
 * A Bedrock entity geometry file. A value never set is left out of the JSON.
 */
public class ModelEntity {
    @SerializedName("format_version")
    private String formatVersion;
    @SerializedName("minecraft:geometry")
    private List<Geometry> geometry;

    public void formatVersion(String formatVersion) {
        this.formatVersion = formatVersion;
    }

    public void geometry(List<Geometry> geometry) {
        this.geometry = geometry;
    }
}
