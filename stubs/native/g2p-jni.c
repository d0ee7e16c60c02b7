/*
 * Stand-in for the native remote-access engine (libg2p-jni) and its image codec (MPCjni), which
 * cannot be had. It lets the Java side run on this machine:
 *  - the remote computer's files are a folder of this machine: the system property
 *    "g2p.remoteRoot" (default <java.io.tmpdir>/g2p-remote); listings, recent files, search,
 *    downloads and uploads work on that folder and answer through the Java callbacks;
 *  - the "MPC" streams are a plain format of this stand-in: unsigned LEB128 numbers for the tree
 *    decoders, one byte for the sign decoder, and raw pixel bytes row by row for decode and
 *    decodeLossy (the remote screen is a plain image);
 *  - JNIUtils' pixel operations copy, fill and move pixels for real;
 *  - what the engine sends the host (a file asked for, check-ins, uploads, a file to open on the
 *    computer, a file's link) goes to the host stand-in of the session (stub.host.StubHost.fromEngine),
 *    which records it and answers as a host does (a file asked for starts a file transfer, a link
 *    asked for comes back as the file-sharing service makes it); folder listings are answered on a thread
 *    of their own, after the request returns, as over a network;
 *  - the times since the host was last heard from are measured on the app's clock from the
 *    host stand-in's answers to a keep-alive;
 *  - what the host sends the engine (its clipboard's texts) is received on a thread of the
 *    session's own and handed to DashBoardJNIController.updateClipboard;
 *  - everything else (session set-up, quit) just records what Java asked for.
 * Built by gcc during the Maven build into target/native/libg2p-jni.so.
 */
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define PKG_C "com_seltaren_airtop_controllers_"
#define DASH(name) Java_com_seltaren_airtop_controllers_DashBoardJNIController_##name
#define FILES(name) Java_com_seltaren_airtop_controllers_DashboardFilesDownloadJNIController_##name
#define MPC(name) Java_com_seltaren_MPC_MPCjni_##name

/* ---------- helpers ---------- */

static void callback(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, m, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void property(JNIEnv *env, const char *key, const char *fallback, char *out, size_t n)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, key));
    if (v != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, v, NULL);
        snprintf(out, n, "%s", s);
        (*env)->ReleaseStringUTFChars(env, v, s);
    } else {
        snprintf(out, n, "%s", fallback);
    }
}

/* What the engine sends the host goes to the host stand-in of the session (stub.host.StubHost),
 * when one runs in this process; its answer is copied to out (empty without a host). */
