/*
 * The native half of com.lorvedex.libwdi.LibWdiJNI: each native method over libwdi's C API.
 * A pointer travels as a jlong. Struct fields are read and written in place. A field or argument
 * whose Java type is a pointer wrapper (HWND, UINT32, UINT64) is passed as a pointer to its value,
 * and a getter hands out a heap copy of it. A null pointer where a value is needed throws
 * NullPointerException. Strings are UTF-8.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "libwdi.h"

/* the holders behind the Java classes LongOut and WdiDeviceInfoHeadRef */
typedef struct { DWORD value; } LongOut;
typedef struct { struct wdi_device_info *value; } WdiDeviceInfoHeadRef;

typedef struct wdi_device_info wdi_device_info;
typedef struct wdi_options_create_list wdi_options_create_list;
typedef struct wdi_options_prepare_driver wdi_options_prepare_driver;
typedef struct wdi_options_install_driver wdi_options_install_driver;
typedef struct wdi_options_install_cert wdi_options_install_cert;

#define JNI(name) JNICALL Java_com_lorvedex_libwdi_LibWdiJNI_##name
#define PTR(type, p) ((type *)(intptr_t)(p))

static int is_null(JNIEnv *env, jlong ptr, const char *what)
{
	char message[96];

	if (ptr != 0) {
		return 0;
	}
	snprintf(message, sizeof(message), "Attempt to dereference null %s", what);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), message);
	return 1;
}

static jstring new_string(JNIEnv *env, const char *s)
{
	return (s != NULL) ? (*env)->NewStringUTF(env, s) : NULL;
}

