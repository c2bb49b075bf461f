/*
 * Stand-in for libwdi, the Windows USB driver installer (see libwdi.h). It lists the devices of
 * the file named by LIBWDI_DEVICES, writes real INF files, and records an installed driver in
 * this process only, so that a later list shows it. Nothing is installed into any system.
 */
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#include "libwdi.h"

#define WDF_VERSION 1011

static const char *driver_names[] = { "WinUSB", "libusb0", "libusbK" };

static const struct { const char *path; const char *name; } embedded_files[] = {
	{ "amd64", "winusbcoinstaller2.dll" },
	{ "amd64", "libusb0.sys" },
	{ "amd64", "libusbK.sys" },
	{ "x86", "winusbcoinstaller2.dll" },
	{ "x86", "libusb0.sys" },
	{ "x86", "libusbK.sys" },
	{ "", "wdi-standin.cer" },
};

static const struct { unsigned short vid; const char *name; } vendors[] = {
	{ 0x0403, "FTDI" }, { 0x045E, "Microsoft Corp." }, { 0x046D, "Logitech, Inc." },
	{ 0x0483, "STMicroelectronics" }, { 0x04E8, "Samsung Electronics Co., Ltd" },
	{ 0x05AC, "Apple, Inc." }, { 0x0BDA, "Realtek Semiconductor Corp." }, { 0x0FCE, "Sony Mobile Communications" },
	{ 0x1004, "LG Electronics, Inc." }, { 0x12D1, "Huawei Technologies Co., Ltd." }, { 0x18D1, "Google Inc." },
	{ 0x22B8, "Motorola PCS" }, { 0x2717, "Xiaomi Inc." }, { 0x2A70, "OnePlus Technology (Shenzhen) Co., Ltd." },
};

/* drivers installed by this process, by device id */
struct installed { struct installed *next; char *device_id; const char *driver; };
static struct installed *installed_drivers = NULL;

/* the logger: messages at or above log_level, queued while a logger is registered */
struct message { struct message *next; char *text; };
static struct message *messages = NULL;
static int log_level = WDI_LOG_LEVEL_INFO;
static BOOL logger_registered = 0;
static HWND logger_hwnd = NULL;
static DWORD logger_buffsize = 0;

static void wdi_log(int level, const char *function, const char *format, ...)
{
	static const char *level_names[] = { "debug", "info", "warning", "error" };
	char text[512];
	int length;
	va_list args;
	struct message *m, **tail;

	if (!logger_registered || level < log_level) {
		return;
	}
	length = snprintf(text, sizeof(text), "libwdi:%s [%s] ", level_names[level], function);
	va_start(args, format);
	vsnprintf(text + length, sizeof(text) - length, format, args);
	va_end(args);
	if (logger_buffsize != 0 && strlen(text) >= logger_buffsize) {
		text[logger_buffsize - 1] = 0;
	}
	m = calloc(1, sizeof(*m));
	m->text = strdup(text);
	for (tail = &messages; *tail != NULL; tail = &(*tail)->next);
	*tail = m;
}

const char *wdi_strerror(int errcode)
{
	switch (errcode) {
	case WDI_SUCCESS: return "Success";
	case WDI_ERROR_IO: return "Input/output error";
	case WDI_ERROR_INVALID_PARAM: return "Invalid parameter";
	case WDI_ERROR_ACCESS: return "Access denied (insufficient permissions)";
	case WDI_ERROR_NO_DEVICE: return "No such device (it may have been disconnected)";
	case WDI_ERROR_NOT_FOUND: return "Entity not found";
	case WDI_ERROR_BUSY: return "Resource busy, or API call already running";
	case WDI_ERROR_TIMEOUT: return "Operation timed out";
	case WDI_ERROR_OVERFLOW: return "Overflow";
	case WDI_ERROR_PENDING_INSTALLATION: return "Another installation is pending";
	case WDI_ERROR_INTERRUPTED: return "System call interrupted";
	case WDI_ERROR_RESOURCE: return "Could not acquire resource (insufficient memory, etc.)";
	case WDI_ERROR_NOT_SUPPORTED: return "Operation not supported or unimplemented on this platform";
	case WDI_ERROR_EXISTS: return "Entity already exists";
	case WDI_ERROR_USER_CANCEL: return "Cancelled by user";
	case WDI_ERROR_NEEDS_ADMIN: return "Couldn't run installer with required privileges";
	case WDI_ERROR_WOW64: return "Attempted to run the 32 bit installer on 64 bit";
	case WDI_ERROR_INF_SYNTAX: return "Bad inf syntax";
	case WDI_ERROR_CAT_MISSING: return "Missing cat file";
	case WDI_ERROR_UNSIGNED: return "System policy prevents the installation of unsigned drivers";
	case WDI_ERROR_OTHER: return "Other error";
	}
	return "Unknown error";
}

