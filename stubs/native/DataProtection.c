/*
 * Stand-in for the DataProtection library of the app-management layer (transparent file
 * encryption), built with gcc into target/native/libDataProtection.so: only the functions the app
 * calls (MDXTransparentFileEnc.nativeEnableEncryption / nativeUpdateVaults). Enabling installs
 * hooks on the file calls of the JVM's own I/O libraries and of the host's native runtime library,
 * through which SQLite writes the app's databases (their GOT entries for open, read, write,
 * pread64, pwrite64 and close), as the library hooks the platform's; once the agent's vault key is
 * handed over, every file under the app's data folder is written encrypted (ChaCha20 keystream by
 * file offset, the file's inode as nonce) and read back decrypted. Files written before the key
 * arrives stay plain, and the hooks leave every other file alone.
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include <jni.h>
#include <link.h>
#include <elf.h>
#include <fcntl.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>
#include <pthread.h>

#define MAX_FDS 65536

static char data_dir[4096];
static size_t data_dir_len;
static uint8_t vault_key[32];
static int have_key;
static uint64_t fd_inode[MAX_FDS]; /* 0: not an app file */
static int hooks_in;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

#define ROTL(a, b) (((a) << (b)) | ((a) >> (32 - (b))))
#define QR(a, b, c, d) (a += b, d ^= a, d = ROTL(d, 16), c += d, b ^= c, b = ROTL(b, 12), \
                        a += b, d ^= a, d = ROTL(d, 8), c += d, b ^= c, b = ROTL(b, 7))

static void chacha_block(uint64_t inode, uint64_t counter, uint8_t out[64]) {
    uint32_t in[16], x[16];
    in[0] = 0x61707865; in[1] = 0x3320646e; in[2] = 0x79622d32; in[3] = 0x6b206574;
    for (int i = 0; i < 8; i++) {
        in[4 + i] = (uint32_t) vault_key[4 * i] | (uint32_t) vault_key[4 * i + 1] << 8
                | (uint32_t) vault_key[4 * i + 2] << 16 | (uint32_t) vault_key[4 * i + 3] << 24;
    }
    in[12] = (uint32_t) counter; in[13] = (uint32_t) (counter >> 32);
    in[14] = (uint32_t) inode; in[15] = (uint32_t) (inode >> 32);
    memcpy(x, in, sizeof x);
    for (int i = 0; i < 10; i++) {
        QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]);
        QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
        QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]);
        QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
    }
    for (int i = 0; i < 16; i++) {
        uint32_t v = x[i] + in[i];
        out[4 * i] = v; out[4 * i + 1] = v >> 8; out[4 * i + 2] = v >> 16; out[4 * i + 3] = v >> 24;
    }
}

/* XORs buf (which sits at file offset off) with the file's keystream. */
static void seal(uint64_t inode, uint8_t *buf, size_t n, uint64_t off) {
    uint8_t block[64];
    uint64_t current = UINT64_MAX;
    for (size_t i = 0; i < n; i++) {
        uint64_t pos = off + i;
        if (pos / 64 != current) {
            current = pos / 64;
            chacha_block(inode, current, block);
        }
        buf[i] ^= block[pos % 64];
    }
}

static void track(int fd, const char *path) {
    struct stat st;
    if (fd < 0 || fd >= MAX_FDS) {
        return;
    }
    fd_inode[fd] = 0;
    if (!have_key || path == NULL || data_dir_len == 0 || strncmp(path, data_dir, data_dir_len) != 0
            || path[data_dir_len] != '/' || fstat(fd, &st) != 0 || !S_ISREG(st.st_mode)) {
        return;
    }
    fd_inode[fd] = (uint64_t) st.st_ino + 1;
}

static uint64_t inode_of(int fd) {
    return fd >= 0 && fd < MAX_FDS ? fd_inode[fd] : 0;
}

static int hook_open64(const char *path, int flags, ...) {
    mode_t mode = 0;
    if (flags & (O_CREAT | O_TMPFILE)) {
        va_list ap;
        va_start(ap, flags);
        mode = va_arg(ap, int);
        va_end(ap);
    }
    int fd = open64(path, flags, mode);
    track(fd, path);
    return fd;
}

static int hook_open_2(const char *path, int flags) {
    int fd = open(path, flags);
    track(fd, path);
    return fd;
}

static int hook_close(int fd) {
    if (fd >= 0 && fd < MAX_FDS) {
        fd_inode[fd] = 0;
    }
    return close(fd);
}

static ssize_t hook_pread64(int fd, void *buf, size_t n, off64_t off) {
    ssize_t r = pread64(fd, buf, n, off);
    uint64_t inode = inode_of(fd);
    if (inode && r > 0) {
        seal(inode, buf, (size_t) r, (uint64_t) off);
    }
    return r;
}

static ssize_t hook_read(int fd, void *buf, size_t n) {
    uint64_t inode = inode_of(fd);
    off64_t off = inode ? lseek64(fd, 0, SEEK_CUR) : -1;
    ssize_t r = read(fd, buf, n);
    if (inode && off >= 0 && r > 0) {
        seal(inode, buf, (size_t) r, (uint64_t) off);
    }
    return r;
}

