/*
 * Lists devices by having the native library build a list from the options, then following next
 * links from its head into an ArrayList until a link is null; a null head gives an empty list.
 */
package com.lorvedex.libwdi;

import java.util.ArrayList;
import java.util.List;

public class LibWdiUtils {
    
    public static List<WdiDeviceInfo> getDevices(boolean all) {
        WdiDeviceInfoHeadRef ref = new WdiDeviceInfoHeadRef();
        WdiOptionsCreateList ops = new WdiOptionsCreateList();
        ops.setList_all(all);
        LibWdi.wdi_create_list(ref, ops);
        List<WdiDeviceInfo> devices = new ArrayList<WdiDeviceInfo>();
        WdiDeviceInfo device = null;
        for (device = ref.getValue(); device != null; device = device.getNext()) {
            devices.add(device);
        }
        return devices;
    }
    
}