BOOL wdi_is_driver_supported(int driver_type, VS_FIXEDFILEINFO *driver_info)
{
	if (driver_type < WDI_WINUSB || driver_type > WDI_LIBUSBK) {
		return 0;
	}
	if (driver_info != NULL) {
		driver_info->dwFileVersionMS = (6 << 16) | 1;
		driver_info->dwFileVersionLS = (7600 << 16) | 16385;
	}
	return 1;
}

BOOL wdi_is_file_embedded(const char *path, const char *name)
{
	size_t i;

	for (i = 0; name != NULL && i < sizeof(embedded_files) / sizeof(embedded_files[0]); i++) {
		if ((path == NULL || strcmp(path, embedded_files[i].path) == 0) && strcmp(name, embedded_files[i].name) == 0) {
			return 1;
		}
	}
	return 0;
}

const char *wdi_get_vendor_name(unsigned short vid)
{
	size_t i;

	for (i = 0; i < sizeof(vendors) / sizeof(vendors[0]); i++) {
		if (vendors[i].vid == vid) {
			return vendors[i].name;
		}
	}
	return NULL;
}

static const char *installed_driver(const char *device_id)
{
	struct installed *d;

	for (d = installed_drivers; d != NULL; d = d->next) {
		if (strcmp(d->device_id, device_id) == 0) {
			return d->driver;
		}
	}
	return NULL;
}

/* the device's ID as an INF names it, e.g. USB\VID_18D1&PID_4EE7&MI_01 */
static void inf_device_id(struct wdi_device_info *dev, char *id, size_t size)
{
	snprintf(id, size, dev->is_composite ? "USB\\VID_%04X&PID_%04X&MI_%02X" : "USB\\VID_%04X&PID_%04X",
		dev->vid, dev->pid, dev->mi);
}

/* one line of the device file: vid pid mi|none driver|none description */
static struct wdi_device_info *read_device(char *line, int index, BOOL trim)
{
	unsigned int vid, pid;
	char mi[16], driver[64], id[128];
	char *desc, *end;
	const char *installed;
	int desc_at = 0;
	struct wdi_device_info *dev;

	if (sscanf(line, "%x %x %15s %63s%n", &vid, &pid, mi, driver, &desc_at) < 4) {
		return NULL;
	}
	dev = calloc(1, sizeof(*dev));
	dev->vid = (unsigned short)vid;
	dev->pid = (unsigned short)pid;
	dev->is_composite = strcmp(mi, "none") != 0;
	dev->mi = dev->is_composite ? (unsigned char)strtoul(mi, NULL, 10) : 0;
	desc = line + desc_at + (line[desc_at] != 0);
	end = desc + strcspn(desc, "\r\n");
	*end = 0;
	if (trim) {
		while (*desc == ' ' || *desc == '\t') desc++;
		while (end > desc && (end[-1] == ' ' || end[-1] == '\t')) *--end = 0;
	}
	dev->desc = strdup(desc);
	inf_device_id(dev, id, sizeof(id));
	snprintf(id + strlen(id), sizeof(id) - strlen(id), "\\%d", index);
	dev->device_id = strdup(id);
	snprintf(id, sizeof(id), "USB\\VID_%04X&PID_%04X&REV_0100", dev->vid, dev->pid);
	dev->hardware_id = strdup(id);
	installed = installed_driver(dev->device_id);
	if (installed != NULL) {
		dev->driver = strdup(installed);
	} else if (strcmp(driver, "none") != 0) {
		dev->driver = strdup(driver);
	}
	dev->driver_version = (dev->driver != NULL) ? ((UINT64)6 << 48) | ((UINT64)1 << 32) | (7600 << 16) | 16385 : 0;
	return dev;
}

