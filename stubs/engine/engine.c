/*
 * Stand-in for the app's native audio engine (libEZVoice). The real engine is not rebuilt: this
 * plain replacement does no signal processing and opens no audio device. It keeps the engine's
 * values, lists and files so that the Java code's jobs run through it: parameters are kept and
 * echoed (the session's name as text 19 when a song is loaded or a take saved), songs are WAV
 * files in the song-list folder, presets are text files of "parameter value" lines in the presets
 * folder, and Idle() moves playback and grows a take (silence: there is no microphone).
 */
#include <dirent.h>
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define PARAMS 256
#define PATH 4096
#define TICK 0.05f
#define RATE 44100

static float values[PARAMS];
static char working_dir[PATH], presets_dir[PATH], songs_dir[PATH];
static char session[PATH];      /* name of the session being made, "" when none */
static int session_saved;
static int session_recorded;    /* the session is a take made here, so its file is written here */

static jobject engine_obj;
static jmethodID on_command, on_param, on_text, on_params, on_status, on_progress;

static const struct { const char *name, *description; int effect, slot; } effects[] = {
    {"tune", "Tune", 51, 50},    {"morph", "Morph", 52, 50},   {"choir", "Choir", 53, 50},
    {"eq", "EQ", 78, 77},        {"filter", "Filter", 79, 77}, {"level", "Level", 80, 77},
    {"chorus", "Chorus", 93, 92}, {"delay", "Delay", 94, 92},   {"reverb", "Reverb", 95, 92},
};

static void command(JNIEnv *env, int id) { (*env)->CallVoidMethod(env, engine_obj, on_command, id); }

static void echo(JNIEnv *env, int id) {
    (*env)->CallVoidMethod(env, engine_obj, on_param, id, (jfloat) values[id]);
}

static void echo_text(JNIEnv *env, int id, const char *text) {
    jstring s = (*env)->NewStringUTF(env, text);
    (*env)->CallVoidMethod(env, engine_obj, on_text, id, s);
    (*env)->DeleteLocalRef(env, s);
}

/* Keeps a value and echoes it when it changed (always when force is set). */
static void set_value(JNIEnv *env, int id, float value, int force) {
    if (id < 0 || id >= PARAMS) return;
    int changed = values[id] != value;
    values[id] = value;
    if (changed || force) echo(env, id);
}

static int is_meter(int id) { return id == 55 || id == 90 || id == 91 || id == 129 || id == 130 || id == 131; }

/* ---- files ---- */

typedef struct { char name[256]; struct timespec time; } entry;

static int by_time(const void *a, const void *b) {
    const entry *x = a, *y = b;
    if (x->time.tv_sec != y->time.tv_sec) return x->time.tv_sec < y->time.tv_sec ? -1 : 1;
    if (x->time.tv_nsec != y->time.tv_nsec) return x->time.tv_nsec < y->time.tv_nsec ? -1 : 1;
    return strcmp(x->name, y->name);
}

static int by_name(const void *a, const void *b) { return strcmp(((const entry *) a)->name, ((const entry *) b)->name); }

/* Names (without extension) of the files in dir ending in ext, by age or by name; caller frees. */
static entry *list_files(const char *dir, const char *ext, int oldest_first, int *count) {
    *count = 0;
    entry *list = NULL;
    DIR *d = dir[0] ? opendir(dir) : NULL;
    if (!d) return NULL;
    struct dirent *e;
    size_t el = strlen(ext);
    while ((e = readdir(d))) {
        size_t n = strlen(e->d_name);
        if (n <= el || n - el >= sizeof(list->name) || strcmp(e->d_name + n - el, ext)) continue;
        char path[PATH];
        struct stat st;
        snprintf(path, sizeof path, "%s%s", dir, e->d_name);
        if (stat(path, &st) || !S_ISREG(st.st_mode)) continue;
        list = realloc(list, (*count + 1) * sizeof(entry));
        memcpy(list[*count].name, e->d_name, n - el);
        list[*count].name[n - el] = 0;
        list[*count].time = st.st_mtim;
        (*count)++;
    }
    closedir(d);
    qsort(list, *count, sizeof(entry), oldest_first ? by_time : by_name);
    return list;
}

