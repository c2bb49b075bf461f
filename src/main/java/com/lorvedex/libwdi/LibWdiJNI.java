/*
 * Declares the native methods behind the libwdi wrappers and loads their library when the class is
 * first initialised. Objects are addressed by long handles. new_ methods return a handle and
 * delete_ methods take one. Each struct field has a _set and _get pair that receives the struct's
 * handle together with its Java wrapper. The wdi_ functions at the end take wrapper handles as
 * longs, with the wrapper object alongside wherever LibWdi passes one, and return their results
 * directly.
 */
package com.lorvedex.libwdi;

public class LibWdiJNI {
  static {
    // Runs once at class initialisation. System.loadLibrary maps wdijni to the platform file name,
    // such as wdijni.dll or libwdijni.so, and searches java.library.path. It throws
    // UnsatisfiedLinkError when the library is absent, so the first use of any libwdi call fails.
    System.loadLibrary("wdijni");
  }

  /**
   * LongOut holds one output value; value_get reads it through the handle, and LibWdi hands a
   * LongOut to wdi_read_logger for the message size.
   */
  public final static native long LongOut_value_get(long jarg1, LongOut jarg1_);
  public final static native long new_LongOut();
  public final static native void delete_LongOut(long jarg1);
  /**
   * value_get returns a long for the head of a device list; LibWdiUtils starts its walk at the
   * head's getValue().
   */
  public final static native long WdiDeviceInfoHeadRef_value_get(long jarg1, WdiDeviceInfoHeadRef jarg1_);
  public final static native long new_WdiDeviceInfoHeadRef();
  public final static native void delete_WdiDeviceInfoHeadRef(long jarg1);
  /**
   * next links devices into a list; both the device and its successor are given as handle plus
   * wrapper.
   */
  public final static native void wdi_device_info_next_set(long jarg1, WdiDeviceInfo jarg1_, long jarg2, WdiDeviceInfo jarg2_);
  public final static native long wdi_device_info_next_get(long jarg1, WdiDeviceInfo jarg1_);
  /**
   * vid and pid travel as Java int, mi as short and is_composite as boolean.
   */
  public final static native void wdi_device_info_vid_set(long jarg1, WdiDeviceInfo jarg1_, int jarg2);
  public final static native int wdi_device_info_vid_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_pid_set(long jarg1, WdiDeviceInfo jarg1_, int jarg2);
  public final static native int wdi_device_info_pid_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_is_composite_set(long jarg1, WdiDeviceInfo jarg1_, boolean jarg2);
  public final static native boolean wdi_device_info_is_composite_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_mi_set(long jarg1, WdiDeviceInfo jarg1_, short jarg2);
  public final static native short wdi_device_info_mi_get(long jarg1, WdiDeviceInfo jarg1_);
  /**
   * String fields cross as Java String in both directions.
   */
  public final static native void wdi_device_info_desc_set(long jarg1, WdiDeviceInfo jarg1_, String jarg2);
  public final static native String wdi_device_info_desc_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_driver_set(long jarg1, WdiDeviceInfo jarg1_, String jarg2);
  public final static native String wdi_device_info_driver_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_device_id_set(long jarg1, WdiDeviceInfo jarg1_, String jarg2);
  public final static native String wdi_device_info_device_id_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_hardware_id_set(long jarg1, WdiDeviceInfo jarg1_, String jarg2);
  public final static native String wdi_device_info_hardware_id_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_compatible_id_set(long jarg1, WdiDeviceInfo jarg1_, String jarg2);
  public final static native String wdi_device_info_compatible_id_get(long jarg1, WdiDeviceInfo jarg1_);
  public final static native void wdi_device_info_upper_filter_set(long jarg1, WdiDeviceInfo jarg1_, String jarg2);
  public final static native String wdi_device_info_upper_filter_get(long jarg1, WdiDeviceInfo jarg1_);
  /**
   * driver_version is carried as a Java long.
   */
  public final static native void wdi_device_info_driver_version_set(long jarg1, WdiDeviceInfo jarg1_, long jarg2);
  public final static native long wdi_device_info_driver_version_get(long jarg1, WdiDeviceInfo jarg1_);
  /**
   * Returns the handle of a new wdi_device_info; delete_wdi_device_info takes such a handle.
   */
  public final static native long new_wdi_device_info();
  public final static native void delete_wdi_device_info(long jarg1);
  /**
   * list_all is the flag LibWdiUtils.getDevices sets from its argument; list_hubs and
   * trim_whitespaces are further boolean fields of the same options struct.
   */
  public final static native void wdi_options_create_list_list_all_set(long jarg1, WdiOptionsCreateList jarg1_, boolean jarg2);
  public final static native boolean wdi_options_create_list_list_all_get(long jarg1, WdiOptionsCreateList jarg1_);
  public final static native void wdi_options_create_list_list_hubs_set(long jarg1, WdiOptionsCreateList jarg1_, boolean jarg2);
  public final static native boolean wdi_options_create_list_list_hubs_get(long jarg1, WdiOptionsCreateList jarg1_);
  public final static native void wdi_options_create_list_trim_whitespaces_set(long jarg1, WdiOptionsCreateList jarg1_, boolean jarg2);
  public final static native boolean wdi_options_create_list_trim_whitespaces_get(long jarg1, WdiOptionsCreateList jarg1_);
  public final static native long new_wdi_options_create_list();
  public final static native void delete_wdi_options_create_list(long jarg1);
  /**
   * Prepare-driver options combine an int driver_type, the String fields vendor_name, device_guid
   * and cert_subject, and boolean flags.
   */
  public final static native void wdi_options_prepare_driver_driver_type_set(long jarg1, WdiOptionsPrepareDriver jarg1_, int jarg2);
  public final static native int wdi_options_prepare_driver_driver_type_get(long jarg1, WdiOptionsPrepareDriver jarg1_);
  public final static native void wdi_options_prepare_driver_vendor_name_set(long jarg1, WdiOptionsPrepareDriver jarg1_, String jarg2);
  public final static native String wdi_options_prepare_driver_vendor_name_get(long jarg1, WdiOptionsPrepareDriver jarg1_);
  public final static native void wdi_options_prepare_driver_device_guid_set(long jarg1, WdiOptionsPrepareDriver jarg1_, String jarg2);
  public final static native String wdi_options_prepare_driver_device_guid_get(long jarg1, WdiOptionsPrepareDriver jarg1_);
  public final static native void wdi_options_prepare_driver_disable_cat_set(long jarg1, WdiOptionsPrepareDriver jarg1_, boolean jarg2);
  public final static native boolean wdi_options_prepare_driver_disable_cat_get(long jarg1, WdiOptionsPrepareDriver jarg1_);
  public final static native void wdi_options_prepare_driver_disable_signing_set(long jarg1, WdiOptionsPrepareDriver jarg1_, boolean jarg2);
  public final static native boolean wdi_options_prepare_driver_disable_signing_get(long jarg1, WdiOptionsPrepareDriver jarg1_);
  public final static native void wdi_options_prepare_driver_cert_subject_set(long jarg1, WdiOptionsPrepareDriver jarg1_, String jarg2);
  public final static native String wdi_options_prepare_driver_cert_subject_get(long jarg1, WdiOptionsPrepareDriver jarg1_);
  public final static native void wdi_options_prepare_driver_use_wcid_driver_set(long jarg1, WdiOptionsPrepareDriver jarg1_, boolean jarg2);
  public final static native boolean wdi_options_prepare_driver_use_wcid_driver_get(long jarg1, WdiOptionsPrepareDriver jarg1_);
  public final static native long new_wdi_options_prepare_driver();
  public final static native void delete_wdi_options_prepare_driver(long jarg1);
  /**
   * The install options hold the window as a plain long, unlike wdi_register_logger, which takes
   * an HWNDRef handle.
   */
  public final static native void wdi_options_install_driver_hWnd_set(long jarg1, WdiOptionsInstallDriver jarg1_, long jarg2);
  public final static native long wdi_options_install_driver_hWnd_get(long jarg1, WdiOptionsInstallDriver jarg1_);
  public final static native void wdi_options_install_driver_install_filter_driver_set(long jarg1, WdiOptionsInstallDriver jarg1_, boolean jarg2);
  public final static native boolean wdi_options_install_driver_install_filter_driver_get(long jarg1, WdiOptionsInstallDriver jarg1_);
  /**
   * pending_install_timeout is carried as a Java long.
   */
  public final static native void wdi_options_install_driver_pending_install_timeout_set(long jarg1, WdiOptionsInstallDriver jarg1_, long jarg2);
  public final static native long wdi_options_install_driver_pending_install_timeout_get(long jarg1, WdiOptionsInstallDriver jarg1_);
  public final static native long new_wdi_options_install_driver();
  public final static native void delete_wdi_options_install_driver(long jarg1);
  /**
   * Install-certificate options use the same hWnd-as-long field plus one boolean.
   */
  public final static native void wdi_options_install_cert_hWnd_set(long jarg1, WdiOptionsInstallCert jarg1_, long jarg2);
  public final static native long wdi_options_install_cert_hWnd_get(long jarg1, WdiOptionsInstallCert jarg1_);
  public final static native void wdi_options_install_cert_disable_warning_set(long jarg1, WdiOptionsInstallCert jarg1_, boolean jarg2);
  public final static native boolean wdi_options_install_cert_disable_warning_get(long jarg1, WdiOptionsInstallCert jarg1_);
  public final static native long new_wdi_options_install_cert();
  public final static native void delete_wdi_options_install_cert(long jarg1);
  /**
   * LibWdi calls each of these with handles from getCPtr, 0 for null references.
   */
  public final static native String wdi_strerror(int jarg1);
  public final static native boolean wdi_is_driver_supported(int jarg1, long jarg2);
  public final static native boolean wdi_is_file_embedded(String jarg1, String jarg2);
  public final static native String wdi_get_vendor_name(int jarg1);
  /**
   * LibWdiUtils reads the result back through the head's value after this call.
   */
  public final static native int wdi_create_list(long jarg1, WdiDeviceInfoHeadRef jarg1_, long jarg2, WdiOptionsCreateList jarg2_);
  public final static native int wdi_destroy_list(long jarg1, WdiDeviceInfo jarg1_);
  public final static native int wdi_prepare_driver(long jarg1, WdiDeviceInfo jarg1_, String jarg2, String jarg3, long jarg4, WdiOptionsPrepareDriver jarg4_);
  public final static native int wdi_install_driver(long jarg1, WdiDeviceInfo jarg1_, String jarg2, String jarg3, long jarg4, WdiOptionsInstallDriver jarg4_);
  public final static native int wdi_install_trusted_certificate(String jarg1, long jarg2, WdiOptionsInstallCert jarg2_);
  public final static native int wdi_set_log_level(int jarg1);
  /**
   * Takes three bare handles with no wrapper objects alongside.
   */
  public final static native int wdi_register_logger(long jarg1, long jarg2, long jarg3);
  public final static native int wdi_unregister_logger(long jarg1);
  /**
   * Takes the Java byte array itself rather than a handle, plus a LongOut handle and wrapper for
   * the size.
   */
  public final static native int wdi_read_logger(byte[] jarg1, long jarg2, long jarg3, LongOut jarg3_);
  public final static native int wdi_get_wdf_version();
}
