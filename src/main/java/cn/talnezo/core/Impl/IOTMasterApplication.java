/*
 * Master application callbacks that keep the type of the last started task and the result of the
 * last completed one. User-task failures, and nonzero IIN msb after a successful user task, become
 * warnings logged through App for each device in the list. onTaskStart and onTaskComplete store
 * the state that onReceiveIIN reads, so whether an IIN warning is raised depends on the order in
 * which these callbacks arrive. Link changes are only printed, open, close and keep-alive events
 * do nothing, and no class assignment is done at startup.
 */
package cn.talnezo.core.Impl;

import cn.talnezo.core.models.Device;
import cn.talnezo.sdk.App;

import com.automatak.dnp3.ClassAssignment;
import com.automatak.dnp3.IINField;
import com.automatak.dnp3.MasterApplication;
import com.automatak.dnp3.TaskId;
import com.automatak.dnp3.TaskInfo;
import com.automatak.dnp3.enums.LinkStatus;
import com.automatak.dnp3.enums.MasterTaskType;
import com.automatak.dnp3.enums.TaskCompletion;

import java.util.Collections;
import java.util.List;

public class IOTMasterApplication implements MasterApplication {
    private App app;
    private MasterTaskType currentTask;
    private TaskCompletion currentTaskResult;
    private List<Device> deviceList;
    /**
     * The shared instance comes from the no-argument constructor and has no app and no devices,
     * so it only prints. Only the two-argument constructor sets them.
     */
    private static IOTMasterApplication instance=new IOTMasterApplication();

    /**
     * The list is stored as given, so later changes to it change which devices get warnings.
     */
    public IOTMasterApplication(App app, List<Device> deviceList)
    {
       this.app=app;
       this.deviceList=deviceList;
    }


    public static MasterApplication getInstance(){
        return instance;
    }


    /**
     * The empty list keeps the warning loops from running, so the null app is never called on the
     * shared instance.
     */
    private IOTMasterApplication() {
        this.deviceList = Collections.emptyList();
    }

    @Override
    public long getMillisecondsSinceEpoch() {
        return System.currentTimeMillis();
    }

    @Override
    public void onReceiveIIN(IINField iin)  {
        System.out.printf("master application received IIN: 0x%02X, 0x%02X\n", iin.lsb, iin.msb);
        // currentTaskResult can still hold the result of an earlier task. For example, after a
        // successful user task, an IIN with lsb 0x00 and msb 0x01 gives one warning per device,
        // while msb 0 gives none.
        if(currentTask == MasterTaskType.USER_TASK && currentTaskResult == TaskCompletion.SUCCESS){
            String iinStr=String.format("user task successfully operated but received IIN: 0x%02X, 0x%02X", iin.lsb, iin.msb);
            if(iin.msb != 0){
                for (Device device: deviceList
                     ) {
                    app.LogMQWarn(device.getUid(), iinStr);
                }
            }
        }
    }

    @Override
    public void onTaskStart(MasterTaskType type, TaskId userId) {
        System.out.println("task start: "+type.toString()+", taskID: "+userId.id+"/"+userId.isValid);
        currentTask=type;
    }

    @Override
    public void onTaskComplete(TaskInfo info) {
        // Stored before the type check, so onReceiveIIN sees the result of every task type, not
        // only user tasks.
        this.currentTaskResult=info.result;
        System.out.printf("task complete: type=%s, result=%s\n", info.type.toString(), info.result.toString());
        // Any non-SUCCESS result of a user task is reported once for each device in the list.
        if(info.type==MasterTaskType.USER_TASK && info.result!=TaskCompletion.SUCCESS){
            String failedTaskStr=String.format("task failed: result=%s", info.result.toString());
            for (Device device: deviceList
            ) {
                app.LogMQWarn(device.getUid(), failedTaskStr);
            }
        }
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean assignClassDuringStartup() {
        return false;
    }

    @Override
    public Iterable<ClassAssignment> getClassAssignments() {
        return Collections.emptyList();
    }

    @Override
    public void onStateChange(LinkStatus value) {
        System.out.println("link state changed to " + value);
    }

    @Override
    public void onKeepAliveInitiated() {

    }

    @Override
    public void onKeepAliveFailure() {

    }

    @Override
    public void onKeepAliveSuccess() {

    }
}
