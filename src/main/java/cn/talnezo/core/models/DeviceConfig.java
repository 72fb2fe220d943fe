/*
 * Holds the link settings, the tags to read and the commands for one model or device, as mutable
 * fields with plain getters and setters. Each setter stores the list it is given, so the getters
 * hand back that same list.
 */
package cn.talnezo.core.models;

import java.util.List;

/**
 * The link settings, the points to read (tags) and the commands of a model or a device.
 */
public class DeviceConfig {
    private ModelSettings settings;
    private List<Tag> tags;
    private List<Command> commands;

    public ModelSettings getSettings() {
        return settings;
    }

    public void setSettings(ModelSettings settings) {
        this.settings = settings;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    @Override
    public String toString() {
        // Nests the toString of the settings and of each tag and command, so printing a device
        // shows its whole config.
        return "DeviceConfig{" +
                "settings=" + settings +
                ", tags=" + tags +
                ", commands=" + commands +
                '}';
    }
}
