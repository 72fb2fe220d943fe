package com.automatak.dnp3;

import com.automatak.dnp3.enums.MasterTaskType;
import com.automatak.dnp3.enums.TaskCompletion;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class TaskInfo {
    public final MasterTaskType type;
    public final TaskCompletion result;

    public TaskInfo(MasterTaskType type, TaskCompletion result) {
        this.type = type;
        this.result = result;
    }
}
