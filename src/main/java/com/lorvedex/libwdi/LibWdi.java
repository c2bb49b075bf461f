/*
 * Static entry points that turn each wrapper argument into its long handle with getCPtr and
 * forward the call to the matching native method in LibWdiJNI. The native result comes back
 * unchanged. Implementing LibWdiConstants makes WDI_MAX_STRLEN reachable through this class.
 */
package com.lorvedex.libwdi;

public class LibWdi implements LibWdiConstants {
  public static String wdi_strerror(int errcode) {
    return LibWdiJNI.wdi_strerror(errcode);
  }

  /**
   * A null driver_info reaches native code as handle 0.
   */
  public static boolean wdi_is_driver_supported(int driver_type, FixedFileInfoRef driver_info) {
    return LibWdiJNI.wdi_is_driver_supported(driver_type, FixedFileInfoRef.getCPtr(driver_info));
  }

  public static boolean wdi_is_file_embedded(String path, String name) {
    return LibWdiJNI.wdi_is_file_embedded(path, name);
  }

  public static String wdi_get_vendor_name(int vid) {
    return LibWdiJNI.wdi_get_vendor_name(vid);
  }

  /**
   * Struct wrappers are passed both as handle and as object, while the Ref types in the logger
   * calls pass only the handle.
   */
  public static int wdi_create_list(WdiDeviceInfoHeadRef list, WdiOptionsCreateList options) {
    return LibWdiJNI.wdi_create_list(WdiDeviceInfoHeadRef.getCPtr(list), list, WdiOptionsCreateList.getCPtr(options), options);
  }

  public static int wdi_destroy_list(WdiDeviceInfo list) {
    return LibWdiJNI.wdi_destroy_list(WdiDeviceInfo.getCPtr(list), list);
  }

  public static int wdi_prepare_driver(WdiDeviceInfo device_info, String path, String inf_name, WdiOptionsPrepareDriver options) {
    return LibWdiJNI.wdi_prepare_driver(WdiDeviceInfo.getCPtr(device_info), device_info, path, inf_name, WdiOptionsPrepareDriver.getCPtr(options), options);
  }

  public static int wdi_install_driver(WdiDeviceInfo device_info, String path, String inf_name, WdiOptionsInstallDriver options) {
    return LibWdiJNI.wdi_install_driver(WdiDeviceInfo.getCPtr(device_info), device_info, path, inf_name, WdiOptionsInstallDriver.getCPtr(options), options);
  }

  public static int wdi_install_trusted_certificate(String cert_name, WdiOptionsInstallCert options) {
    return LibWdiJNI.wdi_install_trusted_certificate(cert_name, WdiOptionsInstallCert.getCPtr(options), options);
  }

  public static int wdi_set_log_level(int level) {
    return LibWdiJNI.wdi_set_log_level(level);
  }

  public static int wdi_register_logger(HWNDRef hWnd, UintRef message, DWORDRef buffsize) {
    return LibWdiJNI.wdi_register_logger(HWNDRef.getCPtr(hWnd), UintRef.getCPtr(message), DWORDRef.getCPtr(buffsize));
  }

  public static int wdi_unregister_logger(HWNDRef hWnd) {
    return LibWdiJNI.wdi_unregister_logger(HWNDRef.getCPtr(hWnd));
  }

  /**
   * The Java array goes across directly with its size given separately; the message length comes
   * back through message_size's handle.
   */
  public static int wdi_read_logger(byte[] buffer, long buffer_size, LongOut message_size) {
    return LibWdiJNI.wdi_read_logger(buffer, buffer_size, LongOut.getCPtr(message_size), message_size);
  }

  public static int wdi_get_wdf_version() {
    return LibWdiJNI.wdi_get_wdf_version();
  }

}