static void song_path(char *out, const char *name) { snprintf(out, PATH, "%s%s.wav", songs_dir, name); }
static void preset_path(char *out, const char *name) { snprintf(out, PATH, "%s%s.preset", presets_dir, name); }

static int exists(const char *path) { struct stat st; return stat(path, &st) == 0; }

/* The song's name at index in the song list, or 0 when there is none. */
static int song_at(int index, char *name) {
    int count;
    entry *list = list_files(songs_dir, ".wav", 1, &count);
    int ok = index >= 0 && index < count;
    if (ok) strcpy(name, list[index].name);
    free(list);
    return ok;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (!in) return 0;
    FILE *out = fopen(to, "wb");
    if (!out) { fclose(in); return 0; }
    char buf[8192];
    size_t n;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    fclose(in);
    fclose(out);
    return 1;
}

static void put32(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static void put16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }
static unsigned get32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24; }

/* Writes seconds of 16-bit mono silence as a WAV file. */
static void write_silence(const char *path, float seconds) {
    FILE *f = fopen(path, "wb");
    if (!f) return;
    unsigned data = (unsigned) (seconds * RATE) * 2;
    unsigned char h[44];
    memcpy(h, "RIFF", 4); put32(h + 4, 36 + data); memcpy(h + 8, "WAVEfmt ", 8);
    put32(h + 16, 16); put16(h + 20, 1); put16(h + 22, 1); put32(h + 24, RATE);
    put32(h + 28, RATE * 2); put16(h + 32, 2); put16(h + 34, 16);
    memcpy(h + 36, "data", 4); put32(h + 40, data);
    fwrite(h, 1, 44, f);
    static const char zeros[4096];
    for (unsigned left = data; left > 0;) {
        unsigned n = left < sizeof zeros ? left : sizeof zeros;
        fwrite(zeros, 1, n, f);
        left -= n;
    }
    fclose(f);
}

/* Length in seconds of a WAV file, from its fmt and data chunks; 0 when it is not one. */
static float wav_seconds(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    unsigned char h[12], c[8], fmt[16];
    float seconds = 0;
    unsigned byte_rate = 0;
    if (fread(h, 1, 12, f) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4)) {
        while (fread(c, 1, 8, f) == 8) {
            unsigned size = get32(c + 4);
            if (!memcmp(c, "fmt ", 4) && size >= 16 && fread(fmt, 1, 16, f) == 16) {
                byte_rate = get32(fmt + 8);
                fseek(f, size - 16 + (size & 1), SEEK_CUR);
            } else if (!memcmp(c, "data", 4)) {
                if (byte_rate) seconds = (float) size / byte_rate;
                break;
            } else {
                fseek(f, size + (size & 1), SEEK_CUR);
            }
        }
    }
    fclose(f);
    return seconds;
}

/* name, or "name 1", "name 2" ... when a song has that name already. */
static void unique_song(const char *name, char *out) {
    char path[PATH];
    snprintf(out, 256, "%s", name);
    for (int i = 1; song_path(path, out), exists(path); i++) snprintf(out, 256, "%s %d", name, i);
}