static ssize_t sealed_write(int fd, const void *buf, size_t n, off64_t off, int positioned) {
    uint64_t inode = inode_of(fd);
    if (!inode) {
        return positioned ? pwrite64(fd, buf, n, off) : write(fd, buf, n);
    }
    if (!positioned) {
        struct stat st;
        off = (fcntl(fd, F_GETFL) & O_APPEND) && fstat(fd, &st) == 0 ? st.st_size : lseek64(fd, 0, SEEK_CUR);
    }
    uint8_t *copy = malloc(n ? n : 1);
    if (copy == NULL) {
        return -1;
    }
    memcpy(copy, buf, n);
    seal(inode, copy, n, (uint64_t) off);
    ssize_t r = positioned ? pwrite64(fd, copy, n, off) : write(fd, copy, n);
    free(copy);
    return r;
}

static ssize_t hook_write(int fd, const void *buf, size_t n) {
    return sealed_write(fd, buf, n, 0, 0);
}

static ssize_t hook_pwrite64(int fd, const void *buf, size_t n, off64_t off) {
    return sealed_write(fd, buf, n, off, 1);
}

static const struct { const char *name; void *hook; } hooks[] = {
    {"open64", (void *) hook_open64}, {"open", (void *) hook_open64}, {"__open_2", (void *) hook_open_2},
    {"__open64_2", (void *) hook_open_2}, {"close", (void *) hook_close}, {"read", (void *) hook_read},
    {"write", (void *) hook_write}, {"pread64", (void *) hook_pread64}, {"pwrite64", (void *) hook_pwrite64},
};

static uintptr_t at(uintptr_t base, uintptr_t value) {
    return value < base ? base + value : value;
}

/* Points the object's GOT entries for the hooked calls at the hooks. */
static void patch(uintptr_t base, const ElfW(Dyn) *dyn) {
    ElfW(Sym) *symtab = NULL;
    const char *strtab = NULL;
    ElfW(Rela) *rel[2] = {NULL, NULL};
    size_t relsz[2] = {0, 0};
    for (; dyn->d_tag != DT_NULL; dyn++) {
        switch (dyn->d_tag) {
            case DT_SYMTAB: symtab = (ElfW(Sym) *) at(base, dyn->d_un.d_ptr); break;
            case DT_STRTAB: strtab = (const char *) at(base, dyn->d_un.d_ptr); break;
            case DT_JMPREL: rel[0] = (ElfW(Rela) *) at(base, dyn->d_un.d_ptr); break;
            case DT_PLTRELSZ: relsz[0] = dyn->d_un.d_val; break;
            case DT_RELA: rel[1] = (ElfW(Rela) *) at(base, dyn->d_un.d_ptr); break;
            case DT_RELASZ: relsz[1] = dyn->d_un.d_val; break;
        }
    }
    if (symtab == NULL || strtab == NULL) {
        return;
    }
    long page = sysconf(_SC_PAGESIZE);
    for (int t = 0; t < 2; t++) {
        for (size_t i = 0; rel[t] != NULL && i < relsz[t] / sizeof(ElfW(Rela)); i++) {
            const char *name = strtab + symtab[ELF64_R_SYM(rel[t][i].r_info)].st_name;
            for (size_t h = 0; h < sizeof hooks / sizeof hooks[0]; h++) {
                if (ELF64_R_SYM(rel[t][i].r_info) != 0 && strcmp(name, hooks[h].name) == 0) {
                    void **slot = (void **) (base + rel[t][i].r_offset);
                    uintptr_t start = (uintptr_t) slot & ~(uintptr_t) (page - 1);
                    mprotect((void *) start, (size_t) page, PROT_READ | PROT_WRITE);
                    *slot = hooks[h].hook;
                }
            }
        }
    }
}

static int each_object(struct dl_phdr_info *info, size_t size, void *data) {
    (void) size;
    (void) data;
    const char *name = info->dlpi_name;
    if (name == NULL || (strstr(name, "/libjava.so") == NULL && strstr(name, "/libnio.so") == NULL
            && strstr(name, "/libandroid_runtime.so") == NULL)) {
        return 0;
    }
    for (int i = 0; i < info->dlpi_phnum; i++) {
        if (info->dlpi_phdr[i].p_type == PT_DYNAMIC) {
            patch(info->dlpi_addr, (const ElfW(Dyn) *) (info->dlpi_addr + info->dlpi_phdr[i].p_vaddr));
            hooks_in = 1;
        }
    }
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_pelvaro_mdx_lib_MDXTransparentFileEnc_nativeEnableEncryption(
        JNIEnv *env, jclass cls, jstring dataDir, jboolean enable) {
    (void) cls;
    const char *dir = (*env)->GetStringUTFChars(env, dataDir, NULL);
    pthread_mutex_lock(&lock);
    strncpy(data_dir, dir, sizeof data_dir - 1);
    data_dir_len = strlen(data_dir);
    if (enable && !hooks_in) {
        dl_iterate_phdr(each_object, NULL);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, dataDir, dir);
    return hooks_in ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_pelvaro_mdx_lib_MDXTransparentFileEnc_nativeUpdateVaults(
        JNIEnv *env, jclass cls, jbyteArray key, jbyteArray key2) {
    (void) cls;
    jbyteArray use = key2 != NULL ? key2 : key;
    if (use == NULL) {
        return;
    }
    jsize n = (*env)->GetArrayLength(env, use);
    if (n <= 0) {
        return;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, use, NULL);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < 32; i++) {
        vault_key[i] = (uint8_t) bytes[i % n];
    }
    have_key = 1;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, use, bytes, JNI_ABORT);
}
