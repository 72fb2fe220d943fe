package com.automatak.dnp3;

import com.automatak.dnp3.enums.TaskCompletion;

import java.util.List;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class CommandTaskResult {
    public final TaskCompletion summary;
    public final List<CommandPointResult> results;

    public CommandTaskResult(TaskCompletion summary, List<CommandPointResult> results) {
        this.summary = summary;
        this.results = results;
    }
}