static void string_copy(char *out, size_t size, JNIEnv *env, jstring s) {
    out[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* ---- songs and sessions ---- */

static void select_song(JNIEnv *env, int index) {
    char name[256], path[PATH];
    values[19] = index;
    echo(env, 19);
    if (song_at(index, name)) {
        song_path(path, name);
        set_value(env, 26, wav_seconds(path), 1);
        set_value(env, 25, 0, 1);
        set_value(env, 30, 1, 1);
    } else {
        set_value(env, 30, 0, 1);
    }
}

static void write_take(void) {
    char path[PATH];
    if (session[0] && session_recorded) {
        song_path(path, session);
        write_silence(path, values[26]);
    }
}

static void new_session(JNIEnv *env, const char *name) {
    char unique[256], path[PATH];
    unique_song(name, unique);
    song_path(path, unique);
    write_silence(path, 0);
    strcpy(session, unique);
    session_saved = 0;
    session_recorded = 1;
    set_value(env, 26, 0, 1);
    set_value(env, 25, 0, 1);
    echo_text(env, 17, unique);
    command(env, 21);
}

static void load_song(JNIEnv *env, const char *file) {
    char name[256], unique[256], path[PATH];
    const char *base = strrchr(file, '/');
    snprintf(name, sizeof name, "%s", base ? base + 1 : file);
    char *dot = strrchr(name, '.');
    if (dot && dot != name) *dot = 0;
    unique_song(name, unique);
    song_path(path, unique);
    if (!copy_file(file, path)) return;
    strcpy(session, unique);
    session_saved = 0;
    session_recorded = 0;
    set_value(env, 26, wav_seconds(path), 1);
    set_value(env, 25, 0, 1);
    echo_text(env, 18, file);
    echo_text(env, 19, session);
    command(env, 21);
}

static void save_session(JNIEnv *env, const char *name) {
    char from[PATH], to[PATH];
    if (!session[0]) return;
    write_take();
    song_path(from, session);
    song_path(to, name);
    if (strcmp(from, to) && (exists(to) || rename(from, to))) return;
    snprintf(session, sizeof session, "%s", name);
    session_saved = 1;
    echo_text(env, 19, session);
    command(env, 21);
}

static void drop_take(JNIEnv *env) {
    char path[PATH];
    values[116] = values[117] = 0;
    set_value(env, 30, 0, 0);
    if (session[0] && !session_saved) {
        song_path(path, session);
        remove(path);
        session[0] = 0;
        set_value(env, 19, -1, 0);
        command(env, 21);
    }
    session[0] = 0;
}

static void clone_song(JNIEnv *env, const char *name) {
    char from[PATH], to[PATH], source[256];
    if (!song_at((int) values[19], source)) return;
    song_path(from, source);
    song_path(to, name);
    if (exists(to) || !copy_file(from, to)) return;
    command(env, 21);
}

static void delete_song(JNIEnv *env, int index) {
    char name[256], path[PATH];
    if (!song_at(index, name)) return;
    song_path(path, name);
    remove(path);
    if (!strcmp(name, session)) session[0] = 0;
    if ((int) values[19] == index) {
        set_value(env, 30, 0, 0);
        set_value(env, 19, -1, 0);
    } else if ((int) values[19] > index) {
        set_value(env, 19, values[19] - 1, 0);
    }
    command(env, 21);
}

static void share_song(JNIEnv *env) {
    char name[256], from[PATH], to[PATH];
    if (!song_at((int) values[19], name)) return;
    set_value(env, 125, 0, 1);
    (*env)->CallVoidMethod(env, engine_obj, on_status, 125, JNI_TRUE);
    song_path(from, name);
    snprintf(to, sizeof to, "%s%s.wav", working_dir, name);
    int ok = copy_file(from, to);
    (*env)->CallVoidMethod(env, engine_obj, on_progress, 125, (jfloat) 1);
    (*env)->CallVoidMethod(env, engine_obj, on_status, 125, JNI_FALSE);
    set_value(env, 125, -1, 1);
    echo_text(env, 128, ok ? to : "");
}

/* ---- presets ---- */

static int preset_value(int id) {
    return (id >= 50 && id <= 108) && !is_meter(id);
}

static void save_preset(JNIEnv *env, const char *name) {
    char path[PATH];
    preset_path(path, name);
    FILE *f = fopen(path, "w");
    if (!f) return;
    for (int id = 50; id <= 108; id++)
        if (preset_value(id)) fprintf(f, "%d %g\n", id, values[id]);
    fclose(f);
    command(env, 40);
}

static void load_preset(JNIEnv *env, const char *name) {
    char path[PATH];
    int id;
    float value;
    preset_path(path, name);
    FILE *f = fopen(path, "r");
    if (!f) return;
    while (fscanf(f, "%d %f", &id, &value) == 2)
        if (preset_value(id)) set_value(env, id, value, 1);
    fclose(f);
}

static void delete_preset(JNIEnv *env, int index) {
    int count;
    char path[PATH];
    entry *list = list_files(presets_dir, ".preset", 0, &count);
    if (index >= 0 && index < count) {
        preset_path(path, list[index].name);
        remove(path);
        command(env, 40);
    }
    free(list);
}

/* ---- lists ---- */

static void append(char **buf, size_t *len, size_t *cap, const char *s) {
    size_t n = strlen(s);
    if (*len + n + 1 > *cap) {
        *cap = (*len + n + 1) * 2;
        *buf = realloc(*buf, *cap);
    }
    memcpy(*buf + *len, s, n + 1);
    *len += n;
}

static void append_string(char **buf, size_t *len, size_t *cap, const char *s) {
    char c[3] = {0};
    append(buf, len, cap, "\"");
    for (; *s; s++) {
        c[0] = *s; c[1] = 0;
        if (*s == '"' || *s == '\\') { c[0] = '\\'; c[1] = *s; }
        append(buf, len, cap, c);
    }
    append(buf, len, cap, "\"");
}

static jstring read_list(JNIEnv *env, int id) {
    size_t len = 0, cap = 256;
    char *buf = malloc(cap), item[512];
    buf[0] = 0;
    if (id == 48) {
        append(&buf, &len, &cap, "{\"effects\":{\"list\":[");
        for (size_t i = 0; i < sizeof effects / sizeof *effects; i++) {
            append(&buf, &len, &cap, i ? ",{\"name\":" : "{\"name\":");
            append_string(&buf, &len, &cap, effects[i].name);
            append(&buf, &len, &cap, ",\"description\":");
            append_string(&buf, &len, &cap, effects[i].description);
            snprintf(item, sizeof item, ",\"effect\":%d,\"slot\":%d}", effects[i].effect, effects[i].slot);
            append(&buf, &len, &cap, item);
        }
    } else if (id == 21 || id == 40) {
        int count;
        entry *list = id == 21 ? list_files(songs_dir, ".wav", 1, &count) : list_files(presets_dir, ".preset", 0, &count);
        append(&buf, &len, &cap, id == 21 ? "{\"songs\":{\"list\":[" : "{\"presets\":{\"list\":[");
        for (int i = 0; i < count; i++) {
            append(&buf, &len, &cap, i ? ",{\"name\":" : "{\"name\":");
            append_string(&buf, &len, &cap, list[i].name);
            append(&buf, &len, &cap, "}");
        }
        free(list);
    } else {
        free(buf);
        return NULL;
    }
    append(&buf, &len, &cap, "]}}");
    jstring result = (*env)->NewStringUTF(env, buf);
    free(buf);
    return result;
}

/* ---- JNI ---- */

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_soltarix_android_ezvoice_EngineWrapper_##name

NATIVE(void, InitEngine)(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    engine_obj = (*env)->NewGlobalRef(env, self);
    on_command = (*env)->GetMethodID(env, cls, "OnAppEngineCommand", "(I)V");
    on_param = (*env)->GetMethodID(env, cls, "OnAppEngineParameterUpdated", "(IF)V");
    on_text = (*env)->GetMethodID(env, cls, "OnAppEngineParameterTextUpdated", "(ILjava/lang/String;)V");
    on_params = (*env)->GetMethodID(env, cls, "OnAppEngineParametersUpdated", "(IFF)V");
    on_status = (*env)->GetMethodID(env, cls, "OnUpdateProgressStatus", "(IZ)V");
    on_progress = (*env)->GetMethodID(env, cls, "OnUpdateProgressValue", "(IF)V");
    memset(values, 0, sizeof values);
    values[19] = values[50] = values[77] = values[92] = values[112] = values[125] = -1;
    values[24] = values[114] = 0.5f;
    values[133] = values[134] = 0.5f;
    session[0] = 0;
}

NATIVE(void, SetParameter)(JNIEnv *env, jobject self, jint id, jfloat value) {
    if (id < 0 || id >= PARAMS) return;
    if (id == 19) {
        select_song(env, (int) value);
    } else if (id == 23) {
        delete_song(env, (int) value);
    } else if (id == 42) {
        delete_preset(env, (int) value);
    } else if (id == 117 && value == 0 && values[116] == 1) {
        values[116] = 0;
        set_value(env, 117, 0, 0);
        write_take();
    } else if (is_meter(id)) {
        set_value(env, id, 0, 0);
    } else {
        set_value(env, id, value, 0);
    }
}

NATIVE(void, SetParameterText)(JNIEnv *env, jobject self, jint id, jstring text) {
    char value[PATH];
    string_copy(value, sizeof value, env, text);
    switch (id) {
    case 13: {
        snprintf(working_dir, sizeof working_dir, "%s", value);
        /* The song list is the folder SongList beside the working directory. */
        size_t n = strlen(value);
        while (n > 0 && value[n - 1] == '/') n--;
        while (n > 0 && value[n - 1] != '/') n--;
        value[n] = 0;
        snprintf(songs_dir, sizeof songs_dir, "%sSongList/", value);
        mkdir(songs_dir, 0755);
        break;
    }
    case 14: snprintf(presets_dir, sizeof presets_dir, "%s", value); break;
    case 17: new_session(env, value); break;
    case 18: load_song(env, value); break;
    case 20: save_session(env, value); break;
    case 22: clone_song(env, value); break;
    case 43: save_preset(env, value); break;
    case 44: load_preset(env, value); break;
    case 116: echo_text(env, 116, value); break;
    default: break;
    }
}

NATIVE(void, SetParameters)(JNIEnv *env, jobject self, jint id, jfloat a, jfloat b) {
    (*env)->CallVoidMethod(env, engine_obj, on_params, id, a, b);
}

NATIVE(void, SetParametersText)(JNIEnv *env, jobject self, jint id, jstring a, jstring b) {
}

NATIVE(void, DoCommand)(JNIEnv *env, jobject self, jint id) {
    static const int transport[] = {19, 24, 25, 26, 30}, recording[] = {110, 114, 115, 127};
    if (id >= 0 && id <= 2) {
        int first = id == 0 ? 50 : id == 1 ? 77 : 92, last = id == 0 ? 76 : id == 1 ? 91 : 108;
        for (int p = first; p <= last; p++) echo(env, p);
        command(env, id);
    } else if (id == 3) {
        for (int i = 0; i < 5; i++) echo(env, transport[i]);
    } else if (id == 4) {
        for (int i = 0; i < 4; i++) echo(env, recording[i]);
    } else if (id == 109) {
        share_song(env);
    } else if (id == 111) {
        drop_take(env);
    } else if (id != 16) {
        command(env, id);
    }
}

NATIVE(jfloat, GetRuntimeParameter)(JNIEnv *env, jobject self, jint id) {
    return id >= 0 && id < PARAMS ? values[id] : 0;
}

NATIVE(void, Idle)(JNIEnv *env, jobject self) {
    if (values[116] == 1 && values[117] == 1) {
        set_value(env, 26, values[26] + TICK, 0);
    } else if (values[30] == 1) {
        if (values[26] <= 0 || values[25] + TICK / values[26] >= 1) {
            set_value(env, 30, 0, 0);
            set_value(env, 25, 0, 0);
        } else {
            set_value(env, 25, values[25] + TICK / values[26], 0);
        }
    }
}

NATIVE(void, GetWaveform)(JNIEnv *env, jobject self, jobject buffer, jint id, jint start, jint count) {
    signed char *data = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    if (data && count > 0) memset(data, 0, count < capacity ? count : capacity);
}

NATIVE(jstring, ReadList)(JNIEnv *env, jobject self, jint id) { return read_list(env, id); }

NATIVE(void, launchApp)(JNIEnv *env, jobject self, jstring app, jstring dir) {}

NATIVE(void, alertDismissed)(JNIEnv *env, jobject self, jlong message, jint button) {}

NATIVE(void, deliverMessage)(JNIEnv *env, jobject self, jlong message) {}