int wdi_create_list(struct wdi_device_info **list, struct wdi_options_create_list *options)
{
	const char *name = getenv("LIBWDI_DEVICES");
	struct wdi_device_info *dev, **tail;
	char line[512];
	int index = 0, count = 0;
	FILE *f;

	if (list == NULL) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "no list given");
		return WDI_ERROR_INVALID_PARAM;
	}
	*list = NULL;
	tail = list;
	f = (name != NULL) ? fopen(name, "r") : NULL;
	while (f != NULL && fgets(line, sizeof(line), f) != NULL) {
		dev = read_device(line, index, options != NULL && options->trim_whitespaces);
		if (dev == NULL) {
			continue;
		}
		index++;
		if (dev->driver != NULL && (options == NULL || !options->list_all)) {
			dev->next = NULL;
			wdi_destroy_list(dev);
			continue;
		}
		wdi_log(WDI_LOG_LEVEL_DEBUG, __func__, "found %s (%s)", dev->device_id, dev->desc);
		*tail = dev;
		tail = &dev->next;
		count++;
	}
	if (f != NULL) {
		fclose(f);
	}
	if (count == 0) {
		wdi_log(WDI_LOG_LEVEL_WARNING, __func__, "no device listed");
		return WDI_ERROR_NO_DEVICE;
	}
	wdi_log(WDI_LOG_LEVEL_INFO, __func__, "%d device(s) listed", count);
	return WDI_SUCCESS;
}

int wdi_destroy_list(struct wdi_device_info *list)
{
	struct wdi_device_info *next;

	for (; list != NULL; list = next) {
		next = list->next;
		free(list->desc);
		free(list->driver);
		free(list->device_id);
		free(list->hardware_id);
		free(list->compatible_id);
		free(list->upper_filter);
		free(list);
	}
	return WDI_SUCCESS;
}

static int make_folders(const char *path)
{
	char folder[1024];
	char *p;

	snprintf(folder, sizeof(folder), "%s", path);
	for (p = folder + 1; ; p++) {
		if (*p == '/' || *p == 0) {
			char c = *p;
			*p = 0;
			if (mkdir(folder, 0755) != 0 && errno != EEXIST) {
				return -1;
			}
			if (c == 0) {
				return 0;
			}
			*p = c;
		}
	}
}

int wdi_prepare_driver(struct wdi_device_info *device_info, const char *path, const char *inf_name,
		struct wdi_options_prepare_driver *options)
{
	int driver_type = (options != NULL) ? options->driver_type : WDI_WINUSB;
	const char *vendor;
	char file[1024], id[64];
	FILE *f;

	if (device_info == NULL || path == NULL || inf_name == NULL || driver_type < WDI_WINUSB || driver_type > WDI_USER) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "invalid parameter");
		return WDI_ERROR_INVALID_PARAM;
	}
	if (!wdi_is_driver_supported(driver_type, NULL)) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "driver type %d is not embedded", driver_type);
		return WDI_ERROR_NOT_SUPPORTED;
	}
	if (make_folders(path) != 0) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "could not create %s", path);
		return WDI_ERROR_ACCESS;
	}
	snprintf(file, sizeof(file), "%s/%s", path, inf_name);
	f = fopen(file, "w");
	if (f == NULL) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "could not write %s", file);
		return WDI_ERROR_IO;
	}
	vendor = (options != NULL && options->vendor_name != NULL) ? options->vendor_name : wdi_get_vendor_name(device_info->vid);
	inf_device_id(device_info, id, sizeof(id));
	fprintf(f, "; %s driver for %s\r\n[Version]\r\nSignature = \"$Windows NT$\"\r\n"
		"Class = \"Universal Serial Bus devices\"\r\nProvider = \"%s\"\r\nDriverVer = 01/01/2026, 6.1.7600.16385\r\n\r\n"
		"[Strings]\r\nDeviceName = \"%s\"\r\nDeviceID = \"%s\"\r\nDeviceGUID = \"%s\"\r\nDriver = \"%s\"\r\n",
		driver_names[driver_type], device_info->desc ? device_info->desc : "", vendor ? vendor : "(Undefined Vendor)",
		device_info->desc ? device_info->desc : "", id,
		(options != NULL && options->device_guid != NULL) ? options->device_guid : "{00000000-0000-0000-0000-000000000000}",
		driver_names[driver_type]);
	fclose(f);
	wdi_log(WDI_LOG_LEVEL_INFO, __func__, "wrote %s", file);
	return WDI_SUCCESS;
}

