package org.geysermc.pack.bedrock.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A Bedrock resource pack rooted at a folder. Files are held until export writes each as JSON.
 */
public class BedrockResourcePack {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path directory;
    // Keyed by the path inside the pack, so a file added twice is written once, as last added.
    private final Map<String, Object> files = new LinkedHashMap<>();

    public BedrockResourcePack(Path directory) {
        this.directory = directory;
    }

    public void addFile(String path, Object content) {
        files.put(path, content);
    }

    // Returns the paths written, in the order their files were first added.
    public List<Path> export() throws IOException {
        List<Path> written = new ArrayList<>(files.size());
        for (Map.Entry<String, Object> file : files.entrySet()) {
            Path target = directory.resolve(file.getKey());
            Files.createDirectories(target.getParent());
            Files.writeString(target, GSON.toJson(file.getValue()));
            written.add(target);
        }
        return written;
    }
}
