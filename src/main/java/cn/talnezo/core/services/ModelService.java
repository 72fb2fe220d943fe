package cn.talnezo.core.services;

import cn.talnezo.core.models.Device;
import cn.talnezo.core.models.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型转换类
 */

class ModelService {
    /**
     * 模型转换虚拟设备，封装tag\command
     */
    static List<Device> Models2Devices(List<Model> models) throws Exception {
        // An empty list is rejected, but models whose device list is null or empty are skipped, so
        // the result can still be empty.
        if (models.isEmpty()) throw new Exception("models2devices异常,models长度为0");
        List<Device> deviceList = new ArrayList<>();
        for (Model model : models) {
            if (null == model.getDevices() || model.getDevices().isEmpty()) continue;
            for (Device device : model.getDevices()) {
                if (null == device.getDeviceConfig()) {
                    device.setDeviceConfig(model.getDeviceConfig());
                }
                if (null == device.getDeviceConfig().getSettings()) {
                    device.getDeviceConfig().setSettings(model.getDeviceConfig().getSettings());
                }
                // An interval of 0 counts as unset and becomes 5.
                if (0 == device.getDeviceConfig().getSettings().getInterval()) {
                    device.getDeviceConfig().getSettings().setInterval(5);
                }
                if (null == device.getDeviceConfig().getCommands() || device.getDeviceConfig().getCommands().size() == 0)
                    device.getDeviceConfig().setCommands(model.getDeviceConfig().getCommands());
                if (null == device.getDeviceConfig().getTags())
                    device.getDeviceConfig().setTags(model.getDeviceConfig().getTags());
                else if (device.getDeviceConfig() != model.getDeviceConfig()) {
                    // Device tags equal to a model tag are dropped and the model's copy is
                    // appended, so model tags win and end up last. A device that took the model's
                    // own config already holds the model's tags and is left as it is.
                    device.getDeviceConfig().getTags().removeAll(model.getDeviceConfig().getTags());
                    device.getDeviceConfig().getTags().addAll(model.getDeviceConfig().getTags());
                }
                // Model ID and model value always come from the owning model and overwrite what
                // the device held.
                device.getDeviceConfig().getSettings().setModelID(model.getId());
                device.getDeviceConfig().getSettings().setModelValue(model.getDeviceConfig().getSettings().getModelValue());

                deviceList.add(device);
            }
        }
        return deviceList;
    }


}