int wdi_install_driver(struct wdi_device_info *device_info, const char *path, const char *inf_name,
		struct wdi_options_install_driver *options)
{
	char file[1024], line[256], id[64], expected[96];
	const char *driver = NULL;
	BOOL for_device = 0;
	struct installed *d;
	size_t i;
	FILE *f;

	if (device_info == NULL || path == NULL || inf_name == NULL) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "invalid parameter");
		return WDI_ERROR_INVALID_PARAM;
	}
	snprintf(file, sizeof(file), "%s/%s", path, inf_name);
	inf_device_id(device_info, id, sizeof(id));
	snprintf(expected, sizeof(expected), "DeviceID = \"%s\"", id);
	f = fopen(file, "r");
	while (f != NULL && fgets(line, sizeof(line), f) != NULL) {
		for_device |= strncmp(line, expected, strlen(expected)) == 0;
		for (i = 0; i < sizeof(driver_names) / sizeof(driver_names[0]); i++) {
			if (strncmp(line, "Driver = \"", 10) == 0 && strncmp(line + 10, driver_names[i], strlen(driver_names[i])) == 0) {
				driver = driver_names[i];
			}
		}
	}
	if (f != NULL) {
		fclose(f);
	}
	if (!for_device || driver == NULL) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "no INF for %s at %s", id, file);
		return WDI_ERROR_NOT_FOUND;
	}
	d = calloc(1, sizeof(*d));
	d->device_id = strdup(device_info->device_id ? device_info->device_id : id);
	d->driver = driver;
	d->next = installed_drivers;
	installed_drivers = d;
	wdi_log(WDI_LOG_LEVEL_INFO, __func__, "installed %s for %s", driver, d->device_id);
	return WDI_SUCCESS;
}

int wdi_install_trusted_certificate(const char *cert_name, struct wdi_options_install_cert *options)
{
	if (cert_name == NULL) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "no certificate given");
		return WDI_ERROR_INVALID_PARAM;
	}
	if (!wdi_is_file_embedded(NULL, cert_name)) {
		wdi_log(WDI_LOG_LEVEL_ERROR, __func__, "%s is not embedded", cert_name);
		return WDI_ERROR_NOT_FOUND;
	}
	wdi_log(WDI_LOG_LEVEL_INFO, __func__, "%s installed as a trusted publisher", cert_name);
	return WDI_SUCCESS;
}

int wdi_set_log_level(int level)
{
	if (level < WDI_LOG_LEVEL_DEBUG || level > WDI_LOG_LEVEL_NONE) {
		return WDI_ERROR_INVALID_PARAM;
	}
	log_level = level;
	return WDI_SUCCESS;
}

int wdi_register_logger(HWND hWnd, UINT message, DWORD buffsize)
{
	if (logger_registered) {
		return (hWnd == logger_hwnd) ? WDI_SUCCESS : WDI_ERROR_EXISTS;
	}
	logger_registered = 1;
	logger_hwnd = hWnd;
	logger_buffsize = buffsize;
	return WDI_SUCCESS;
}

int wdi_unregister_logger(HWND hWnd)
{
	struct message *m;

	if (!logger_registered || hWnd != logger_hwnd) {
		return WDI_ERROR_INVALID_PARAM;
	}
	logger_registered = 0;
	while ((m = messages) != NULL) {
		messages = m->next;
		free(m->text);
		free(m);
	}
	return WDI_SUCCESS;
}

int wdi_read_logger(char *buffer, DWORD buffer_size, DWORD *message_size)
{
	struct message *m = messages;

	if (buffer == NULL || message_size == NULL) {
		return WDI_ERROR_INVALID_PARAM;
	}
	if (m == NULL) {
		*message_size = 0;
		return WDI_SUCCESS;
	}
	*message_size = (DWORD)strlen(m->text);
	if (*message_size >= buffer_size) {
		return WDI_ERROR_OVERFLOW;
	}
	memcpy(buffer, m->text, *message_size + 1);
	messages = m->next;
	free(m->text);
	free(m);
	return WDI_SUCCESS;
}

int wdi_get_wdf_version(void)
{
	return WDF_VERSION;
}
