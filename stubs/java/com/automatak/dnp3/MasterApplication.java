package com.automatak.dnp3;

import com.automatak.dnp3.enums.LinkStatus;
import com.automatak.dnp3.enums.MasterTaskType;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. The stand-in calls onTaskStart, onReceiveIIN and onTaskComplete for each task. */
public interface MasterApplication {
    long getMillisecondsSinceEpoch();

    void onReceiveIIN(IINField iin);

    void onTaskStart(MasterTaskType type, TaskId userId);

    void onTaskComplete(TaskInfo info);

    void onOpen();

    void onClose();

    boolean assignClassDuringStartup();

    Iterable<ClassAssignment> getClassAssignments();

    void onStateChange(LinkStatus value);

    void onKeepAliveInitiated();

    void onKeepAliveFailure();

    void onKeepAliveSuccess();
}
