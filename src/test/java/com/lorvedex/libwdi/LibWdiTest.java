/*
 * Tests the libwdi binding as callers use it: LibWdiUtils listings, the raw LibWdi calls with
 * their option objects and head refs, enum lookups, the logger and null handling. devices()
 * rewrites the file that LIBWDI_DEVICES names, and later listings read it. Per the assertions, a
 * line holds vid, pid, interface number or none, driver or none, then the description with its
 * spaces.
 */
package com.lorvedex.libwdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The binding as a caller uses it, over the libwdi stand-in; the devices come from the file that
 * LIBWDI_DEVICES names (set by the build).
 */
public class LibWdiTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Overwrites the whole file, so only the lines given here are listed after it.
     */
    private static void devices(String lines) throws Exception {
        Files.write(new File(System.getenv("LIBWDI_DEVICES")).toPath(), lines.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The setter takes an int, so the enum is turned into its swigValue.
     */
    private static WdiOptionsPrepareDriver driverType(WdiDriverType type) {
        WdiOptionsPrepareDriver options = new WdiOptionsPrepareDriver();
        options.setDriver_type(type.swigValue());
        return options;
    }

    @Test
    public void devicesAreListedWithoutADriverUnlessAllAreAsked() throws Exception {
        devices("18d1 4ee7 none none Pixel 7\n045e 028e none xusb22 Xbox 360 Controller\n04e8 6860 01 none  ADB Interface \n");
        List<WdiDeviceInfo> unset = LibWdiUtils.getDevices(false);
        // getDevices(false) leaves out the device that has xusb22, so two of the three lines
        // remain.
        assertEquals(2, unset.size());
        assertEquals(0x18d1, unset.get(0).getVid());
        assertEquals(0x4ee7, unset.get(0).getPid());
        assertEquals("Pixel 7", unset.get(0).getDesc());
        assertNull(unset.get(0).getDriver());
        assertFalse(unset.get(0).getIs_composite());
        // The third line's 01 makes it composite with mi 1, and untrimmed, its description keeps
        // the spaces around it.
        assertTrue(unset.get(1).getIs_composite());
        assertEquals(1, unset.get(1).getMi());
        assertEquals(" ADB Interface ", unset.get(1).getDesc());

        List<WdiDeviceInfo> all = LibWdiUtils.getDevices(true);
        assertEquals(3, all.size());
        assertEquals("xusb22", all.get(1).getDriver());

        WdiDeviceInfoHeadRef head = new WdiDeviceInfoHeadRef();
        WdiOptionsCreateList options = new WdiOptionsCreateList();
        // With trim_whitespaces the same device comes back trimmed; it is second in the raw list,
        // reached through getNext from the head.
        options.setTrim_whitespaces(true);
        assertEquals(WdiError.WDI_SUCCESS.swigValue(), LibWdi.wdi_create_list(head, options));
        assertEquals("ADB Interface", head.getValue().getNext().getDesc());
        // The list filled into head is released through wdi_destroy_list.
        assertEquals(WdiError.WDI_SUCCESS.swigValue(), LibWdi.wdi_destroy_list(head.getValue()));
    }

    @Test
    public void noDeviceToListIsAnError() throws Exception {
        devices("045e 028e none xusb22 Xbox 360 Controller\n");
        WdiDeviceInfoHeadRef head = new WdiDeviceInfoHeadRef();
        // The only device already has a driver, so listing returns WDI_ERROR_NO_DEVICE with head
        // left null, and getDevices returns an empty list.
        assertEquals(WdiError.WDI_ERROR_NO_DEVICE.swigValue(), LibWdi.wdi_create_list(head, new WdiOptionsCreateList()));
        assertNull(head.getValue());
        assertTrue(LibWdiUtils.getDevices(false).isEmpty());
    }

    @Test
    public void preparedDriverIsInstalledAndListed() throws Exception {
        devices("1209 0001 none none Test Board\n");
        WdiDeviceInfo device = LibWdiUtils.getDevices(false).get(0);
        // The drivers/board folder does not exist yet, and prepare writes the inf into it.
        String path = mTemp.getRoot() + "/drivers/board";
        assertEquals(WdiError.WDI_SUCCESS.swigValue(),
                LibWdi.wdi_prepare_driver(device, path, "board.inf", driverType(WdiDriverType.WDI_LIBUSBK)));
        String inf = new String(Files.readAllBytes(new File(path, "board.inf").toPath()), StandardCharsets.UTF_8);
        // The inf names the device by its vid and pid and the driver by the chosen type.
        assertTrue(inf.contains("DeviceID = \"USB\\VID_1209&PID_0001\""));
        assertTrue(inf.contains("Driver = \"libusbK\""));

        assertEquals(WdiError.WDI_SUCCESS.swigValue(),
                LibWdi.wdi_install_driver(device, path, "board.inf", new WdiOptionsInstallDriver()));
        // After install the device lists with libusbK, so no device is left without a driver.
        assertEquals("libusbK", LibWdiUtils.getDevices(true).get(0).getDriver());
        assertTrue(LibWdiUtils.getDevices(false).isEmpty());
    }

    @Test
    public void preparingAndInstallingRejectWhatTheyCannotDo() throws Exception {
        devices("18d1 4ee7 none none Pixel 7\n");
        WdiDeviceInfo device = LibWdiUtils.getDevices(false).get(0);
        String path = mTemp.getRoot().getPath();
        // A null device and WDI_NB_DRIVERS are invalid parameters, while WDI_USER is a type this
        // library does not support.
        assertEquals(WdiError.WDI_ERROR_INVALID_PARAM.swigValue(),
                LibWdi.wdi_prepare_driver(null, path, "a.inf", driverType(WdiDriverType.WDI_WINUSB)));
        assertEquals(WdiError.WDI_ERROR_INVALID_PARAM.swigValue(),
                LibWdi.wdi_prepare_driver(device, path, "a.inf", driverType(WdiDriverType.WDI_NB_DRIVERS)));
        assertEquals(WdiError.WDI_ERROR_NOT_SUPPORTED.swigValue(),
                LibWdi.wdi_prepare_driver(device, path, "a.inf", driverType(WdiDriverType.WDI_USER)));
        // None of the three calls wrote a.inf, so install finds nothing and the device keeps no
        // driver.
        assertFalse(new File(path, "a.inf").exists());
        assertEquals(WdiError.WDI_ERROR_NOT_FOUND.swigValue(),
                LibWdi.wdi_install_driver(device, path, "a.inf", new WdiOptionsInstallDriver()));
        assertNull(LibWdiUtils.getDevices(true).get(0).getDriver());
    }

    @Test
    public void onlyAnEmbeddedCertificateIsInstalled() {
        // Only the embedded certificate name installs; a name that is not embedded gives
        // WDI_ERROR_NOT_FOUND.
        assertTrue(LibWdi.wdi_is_file_embedded("", "wdi-standin.cer"));
        assertEquals(WdiError.WDI_SUCCESS.swigValue(),
                LibWdi.wdi_install_trusted_certificate("wdi-standin.cer", new WdiOptionsInstallCert()));
        assertFalse(LibWdi.wdi_is_file_embedded(null, "other.cer"));
        assertEquals(WdiError.WDI_ERROR_NOT_FOUND.swigValue(),
                LibWdi.wdi_install_trusted_certificate("other.cer", new WdiOptionsInstallCert()));
    }

    @Test
    public void lookUps() {
        for (WdiError error : WdiError.values()) {
            // Every error value has its own message; -20 is no error value, so wdi_strerror gives
            // Unknown error and swigToEnum throws IllegalArgumentException.
            assertFalse(error.name(), LibWdi.wdi_strerror(error.swigValue()).equals("Unknown error"));
        }
        assertEquals("Unknown error", LibWdi.wdi_strerror(-20));
        assertEquals("Google Inc.", LibWdi.wdi_get_vendor_name(0x18d1));
        // An unknown vendor id gives null.
        assertNull(LibWdi.wdi_get_vendor_name(0xffff));
        assertTrue(LibWdi.wdi_is_driver_supported(WdiDriverType.WDI_WINUSB.swigValue(), null));
        assertFalse(LibWdi.wdi_is_driver_supported(WdiDriverType.WDI_USER.swigValue(), null));
        assertTrue(LibWdi.wdi_get_wdf_version() > 0);
        // swigToEnum maps numbers back: -3 to WDI_ERROR_ACCESS, 2 to WDI_LIBUSBK, 4 to
        // WDI_LOG_LEVEL_NONE.
        assertEquals(WdiError.WDI_ERROR_ACCESS, WdiError.swigToEnum(-3));
        assertEquals(WdiDriverType.WDI_LIBUSBK, WdiDriverType.swigToEnum(2));
        assertEquals(WdiLogLevel.WDI_LOG_LEVEL_NONE, WdiLogLevel.swigToEnum(4));
        try {
            WdiError.swigToEnum(-20);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void loggerHandsOutMessagesAtOrAboveTheLevel() throws Exception {
        devices("18d1 4ee7 none none Pixel 7\n");
        // pointers to a HWND and to 32-bit numbers, as the options hand them out
        HWNDRef hWnd = new WdiOptionsInstallDriver().getHWnd();
        // The same pointer backs both number refs given to the logger.
        long number = SWIGTYPE_p_UINT32.getCPtr(new WdiOptionsInstallDriver().getPending_install_timeout());
        assertEquals(0, LibWdi.wdi_register_logger(hWnd, new UintRef(number, false), new DWORDRef(number, false)));
        assertEquals(0, LibWdi.wdi_set_log_level(WdiLogLevel.WDI_LOG_LEVEL_INFO.swigValue()));
        // Listing at info level queues one message for the logger.
        LibWdiUtils.getDevices(false);

        LongOut size = new LongOut();
        byte[] buffer = new byte[256];
        // Eight bytes are too few, so the read fails with WDI_ERROR_OVERFLOW but still sets size
        // to the message's full length; the message stays queued for the next read.
        assertEquals(WdiError.WDI_ERROR_OVERFLOW.swigValue(), LibWdi.wdi_read_logger(buffer, 8, size));
        String expected = "libwdi:info [wdi_create_list] 1 device(s) listed";
        assertEquals(expected.length(), size.getValue());
        assertEquals(0, LibWdi.wdi_read_logger(buffer, buffer.length, size));
        assertEquals(expected, new String(buffer, 0, (int) size.getValue(), StandardCharsets.UTF_8));
        // The queue is now empty, so the read succeeds with size 0.
        assertEquals(0, LibWdi.wdi_read_logger(buffer, buffer.length, size));
        assertEquals(0, size.getValue());

        assertEquals(0, LibWdi.wdi_set_log_level(WdiLogLevel.WDI_LOG_LEVEL_ERROR.swigValue()));
        LibWdiUtils.getDevices(false);
        // At error level, the info message from listing is no longer queued.
        assertEquals(0, LibWdi.wdi_read_logger(buffer, buffer.length, size));
        assertEquals(0, size.getValue());
        assertEquals(0, LibWdi.wdi_unregister_logger(hWnd));
        // A second unregister of the same window is an invalid parameter.
        assertEquals(WdiError.WDI_ERROR_INVALID_PARAM.swigValue(), LibWdi.wdi_unregister_logger(hWnd));
    }

    @Test
    public void nullPointersWhereAValueIsNeededThrow() {
        WdiDeviceInfo device = new WdiDeviceInfo();
        // After delete the pointer is 0, and reading a field is expected to throw
        // NullPointerException, as is passing a null window to unregister.
        device.delete();
        try {
            device.getVid();
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            LibWdi.wdi_unregister_logger(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
