/*
 * Stand-in for libwdi, the Windows USB driver installer, so that the Java binding can be built
 * and used on machines without Windows. It is not libwdi: it installs nothing into any system.
 * Its USB devices come from a text file named by the environment variable LIBWDI_DEVICES, one
 * device a line: vid pid (hex), interface number or "none", current driver or "none", description.
 * It holds only the types, fields and functions that the JNI glue in src/main/c calls.
 */
#pragma once

#include <stdint.h>

typedef int BOOL;
typedef void *HWND;
typedef unsigned int UINT;
typedef uint32_t DWORD;
typedef uint32_t UINT32;
typedef uint64_t UINT64;

typedef struct {
	DWORD dwFileVersionMS;
	DWORD dwFileVersionLS;
} VS_FIXEDFILEINFO;

struct wdi_device_info {
	struct wdi_device_info *next;
	unsigned short vid;
	unsigned short pid;
	BOOL is_composite;
	unsigned char mi;
	char *desc;
	char *driver;
	char *device_id;
	char *hardware_id;
	char *compatible_id;
	char *upper_filter;
	UINT64 driver_version;
};

struct wdi_options_create_list {
	BOOL list_all;
	BOOL list_hubs;
	BOOL trim_whitespaces;
};

struct wdi_options_prepare_driver {
	int driver_type;
	char *vendor_name;
	char *device_guid;
	BOOL disable_cat;
	BOOL disable_signing;
	char *cert_subject;
	BOOL use_wcid_driver;
};

struct wdi_options_install_driver {
	HWND hWnd;
	BOOL install_filter_driver;
	UINT32 pending_install_timeout;
};

struct wdi_options_install_cert {
	HWND hWnd;
	BOOL disable_warning;
};

/* the values of the Java enums WdiDriverType, WdiLogLevel and WdiError */
enum wdi_driver_type { WDI_WINUSB, WDI_LIBUSB0, WDI_LIBUSBK, WDI_USER, WDI_NB_DRIVERS };
enum wdi_log_level { WDI_LOG_LEVEL_DEBUG, WDI_LOG_LEVEL_INFO, WDI_LOG_LEVEL_WARNING, WDI_LOG_LEVEL_ERROR, WDI_LOG_LEVEL_NONE };
enum wdi_error {
	WDI_SUCCESS = 0, WDI_ERROR_IO = -1, WDI_ERROR_INVALID_PARAM = -2, WDI_ERROR_ACCESS = -3,
	WDI_ERROR_NO_DEVICE = -4, WDI_ERROR_NOT_FOUND = -5, WDI_ERROR_BUSY = -6, WDI_ERROR_TIMEOUT = -7,
	WDI_ERROR_OVERFLOW = -8, WDI_ERROR_PENDING_INSTALLATION = -9, WDI_ERROR_INTERRUPTED = -10,
	WDI_ERROR_RESOURCE = -11, WDI_ERROR_NOT_SUPPORTED = -12, WDI_ERROR_EXISTS = -13,
	WDI_ERROR_USER_CANCEL = -14, WDI_ERROR_NEEDS_ADMIN = -15, WDI_ERROR_WOW64 = -16,
	WDI_ERROR_INF_SYNTAX = -17, WDI_ERROR_CAT_MISSING = -18, WDI_ERROR_UNSIGNED = -19,
	WDI_ERROR_OTHER = -99
};

const char *wdi_strerror(int errcode);
BOOL wdi_is_driver_supported(int driver_type, VS_FIXEDFILEINFO *driver_info);
BOOL wdi_is_file_embedded(const char *path, const char *name);
const char *wdi_get_vendor_name(unsigned short vid);
int wdi_create_list(struct wdi_device_info **list, struct wdi_options_create_list *options);
int wdi_destroy_list(struct wdi_device_info *list);
int wdi_prepare_driver(struct wdi_device_info *device_info, const char *path, const char *inf_name,
		struct wdi_options_prepare_driver *options);
int wdi_install_driver(struct wdi_device_info *device_info, const char *path, const char *inf_name,
		struct wdi_options_install_driver *options);
int wdi_install_trusted_certificate(const char *cert_name, struct wdi_options_install_cert *options);
int wdi_set_log_level(int level);
int wdi_register_logger(HWND hWnd, UINT message, DWORD buffsize);
int wdi_unregister_logger(HWND hWnd);
int wdi_read_logger(char *buffer, DWORD buffer_size, DWORD *message_size);
int wdi_get_wdf_version(void);
