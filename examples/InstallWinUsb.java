/*
 * Lists every USB device with its vid, pid, driver and description, and keeps the first one that
 * has no driver. It then writes a WinUSB driver package for that device into
 * target/usb_driver/device.inf and installs that package. Each step's result is printed through
 * wdi_strerror, and the devices are listed again at the end.
 */
import com.lorvedex.libwdi.LibWdi;
import com.lorvedex.libwdi.LibWdiUtils;
import com.lorvedex.libwdi.WdiDeviceInfo;
import com.lorvedex.libwdi.WdiDriverType;
import com.lorvedex.libwdi.WdiOptionsInstallDriver;
import com.lorvedex.libwdi.WdiOptionsPrepareDriver;

/**
 * Lists the USB devices, prepares and installs WinUSB for the first one without a driver, and
 * lists them again.
 */
public class InstallWinUsb {

    private static WdiDeviceInfo list() {
        WdiDeviceInfo withoutDriver = null;
        for (WdiDeviceInfo device : LibWdiUtils.getDevices(true)) {
            // Vid and pid print as four uppercase hex digits, so vid 0x18d1 shows as 18D1; a null
            // driver prints as (none).
            System.out.printf("%04X:%04X %-8s %s%n", device.getVid(), device.getPid(),
                    device.getDriver() == null ? "(none)" : device.getDriver(), device.getDesc());
            if (withoutDriver == null && device.getDriver() == null) {
                withoutDriver = device;
            }
        }
        return withoutDriver;
    }

    public static void main(String[] args) {
        WdiDeviceInfo device = list();
        WdiOptionsPrepareDriver prepare = new WdiOptionsPrepareDriver();
        prepare.setDriver_type(WdiDriverType.WDI_WINUSB.swigValue());
        int result = LibWdi.wdi_prepare_driver(device, "target/usb_driver", "device.inf", prepare);
        System.out.println("prepare target/usb_driver/device.inf: " + LibWdi.wdi_strerror(result));
        // Install reads the same folder and inf name that prepare wrote to.
        result = LibWdi.wdi_install_driver(device, "target/usb_driver", "device.inf", new WdiOptionsInstallDriver());
        System.out.println("install: " + LibWdi.wdi_strerror(result));
        list();
    }
}