static const char *get_utf(JNIEnv *env, jstring s)
{
	return (s != NULL) ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void release_utf(JNIEnv *env, jstring s, const char *utf)
{
	if (s != NULL) {
		(*env)->ReleaseStringUTFChars(env, s, utf);
	}
}

static void set_string(JNIEnv *env, char **field, jstring value)
{
	const char *utf = get_utf(env, value);

	free(*field);
	*field = (utf != NULL) ? strdup(utf) : NULL;
	release_utf(env, value, utf);
}

#define NEW_DELETE(jname, type) \
JNIEXPORT jlong JNI(new_1##jname)(JNIEnv *env, jclass cls) { \
	return (jlong)(intptr_t)calloc(1, sizeof(type)); \
} \
JNIEXPORT void JNI(delete_1##jname)(JNIEnv *env, jclass cls, jlong self) { \
	free(PTR(type, self)); \
}

#define VALUE_FIELD(jname, type, field, jtype) \
JNIEXPORT void JNI(jname##_1set)(JNIEnv *env, jclass cls, jlong self, jobject self_, jtype value) { \
	if (!is_null(env, self, #type)) PTR(type, self)->field = value; \
} \
JNIEXPORT jtype JNI(jname##_1get)(JNIEnv *env, jclass cls, jlong self, jobject self_) { \
	return is_null(env, self, #type) ? 0 : (jtype)PTR(type, self)->field; \
}

#define STRING_FIELD(jname, type, field) \
JNIEXPORT void JNI(jname##_1set)(JNIEnv *env, jclass cls, jlong self, jobject self_, jstring value) { \
	if (!is_null(env, self, #type)) set_string(env, &PTR(type, self)->field, value); \
} \
JNIEXPORT jstring JNI(jname##_1get)(JNIEnv *env, jclass cls, jlong self, jobject self_) { \
	return is_null(env, self, #type) ? NULL : new_string(env, PTR(type, self)->field); \
}

#define COPIED_FIELD(jname, type, field, ftype) \
JNIEXPORT void JNI(jname##_1set)(JNIEnv *env, jclass cls, jlong self, jobject self_, jlong value) { \
	if (!is_null(env, self, #type) && !is_null(env, value, #ftype)) PTR(type, self)->field = *PTR(ftype, value); \
} \
JNIEXPORT jlong JNI(jname##_1get)(JNIEnv *env, jclass cls, jlong self, jobject self_) { \
	ftype *copy; \
	if (is_null(env, self, #type)) return 0; \
	copy = malloc(sizeof(ftype)); \
	*copy = PTR(type, self)->field; \
	return (jlong)(intptr_t)copy; \
}

JNIEXPORT jlong JNI(LongOut_1value_1get)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
	return is_null(env, self, "LongOut") ? 0 : (jlong)PTR(LongOut, self)->value;
}
NEW_DELETE(LongOut, LongOut)

JNIEXPORT jlong JNI(WdiDeviceInfoHeadRef_1value_1get)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
	return is_null(env, self, "WdiDeviceInfoHeadRef") ? 0 : (jlong)(intptr_t)PTR(WdiDeviceInfoHeadRef, self)->value;
}
NEW_DELETE(WdiDeviceInfoHeadRef, WdiDeviceInfoHeadRef)

JNIEXPORT void JNI(wdi_1device_1info_1next_1set)(JNIEnv *env, jclass cls, jlong self, jobject self_, jlong value, jobject value_)
{
	if (!is_null(env, self, "wdi_device_info")) {
		PTR(wdi_device_info, self)->next = PTR(wdi_device_info, value);
	}
}
JNIEXPORT jlong JNI(wdi_1device_1info_1next_1get)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
	return is_null(env, self, "wdi_device_info") ? 0 : (jlong)(intptr_t)PTR(wdi_device_info, self)->next;
}
VALUE_FIELD(wdi_1device_1info_1vid, wdi_device_info, vid, jint)
VALUE_FIELD(wdi_1device_1info_1pid, wdi_device_info, pid, jint)
VALUE_FIELD(wdi_1device_1info_1is_1composite, wdi_device_info, is_composite, jboolean)
VALUE_FIELD(wdi_1device_1info_1mi, wdi_device_info, mi, jshort)
STRING_FIELD(wdi_1device_1info_1desc, wdi_device_info, desc)
STRING_FIELD(wdi_1device_1info_1driver, wdi_device_info, driver)
STRING_FIELD(wdi_1device_1info_1device_1id, wdi_device_info, device_id)
STRING_FIELD(wdi_1device_1info_1hardware_1id, wdi_device_info, hardware_id)
STRING_FIELD(wdi_1device_1info_1compatible_1id, wdi_device_info, compatible_id)
STRING_FIELD(wdi_1device_1info_1upper_1filter, wdi_device_info, upper_filter)
COPIED_FIELD(wdi_1device_1info_1driver_1version, wdi_device_info, driver_version, UINT64)
NEW_DELETE(wdi_1device_1info, wdi_device_info)

VALUE_FIELD(wdi_1options_1create_1list_1list_1all, wdi_options_create_list, list_all, jboolean)
VALUE_FIELD(wdi_1options_1create_1list_1list_1hubs, wdi_options_create_list, list_hubs, jboolean)
VALUE_FIELD(wdi_1options_1create_1list_1trim_1whitespaces, wdi_options_create_list, trim_whitespaces, jboolean)
NEW_DELETE(wdi_1options_1create_1list, wdi_options_create_list)

VALUE_FIELD(wdi_1options_1prepare_1driver_1driver_1type, wdi_options_prepare_driver, driver_type, jint)
STRING_FIELD(wdi_1options_1prepare_1driver_1vendor_1name, wdi_options_prepare_driver, vendor_name)
STRING_FIELD(wdi_1options_1prepare_1driver_1device_1guid, wdi_options_prepare_driver, device_guid)
VALUE_FIELD(wdi_1options_1prepare_1driver_1disable_1cat, wdi_options_prepare_driver, disable_cat, jboolean)
VALUE_FIELD(wdi_1options_1prepare_1driver_1disable_1signing, wdi_options_prepare_driver, disable_signing, jboolean)
STRING_FIELD(wdi_1options_1prepare_1driver_1cert_1subject, wdi_options_prepare_driver, cert_subject)
VALUE_FIELD(wdi_1options_1prepare_1driver_1use_1wcid_1driver, wdi_options_prepare_driver, use_wcid_driver, jboolean)
NEW_DELETE(wdi_1options_1prepare_1driver, wdi_options_prepare_driver)

COPIED_FIELD(wdi_1options_1install_1driver_1hWnd, wdi_options_install_driver, hWnd, HWND)
VALUE_FIELD(wdi_1options_1install_1driver_1install_1filter_1driver, wdi_options_install_driver, install_filter_driver, jboolean)
COPIED_FIELD(wdi_1options_1install_1driver_1pending_1install_1timeout, wdi_options_install_driver, pending_install_timeout, UINT32)
NEW_DELETE(wdi_1options_1install_1driver, wdi_options_install_driver)

COPIED_FIELD(wdi_1options_1install_1cert_1hWnd, wdi_options_install_cert, hWnd, HWND)
VALUE_FIELD(wdi_1options_1install_1cert_1disable_1warning, wdi_options_install_cert, disable_warning, jboolean)
NEW_DELETE(wdi_1options_1install_1cert, wdi_options_install_cert)

JNIEXPORT jstring JNI(wdi_1strerror)(JNIEnv *env, jclass cls, jint errcode)
{
	return new_string(env, wdi_strerror(errcode));
}

JNIEXPORT jboolean JNI(wdi_1is_1driver_1supported)(JNIEnv *env, jclass cls, jint driver_type, jlong driver_info)
{
	return wdi_is_driver_supported(driver_type, PTR(VS_FIXEDFILEINFO, driver_info)) != 0;
}

JNIEXPORT jboolean JNI(wdi_1is_1file_1embedded)(JNIEnv *env, jclass cls, jstring path, jstring name)
{
	const char *path_utf = get_utf(env, path), *name_utf = get_utf(env, name);
	BOOL result = wdi_is_file_embedded(path_utf, name_utf);

	release_utf(env, path, path_utf);
	release_utf(env, name, name_utf);
	return result != 0;
}

JNIEXPORT jstring JNI(wdi_1get_1vendor_1name)(JNIEnv *env, jclass cls, jint vid)
{
	return new_string(env, wdi_get_vendor_name((unsigned short)vid));
}

JNIEXPORT jint JNI(wdi_1create_1list)(JNIEnv *env, jclass cls, jlong list, jobject list_, jlong options, jobject options_)
{
	WdiDeviceInfoHeadRef *head = PTR(WdiDeviceInfoHeadRef, list);

	return wdi_create_list((head != NULL) ? &head->value : NULL, PTR(wdi_options_create_list, options));
}

JNIEXPORT jint JNI(wdi_1destroy_1list)(JNIEnv *env, jclass cls, jlong list, jobject list_)
{
	return wdi_destroy_list(PTR(wdi_device_info, list));
}

JNIEXPORT jint JNI(wdi_1prepare_1driver)(JNIEnv *env, jclass cls, jlong device_info, jobject device_info_,
		jstring path, jstring inf_name, jlong options, jobject options_)
{
	const char *path_utf = get_utf(env, path), *inf_utf = get_utf(env, inf_name);
	int result = wdi_prepare_driver(PTR(wdi_device_info, device_info), path_utf, inf_utf,
			PTR(wdi_options_prepare_driver, options));

	release_utf(env, path, path_utf);
	release_utf(env, inf_name, inf_utf);
	return result;
}

JNIEXPORT jint JNI(wdi_1install_1driver)(JNIEnv *env, jclass cls, jlong device_info, jobject device_info_,
		jstring path, jstring inf_name, jlong options, jobject options_)
{
	const char *path_utf = get_utf(env, path), *inf_utf = get_utf(env, inf_name);
	int result = wdi_install_driver(PTR(wdi_device_info, device_info), path_utf, inf_utf,
			PTR(wdi_options_install_driver, options));

	release_utf(env, path, path_utf);
	release_utf(env, inf_name, inf_utf);
	return result;
}

JNIEXPORT jint JNI(wdi_1install_1trusted_1certificate)(JNIEnv *env, jclass cls, jstring cert_name, jlong options, jobject options_)
{
	const char *cert_utf = get_utf(env, cert_name);
	int result = wdi_install_trusted_certificate(cert_utf, PTR(wdi_options_install_cert, options));

	release_utf(env, cert_name, cert_utf);
	return result;
}

JNIEXPORT jint JNI(wdi_1set_1log_1level)(JNIEnv *env, jclass cls, jint level)
{
	return wdi_set_log_level(level);
}

JNIEXPORT jint JNI(wdi_1register_1logger)(JNIEnv *env, jclass cls, jlong hWnd, jlong message, jlong buffsize)
{
	if (is_null(env, hWnd, "HWND") || is_null(env, message, "UINT") || is_null(env, buffsize, "DWORD")) {
		return 0;
	}
	return wdi_register_logger(*PTR(HWND, hWnd), *PTR(UINT, message), *PTR(DWORD, buffsize));
}

JNIEXPORT jint JNI(wdi_1unregister_1logger)(JNIEnv *env, jclass cls, jlong hWnd)
{
	return is_null(env, hWnd, "HWND") ? 0 : wdi_unregister_logger(*PTR(HWND, hWnd));
}

JNIEXPORT jint JNI(wdi_1read_1logger)(JNIEnv *env, jclass cls, jbyteArray buffer, jlong buffer_size,
		jlong message_size, jobject message_size_)
{
	jbyte *bytes = (buffer != NULL) ? (*env)->GetByteArrayElements(env, buffer, NULL) : NULL;
	LongOut *size = PTR(LongOut, message_size);
	int result = wdi_read_logger((char *)bytes, (DWORD)buffer_size, (size != NULL) ? &size->value : NULL);

	if (bytes != NULL) {
		(*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
	}
	return result;
}

JNIEXPORT jint JNI(wdi_1get_1wdf_1version)(JNIEnv *env, jclass cls)
{
	return wdi_get_wdf_version();
}