static void host_event_to(JNIEnv *env, jclass host, const char *kind, const char *data, char *out, size_t n)
{
    if (out) out[0] = 0;
    if (host == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID m = (*env)->GetStaticMethodID(env, host, "fromEngine", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (m == NULL) { (*env)->ExceptionClear(env); return; }
    jstring a = (jstring)(*env)->CallStaticObjectMethod(env, host, m, (*env)->NewStringUTF(env, kind),
                                                      (*env)->NewStringUTF(env, data));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return; }
    if (a != NULL && out) {
        const char *s = (*env)->GetStringUTFChars(env, a, NULL);
        snprintf(out, n, "%s", s);
        (*env)->ReleaseStringUTFChars(env, a, s);
    }
}

static void host_event(JNIEnv *env, const char *kind, const char *data, char *out, size_t n)
{
    host_event_to(env, (*env)->FindClass(env, "stub/host/StubHost"), kind, data, out, n);
}

/* The app's clock: android.os.SystemClock.elapsedRealtime(). */
static jlong now_ms(JNIEnv *env)
{
    jclass clock = (*env)->FindClass(env, "android/os/SystemClock");
    return (*env)->CallStaticLongMethod(env, clock, (*env)->GetStaticMethodID(env, clock, "elapsedRealtime", "()J"));
}

static void remote_root(JNIEnv *env, char *out, size_t n)
{
    char tmp[1024];
    char def[1100];
    property(env, "java.io.tmpdir", "/tmp", tmp, sizeof tmp);
    snprintf(def, sizeof def, "%s/g2p-remote", tmp);
    property(env, "g2p.remoteRoot", def, out, n);
}

static void remote_path(JNIEnv *env, jstring rel, char *out, size_t n)
{
    char root[1024];
    remote_root(env, root, sizeof root);
    const char *r = rel ? (*env)->GetStringUTFChars(env, rel, NULL) : "";
    /* "*" is the root folder's path, as the app asks for its listing. */
    snprintf(out, n, "%s/%s", root, (r[0] == '/') ? r + 1 : strcmp(r, "*") == 0 ? "" : r);
    if (rel) (*env)->ReleaseStringUTFChars(env, rel, r);
}

static jobjectArray string_array(JNIEnv *env, int n)
{
    return (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
}

static void set_string(JNIEnv *env, jobjectArray a, int i, const char *s)
{
    jstring js = (*env)->NewStringUTF(env, s);
    (*env)->SetObjectArrayElement(env, a, i, js);
    (*env)->DeleteLocalRef(env, js);
}

static long copy_file(const char *from, const char *to)
{
    FILE *in = fopen(from, "rb");
    if (!in) return -1;
    FILE *out = fopen(to, "wb");
    if (!out) { fclose(in); return -1; }
    char buf[8192];
    size_t r;
    long total = 0;
    while ((r = fread(buf, 1, sizeof buf, in)) > 0) {
        fwrite(buf, 1, r, out);
        total += (long)r;
    }
    fclose(in);
    fclose(out);
    return total;
}

/* Makes the folder and its missing parents. */
static void make_dirs(const char *dir)
{
    char p[4096];
    snprintf(p, sizeof p, "%s", dir);
    for (char *c = p + 1; *c; c++) {
        if (*c == '/') { *c = 0; mkdir(p, 0755); *c = '/'; }
    }
    mkdir(p, 0755);
}

static const char *base_name(const char *p)
{
    const char *s = strrchr(p, '/');
    return s ? s + 1 : p;
}

/* The engine's success code (ApiErrorCode 2000); other codes are its errors. */
#define OK 2000
#define ERR_NOT_FOUND 2002
#define ERR_IO 2001

/* ---------- session state recorded for the Java side ---------- */

static char clipboard[4096];
static char user_name[256];
static char pending_download[2048];
static int android_id;
static jlong last_alive; /* when the host last answered the engine's keep-alive */
static volatile int session_count; /* the sessions started: a session's receiver ends with it */
static void start_receiver(JNIEnv *env, jobject self);

/* ---------- DashBoardJNIController ---------- */

JNIEXPORT jint JNICALL DASH(dashBoardInit)(JNIEnv *env, jobject self, jstring serverUrl, jstring jnlpPath,
        jintArray tunneledPort, jint port, jint timeout, jstring proxyAddr, jstring proxyUser,
        jint screenWidth, jint screenHeight, jint heapSize, jstring connectionParam, jint background,
        jint tunnelingType, jstring relativePath, jint screenDPI, jint logLevel, jint savePcapLog,
        jint showReplay, jint sessionType, jint connectionFlags)
{
    char root[1024];
    remote_root(env, root, sizeof root);
    mkdir(root, 0755);
    last_alive = now_ms(env);
    start_receiver(env, self);
    return OK;
}

JNIEXPORT void JNICALL DASH(disableDashboard)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(enableDashboard)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(initController)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(initINET)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(closeINET)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(dashBoardExit)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(requestQuit)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(endSession)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(showOverlayWindow)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(initializeSearch)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL DASH(stopCaptureRequest)(JNIEnv *env, jobject self) {}
/* The host shares an application of its list (a path of its "Applications" folder). */
JNIEXPORT jint JNICALL DASH(dashBoardAppsharing)(JNIEnv *env, jobject self, jstring url, jint port)
{
    struct stat st;
    char full[4096];
    remote_path(env, url, full, sizeof full);
    int found = stat(full, &st) == 0;
    host_event(env, "app", base_name(full), NULL, 0);
    callback(env, self, found ? "appSharingSuccess" : "appSharingFailure", "()V");
    return OK;
}
JNIEXPORT jint JNICALL DASH(requestWallpaper)(JNIEnv *env, jobject self, jint x, jint y, jint w, jstring path)
{
    callback(env, self, "wallpaperNotSet", "()V");
    return OK;
}
JNIEXPORT jint JNICALL DASH(dashBoardReqAppCommands)(JNIEnv *env, jobject self, jstring url) { return OK; }
JNIEXPORT jint JNICALL DASH(dashBoardReqPlayAppCommands)(JNIEnv *env, jobject self, jstring icon, jint id) { return OK; }
JNIEXPORT void JNICALL DASH(setDeviceAndroidId)(JNIEnv *env, jobject self, jint id) { android_id = id; }
JNIEXPORT void JNICALL DASH(setFileUploadTargetPath)(JNIEnv *env, jobject self, jstring path) {}
/* The time since the host last answered the engine's keep-alive, on the app's clock
 * (android.os.SystemClock.elapsedRealtime); a session starts it afresh. */
static jint since_alive(JNIEnv *env)
{
    char answer[16];
    jlong now = now_ms(env);
    host_event(env, "alive", "", answer, sizeof answer);
    if (answer[0]) last_alive = now;
    return (jint)(now - last_alive);
}

JNIEXPORT jint JNICALL DASH(getMillisecondsSinceGoodRemotePeer)(JNIEnv *env, jobject self) { return since_alive(env); }
JNIEXPORT jint JNICALL DASH(getTimesSinceGoodCS)(JNIEnv *env, jobject self) { return since_alive(env); }
/* The host looks up the file-sharing service of the signed-in account: it is told the service
 * (host name), and the service's details come back, computed by the host stand-in from the account
 * it serves (StubHost.serviceDetails, one field a line): whether the service is the host's, the
 * account's seats, the days left on its plan, its e-mail, name and membership key, and the
 * service's host. The host keeps the service's folders in its folder named by the e-mail, the
 * root that the move browses. Without an answer the engine hands on no details. */
JNIEXPORT void JNICALL DASH(requestShareFileServiceDetails)(JNIEnv *env, jobject self, jstring s, jstring c)
{
    char answer[2048];
    char *field[7];
    char *save = NULL;
    int n = 0;
    const char *service = (*env)->GetStringUTFChars(env, s, NULL);
    host_event(env, "sharefile", service, answer, sizeof answer);
    (*env)->ReleaseStringUTFChars(env, s, service);
    for (char *f = strtok_r(answer, "\n", &save); f != NULL && n < 7; f = strtok_r(NULL, "\n", &save)) {
        field[n++] = f;
    }
    if (n == 7) {
        callback(env, self, "shareFileRequestReturned",
                 "(IIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                 (jint)atoi(field[0]), (jint)atoi(field[1]), (jint)atoi(field[2]), (*env)->NewStringUTF(env, field[3]),
                 (*env)->NewStringUTF(env, field[4]), (*env)->NewStringUTF(env, field[5]), (*env)->NewStringUTF(env, field[6]));
    }
}

JNIEXPORT void JNICALL DASH(sendClipboardTextToHost)(JNIEnv *env, jobject self, jstring data)
{
    const char *s = (*env)->GetStringUTFChars(env, data, NULL);
    snprintf(clipboard, sizeof clipboard, "%s", s);
    (*env)->ReleaseStringUTFChars(env, data, s);
    host_event(env, "clipboard", clipboard, NULL, 0);
}

JNIEXPORT void JNICALL DASH(sendUserCredentials)(JNIEnv *env, jobject self, jstring name, jstring pw, jstring domain)
{
    char sent[1024];
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    const char *p = (*env)->GetStringUTFChars(env, pw, NULL);
    const char *d = (*env)->GetStringUTFChars(env, domain, NULL);
    snprintf(user_name, sizeof user_name, "%s", s);
    snprintf(sent, sizeof sent, "%s\\%s %s", d, s, p);
    (*env)->ReleaseStringUTFChars(env, name, s);
    (*env)->ReleaseStringUTFChars(env, pw, p);
    (*env)->ReleaseStringUTFChars(env, domain, d);
    host_event(env, "credentials", sent, NULL, 0);
}

/* The host shares its screen; a host whose screen is locked first asks for the computer's
 * user credentials. */
JNIEXPORT void JNICALL DASH(screenSharingRequested)(JNIEnv *env, jobject self, jstring url, jstring port,
        jstring tunneled, jint p)
{
    char answer[64];
    host_event(env, "screen", "", answer, sizeof answer);
    if (strcmp(answer, "credentials") == 0) callback(env, self, "userCredentialsRequested", "()V");
    callback(env, self, "screenSharingSuccess", "(I)V", (jint)0);
}

JNIEXPORT void JNICALL DASH(requestEarlyScreenSharingInit)(JNIEnv *env, jobject self)
{
    callback(env, self, "earlyScreenSharingInitSuccess", "()V");
}

JNIEXPORT void JNICALL DASH(screenSharingPaused)(JNIEnv *env, jobject self)
{
    callback(env, self, "screenSharingPauseSuccess", "()V");
}

/* Applications: the entries of the folder "Applications" under the root. */
JNIEXPORT jint JNICALL DASH(getInstalledAppList)(JNIEnv *env, jobject self)
{
    char dir[2048];
    remote_path(env, NULL, dir, sizeof dir);
    strncat(dir, "Applications", sizeof dir - strlen(dir) - 1);
    DIR *d = opendir(dir);
    int n = 0;
    struct dirent *e;
    if (d) { while ((e = readdir(d)) != NULL) if (e->d_name[0] != '.') n++; rewinddir(d); }
    callback(env, self, "initializeAppInfo", "(I)V", (jint)n);
    int i = 0;
    if (d) {
        while ((e = readdir(d)) != NULL) {
            if (e->d_name[0] == '.') continue;
            char path[4096];
            snprintf(path, sizeof path, "Applications/%s", e->d_name);
            /* (index, title, the application's path to launch it by, its icon's path) */
            callback(env, self, "createAppInfoItem", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                     (jint)i, (*env)->NewStringUTF(env, e->d_name), (*env)->NewStringUTF(env, path),
                     (*env)->NewStringUTF(env, path));
            /* the installed applications' list, which the applications search looks in: (id, title, path) */
            callback(env, self, "addInstalledAppItem", "(ILjava/lang/String;Ljava/lang/String;)V",
                     (jint)i++, (*env)->NewStringUTF(env, e->d_name), (*env)->NewStringUTF(env, path));
        }
        closedir(d);
    }
    callback(env, self, "appInfoComplete", "()V");
    return OK;
}

JNIEXPORT jint JNICALL DASH(syncCheckedApps)(JNIEnv *env, jobject self, jobjectArray urls)
{
    callback(env, self, "onSyncAppsSuccess", "()V");
    return OK;
}

/* Recent applications: the host answers with its application list, as for the installed ones. */
JNIEXPORT jint JNICALL DASH(getRecentApps)(JNIEnv *env, jobject self, jobjectArray paths)
{
    return DASH(getInstalledAppList)(env, self);
}

/* Running instances: the windows of the applications, the entries of each application's folder
 * (the entry's name is the window's title). */
JNIEXPORT void JNICALL DASH(requestRunningAppsInstances)(JNIEnv *env, jobject self)
{
    char apps[2048];
    remote_path(env, NULL, apps, sizeof apps);
    strncat(apps, "Applications", sizeof apps - strlen(apps) - 1);
    callback(env, self, "initRunningAppsInstance", "()V");
    DIR *d = opendir(apps);
    struct dirent *a, *w;
    int id = 0;
    while (d && (a = readdir(d)) != NULL) {
        if (a->d_name[0] == '.') continue;
        char app[4096];
        snprintf(app, sizeof app, "%s/%s", apps, a->d_name);
        DIR *windows = opendir(app);
        while (windows && (w = readdir(windows)) != NULL) {
            if (w->d_name[0] == '.') continue;
            jstring title = (*env)->NewStringUTF(env, w->d_name);
            callback(env, self, "createRunningAppsInstanceItem",
                     "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                     title, (jint)id++, (*env)->NewStringUTF(env, ""), (*env)->NewStringUTF(env, a->d_name), title);
        }
        if (windows) closedir(windows);
    }
    if (d) closedir(d);
    callback(env, self, "runningAppsInstanceComplete", "()V");
}

/* The host shares one window (instance) of a running application. */
JNIEXPORT void JNICALL DASH(appSharingRequestedForAppInstance)(JNIEnv *env, jobject self, jstring icon, jint id, jbyteArray name)
{
    const char *s = (*env)->GetStringUTFChars(env, icon, NULL);
    host_event(env, "instance", s, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, icon, s);
    callback(env, self, "appSharingSuccess", "()V");
}

JNIEXPORT void JNICALL DASH(closeRunningAppInstance)(JNIEnv *env, jobject self, jstring user, jint id, jstring icon,
        jstring name, jstring title)
{
    callback(env, self, "closeAppInstanceResponse", "(Z)V", (jboolean)JNI_TRUE);
}

/* The host opens the file on the computer (Edit on computer) and shares it. */
JNIEXPORT jint JNICALL DASH(appSharingRequestedForFile)(JNIEnv *env, jobject self, jstring path, jint type)
{
    char full[4096];
    struct stat st;
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    host_event(env, "open", s, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, path, s);
    remote_path(env, path, full, sizeof full);
    if (stat(full, &st) == 0) callback(env, self, "appSharingSuccess", "()V");
    else callback(env, self, "appSharingFailure", "()V");
    return OK;
}

/* Files of a folder, directories marked "Dir", each as (path, name), under the folder's path as
 * their category. The root ("*") is one category, named and keyed "Files", that holds the entries
 * directly under the root folder. */
static void list_folder(JNIEnv *env, jobject self, jstring folder)
{
    char dir[4096];
    const char *asked = (*env)->GetStringUTFChars(env, folder, NULL);
    int isroot = strcmp(asked, "*") == 0;
    (*env)->ReleaseStringUTFChars(env, folder, asked);
    if (isroot) {
        callback(env, self, "createRootCategory", "(Ljava/lang/String;Ljava/lang/String;)V",
                 (*env)->NewStringUTF(env, "Files"), (*env)->NewStringUTF(env, "Files"));
    }
    remote_path(env, isroot ? NULL : folder, dir, sizeof dir);
    DIR *d = opendir(dir);
    if (!d) return;
    int n = 0;
    struct dirent *e;
    while ((e = readdir(d)) != NULL) if (e->d_name[0] != '.') n++;
    rewinddir(d);
    jobjectArray kinds = string_array(env, n), names = string_array(env, n), paths = string_array(env, n);
    const char *rel = isroot ? "" : (*env)->GetStringUTFChars(env, folder, NULL);
    int i = 0;
    while ((e = readdir(d)) != NULL && i < n) {
        if (e->d_name[0] == '.') continue;
        char full[8192], relpath[4096];
        struct stat st;
        snprintf(full, sizeof full, "%s/%s", dir, e->d_name);
        snprintf(relpath, sizeof relpath, "%s%s%s", rel, (rel[0] && rel[strlen(rel) - 1] != '/') ? "/" : "", e->d_name);
        int isdir = stat(full, &st) == 0 && S_ISDIR(st.st_mode);
        set_string(env, kinds, i, isdir ? "Dir" : "File");
        set_string(env, names, i, relpath);
        set_string(env, paths, i, e->d_name);
        i++;
    }
    closedir(d);
    callback(env, self, "createCategoryItemArray",
             "(Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;I)V",
             isroot ? (*env)->NewStringUTF(env, "Files") : folder, kinds, names, paths, (jint)i);
    callback(env, self, "folderInfoUpdated", "(Ljava/lang/String;)V", folder);
    if (!isroot) (*env)->ReleaseStringUTFChars(env, folder, rel);
}

/* The host answers a folder request later, on the engine's own thread, as over a network. */
static JavaVM *jvm;
struct listing { jobject self; jobject folder; };

/* What the host sends the engine (its clipboard's changes) is received on a thread of the
 * session's own, which hands a clipboard text to DashBoardJNIController.updateClipboard; it ends
 * when the next session starts. */
struct receiver { jobject self; jclass host; int session; };

static void *receive_thread(void *arg)
{
    struct receiver *r = arg;
    JNIEnv *env;
    char answer[4096];
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
    while (r->session == session_count) {
        (*env)->PushLocalFrame(env, 16);
        host_event_to(env, r->host, "receive", "", answer, sizeof answer);
        if (strncmp(answer, "clipboard ", 10) == 0) {
            callback(env, r->self, "updateClipboard", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, answer + 10));
        } else {
            usleep(100000);
        }
        (*env)->PopLocalFrame(env, NULL);
    }
    (*env)->DeleteGlobalRef(env, r->self);
    if (r->host) (*env)->DeleteGlobalRef(env, r->host);
    free(r);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static void start_receiver(JNIEnv *env, jobject self)
{
    pthread_t t;
    struct receiver *r = malloc(sizeof *r);
    (*env)->GetJavaVM(env, &jvm);
    r->self = (*env)->NewGlobalRef(env, self);
    /* the host stand-in's class as the app's class loader finds it (a native thread's would not) */
    jclass host = (*env)->FindClass(env, "stub/host/StubHost");
    if (host == NULL) (*env)->ExceptionClear(env);
    r->host = host ? (*env)->NewGlobalRef(env, host) : NULL;
    r->session = ++session_count;
    pthread_create(&t, NULL, receive_thread, r);
    pthread_detach(t);
}

static void *listing_thread(void *arg)
{
    struct listing *l = arg;
    JNIEnv *env;
    (*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL);
    list_folder(env, l->self, (jstring)l->folder);
    (*env)->DeleteGlobalRef(env, l->self);
    (*env)->DeleteGlobalRef(env, l->folder);
    free(l);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT jint JNICALL DASH(getFilesInFolder)(JNIEnv *env, jobject self, jstring folder)
{
    pthread_t t;
    struct listing *l = malloc(sizeof *l);
    (*env)->GetJavaVM(env, &jvm);
    l->self = (*env)->NewGlobalRef(env, self);
    l->folder = (*env)->NewGlobalRef(env, folder);
    pthread_create(&t, NULL, listing_thread, l);
    pthread_detach(t);
    return OK;
}

/* Recent files: the plain files directly under the root, newest first by their order of listing. */
JNIEXPORT jint JNICALL DASH(getRecentFiles)(JNIEnv *env, jobject self)
{
    char root[1024];
    remote_root(env, root, sizeof root);
    DIR *d = opendir(root);
    int n = 0;
    struct dirent *e;
    struct stat st;
    char full[4096];
    if (d) {
        while ((e = readdir(d)) != NULL) {
            snprintf(full, sizeof full, "%s/%s", root, e->d_name);
            if (e->d_name[0] != '.' && stat(full, &st) == 0 && S_ISREG(st.st_mode)) n++;
        }
        rewinddir(d);
    }
    callback(env, self, "initializeRecentFileInfo", "(I)V", (jint)n);
    jobjectArray images = string_array(env, n);
    int k = 0;
    if (d) {
        while ((e = readdir(d)) != NULL) {
            snprintf(full, sizeof full, "%s/%s", root, e->d_name);
            if (e->d_name[0] == '.' || stat(full, &st) != 0 || !S_ISREG(st.st_mode)) continue;
            jstring name = (*env)->NewStringUTF(env, e->d_name);
            jstring empty = (*env)->NewStringUTF(env, "");
            callback(env, self, "createRecentFileInfoItem",
                     "(IILjava/lang/String;Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)V",
                     (jint)0, (jint)0, name, name, (jint)st.st_ctime, (jint)st.st_mtime, empty, empty, empty, empty,
                     (jint)st.st_size, (jint)0);
            const char *dot = strrchr(e->d_name, '.');
            if (dot && (!strcasecmp(dot, ".png") || !strcasecmp(dot, ".jpg") || !strcasecmp(dot, ".bmp")))
                set_string(env, images, k++, e->d_name);
        }
        closedir(d);
    }
    /* the files to make thumbnails of: the images */
    jobjectArray wanted = string_array(env, k);
    for (int i = 0; i < k; i++)
        (*env)->SetObjectArrayElement(env, wanted, i, (*env)->GetObjectArrayElement(env, images, i));
    callback(env, self, "recentFileInfoComplete", "([Ljava/lang/String;)V", wanted);
    return OK;
}

static void search_dir(JNIEnv *env, jobject self, const char *root, const char *rel, const char *term, int *found)
{
    char dir[4096];
    snprintf(dir, sizeof dir, "%s/%s", root, rel);
    DIR *d = opendir(dir);
    if (!d) return;
    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        if (e->d_name[0] == '.') continue;
        char relpath[4096], full[8192];
        struct stat st;
        snprintf(relpath, sizeof relpath, "%s%s%s", rel, rel[0] ? "/" : "", e->d_name);
        snprintf(full, sizeof full, "%s/%s", root, relpath);
        if (stat(full, &st) != 0) continue;
        if (S_ISDIR(st.st_mode)) {
            search_dir(env, self, root, relpath, term, found);
        } else if (strcasestr(e->d_name, term) != NULL) {
            callback(env, self, (*found == 0) ? "createSearchFileInfoItem" : "addSearchFileInfoItem",
                     "(IILjava/lang/String;Ljava/lang/String;)V", (jint)0, (jint)0,
                     (*env)->NewStringUTF(env, e->d_name), (*env)->NewStringUTF(env, relpath));
            (*found)++;
        }
    }
    closedir(d);
}

JNIEXPORT jint JNICALL DASH(searchFileMatchingString)(JNIEnv *env, jobject self, jstring term)
{
    char root[1024];
    int found = 0;
    remote_root(env, root, sizeof root);
    const char *t = (*env)->GetStringUTFChars(env, term, NULL);
    search_dir(env, self, root, "", t, &found);
    (*env)->ReleaseStringUTFChars(env, term, t);
    callback(env, self, "searchFileComplete", "(Ljava/lang/String;Z)V", term, (jboolean)JNI_TRUE);
    return found;
}

/* Meta data of a file: the file is fetched into the temporary folder. */
JNIEXPORT jint JNICALL DASH(getFileMetaData)(JNIEnv *env, jobject self, jstring remote)
{
    char full[4096], tmp[1024], local[4096];
    remote_path(env, remote, full, sizeof full);
    property(env, "java.io.tmpdir", "/tmp", tmp, sizeof tmp);
    snprintf(local, sizeof local, "%s/%s", tmp, base_name(full));
    if (copy_file(full, local) < 0) {
        callback(env, self, "onFileMetaDataError", "()V");
        return ERR_NOT_FOUND;
    }
    callback(env, self, "onFileMetaDataReceived", "(Ljava/lang/String;Ljava/lang/String;)V", remote,
             (*env)->NewStringUTF(env, local));
    return OK;
}

JNIEXPORT void JNICALL DASH(sendFileDownloadRequest)(JNIEnv *env, jobject self, jstring remote)
{
    const char *s = (*env)->GetStringUTFChars(env, remote, NULL);
    snprintf(pending_download, sizeof pending_download, "%s", s);
    (*env)->ReleaseStringUTFChars(env, remote, s);
    host_event(env, "download", pending_download, NULL, 0);
}

/* A file's link: the host has the file-sharing service make it, and hands it back. */
JNIEXPORT void JNICALL DASH(requestShareFileLink)(JNIEnv *env, jobject self, jstring path)
{
    char link[2048];
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    host_event(env, "link", s, link, sizeof link);
    (*env)->ReleaseStringUTFChars(env, path, s);
    callback(env, self, "shareFileLinkReturned", "(Ljava/lang/String;Ljava/lang/String;)V", path,
             (*env)->NewStringUTF(env, link));
}

JNIEXPORT void JNICALL DASH(fileCheckOut)(JNIEnv *env, jobject self, jstring path)
{
    char full[4096];
    struct stat st;
    remote_path(env, path, full, sizeof full);
    callback(env, self, "fileCheckOutResponse", "(Z)V", (jboolean)(stat(full, &st) == 0));
}

JNIEXPORT void JNICALL DASH(fileCheckIn)(JNIEnv *env, jobject self, jstring path)
{
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    host_event(env, "checkin", s, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, path, s);
}

/* The host makes the folder, or moves the files into their folders: it answers the engine's
 * success code (OK) or its error (ERR_IO). */
JNIEXPORT void JNICALL DASH(requestAddFolder)(JNIEnv *env, jobject self, jstring name)
{
    char full[4096];
    remote_path(env, name, full, sizeof full);
    callback(env, self, "addFolderResponse", "(I)V", (jint)(mkdir(full, 0755) == 0 ? OK : ERR_IO));
}

JNIEXPORT void JNICALL DASH(requestMoveFiles)(JNIEnv *env, jobject self, jobjectArray src, jobjectArray dst)
{
    int rc = OK;
    jsize n = (*env)->GetArrayLength(env, src);
    for (jsize i = 0; i < n; i++) {
        char from[4096], to[4096], target[8192];
        remote_path(env, (jstring)(*env)->GetObjectArrayElement(env, src, i), from, sizeof from);
        remote_path(env, (jstring)(*env)->GetObjectArrayElement(env, dst, i), to, sizeof to);
        snprintf(target, sizeof target, "%s/%s", to, base_name(from));
        if (rename(from, target) != 0) rc = ERR_IO;
    }
    callback(env, self, "moveFileResponse", "(I)V", (jint)rc);
}

JNIEXPORT void JNICALL DASH(requestPicturesUploadFolder)(JNIEnv *env, jobject self)
{
    char full[4096];
    remote_path(env, NULL, full, sizeof full);
    strncat(full, "Pictures", sizeof full - strlen(full) - 1);
    mkdir(full, 0755);
    callback(env, self, "pictureFolderResponse", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, "Pictures"));
}

/* Thumbnails: the host makes them in its folder ".thumbs" (an image file is its own thumbnail)
 * and names them, with their files' dates; Java then fetches them like any file. */
JNIEXPORT void JNICALL DASH(getThumbnails)(JNIEnv *env, jobject self, jobjectArray files)
{
    jsize n = files ? (*env)->GetArrayLength(env, files) : 0;
    jobjectArray thumbs = string_array(env, n), dates = string_array(env, n), paths = string_array(env, n),
                 owners = string_array(env, n);
    char dir[4096];
    remote_path(env, NULL, dir, sizeof dir);
    strncat(dir, ".thumbs", sizeof dir - strlen(dir) - 1);
    mkdir(dir, 0755);
    for (jsize i = 0; i < n; i++) {
        jstring f = (jstring)(*env)->GetObjectArrayElement(env, files, i);
        char full[4096], thumb[8192], rel[4096] = "", date[32] = "";
        struct stat st;
        remote_path(env, f, full, sizeof full);
        snprintf(thumb, sizeof thumb, "%s/%s.thumb", dir, base_name(full));
        if (stat(full, &st) == 0 && copy_file(full, thumb) >= 0) {
            snprintf(date, sizeof date, "%ld", (long)st.st_mtime);
            snprintf(rel, sizeof rel, ".thumbs/%s.thumb", base_name(full));
        }
        set_string(env, thumbs, i, rel);
        set_string(env, dates, i, date);
        (*env)->SetObjectArrayElement(env, paths, i, f);
        set_string(env, owners, i, "");
    }
    callback(env, self, "getThumbnailsCallback",
             "([Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;)V",
             thumbs, dates, paths, owners);
}

/* ---------- DashboardFilesDownloadJNIController ---------- */

/* Copies from -> to with the start, status and success events; the error event and code otherwise. */
static jint transfer(JNIEnv *env, jobject self, const char *from, const char *to)
{
    struct stat st;
    if (stat(from, &st) != 0) {
        callback(env, self, "handleFileTransferError", "(I)V", (jint)ERR_NOT_FOUND);
        return ERR_NOT_FOUND;
    }
    callback(env, self, "handleFileTransferStartEvent", "()V");
    long n = copy_file(from, to);
    if (n < 0) {
        callback(env, self, "handleFileTransferError", "(I)V", (jint)ERR_IO);
        return ERR_IO;
    }
    callback(env, self, "handleFileTransferStatusEvent", "(JJ)V", (jlong)n, (jlong)st.st_size);
    callback(env, self, "handleFileTransferSuccessful", "()V");
    return OK;
}

/* A download asked for with sendFileDownloadRequest first asks Java for the local folder. */
JNIEXPORT jint JNICALL FILES(fileTransferInit)(JNIEnv *env, jobject self, jint direction)
{
    if (pending_download[0]) callback(env, self, "handleFileTransferSetDirectoryEvent", "()V");
    return OK;
}
JNIEXPORT jint JNICALL FILES(cancelFileDownload)(JNIEnv *env, jobject self) { pending_download[0] = 0; return OK; }
JNIEXPORT jint JNICALL FILES(cancelFileUpload)(JNIEnv *env, jobject self) { return OK; }
JNIEXPORT jint JNICALL FILES(fileTransferExit)(JNIEnv *env, jobject self) { pending_download[0] = 0; return OK; }

/* The pending download goes into the local folder Java named (made if missing), under its own name. */
JNIEXPORT jint JNICALL FILES(fileTransferCommenceSending)(JNIEnv *env, jobject self, jstring localDir)
{
    char full[4096], local[8192];
    remote_path(env, (*env)->NewStringUTF(env, pending_download), full, sizeof full);
    const char *dir = (*env)->GetStringUTFChars(env, localDir, NULL);
    make_dirs(dir);
    snprintf(local, sizeof local, "%s/%s", dir, base_name(full));
    (*env)->ReleaseStringUTFChars(env, localDir, dir);
    pending_download[0] = 0;
    return transfer(env, self, full, local);
}

/* Upload: a local file goes into a folder of the remote computer (the callers pass the local
 * file first). */
JNIEXPORT jint JNICALL FILES(sendFileTo)(JNIEnv *env, jobject self, jstring local, jstring target)
{
    char dir[4096], to[8192];
    remote_path(env, target, dir, sizeof dir);
    mkdir(dir, 0755);
    const char *l = (*env)->GetStringUTFChars(env, local, NULL);
    snprintf(to, sizeof to, "%s/%s", dir, base_name(l));
    jint rc = transfer(env, self, l, to);
    if (rc == OK) host_event(env, "upload", base_name(l), NULL, 0);
    (*env)->ReleaseStringUTFChars(env, local, l);
    return rc;
}

JNIEXPORT jint JNICALL FILES(sendFile)(JNIEnv *env, jobject self, jstring local)
{
    return FILES(sendFileTo)(env, self, local, (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL FILES(getDecompressedImageData)(JNIEnv *env, jobject self, jbyteArray data)
{
    callback(env, self, "handleAppIconData", "([B)V", data);
}

/* ---------- ScreenSharing(Rec)JNIController: the screen goes through the Java viewer channel ---------- */

JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingJNIController_init(JNIEnv *env, jobject self) { return OK; }
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingJNIController_closeScreeeSharingInstance(JNIEnv *env, jobject self) { return OK; }
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingJNIController_sendSSMsg(JNIEnv *env, jobject self, jbyteArray m) { return OK; }
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingRecJNIController_createScreenSharingChannel(
        JNIEnv *env, jobject self, jstring a, jstring b, jintArray c, jint d, jint e, jstring f, jstring g, jint h,
        jint i, jint j, jstring k, jint l, jint m, jstring n, jint o, jint p, jint q, jint r, jint s, jint t, jint u)
{
    return OK;
}
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingRecJNIController_closeScreeeSharingChannel(JNIEnv *env, jobject self) { return OK; }
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingRecJNIController_receiveMsg(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingRecJNIController_receiveSSMsg(JNIEnv *env, jobject self, jint t, jint s) { return 0; }
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingRecJNIController_getSSTimesSinceGoodCS(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_seltaren_airtop_controllers_ScreenSharingRecJNIController_getSSMillisecondsSinceGoodRemotePeer(JNIEnv *env, jobject self) { return 0; }

/* ---------- JNIUtils: pixel operations on frame-buffer byte arrays ---------- */

/* copy(src, srcRowBytes, bytesPerPixel, x, y, w, h, dst): the w x h region at (x, y), packed into dst. */
JNIEXPORT void JNICALL Java_com_seltaren_airtop_utils_JNIUtils_copy(JNIEnv *env, jclass cls, jbyteArray src,
        jint rowBytes, jint bpp, jint x, jint y, jint w, jint h, jbyteArray dst)
{
    jsize srcLen = (*env)->GetArrayLength(env, src), dstLen = (*env)->GetArrayLength(env, dst);
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, dst, NULL);
    for (int row = 0; row < h; row++) {
        long from = (long)(y + row) * rowBytes + (long)x * bpp, to = (long)row * w * bpp;
        if (from + (long)w * bpp > srcLen || to + (long)w * bpp > dstLen) break;
        memcpy(d + to, s + from, (size_t)w * bpp);
    }
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, d, 0);
}

/* clearColor(argb, bytesPerPixel, w, h, buffer): every pixel set to the colour. */
JNIEXPORT void JNICALL Java_com_seltaren_airtop_utils_JNIUtils_clearColor(JNIEnv *env, jclass cls, jint color,
        jint bpp, jint w, jint h, jbyteArray fb)
{
    jsize len = (*env)->GetArrayLength(env, fb);
    jbyte *b = (*env)->GetByteArrayElements(env, fb, NULL);
    unsigned char px[4] = { (unsigned char)(color >> 16), (unsigned char)(color >> 8), (unsigned char)color,
                            (unsigned char)(color >> 24) };
    if (bpp == 2) {
        unsigned v = ((px[0] >> 3) << 11) | ((px[1] >> 2) << 5) | (px[2] >> 3);
        px[0] = (unsigned char)v;
        px[1] = (unsigned char)(v >> 8);
    }
    for (long i = 0; i < (long)w * h && (i + 1) * bpp <= len; i++) memcpy(b + i * bpp, px, (size_t)bpp);
    (*env)->ReleaseByteArrayElements(env, fb, b, 0);
}

/* movePixels(x, y, w, h, dx, dy, bytesPerPixel, rowBytes, buffer): the region moves to (dx, dy). */
JNIEXPORT void JNICALL Java_com_seltaren_airtop_utils_JNIUtils_movePixels(JNIEnv *env, jclass cls, jint x, jint y,
        jint w, jint h, jint dx, jint dy, jint bpp, jint rowBytes, jbyteArray fb)
{
    jsize len = (*env)->GetArrayLength(env, fb);
    jbyte *b = (*env)->GetByteArrayElements(env, fb, NULL);
    int down = dy > y;
    for (int i = 0; i < h; i++) {
        int row = down ? h - 1 - i : i;
        long from = (long)(y + row) * rowBytes + (long)x * bpp, to = (long)(dy + row) * rowBytes + (long)dx * bpp;
        if (from < 0 || to < 0 || from + (long)w * bpp > len || to + (long)w * bpp > len) continue;
        memmove(b + to, b + from, (size_t)w * bpp);
    }
    (*env)->ReleaseByteArrayElements(env, fb, b, 0);
}

/* ---------- MPCjni: the stand-in stream format ---------- */

typedef struct { unsigned char *data; int len; int pos; int quality; int options; int used; } stream_t;
static stream_t streams[256];

static jint stream_create(JNIEnv *env, jbyteArray buf)
{
    for (int i = 1; i < 256; i++) {
        if (!streams[i].used) {
            jsize n = (*env)->GetArrayLength(env, buf);
            streams[i].data = malloc(n > 0 ? n : 1);
            (*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *)streams[i].data);
            streams[i].len = n;
            streams[i].pos = 0;
            streams[i].used = 1;
            return i;
        }
    }
    return 0;
}

static stream_t *stream_get(jint h) { return (h > 0 && h < 256 && streams[h].used) ? &streams[h] : NULL; }

static int stream_byte(stream_t *s) { return (s && s->pos < s->len) ? s->data[s->pos++] : 0; }

static jint stream_varint(stream_t *s)
{
    unsigned v = 0;
    for (int shift = 0; shift < 32; shift += 7) {
        int b = stream_byte(s);
        v |= (unsigned)(b & 0x7f) << shift;
        if (!(b & 0x80)) break;
    }
    return (jint)v;
}

/* w x h pixels of pixelBytes each, rows rowBytes apart from offset. */
static void stream_pixels(JNIEnv *env, stream_t *s, int w, int h, int pixelBytes, jbyteArray out, int rowBytes, int offset)
{
    jsize len = (*env)->GetArrayLength(env, out);
    int rowLen = w * pixelBytes;
    for (int row = 0; row < h && s; row++) {
        int to = offset + row * rowBytes;
        int n = rowLen;
        if (s->pos + n > s->len) n = s->len - s->pos;
        if (to < 0 || to + n > len || n <= 0) break;
        (*env)->SetByteArrayRegion(env, out, to, n, (jbyte *)(s->data + s->pos));
        s->pos += n;
    }
}

static jint stream_dispose(jint h)
{
    stream_t *s = stream_get(h);
    if (s) { free(s->data); memset(s, 0, sizeof *s); }
    return 0;
}

JNIEXPORT jint JNICALL MPC(BinaryTree_1create)(JNIEnv *env, jobject self, jint coder) { return coder; }
JNIEXPORT jint JNICALL MPC(BinaryTree_1decode)(JNIEnv *env, jobject self, jint h) { return stream_varint(stream_get(h)); }
JNIEXPORT jint JNICALL MPC(BinaryTree_1dispose)(JNIEnv *env, jobject self, jint h) { return 0; }

#define MPC_CODEC(prefix, pixelBytes) \
JNIEXPORT jint JNICALL MPC(prefix##_1create)(JNIEnv *env, jobject self, jbyteArray buf, jboolean scheme) { return stream_create(env, buf); } \
JNIEXPORT jint JNICALL MPC(prefix##_1getELSCoder)(JNIEnv *env, jobject self, jint h) { return h; } \
JNIEXPORT jint JNICALL MPC(prefix##_1decoder)(JNIEnv *env, jobject self, jint h) { return stream_byte(stream_get(h)); } \
JNIEXPORT void JNICALL MPC(prefix##_1decode)(JNIEnv *env, jobject self, jint h, jint w, jint ht, jbyteArray out, jint rowBytes) \
    { stream_pixels(env, stream_get(h), w, ht, pixelBytes, out, rowBytes, 0); } \
JNIEXPORT void JNICALL MPC(prefix##_1setQuality)(JNIEnv *env, jobject self, jint h, jint q) { stream_t *s = stream_get(h); if (s) s->quality = q; } \
JNIEXPORT void JNICALL MPC(prefix##_1setOptions)(JNIEnv *env, jobject self, jint h, jint o) { stream_t *s = stream_get(h); if (s) s->options = o; } \
JNIEXPORT void JNICALL MPC(prefix##_1decodeLossy)(JNIEnv *env, jobject self, jint h, jint w, jint ht, jbyteArray out, jint rowBytes, jint offset) \
    { stream_pixels(env, stream_get(h), w, ht, pixelBytes, out, rowBytes, offset); } \
JNIEXPORT jint JNICALL MPC(prefix##_1dispose)(JNIEnv *env, jobject self, jint h) { return stream_dispose(h); }

MPC_CODEC(MPC_124Bit, 3)
MPC_CODEC(MPC_18Bit, 1)
