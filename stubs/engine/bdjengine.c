/*
 * STAND-IN for the native player engine (not the engine itself).
 *
 * The real engine is a host program that is not rebuilt here. This plain JNI library only lets
 * the project's Java code run: it implements every `native` method of com.cl.bdj.helper,
 * keeps the state the Java side sets and reads back, answers disc and title questions from a
 * small text description of a disc, and writes each call with its arguments and result to a
 * log. It decodes no media, plays nothing and renders nothing: drawing commands are logged,
 * images and fonts are handles with sizes, media time is a clock started by "play".
 * Engine events (host command 15) are never sent from here; the host types them.
 * The screen size (pSetScreenSize; the example host sets it before passing command 9) is the
 * size of the graphics and background planes. A file's integrity (pCheckIntegrity) is whether
 * it is there and readable. Stream coding types: video and PiP video 12 (MPEG-4 AVC), primary
 * and secondary audio 1, PG 13; primary and secondary audio and PG streams have the
 * description's languages.
 *
 * Build: gcc -shared -fPIC -O1 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *            -o <out>/libbdjengine.so stubs/engine/bdjengine.c
 * Load:  BDJCFacade.initNativeLib("<out>/libbdjengine.so")
 *
 * Settings (environment):
 *   BDJ_DISC         disc description file (default stubs/disc/disc.txt)
 *   BDJ_DISC_ROOT    disc root (storage root 1), overrides the description's "root 1"
 *   BDJ_ENGINE_LOG   log file, one line per call; "-" = stderr; unset = no log
 *   BDJ_REG_<key>    host registry values read by CUtil.pGetRegistryInt/String
 *                    (e.g. BDJ_REG_LogThreshold=5); unset = the caller's default
 *
 * Disc description: one entry a line, blank-separated fields, '#' starts a comment.
 *   discid   <32 hex digits>
 *   disctype <n>                       disc type bits (default 0: no online check)
 *   havi     <id>                      initial HAVi config: 1 1920x1080, 2 1280x720, 3/4 720x576,
 *                                      5 720x480, 6 960x540 (default 1)
 *   video    <w> <h>                   size of the disc's video (default 1920 1080; SD, e.g.
 *                                      720 480, lets a drip-feed player start)
 *   network  <0|1>                     1 = the player's network is ready for online use
 *                                      (request 9 isReady; default 0)
 *   root     <1-4> <path>              storage roots: 1 disc (holds BDMV/), 2 persistent,
 *                                      3 binding unit, 4 other; relative paths are taken from the
 *                                      folder of the description (default <folder>/storage<n>);
 *                                      2-4 are created if missing
 *   access   <dir>[;<dir>...]          dirs under root 1 that apps may read ("." = root 1)
 *   certdir  <dir>                     folder of the root certificates app.discroot.crt and
 *                                      bu.discroot.crt (default <root 1>/CERTIFICATE); relative
 *                                      paths as for root
 *   title    <num> <type> <auto> <playlist>...
 *                                      type 1 HDMV movie, 2 HDMV interactive, 3 BD-J movie,
 *                                      4 BD-J interactive; auto 1 = first playlist starts by
 *                                      itself; playlists accessible from the title, the first
 *                                      is the default one. The first title line is the current
 *                                      title at start (0 = top menu, 65535 = first play).
 *   app      <org> <app> <control> <binding> <priority> <base dir> <classpath ext|-> <class>
 *            [param...]                an app of the last title; ids in hex (0x..) or decimal;
 *                                      control 1 = autostart, 2 = present; binding 0 unbound,
 *                                      1 disc bound, 3 title and disc bound; base dir "00000"
 *                                      = BDMV/JAR/00000.jar (more after 5 chars = dir in jar)
 *   playlist <nnnnn> <duration ms> <audio langs|-> <subtitle langs|->
 *            [<angles> <PiP videos> <secondary audio langs|->]
 *                                      langs comma-separated ISO 639-2, e.g. eng,jpn; angles
 *                                      per item (default 1), secondary video streams and
 *                                      secondary audio languages (default none), counted as
 *                                      the play items' PiP video and secondary audio components
 *   item     <start ms>                a play item of the last playlist (ids from 0)
 *   mark     <time ms> [type]          a mark of the last playlist (ids from 0; type 1 entry
 *                                      mark (default), 2 link point)
 * The description is read again when the VFS state becomes stable (pSetVFSState(1), host
 * command 16 1), so a run can change it (e.g. add titles); the current title stays.
 */
#define _XOPEN_SOURCE 700
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>

#define API(r) JNIEXPORT r JNICALL
#define AD(n) Java_com_cl_bdj_helper_AppsDatabaseHelper_##n
#define MC(n) Java_com_cl_bdj_helper_BDJMediaControlHelper_##n
#define MS(n) Java_com_cl_bdj_helper_BDJMessageHelper_##n
#define PC(n) Java_com_cl_bdj_helper_BDJPlaneControlHelper_##n
#define TI(n) Java_com_cl_bdj_helper_BDJTitleInfoHelper_##n
#define VF(n) Java_com_cl_bdj_helper_BDJVFSHelper_##n
#define CU(n) Java_com_cl_bdj_helper_CUtil_##n
#define DX(n) Java_com_cl_bdj_helper_DxHelper_##n
#define FA(n) Java_com_cl_bdj_helper_FAAManager_##n
#define RA(n) Java_com_cl_bdj_helper_RegisterAccessHelper_##n
#define IN pthread_mutex_lock(&mx)
#define OUT(...) do { lg(__VA_ARGS__); pthread_mutex_unlock(&mx); } while (0)
#define B(x) ((x) ? "true" : "false")
#define NS 1000000LL
#define UNSET 65535.0f

/* ---- disc description ---- */
typedef struct { int org, id, ctl, bind, prio; char base[64], cp[128], cls[128], par[256]; } App;
typedef struct { int num, type, aut, npl, napp; int pl[16]; App app[8]; } Title;
typedef struct { int id, nit, nmk, nang, nsv; jlong dur, it[32], mk[32]; int mt[32]; char au[64], pg[64], sa[64]; } Plist;

static Title tit[16]; static int ntit;
static Plist pls[32]; static int npls;
static char discid[40] = "00000000000000000000000000000000", access_[256];
static char root[4][1024], certdir[1024];
static int disctype, havi, vw, vh, netready;

/* ---- engine state ---- */
static pthread_mutex_t mx;
static FILE *logf_;
static jlong t_start;
static int curtitle, hres, vfs = 1, keepres, metadata, pipdisp, pipfull, pipst, pipasync, pippg = 1;
static int psr[128], gpr[4096], sw = 1920, sh = 1080, saw = 16, sah = 9, vcodec = 0x9002;
static int ustyle, bgcol, ndrip, nfont;
static jlong pipt0;
static float pcs[5][16], psgain[2] = {1, 1}, span[2], faarate = 23.976f;
static int mute[3][8];
static char pref[9][8] = {"", "eng", "", "", "", "", "us", "eng", "eng"};
static char clips[32][16]; static int nclips;
static unsigned char perm[32][16];
static jlong mtn[32]; static int nmtn;
static struct { int pl, playing, still; float rate; jlong base, t0, stop; } pb = {-1, 0, 0, 1.0f, 0, 0, -1};
static struct { int on; jlong t0, start, end, dur; float gain, px, py; } ia[8];
typedef struct { int id, w, h, bg; jint *px; } Img;
static Img *imgs; static int nimg, cimg;
typedef struct { int used, sync, img, nbuf, w, h, mode, pos, run, shown, x, y, bw, bh; jlong t0, start, stop, frames; int idx[64]; } Faa;
static Faa faa[16];

static jlong now(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (jlong)t.tv_sec * 1000000000LL + t.tv_nsec;
}

static void lg(const char *fmt, ...)
{
    va_list a;
    if (!logf_)
        return;
    fprintf(logf_, "%9.3f ", (now() - t_start) / 1e9);
    va_start(a, fmt);
    vfprintf(logf_, fmt, a);
    va_end(a);
    fputc('\n', logf_);
    fflush(logf_);
}

/* Java string into a buffer; NULL (and "(null)" in the buffer) for a null reference. */
static char *cs(JNIEnv *e, jstring s, char *b, int n)
{
    const char *u;
    if (!s) {
        snprintf(b, n, "(null)");
        return NULL;
    }
    u = (*e)->GetStringUTFChars(e, s, NULL);
    snprintf(b, n, "%s", u ? u : "");
    if (u)
        (*e)->ReleaseStringUTFChars(e, s, u);
    return b;
}

static jstring js(JNIEnv *e, const char *s)
{
    return s ? (*e)->NewStringUTF(e, s) : NULL;
}

static jobjectArray sarr(JNIEnv *e, char **v, int n)
{
    jobjectArray a = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
    int i;
    for (i = 0; a && i < n; i++)
        (*e)->SetObjectArrayElement(e, a, i, js(e, v[i]));
    return a;
}

static jintArray iarr(JNIEnv *e, const jint *v, int n)
{
    jintArray a = (*e)->NewIntArray(e, n);
    if (a)
        (*e)->SetIntArrayRegion(e, a, 0, n, v);
    return a;
}

static jbyteArray barr(JNIEnv *e, const unsigned char *v, int n)
{
    jbyteArray a = (*e)->NewByteArray(e, n);
    if (a)
        (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)v);
    return a;
}

static jobjectArray oarr2(JNIEnv *e, const char *a, const char *b)
{
    jobjectArray r = (*e)->NewObjectArray(e, b ? 2 : 1, (*e)->FindClass(e, "java/lang/Object"), NULL);
    if (r) {
        (*e)->SetObjectArrayElement(e, r, 0, js(e, a));
        if (b)
            (*e)->SetObjectArrayElement(e, r, 1, js(e, b));
    }
    return r;
}

static int alen(JNIEnv *e, jarray a)
{
    return a ? (*e)->GetArrayLength(e, a) : -1;
}

static unsigned char *slurp(const char *path, long *n)
{
    FILE *f = path ? fopen(path, "rb") : NULL;
    unsigned char *b = NULL;
    *n = 0;
    if (!f)
        return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*n = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
        b = malloc(*n + 1);
        if (b && fread(b, 1, *n, f) != (size_t)*n) {
            free(b);
            b = NULL;
        }
    }
    fclose(f);
    return b;
}

static void mkdirs(const char *p)
{
    char b[1024], *s;
    snprintf(b, sizeof b, "%s", p);
    for (s = b + 1; *s; s++)
        if (*s == '/') {
            *s = 0;
            mkdir(b, 0755);
            *s = '/';
        }
    mkdir(b, 0755);
}

/* "<root 1><rel>", rel starting with '/' */
static const char *dpath(const char *rel, char *b, int n)
{
    snprintf(b, n, "%s%s%s", root[0], rel[0] == '/' ? "" : "/", rel);
    return b;
}

static const char *cpath(const char *name, char *b, int n)
{
    snprintf(b, n, "%s%s/%s", certdir[0] ? certdir : root[0], certdir[0] ? "" : "/CERTIFICATE", name);
    return b;
}

/* ---- description lookups ---- */
static Title *ftitle(int n)
{
    int i;
    for (i = 0; i < ntit; i++)
        if (tit[i].num == n)
            return &tit[i];
    return NULL;
}

static Plist *fpl(int id)
{
    int i;
    for (i = 0; i < npls; i++)
        if (pls[i].id == id)
            return &pls[i];
    return NULL;
}

static Plist *fpls(const char *s)
{
    return s ? fpl(atoi(s)) : NULL;
}

static App *fapp(int org, int id)
{
    Title *t = ftitle(curtitle);
    int i;
    for (i = 0; t && i < t->napp; i++)
        if (t->app[i].org == org && t->app[i].id == id)
            return &t->app[i];
    return NULL;
}

/* number of languages in a comma list, and the n-th (from 1) */
static int nlang(const char *l)
{
    int n = 1;
    if (!*l || !strcmp(l, "-"))
        return 0;
    for (; *l; l++)
        n += *l == ',';
    return n;
}

static char *lang(const char *l, int n, char *b)
{
    if (n < 1 || n > nlang(l))
        return NULL;
    while (--n)
        l = strchr(l, ',') + 1;
    snprintf(b, 4, "%s", l);
    return b;
}

/* playlist of a call: the one named, else the current one */
static Plist *plor(int id)
{
    Plist *p = fpl(id);
    return p ? p : fpl(pb.pl);
}

static int nstreams(Plist *p, int type)
{
    return !p ? 0 : type == 2 ? nlang(p->au) : type == 5 ? nlang(p->pg) : type == 3 ? p->nsv : type == 4 ? nlang(p->sa) : 0;
}

static int split(char *s, const char *sep, char **w, int max)
{
    char *k;
    int n = 0;
    for (s = strtok_r(s, sep, &k); s && n < max; s = strtok_r(NULL, sep, &k))
        w[n++] = s;
    return n;
}

static void load(void)
{
    const char *path = getenv("BDJ_DISC"), *r;
    char line[4096], dir[1024], *w[40], *s;
    FILE *f;
    int i, n;
    Title *t = NULL;
    Plist *p = NULL;
    /* the defaults of every description line, also when the description is read again */
    memset(tit, 0, sizeof tit);
    memset(pls, 0, sizeof pls);
    ntit = npls = disctype = netready = 0;
    havi = 1;
    vw = 1920;
    vh = 1080;
    if (!path)
        path = "stubs/disc/disc.txt";
    snprintf(dir, sizeof dir, "%s", path);
    s = strrchr(dir, '/');
    if (s)
        *s = 0;
    else
        strcpy(dir, ".");
    if (!(f = fopen(path, "r"))) {
        lg("engine: no disc description %s", path);
        return;
    }
    while (fgets(line, sizeof line, f)) {
        if ((s = strchr(line, '#')))
            *s = 0;
        n = split(line, " \t\r\n", w, 40);
        if (!n)
            continue;
        if (!strcmp(w[0], "discid") && n > 1)
            snprintf(discid, sizeof discid, "%s", w[1]);
        else if (!strcmp(w[0], "disctype") && n > 1)
            disctype = strtol(w[1], NULL, 0);
        else if (!strcmp(w[0], "havi") && n > 1)
            havi = atoi(w[1]);
        else if (!strcmp(w[0], "video") && n > 2) {
            vw = atoi(w[1]);
            vh = atoi(w[2]);
        } else if (!strcmp(w[0], "network") && n > 1)
            netready = atoi(w[1]);
        else if (!strcmp(w[0], "certdir") && n > 1)
            snprintf(certdir, sizeof certdir, "%s%s%s", w[1][0] == '/' ? "" : dir, w[1][0] == '/' ? "" : "/", w[1]);
        else if (!strcmp(w[0], "access") && n > 1)
            snprintf(access_, sizeof access_, "%s", w[1]);
        else if (!strcmp(w[0], "root") && n > 2 && (i = atoi(w[1])) >= 1 && i <= 4)
            snprintf(root[i - 1], sizeof root[0], "%s%s%s", w[2][0] == '/' ? "" : dir, w[2][0] == '/' ? "" : "/", w[2]);
        else if (!strcmp(w[0], "title") && n > 3 && ntit < 16) {
            t = &tit[ntit++];
            t->num = atoi(w[1]);
            t->type = atoi(w[2]);
            t->aut = atoi(w[3]);
            for (i = 4; i < n && t->npl < 16; i++)
                t->pl[t->npl++] = atoi(w[i]);
        } else if (!strcmp(w[0], "app") && n > 8 && t && t->napp < 8) {
            App *a = &t->app[t->napp++];
            a->org = strtol(w[1], NULL, 0);
            a->id = strtol(w[2], NULL, 0);
            a->ctl = atoi(w[3]);
            a->bind = atoi(w[4]);
            a->prio = atoi(w[5]);
            snprintf(a->base, sizeof a->base, "%s", w[6]);
            snprintf(a->cp, sizeof a->cp, "%s", strcmp(w[7], "-") ? w[7] : "");
            snprintf(a->cls, sizeof a->cls, "%s", w[8]);
            for (i = 9; i < n; i++)
                snprintf(a->par + strlen(a->par), sizeof a->par - strlen(a->par), "%s%s", i > 9 ? " " : "", w[i]);
        } else if (!strcmp(w[0], "playlist") && n > 2 && npls < 32) {
            p = &pls[npls++];
            p->id = atoi(w[1]);
            p->dur = atoll(w[2]) * NS;
            snprintf(p->au, sizeof p->au, "%s", n > 3 ? w[3] : "-");
            snprintf(p->pg, sizeof p->pg, "%s", n > 4 ? w[4] : "-");
            p->nang = n > 5 ? atoi(w[5]) : 1;
            p->nsv = n > 6 ? atoi(w[6]) : 0;
            snprintf(p->sa, sizeof p->sa, "%s", n > 7 ? w[7] : "-");
        } else if (!strcmp(w[0], "item") && n > 1 && p && p->nit < 32)
            p->it[p->nit++] = atoll(w[1]) * NS;
        else if (!strcmp(w[0], "mark") && n > 1 && p && p->nmk < 32) {
            p->mt[p->nmk] = n > 2 ? atoi(w[2]) : 1;
            p->mk[p->nmk++] = atoll(w[1]) * NS;
        } else
            lg("engine: %s: unknown line \"%s\"", path, w[0]);
    }
    fclose(f);
    if ((r = getenv("BDJ_DISC_ROOT")))
        snprintf(root[0], sizeof root[0], "%s", r);
    for (i = 0; i < 4; i++) {
        if (!root[i][0])
            snprintf(root[i], sizeof root[0], "%s/storage%d", dir, i + 1);
        if (i)
            mkdirs(root[i]);
        if (realpath(root[i], line))
            snprintf(root[i], sizeof root[0], "%s", line);
    }
    if (ntit)
        curtitle = tit[0].num;
}

/* ---- registers, derived from the playback state where they mirror it ---- */
static jlong dur(void)
{
    Plist *p = fpl(pb.pl);
    return p ? p->dur : 0;
}

static jlong mtime(void)
{
    jlong t = pb.base;
    if (pb.playing && !pb.still)
        t += (jlong)((now() - pb.t0) * (double)pb.rate);
    if (t < 0)
        t = 0;
    if (t > dur())
        t = dur();
    if (pb.stop >= 0 && pb.rate > 0 && t > pb.stop)
        t = pb.stop;
    return t;
}

static void setmt(jlong t)
{
    pb.base = t;
    pb.t0 = now();
}

static int itemat(Plist *p, jlong t)
{
    int i = 0;
    while (p && i + 1 < p->nit && p->it[i + 1] <= t)
        i++;
    return p && p->nit ? i : -1;
}

static int getpsr(int n)
{
    if (n < 0 || n >= 128)
        return 0;
    if (n == 4)
        return curtitle;
    if (n == 6)
        return pb.pl < 0 ? 0 : pb.pl;
    if (n == 7)
        return itemat(fpl(pb.pl), mtime()) < 0 ? 0 : itemat(fpl(pb.pl), mtime());
    if (n == 8)
        return (int)(mtime() / 1000 * 45 / 1000);
    return psr[n];
}

static int pack(const char *l)
{
    return (l[0] << 16) | (l[0] ? l[1] << 8 : 0) | (l[0] && l[1] ? l[2] : 0);
}

/* selects stream n of a type in the PSRs; -1 if there is no such stream */
static int selstream(int type, int n)
{
    int c = type == 3 || type == 4 || type == 6 ? 255 : nstreams(fpl(pb.pl), type);
    if (n < 1 || n > c)
        return -1;
    if (type == 2)
        psr[1] = n;
    else if (type == 5)
        psr[2] = (psr[2] & ~0xFFF) | n;
    else if (type == 3)
        psr[14] = (psr[14] & ~0xFF00) | n << 8;
    else if (type == 4)
        psr[14] = (psr[14] & ~0xFF) | n;
    else
        pippg = n;
    return 0;
}

static int curstream(int type)
{
    switch (type) {
    case 2: return nstreams(fpl(pb.pl), 2) ? psr[1] & 0xFF : 0xFFFFF;
    case 3: return psr[14] >> 8 & 0xFF;
    case 4: return psr[14] & 0xFF;
    case 5: return psr[2] & 0xFFF;
    case 6: return pippg;
    }
    return 0xFFFFF;
}

static void havisize(int *w, int *h)
{
    static const int s[7][2] = {{1920, 1080}, {1920, 1080}, {1280, 720}, {720, 576}, {720, 576}, {720, 480}, {960, 540}};
    int i = havi >= 1 && havi <= 6 ? havi : 0;
    *w = s[i][0];
    *h = s[i][1];
}

static void pcreset(int pl)
{
    int i;
    for (i = 0; i < 16; i++)
        pcs[pl][i] = UNSET;
    pcs[pl][0] = (float)pl;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *r)
{
    const char *l = getenv("BDJ_ENGINE_LOG");
    pthread_mutexattr_t ma;
    int i;
    (void)vm;
    (void)r;
    pthread_mutexattr_init(&ma);
    pthread_mutexattr_settype(&ma, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&mx, &ma);
    t_start = now();
    logf_ = !l ? NULL : strcmp(l, "-") ? fopen(l, "a") : stderr;
    load();
    havisize(&sw, &sh);
    for (i = 1; i < 5; i++)
        pcreset(i);
    for (i = 0; i < 8; i++)
        ia[i].gain = 1;
    psr[1] = 1;
    psr[2] = 1;
    psr[3] = 1;
    psr[5] = 1;
    psr[13] = 255;
    psr[16] = pack(pref[7]);
    psr[17] = pack(pref[8]);
    psr[18] = pack(pref[1]);
    psr[19] = pack(pref[6]);
    psr[31] = 0x00050000;
    lg("engine: stand-in loaded; disc %s, %d titles, %d playlists, current title %d", discid, ntit, npls, curtitle);
    for (i = 0; i < 4; i++)
        lg("engine: storage root %d = %s", i + 1, root[i]);
    return JNI_VERSION_1_6;
}

/* =============== AppsDatabaseHelper (static; first int = org id, second = app id) =============== */

API(jstring) AD(pGetAppBaseDirectory)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAppBaseDirectory(0x%x, 0x%x) = %s", o, a, p ? p->base : "null");
    return js(e, p ? p->base : NULL);
}

API(jint) AD(pGetAppBinding)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAppBinding(0x%x, 0x%x) = %d", o, a, p ? p->bind : -1);
    return p ? p->bind : -1;
}

/* rows {"jar", id} for the jars of the current title's apps (base dirs and "/xxxxx" extras) */
static void addjar(char ids[][6], int *n, const char *s)
{
    int j;
    if (*s == '/')
        s++;
    for (j = 0; j < *n && strncmp(ids[j], s, 5); j++)
        ;
    if (j == *n && *n < 32 && strlen(s) >= 5)
        snprintf(ids[(*n)++], 6, "%.5s", s);
}

API(jobjectArray) AD(pGetAppCacheInfo)(JNIEnv *e, jclass c, jlong x)
{
    char ids[32][6], cp[128], *w[16];
    int n = 0, i, j, k;
    jobjectArray r;
    Title *t;
    IN;
    t = ftitle(curtitle);
    for (i = 0; t && i < t->napp; i++) {
        addjar(ids, &n, t->app[i].base);
        snprintf(cp, sizeof cp, "%s", t->app[i].cp);
        for (j = 0, k = split(cp, ";", w, 16); j < k; j++)
            if (*w[j] == '/')
                addjar(ids, &n, w[j]);
    }
    r = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "[Ljava/lang/String;"), NULL);
    for (i = 0; r && i < n; i++) {
        char *row[2] = {"jar", ids[i]};
        (*e)->SetObjectArrayElement(e, r, i, sarr(e, row, 2));
    }
    OUT("AppsDB.pGetAppCacheInfo() = %d jars%s%s", n, n ? ", first " : "", n ? ids[0] : "");
    return r;
}

API(jstring) AD(pGetAppCacheBase)(JNIEnv *e, jclass c, jlong x)
{
    char b[1100];
    IN;
    dpath("/BDMV/JAR/", b, sizeof b);
    OUT("AppsDB.pGetAppCacheBase() = %s", b);
    return js(e, b);
}

API(jstring) AD(pGetAppClassname)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAppClassname(0x%x, 0x%x) = %s", o, a, p ? p->cls : "null");
    return js(e, p ? p->cls : NULL);
}

API(jstring) AD(pGetAppClasspathExt)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAppClasspathExt(0x%x, 0x%x) = \"%s\"", o, a, p ? p->cp : "");
    return js(e, p ? p->cp : "");
}

API(jint) AD(pGetAppControlCode)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAppControlCode(0x%x, 0x%x) = %d", o, a, p ? p->ctl : -1);
    return p ? p->ctl : -1;
}

API(jint) AD(pGetAppIconFlags)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    IN;
    OUT("AppsDB.pGetAppIconFlags(0x%x, 0x%x) = 0", o, a);
    return 0;
}

API(jstring) AD(pGetAppIconLocator)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    IN;
    OUT("AppsDB.pGetAppIconLocator(0x%x, 0x%x) = \"\"", o, a);
    return js(e, "");
}

API(jstring) AD(pGetAppName)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAppName(0x%x, 0x%x) = %s", o, a, p ? p->cls : "null");
    return js(e, p ? p->cls : NULL);
}

API(jstring) AD(pGetAppNameByLang)(JNIEnv *e, jclass c, jlong x, jint o, jint a, jstring l)
{
    char b[64];
    App *p;
    IN;
    p = cs(e, l, b, sizeof b) && !strcmp(b, "eng") ? fapp(o, a) : NULL;
    OUT("AppsDB.pGetAppNameByLang(0x%x, 0x%x, %s) = %s", o, a, b, p ? p->cls : "null");
    return js(e, p ? p->cls : NULL);
}

API(jobjectArray) AD(pGetAppParameters)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    char b[256], *v[32];
    int n;
    App *p;
    IN;
    p = fapp(o, a);
    snprintf(b, sizeof b, "%s", p ? p->par : "");
    OUT("AppsDB.pGetAppParameters(0x%x, 0x%x) = [%s]", o, a, b);
    n = split(b, " ", v, 32);
    return sarr(e, v, n);
}

API(jint) AD(pGetAppPriority)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAppPriority(0x%x, 0x%x) = %d", o, a, p ? p->prio : 0);
    return p ? p->prio : 0;
}

API(jint) AD(pGetAvailableAppCount)(JNIEnv *e, jclass c, jlong x)
{
    Title *t;
    IN;
    t = ftitle(curtitle);
    OUT("AppsDB.pGetAvailableAppCount() = %d", t ? t->napp : 0);
    return t ? t->napp : 0;
}

/* all apps of the description are BD-J apps, application type 1 */
API(jobjectArray) AD(pGetAvailableAppIDs)(JNIEnv *e, jclass c, jlong x, jint type)
{
    jclass k = (*e)->FindClass(e, "org/dvb/application/AppID");
    jmethodID m = k ? (*e)->GetMethodID(e, k, "<init>", "(II)V") : NULL;
    jobjectArray r = NULL;
    Title *t;
    int i, n;
    if (!m)
        (*e)->ExceptionClear(e);
    IN;
    t = ftitle(curtitle);
    n = t && type == 1 ? t->napp : 0;
    if (m)
        r = (*e)->NewObjectArray(e, n, k, NULL);
    for (i = 0; r && i < n; i++)
        (*e)->SetObjectArrayElement(e, r, i, (*e)->NewObject(e, k, m, t->app[i].org, t->app[i].id));
    OUT("AppsDB.pGetAvailableAppIDs(%d) = %d apps%s", type, r ? n : -1, m ? "" : " (no AppID class)");
    return r;
}

API(jobjectArray) AD(pGetAvailableAppNameLangs)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    char *v[1] = {"eng"};
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetAvailableAppNameLangs(0x%x, 0x%x) = [%s]", o, a, p ? "eng" : "");
    return sarr(e, v, p ? 1 : 0);
}

/* DER of app.discroot.crt in the certificate folder, null when absent */
API(jbyteArray) AD(pGetCurrentRootCert)(JNIEnv *e, jclass c, jlong x)
{
    char b[1100];
    long n;
    unsigned char *d;
    jbyteArray r;
    IN;
    d = slurp(cpath("app.discroot.crt", b, sizeof b), &n);
    r = d ? barr(e, d, n) : NULL;
    free(d);
    OUT("AppsDB.pGetCurrentRootCert() = %ld bytes", d ? n : -1);
    return r;
}

API(jstring) AD(pGetDefaultFontFileName)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("AppsDB.pGetDefaultFontFileName() = 00000");
    return js(e, "00000");
}

API(jstring) AD(pGetFileAccessInfo)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("AppsDB.pGetFileAccessInfo() = \"%s\"", access_);
    return js(e, access_);
}

API(jint) AD(pGetInitHAVIConfigId)(JNIEnv *e, jclass c, jlong x, jint t)
{
    IN;
    OUT("AppsDB.pGetInitHAVIConfigId(%d) = %d", t, havi);
    return havi;
}

API(jboolean) AD(pGetIsDiscBound)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetIsDiscBound(0x%x, 0x%x) = %s", o, a, B(p && p->bind & 1));
    return p && p->bind & 1;
}

API(jboolean) AD(pGetIsTitleBound)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pGetIsTitleBound(0x%x, 0x%x) = %s", o, a, B(p && p->bind & 2));
    return p && p->bind & 2;
}

API(jboolean) AD(pHasApp)(JNIEnv *e, jclass c, jlong x, jint o, jint a)
{
    App *p;
    IN;
    p = fapp(o, a);
    OUT("AppsDB.pHasApp(0x%x, 0x%x) = %s", o, a, B(p));
    return p != NULL;
}

/* =============== BDJMediaControlHelper (instance) =============== */

API(jint) MC(pActivateVideo)(JNIEnv *e, jobject o, jlong x, jboolean a, jboolean b)
{
    IN;
    OUT("Media.pActivateVideo(%s, %s) = 0", B(a), B(b));
    return 0;
}

API(jboolean) MC(pDeallocate)(JNIEnv *e, jobject o, jlong x, jint t)
{
    IN;
    OUT("Media.pDeallocate(%d) = true", t);
    return JNI_TRUE;
}

API(jint) MC(pDispalyVideoDripPlane)(JNIEnv *e, jobject o, jlong x, jboolean a)
{
    IN;
    OUT("Media.pDispalyVideoDripPlane(%s) = 0", B(a));
    return 0;
}

API(jint) MC(pDrawBackgroundImage)(JNIEnv *e, jobject o, jlong x, jint h, jint px, jint py, jint w, jint ht, jint argb)
{
    IN;
    bgcol = argb;
    OUT("Media.pDrawBackgroundImage(img %d, %d, %d, %dx%d, fill #%08x) = 0", h, px, py, w, ht, argb);
    return 0;
}

API(jint) MC(pDripFeedData)(JNIEnv *e, jobject o, jlong x, jbyteArray d)
{
    IN;
    ndrip++;
    OUT("Media.pDripFeedData(%d bytes) = 0 (frame %d)", alen(e, d), ndrip);
    return 0;
}

API(jstring) MC(pGetAudioLanguage)(JNIEnv *e, jobject o, jlong x, jint n)
{
    char b[4], *l;
    Plist *p;
    IN;
    p = fpl(pb.pl);
    l = p ? lang(p->au, n, b) : NULL;
    OUT("Media.pGetAudioLanguage(%d) = %s", n, l ? l : "null");
    return js(e, l);
}

API(jboolean) MC(pGetBDJMetadataOn)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetBDJMetadataOn() = %s", B(metadata));
    return (jboolean)metadata;
}

/* no text subtitles on the sample disc, so no user styles */
API(jint) MC(pGetCurrenrUserStyle)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetCurrenrUserStyle() = %d", ustyle);
    return ustyle;
}

API(jint) MC(pGetCurrentAngleNum)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetCurrentAngleNum() = %d", psr[3]);
    return psr[3];
}

API(jlong) MC(pGetCurrentMediaNanosecond)(JNIEnv *e, jobject o, jlong x)
{
    jlong t;
    IN;
    t = mtime();
    OUT("Media.pGetCurrentMediaNanosecond() = %lld", (long long)t);
    return t;
}

API(jfloatArray) MC(pGetCurrentSpeed)(JNIEnv *e, jobject o, jlong x)
{
    jfloatArray a = (*e)->NewFloatArray(e, 1);
    float r;
    IN;
    r = pb.still ? 0 : pb.rate;
    if (a)
        (*e)->SetFloatArrayRegion(e, a, 0, 1, &r);
    OUT("Media.pGetCurrentSpeed() = [%g]", r);
    return a;
}

API(jint) MC(pGetCurrentStreamNumber)(JNIEnv *e, jobject o, jlong x, jint t)
{
    int r;
    IN;
    r = curstream(t);
    OUT("Media.pGetCurrentStreamNumber(type %d) = %d", t, r);
    return r;
}

API(jint) MC(pGetCurrentSTStreamType)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetCurrentSTStreamType() = 1 (PG)");
    return 1;
}

static int iaon(int s)
{
    if (s < 0 || s > 7)
        return 0;
    if (ia[s].on && ia[s].dur >= 0) {
        jlong end = ia[s].end > 0 && ia[s].end < ia[s].dur ? ia[s].end : ia[s].dur;
        if (ia[s].start + now() - ia[s].t0 >= end)
            ia[s].on = 0;
    }
    return ia[s].on;
}

API(jlong) MC(pGetIACurrentNanosecondTime)(JNIEnv *e, jobject o, jlong x, jint s)
{
    jlong t;
    IN;
    t = iaon(s) ? ia[s].start + now() - ia[s].t0 : -1;
    OUT("Media.pGetIACurrentNanosecondTime(slot %d) = %lld", s, (long long)t);
    return t;
}

/* durations are guessed from the size as 48 kHz 16-bit stereo PCM; sound ids are unknown */
static jlong pcmdur(long n)
{
    return n < 0 ? -1 : (jlong)n * 1000000000LL / 192000;
}

API(jlong) MC(pGetInteractiveAudioDuration__J_3B)(JNIEnv *e, jobject o, jlong x, jbyteArray d)
{
    jlong r;
    IN;
    r = pcmdur(alen(e, d));
    OUT("Media.pGetInteractiveAudioDuration(%d bytes) = %lld", alen(e, d), (long long)r);
    return r;
}

API(jlong) MC(pGetInteractiveAudioDuration__JI)(JNIEnv *e, jobject o, jlong x, jint id)
{
    IN;
    OUT("Media.pGetInteractiveAudioDuration(sound %d) = -1", id);
    return -1;
}

static long fsize(const char *p)
{
    struct stat s;
    return p && stat(p, &s) == 0 ? (long)s.st_size : -1;
}

API(jlong) MC(pGetInteractiveAudioDuration__JLjava_lang_String_2)(JNIEnv *e, jobject o, jlong x, jstring p)
{
    char b[1024];
    jlong r;
    IN;
    r = pcmdur(fsize(cs(e, p, b, sizeof b)));
    OUT("Media.pGetInteractiveAudioDuration(%s) = %lld", b, (long long)r);
    return r;
}

API(jint) MC(pGetInteractiveAudioPBState)(JNIEnv *e, jobject o, jlong x, jint s)
{
    int r;
    IN;
    r = iaon(s);
    OUT("Media.pGetInteractiveAudioPBState(slot %d) = %d", s, r);
    return r;
}

static float iaval(int s, int k)
{
    return s < 0 || s > 7 ? 0 : k == 0 ? ia[s].gain : k == 1 ? ia[s].px : ia[s].py;
}

API(jfloat) MC(pGetInteractiveGainLevel)(JNIEnv *e, jobject o, jlong x, jint s)
{
    float r;
    IN;
    r = iaval(s, 0);
    OUT("Media.pGetInteractiveGainLevel(slot %d) = %g", s, r);
    return r;
}

API(jfloat) MC(pGetInteractivePanningX)(JNIEnv *e, jobject o, jlong x, jint s)
{
    float r;
    IN;
    r = iaval(s, 1);
    OUT("Media.pGetInteractivePanningX(slot %d) = %g", s, r);
    return r;
}

API(jfloat) MC(pGetInteractivePanningY)(JNIEnv *e, jobject o, jlong x, jint s)
{
    float r;
    IN;
    r = iaval(s, 2);
    OUT("Media.pGetInteractivePanningY(slot %d) = %g", s, r);
    return r;
}

API(jboolean) MC(pGetMute)(JNIEnv *e, jobject o, jlong x, jint t, jint ch)
{
    int r;
    IN;
    r = t >= 0 && t < 3 && ch >= 0 && ch < 8 && mute[t][ch];
    OUT("Media.pGetMute(type %d, channel %d) = %s", t, ch, B(r));
    return (jboolean)r;
}

API(jlongArray) MC(pGetNavSystemClock)(JNIEnv *e, jobject o, jlong x)
{
    jlongArray a = (*e)->NewLongArray(e, 2);
    jlong v[2];
    IN;
    v[0] = 0;
    v[1] = now() - t_start;
    if (a)
        (*e)->SetLongArrayRegion(e, a, 0, 2, v);
    OUT("Media.pGetNavSystemClock() = [0, %lld]", (long long)v[1]);
    return a;
}

/* next (dir 1) or previous (dir -1) mark of a type from the current media time */
static jintArray markfrom(JNIEnv *e, int type, int dir, const char *name)
{
    Plist *p;
    jlong t;
    int i, m = -1;
    jint v;
    IN;
    p = fpl(pb.pl);
    t = mtime();
    for (i = 0; p && (type == 1 || type == 2) && i < p->nmk; i++)
        if (p->mt[i] == type && (dir > 0 ? p->mk[i] > t && (m < 0 || p->mk[i] < p->mk[m])
                                         : p->mk[i] < t && (m < 0 || p->mk[i] > p->mk[m])))
            m = i;
    v = m;
    OUT("Media.%s(type %d) = %d", name, type, m);
    return m < 0 ? NULL : iarr(e, &v, 1);
}

API(jintArray) MC(pGetNextMarkId)(JNIEnv *e, jobject o, jlong x, jint type)
{
    return markfrom(e, type, 1, "pGetNextMarkId");
}

API(jintArray) MC(pGetPreviousMarkId)(JNIEnv *e, jobject o, jlong x, jint type)
{
    return markfrom(e, type, -1, "pGetPreviousMarkId");
}

API(jint) MC(pGetNumberOfAngles)(JNIEnv *e, jobject o, jlong x, jint pl, jint item)
{
    Plist *p;
    int r;
    IN;
    p = plor(pl);
    r = p ? p->nang : 1;
    OUT("Media.pGetNumberOfAngles(playlist %d, item %d) = %d", pl, item, r);
    return r;
}

API(jint) MC(pGetNumberOfStreams)(JNIEnv *e, jobject o, jlong x, jint t, jint pl, jint item)
{
    int r;
    IN;
    r = nstreams(plor(pl), t);
    OUT("Media.pGetNumberOfStreams(type %d, %d, %d) = %d", t, pl, item, r);
    return r;
}

API(jint) MC(pGetNumberOfUserStyles)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetNumberOfUserStyles() = 0");
    return 0;
}

API(jlong) MC(pGetPiPCurrentTime)(JNIEnv *e, jobject o, jlong x)
{
    jlong r;
    IN;
    r = pipasync ? now() - pipt0 : -1;
    OUT("Media.pGetPiPCurrentTime() = %lld", (long long)r);
    return r;
}

API(jboolean) MC(pGetPiPDisplay)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetPiPDisplay() = %s", B(pipdisp));
    return (jboolean)pipdisp;
}

API(jboolean) MC(pGetPiPFullScreen)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetPiPFullScreen() = %s", B(pipfull));
    return (jboolean)pipfull;
}

API(jboolean) MC(pGetPiPPGtextSTStreamValid)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetPiPPGtextSTStreamValid() = %s", B(pipst));
    return (jboolean)pipst;
}

API(jboolean) MC(pGetPiPSyncedDuringTrickPlay)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetPiPSyncedDuringTrickPlay() = false");
    return JNI_FALSE;
}

/* callers pass the info type first: 4097 duration, 4098 time of {item, mark} (65535 or -1 =
   none; null args = duration), 4099 item at time {t}, 4100 masked UO table of {item} */
API(jlong) MC(pGetPlayListInfo)(JNIEnv *e, jobject o, jlong x, jint type, jint pl, jlongArray args)
{
    jlong a[2] = {-1, -1}, r = -1;
    int n = alen(e, args);
    Plist *p;
    IN;
    p = fpl(pl);
    if (n > 0)
        (*e)->GetLongArrayRegion(e, args, 0, n < 2 ? n : 2, a);
    if (p && (type == 4097 || (type == 4098 && n < 0)))
        r = p->dur;
    else if (p && type == 4098)
        r = a[1] >= 0 && a[1] < p->nmk ? p->mk[a[1]] : a[0] >= 0 && a[0] < p->nit ? p->it[a[0]] : 0;
    else if (p && type == 4099 && n > 0)
        r = itemat(p, a[0]);
    else if (p && type == 4100)
        r = 0;
    OUT("Media.pGetPlayListInfo(%d, playlist %d, [%lld, %lld]) = %lld", type, pl, (long long)a[0], (long long)a[1], (long long)r);
    return r;
}

API(jint) MC(pGetPlayListPlaybackType)(JNIEnv *e, jobject o, jlong x, jint pl)
{
    IN;
    OUT("Media.pGetPlayListPlaybackType(%d) = 0", pl);
    return 0;
}

API(jfloat) MC(pGetPSAudioGain)(JNIEnv *e, jobject o, jlong x, jint t)
{
    float r;
    IN;
    r = t == 0 || t == 1 ? psgain[t] : 0;
    OUT("Media.pGetPSAudioGain(%d) = %g", t, r);
    return r;
}

API(jstring) MC(pGetSecondaryAudioLanguage)(JNIEnv *e, jobject o, jlong x, jint n)
{
    char b[4], *l;
    Plist *p;
    IN;
    p = fpl(pb.pl);
    l = p ? lang(p->sa, n, b) : NULL;
    OUT("Media.pGetSecondaryAudioLanguage(%d) = %s", n, l ? l : "null");
    return js(e, l);
}

API(jfloat) MC(pGetSecondaryAudioPanningX)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetSecondaryAudioPanningX() = %g", span[0]);
    return span[0];
}

API(jfloat) MC(pGetSecondaryAudioPanningY)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("Media.pGetSecondaryAudioPanningY() = %g", span[1]);
    return span[1];
}

API(jobjectArray) MC(pGetStreamLanguages)(JNIEnv *e, jobject o, jlong x, jint t, jint pl, jint item)
{
    char l[32][4], *v[32];
    Plist *p;
    int i, n;
    IN;
    p = plor(pl);
    n = nstreams(p, t);
    for (i = 0; i < n && i < 32; i++)
        v[i] = lang(t == 2 ? p->au : t == 4 ? p->sa : p->pg, i + 1, l[i]);
    OUT("Media.pGetStreamLanguages(type %d, %d, %d) = %s", t, pl, item, n ? (t == 2 ? p->au : t == 4 ? p->sa : p->pg) : "[]");
    return sarr(e, v, i);
}

API(jstring) MC(pGetSTStreamLanguage)(JNIEnv *e, jobject o, jlong x, jint n)
{
    char b[4], *l;
    Plist *p;
    IN;
    p = fpl(pb.pl);
    l = p ? lang(p->pg, n, b) : NULL;
    OUT("Media.pGetSTStreamLanguage(%d) = %s", n, l ? l : "null");
    return js(e, l);
}

API(jboolean) MC(pGetSTStreamState)(JNIEnv *e, jobject o, jlong x)
{
    int r;
    IN;
    r = (psr[2] >> 31) & 1;
    OUT("Media.pGetSTStreamState() = %s", B(r));
    return (jboolean)r;
}

/* every playlist is MPEG-4 AVC; [2] = 1 when the decoder is already set to it */
API(jintArray) MC(pGetVideoStreamCodec)(JNIEnv *e, jobject o, jlong x, jint pl, jint sv, jlong t)
{
    jint v[3] = {0x9002, 0, 0};
    IN;
    v[2] = vcodec == 0x9002;
    OUT("Media.pGetVideoStreamCodec(playlist %d, %d, %lld) = [0x%x, %d, %d]", pl, sv, (long long)t, v[0], v[1], v[2]);
    return iarr(e, v, 3);
}

API(jboolean) MC(pIsPlayListExist)(JNIEnv *e, jobject o, jlong x, jint pl)
{
    Plist *p;
    IN;
    p = fpl(pl);
    OUT("Media.pIsPlayListExist(%d) = %s", pl, B(p));
    return p != NULL;
}

API(jint) MC(pLinkPlayItemInPlayList)(JNIEnv *e, jobject o, jlong x, jint item)
{
    Plist *p;
    int r = -1;
    IN;
    p = fpl(pb.pl);
    if (p && item >= 0 && item < p->nit) {
        setmt(p->it[item]);
        r = 0;
    }
    OUT("Media.pLinkPlayItemInPlayList(%d) = %d", item, r);
    return r;
}

API(jint) MC(pLoadAudioFileToBuffer)(JNIEnv *e, jobject o, jlong x, jstring p)
{
    char b[1024];
    int r;
    IN;
    r = fsize(cs(e, p, b, sizeof b)) < 0 ? -1 : 0;
    OUT("Media.pLoadAudioFileToBuffer(%s) = %d", b, r);
    return r;
}

static int iaplay(int s, jlong d, jlong start, jlong end)
{
    if (s < 0 || s > 7)
        return -1;
    ia[s].on = 1;
    ia[s].t0 = now();
    ia[s].dur = d;
    ia[s].start = start > 0 ? start : 0;
    ia[s].end = end;
    return 0;
}

API(jint) MC(pPlayInteractiveAudio__JII)(JNIEnv *e, jobject o, jlong x, jint s, jint id)
{
    int r;
    IN;
    r = iaplay(s, -1, 0, -1);
    OUT("Media.pPlayInteractiveAudio(slot %d, sound %d) = %d", s, id, r);
    return r;
}

API(jint) MC(pPlayInteractiveAudio__JI_3B)(JNIEnv *e, jobject o, jlong x, jint s, jbyteArray d)
{
    int r;
    IN;
    r = iaplay(s, pcmdur(alen(e, d)), 0, -1);
    OUT("Media.pPlayInteractiveAudio(slot %d, %d bytes) = %d", s, alen(e, d), r);
    return r;
}

API(jint) MC(pPlayInteractiveAudio__JILjava_lang_String_2)(JNIEnv *e, jobject o, jlong x, jint s, jstring p)
{
    char b[1024];
    int r;
    IN;
    r = iaplay(s, pcmdur(fsize(cs(e, p, b, sizeof b))), 0, -1);
    OUT("Media.pPlayInteractiveAudio(slot %d, %s) = %d", s, b, r);
    return r;
}

API(jint) MC(pPlayInteractiveAudioAtTime__JIIJJ)(JNIEnv *e, jobject o, jlong x, jint s, jint id, jlong a, jlong z)
{
    int r;
    IN;
    r = iaplay(s, -1, a, z);
    OUT("Media.pPlayInteractiveAudioAtTime(slot %d, sound %d, %lld, %lld) = %d", s, id, (long long)a, (long long)z, r);
    return r;
}

API(jint) MC(pPlayInteractiveAudioAtTime__JILjava_lang_String_2JJ)(JNIEnv *e, jobject o, jlong x, jint s, jstring p, jlong a, jlong z)
{
    char b[1024];
    int r;
    IN;
    r = iaplay(s, pcmdur(fsize(cs(e, p, b, sizeof b))), a, z);
    OUT("Media.pPlayInteractiveAudioAtTime(slot %d, %s, %lld, %lld) = %d", s, b, (long long)a, (long long)z, r);
    return r;
}

API(jint) MC(pPlayInteractiveAudioAtTime__JI_3BJJ)(JNIEnv *e, jobject o, jlong x, jint s, jbyteArray d, jlong a, jlong z)
{
    int r;
    IN;
    r = iaplay(s, pcmdur(alen(e, d)), a, z);
    OUT("Media.pPlayInteractiveAudioAtTime(slot %d, %d bytes, %lld, %lld) = %d", s, alen(e, d), (long long)a, (long long)z, r);
    return r;
}

/* starts playlist pl at media time t with the given stream choices (values < 1 = keep) */
static int play(int pl, jlong t, int pa, int sv, int sa, int pg)
{
    if (!fpl(pl)) {
        hres = -1;
        return -1;
    }
    pb.pl = pl;
    pb.playing = 1;
    pb.still = 0;
    pb.stop = -1;
    if (pb.rate == 0)
        pb.rate = 1;
    setmt(t);
    if (pa > 0)
        selstream(2, pa);
    if (sv > 0)
        selstream(3, sv);
    if (sa > 0)
        selstream(4, sa);
    if (pg > 0)
        selstream(5, pg);
    return 0;
}

API(jint) MC(pPlayPlayList)(JNIEnv *e, jobject o, jlong x, jint pl, jint mark, jint item, jint pv, jint pa, jint sv, jint sa, jint pg, jlong nav)
{
    Plist *p;
    jlong t = 0;
    int r;
    IN;
    p = fpl(pl);
    if (p && mark >= 0 && mark < p->nmk)
        t = p->mk[mark];
    else if (p && item >= 0 && item < p->nit)
        t = p->it[item];
    r = play(pl, t, pa, sv, sa, pg);
    OUT("Media.pPlayPlayList(playlist %d, mark %d, item %d, streams %d/%d/%d/%d/%d, nav %lld) = %d", pl, mark, item, pv, pa, sv, sa, pg, (long long)nav, r);
    return r;
}

API(jint) MC(pPlayPlayListAtTime)(JNIEnv *e, jobject o, jlong x, jint pl, jint pv, jint pa, jint sv, jint sa, jint pg, jlong t, jlong nav)
{
    int r;
    IN;
    r = play(pl, t < 0 ? 0 : t, pa, sv, sa, pg);
    OUT("Media.pPlayPlayListAtTime(playlist %d, streams %d/%d/%d/%d/%d, time %lld, nav %lld) = %d", pl, pv, pa, sv, sa, pg, (long long)t, (long long)nav, r);
    return r;
}

API(jboolean) MC(pPrefetchPlayList)(JNIEnv *e, jobject o, jlong x, jint pl)
{
    Plist *p;
    IN;
    p = fpl(pl);
    OUT("Media.pPrefetchPlayList(%d) = %s", pl, B(p));
    return p != NULL;
}

API(jint) MC(pSelectAngle)(JNIEnv *e, jobject o, jlong x, jint n)
{
    Plist *p;
    int r;
    IN;
    p = fpl(pb.pl);
    r = n >= 1 && n <= (p ? p->nang : 1) ? 0 : -1;
    if (!r)
        psr[3] = n;
    OUT("Media.pSelectAngle(%d) = %d", n, r);
    return r;
}

API(jint) MC(pSelectStream)(JNIEnv *e, jobject o, jlong x, jint t, jint n)
{
    int r;
    IN;
    r = selstream(t, n);
    OUT("Media.pSelectStream(type %d, %d) = %d", t, n, r);
    return r;
}

API(jint) MC(pSelectUserStyle)(JNIEnv *e, jobject o, jlong x, jint n)
{
    IN;
    OUT("Media.pSelectUserStyle(%d) = -1", n);
    return -1;
}

API(jint) MC(pSetBackgroundColor)(JNIEnv *e, jobject o, jlong x, jint r, jint g, jint b)
{
    IN;
    bgcol = (int)(0xFF000000u | (r & 255) << 16 | (g & 255) << 8 | (b & 255));
    OUT("Media.pSetBackgroundColor(%d, %d, %d) = 0", r, g, b);
    return 0;
}

API(jboolean) MC(pSetBDJMetadataOn)(JNIEnv *e, jobject o, jlong x, jboolean on)
{
    IN;
    metadata = on;
    OUT("Media.pSetBDJMetadataOn(%s) = true", B(on));
    return JNI_TRUE;
}

API(jint) MC(pSetInteractiveGainLevel)(JNIEnv *e, jobject o, jlong x, jint s, jfloat g)
{
    int r = s >= 0 && s < 8 ? 0 : -1;
    IN;
    if (!r)
        ia[s].gain = g;
    OUT("Media.pSetInteractiveGainLevel(slot %d, %g) = %d", s, g, r);
    return r;
}

API(jint) MC(pSetInteractivePanningControl)(JNIEnv *e, jobject o, jlong x, jint s, jfloat px, jfloat py)
{
    int r = s >= 0 && s < 8 ? 0 : -1;
    IN;
    if (!r) {
        ia[s].px = px;
        ia[s].py = py;
    }
    OUT("Media.pSetInteractivePanningControl(slot %d, %g, %g) = %d", s, px, py, r);
    return r;
}

/* registered media-time triggers; the engine event 17 for them is the host's to send */
API(jboolean) MC(pSetMediaTimeNotification__JJZ)(JNIEnv *e, jobject o, jlong x, jlong t, jboolean on)
{
    int i;
    IN;
    for (i = 0; i < nmtn && mtn[i] != t; i++)
        ;
    if (on && i == nmtn && nmtn < 32)
        mtn[nmtn++] = t;
    else if (!on && i < nmtn)
        mtn[i] = mtn[--nmtn];
    OUT("Media.pSetMediaTimeNotification(%lld, %s) = true (%d registered)", (long long)t, B(on), nmtn);
    return JNI_TRUE;
}

API(jboolean) MC(pSetMediaTimeNotification__J_3J)(JNIEnv *e, jobject o, jlong x, jlongArray a)
{
    int n = alen(e, a);
    IN;
    nmtn = n < 0 ? 0 : n > 32 ? 32 : n;
    if (nmtn)
        (*e)->GetLongArrayRegion(e, a, 0, nmtn, mtn);
    OUT("Media.pSetMediaTimeNotification(%d times) = true", n);
    return JNI_TRUE;
}

API(jint) MC(pSetMute)(JNIEnv *e, jobject o, jlong x, jint t, jint ch, jboolean on)
{
    int r = t >= 0 && t < 3 && ch >= 0 && ch < 8 ? 0 : -1;
    IN;
    if (!r)
        mute[t][ch] = on;
    OUT("Media.pSetMute(type %d, channel %d, %s) = %d", t, ch, B(on), r);
    return r;
}

API(jint) MC(pSetPGtextSTStreamState)(JNIEnv *e, jobject o, jlong x, jboolean on)
{
    IN;
    psr[2] = (int)((psr[2] & 0x7FFFFFFF) | (on ? 0x80000000u : 0));
    OUT("Media.pSetPGtextSTStreamState(%s) = 0", B(on));
    return 0;
}

API(jint) MC(pSetPiPDisplay)(JNIEnv *e, jobject o, jlong x, jboolean on)
{
    IN;
    pipdisp = on;
    OUT("Media.pSetPiPDisplay(%s) = 0", B(on));
    return 0;
}

API(jint) MC(pSetPiPFullScreen)(JNIEnv *e, jobject o, jlong x, jboolean on)
{
    IN;
    pipfull = on;
    OUT("Media.pSetPiPFullScreen(%s) = 0", B(on));
    return 0;
}

API(jint) MC(pSetPiPPGtextSTStreamValid)(JNIEnv *e, jobject o, jlong x, jboolean on)
{
    IN;
    pipst = on;
    OUT("Media.pSetPiPPGtextSTStreamValid(%s) = 0", B(on));
    return 0;
}

API(jint) MC(pSetPlayListStopTime)(JNIEnv *e, jobject o, jlong x, jlong t)
{
    IN;
    pb.stop = t;
    OUT("Media.pSetPlayListStopTime(%lld) = 0", (long long)t);
    return 0;
}

API(jint) MC(pSetPSAudioGain)(JNIEnv *e, jobject o, jlong x, jint t, jfloat g)
{
    int r = t == 0 || t == 1 ? 0 : -1;
    IN;
    if (!r)
        psgain[t] = g;
    OUT("Media.pSetPSAudioGain(%d, %g) = %d", t, g, r);
    return r;
}

API(jint) MC(pSetRate)(JNIEnv *e, jobject o, jlong x, jfloat r)
{
    IN;
    setmt(mtime());
    pb.rate = r;
    pb.still = r == 0;
    OUT("Media.pSetRate(%g) = 0", r);
    return 0;
}

API(jint) MC(pSetSecondaryAudioPanning)(JNIEnv *e, jobject o, jlong x, jfloat px, jfloat py)
{
    IN;
    span[0] = px;
    span[1] = py;
    OUT("Media.pSetSecondaryAudioPanning(%g, %g) = 0", px, py);
    return 0;
}

API(jboolean) MC(pSetVideoCodec)(JNIEnv *e, jobject o, jlong x, jint pv, jint sv)
{
    IN;
    vcodec = pv;
    OUT("Media.pSetVideoCodec(0x%x, 0x%x) = true (host sends event 40)", pv, sv);
    return JNI_TRUE;
}

API(jint) MC(pSkipToMark)(JNIEnv *e, jobject o, jlong x, jint m)
{
    Plist *p;
    int r = -1;
    IN;
    p = fpl(pb.pl);
    if (p && m >= 0 && m < p->nmk) {
        setmt(p->mk[m]);
        r = 0;
    }
    OUT("Media.pSkipToMark(%d) = %d", m, r);
    return r;
}

API(jint) MC(pStartAsynchronousPiP)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    pipasync = 1;
    pipt0 = now();
    OUT("Media.pStartAsynchronousPiP() = 0");
    return 0;
}

API(jint) MC(pStill)(JNIEnv *e, jobject o, jlong x, jboolean on)
{
    IN;
    setmt(mtime());
    pb.still = on;
    OUT("Media.pStill(%s) = 0", B(on));
    return 0;
}

API(jint) MC(pStopAsynchronousPiP)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    pipasync = 0;
    OUT("Media.pStopAsynchronousPiP() = 0");
    return 0;
}

API(jint) MC(pStopInteractiveAudio)(JNIEnv *e, jobject o, jlong x, jint s)
{
    int r = s >= 0 && s < 8 ? 0 : -1;
    IN;
    if (!r)
        ia[s].on = 0;
    OUT("Media.pStopInteractiveAudio(slot %d) = %d", s, r);
    return r;
}

API(jint) MC(pStopPlayList)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    setmt(mtime());
    pb.playing = 0;
    OUT("Media.pStopPlayList() = 0 (playlist %d at %lld)", pb.pl, (long long)pb.base);
    return 0;
}

API(jboolean) MC(pSyncMediaTime)(JNIEnv *e, jobject o, jlong x, jlong t)
{
    IN;
    setmt(t);
    OUT("Media.pSyncMediaTime(%lld) = true", (long long)t);
    return JNI_TRUE;
}

/* =============== BDJMessageHelper (instance): replies are Base64 =============== */

static void b64(const unsigned char *d, int n, char *o)
{
    static const char t[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    int i;
    for (i = 0; i < n; i += 3, o += 4) {
        unsigned v = d[i] << 16 | (i + 1 < n ? d[i + 1] << 8 : 0) | (i + 2 < n ? d[i + 2] : 0);
        o[0] = t[v >> 18];
        o[1] = t[v >> 12 & 63];
        o[2] = i + 1 < n ? t[v >> 6 & 63] : '=';
        o[3] = i + 2 < n ? t[v & 63] : '=';
    }
    *o = 0;
}

/* 1 device binding id, 2 nonce, 3 PMSN, 4 volume id, 10 content certificate id: fixed 16 bytes;
   5 writes permission slot <option>; 6 / 11 ask whether it holds data; 8 capable; 9 ready as described */
API(jstring) MS(pSetRequest)(JNIEnv *e, jobject o, jlong x, jint q, jint opt, jbyteArray d)
{
    unsigned char r[16] = {0};
    char out[32];
    int n = alen(e, d), i;
    IN;
    if (q >= 1 && q <= 4)
        for (i = 0; i < 16; i++)
            r[i] = (unsigned char)(q << 4 | i);
    else if (q == 10)
        memcpy(r, "CCID00", 6);
    else if (q == 5 && opt >= 0 && opt < 32 && n >= 0) {
        memset(perm[opt], 0, 16);
        (*e)->GetByteArrayRegion(e, d, 0, n < 16 ? n : 16, (jbyte *)perm[opt]);
        r[0] = 1;
    } else if ((q == 6 || q == 11) && opt >= 0 && opt < 32)
        for (i = 0; i < 16; i++)
            r[0] |= perm[opt][i] != 0;
    else if (q == 8)
        r[0] = 1;
    else if (q == 9)
        r[0] = netready == 1;
    b64(r, 16, out);
    OUT("Message.pSetRequest(%d, %d, %d bytes) = %s", q, opt, n, out);
    return js(e, out);
}

/* =============== BDJPlaneControlHelper (static): planes 1 graphics, 2 video, 3 PiP, 4 background =============== */

/* {x, y, w, h}: the destination if set, else the screen scaled and placed by the control */
API(jintArray) PC(pGetCurDisplayPos)(JNIEnv *e, jclass c, jlong x, jint pl)
{
    jint v[4] = {0, 0, sw, sh};
    float *p;
    IN;
    if (pl < 1 || pl > 4) {
        OUT("Plane.pGetCurDisplayPos(%d) = null", pl);
        return NULL;
    }
    p = pcs[pl];
    if (p[9] != UNSET && p[10] != UNSET) {
        v[0] = p[11] != UNSET ? (int)p[11] : 0;
        v[1] = p[12] != UNSET ? (int)p[12] : 0;
        v[2] = (int)p[9];
        v[3] = (int)p[10];
    } else {
        if (p[5] != UNSET && p[6] != UNSET) {
            v[2] = (int)(sw * p[5]);
            v[3] = (int)(sh * p[6]);
        }
        if (p[7] != UNSET && p[8] != UNSET) {
            v[0] = (int)(sw * p[7]);
            v[1] = (int)(sh * p[8]);
        }
    }
    OUT("Plane.pGetCurDisplayPos(%d) = [%d, %d, %d, %d]", pl, v[0], v[1], v[2], v[3]);
    return iarr(e, v, 4);
}

API(jintArray) PC(pGetOriginalPlaneSize)(JNIEnv *e, jclass c, jlong x, jint pl)
{
    jint v[2] = {1920, 1080};
    IN;
    if (pl == 1 || pl == 4) {
        v[0] = sw;
        v[1] = sh;
    } else if (pl == 2) {
        v[0] = vw;
        v[1] = vh;
    }
    OUT("Plane.pGetOriginalPlaneSize(%d) = [%d, %d]", pl, v[0], v[1]);
    return iarr(e, v, 2);
}

API(jboolean) PC(pGetScreenKeepResolution)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Plane.pGetScreenKeepResolution() = %s", B(keepres));
    return (jboolean)keepres;
}

API(jintArray) PC(pGetScreenSize)(JNIEnv *e, jclass c, jlong x)
{
    jint v[2];
    IN;
    v[0] = sw;
    v[1] = sh;
    OUT("Plane.pGetScreenSize() = [%d, %d]", sw, sh);
    return iarr(e, v, 2);
}

API(jintArray) PC(pGetSourceVideoSize)(JNIEnv *e, jclass c, jlong x, jint pl, jint item, jint mark, jint vs, jlong t)
{
    jint v[2];
    IN;
    v[0] = vw;
    v[1] = vh;
    OUT("Plane.pGetSourceVideoSize(playlist %d, item %d, mark %d, stream %d, %lld) = [%d, %d]", pl, item, mark, vs, (long long)t, vw, vh);
    return iarr(e, v, 2);
}

API(jfloatArray) PC(pGetPlaneControl)(JNIEnv *e, jclass c, jlong x, jint pl)
{
    jfloatArray a = NULL;
    IN;
    if (pl >= 1 && pl <= 4 && (a = (*e)->NewFloatArray(e, 16)))
        (*e)->SetFloatArrayRegion(e, a, 0, 16, pcs[pl]);
    OUT("Plane.pGetPlaneControl(%d) = %s", pl, a ? "16 floats" : "null");
    return a;
}

API(void) PC(pResetPlaneSetting)(JNIEnv *e, jclass c, jlong x, jint pl)
{
    IN;
    if (pl >= 1 && pl <= 4)
        pcreset(pl);
    OUT("Plane.pResetPlaneSetting(%d)", pl);
}

API(void) PC(pSetScreenKeepResolution)(JNIEnv *e, jclass c, jlong x, jboolean on)
{
    IN;
    keepres = on;
    OUT("Plane.pSetScreenKeepResolution(%s)", B(on));
}

API(void) PC(pSetScreenSize)(JNIEnv *e, jclass c, jlong x, jint w, jint h, jint aw, jint ah)
{
    IN;
    sw = w;
    sh = h;
    saw = aw;
    sah = ah;
    OUT("Plane.pSetScreenSize(%dx%d, aspect %d:%d)", w, h, aw, ah);
}

API(jboolean) PC(pSetPlaneControl)(JNIEnv *e, jclass c, jlong x, jfloatArray a)
{
    float v[16];
    int pl = -1, ok = 0;
    IN;
    if (alen(e, a) >= 16) {
        (*e)->GetFloatArrayRegion(e, a, 0, 16, v);
        pl = (int)v[0];
        if ((ok = pl >= 1 && pl <= 4))
            memcpy(pcs[pl], v, sizeof v);
    }
    if (ok)
        OUT("Plane.pSetPlaneControl(plane %d, clip %g,%g %gx%g, scale %g,%g, pos %g,%g, dest %gx%g at %g,%g) = true",
            pl, v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
    else
        OUT("Plane.pSetPlaneControl(plane %d) = false", pl);
    return (jboolean)ok;
}

/* =============== BDJTitleInfoHelper (static) =============== */

API(jint) TI(pStopPlayBack)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    setmt(mtime());
    pb.playing = 0;
    OUT("Title.pStopPlayBack() = 0");
    return 0;
}

static int accessible(int t, int pl)
{
    Title *p = ftitle(t);
    int i;
    for (i = 0; p && i < p->npl; i++)
        if (p->pl[i] == pl)
            return 1;
    return 0;
}

API(jboolean) TI(pCheckPlayListAccessible)(JNIEnv *e, jclass c, jlong x, jint t, jint pl)
{
    int r;
    IN;
    r = accessible(t, pl);
    OUT("Title.pCheckPlayListAccessible(title %d, playlist %d) = %s", t, pl, B(r));
    return (jboolean)r;
}

API(jint) TI(pCheckRetrieveElement)(JNIEnv *e, jclass c, jlong x, jint t, jstring pl, jint item, jobjectArray tags)
{
    char b[64];
    Plist *p;
    int r;
    IN;
    p = fpls(cs(e, pl, b, sizeof b));
    r = p && ftitle(t) && item < p->nit ? 1 : -2;
    OUT("Title.pCheckRetrieveElement(title %d, %s, item %d, %d tags) = %d", t, b, item, alen(e, tags), r);
    return r;
}

static jobjectArray plnames(JNIEnv *e, int t, const char *name)
{
    char b[16][6], *v[16];
    Title *p;
    int i, n;
    IN;
    p = ftitle(t);
    n = p ? p->npl : 0;
    for (i = 0; i < n; i++)
        snprintf(v[i] = b[i], 6, "%05d", p->pl[i]);
    OUT("Title.%s(%d) = %d playlists%s%s", name, t, n, n ? ", first " : "", n ? b[0] : "");
    return sarr(e, v, n);
}

API(jobjectArray) TI(pGetAccessiblePlaylists)(JNIEnv *e, jclass c, jlong x, jint t)
{
    return plnames(e, t, "pGetAccessiblePlaylists");
}

API(jobjectArray) TI(pGetTableOfAccessiblePlayLists)(JNIEnv *e, jclass c, jlong x, jint t)
{
    return plnames(e, t, "pGetTableOfAccessiblePlayLists");
}

API(jstring) TI(pGetCountryFromC)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pGetCountryFromC() = %s", pref[6]);
    return js(e, pref[6]);
}

API(jstring) TI(pGetCurrentDiscIdFromC)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pGetCurrentDiscIdFromC() = %s", discid);
    return js(e, discid);
}

API(jint) TI(pGetCurrentTitleNumberFromC)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pGetCurrentTitleNumberFromC() = %d", curtitle);
    return curtitle;
}

API(jstring) TI(pGetDefaultPlayListOfService)(JNIEnv *e, jclass c, jlong x, jint t)
{
    char b[8] = "";
    Title *p;
    IN;
    p = ftitle(t);
    if (p && p->npl)
        snprintf(b, sizeof b, "%05d", p->pl[0]);
    OUT("Title.pGetDefaultPlayListOfService(%d) = \"%s\"", t, b);
    return js(e, b);
}

/* {video, primary audio, PG, 0, secondary audio, PiP video, PG}: no IG, no text subtitles */
API(jintArray) TI(pGetEachComponentLengthFromC)(JNIEnv *e, jclass c, jlong x, jint item, jstring pl)
{
    char b[64];
    Plist *p;
    jint v[7] = {1, 0, 0, 0, 0, 0, 0};
    IN;
    p = fpls(cs(e, pl, b, sizeof b));
    if (p) {
        v[1] = nlang(p->au);
        v[2] = v[6] = nlang(p->pg);
        v[4] = nlang(p->sa);
        v[5] = p->nsv;
    } else
        hres = -1;
    OUT("Title.pGetEachComponentLengthFromC(%d, %s) = %s[%d, %d, %d, 0, %d, %d, %d]", item, b, p ? "" : "null ", v[0], v[1], v[2], v[4], v[5], v[6]);
    return p ? iarr(e, v, 7) : NULL;
}

API(jint) TI(pGetHRESULTValue)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pGetHRESULTValue() = %d", hres);
    return hres;
}

/* stream types: 1 primary video, 2 primary audio, 3 PG, 5 secondary audio, 6 PiP video,
   7 text subtitle */
API(jstring) TI(pGetLanguageFromC)(JNIEnv *e, jclass c, jlong x, jstring pl, jint item, jint n, jint t)
{
    char b[64], l[4], *r = NULL;
    Plist *p;
    IN;
    p = fpls(cs(e, pl, b, sizeof b));
    if (p && (t == 2 || t == 3 || t == 5))
        r = lang(t == 2 ? p->au : t == 3 ? p->pg : p->sa, n, l);
    OUT("Title.pGetLanguageFromC(%s, item %d, stream %d, type %d) = %s", b, item, n, t, r ? r : "null");
    return js(e, r);
}

API(jstring) TI(pGetMostFavourLanguageFromC)(JNIEnv *e, jclass c, jlong x, jint k)
{
    const char *r;
    IN;
    r = k == 1 || k == 7 || k == 8 ? pref[k] : NULL;
    OUT("Title.pGetMostFavourLanguageFromC(%d) = %s", k, r ? r : "null");
    return js(e, r);
}

/* 1 menu language, 2 parental level, 6 country, 7 audio language, 8 subtitle language */
API(jint) TI(pSetMostFavourLanguageToC)(JNIEnv *e, jclass c, jlong x, jbyteArray v, jint k)
{
    char b[8] = {0};
    int n = alen(e, v), r = 0;
    IN;
    if (n > 0)
        (*e)->GetByteArrayRegion(e, v, 0, n < 7 ? n : 7, (jbyte *)b);
    if (n > 0 && (k == 1 || k == 6 || k == 7 || k == 8)) {
        memcpy(pref[k], b, 8);
        psr[k == 1 ? 18 : k == 6 ? 19 : k == 7 ? 16 : 17] = pack(b);
        r = 1;
    } else if (n > 0 && k == 2) {
        psr[13] = atoi(b);
        r = 1;
    } else
        hres = -1;
    OUT("Title.pSetMostFavourLanguageToC(\"%s\", %d) = %d", b, k, r);
    return r;
}

API(jint) TI(pGetParentalLevelFromC)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pGetParentalLevelFromC() = %d", psr[13]);
    return psr[13];
}

API(jint) TI(pGetPlayItemsLengthFromC)(JNIEnv *e, jclass c, jlong x, jstring pl)
{
    char b[64];
    Plist *p;
    IN;
    p = fpls(cs(e, pl, b, sizeof b));
    OUT("Title.pGetPlayItemsLengthFromC(%s) = %d", b, p ? p->nit : -1);
    return p ? p->nit : -1;
}

API(jint) TI(pGetPrimaryVideoFrameRate)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pGetPrimaryVideoFrameRate() = 1 (23.976)");
    return 1;
}

API(jint) TI(pGetServiceTypeFromC)(JNIEnv *e, jclass c, jlong x, jint t)
{
    Title *p;
    IN;
    p = ftitle(t);
    OUT("Title.pGetServiceTypeFromC(%d) = %d", t, p ? p->type : 0);
    return p ? p->type : 0;
}

API(jint) TI(pGetStreamTypeFormC)(JNIEnv *e, jclass c, jlong x, jstring pl, jint item, jint n, jint t)
{
    char b[64];
    Plist *p;
    int r = -1;
    IN;
    p = fpls(cs(e, pl, b, sizeof b));
    if (p && t == 1 && n == 1)
        r = 12;
    else if (p && t == 2 && n >= 1 && n <= nlang(p->au))
        r = 1;
    else if (p && t == 3 && n >= 1 && n <= nlang(p->pg))
        r = 13;
    else if (p && t == 5 && n >= 1 && n <= nlang(p->sa))
        r = 1;
    else if (p && t == 6 && n >= 1 && n <= p->nsv)
        r = 12;
    OUT("Title.pGetStreamTypeFormC(%s, item %d, stream %d, type %d) = %d", b, item, n, t, r);
    return r;
}

API(jint) TI(pGetSubPathIdFromC)(JNIEnv *e, jclass c, jlong x, jstring pl, jint item, jint n, jint t)
{
    char b[64];
    int r;
    IN;
    r = fpls(cs(e, pl, b, sizeof b)) ? 0 : -2;
    if (r)
        hres = -1;
    OUT("Title.pGetSubPathIdFromC(%s, item %d, stream %d, type %d) = %d", b, item, n, t, r);
    return r;
}

API(jint) TI(pGetTitleCountFromC)(JNIEnv *e, jclass c, jlong x)
{
    int i, n = 0;
    IN;
    for (i = 0; i < ntit; i++)
        n += tit[i].num >= 1 && tit[i].num < 0xFFFE;
    OUT("Title.pGetTitleCountFromC() = %d", n);
    return n;
}

API(jstring) TI(pGetUpdateTimeFromC)(JNIEnv *e, jclass c, jlong x, jstring f)
{
    char b[64];
    IN;
    cs(e, f, b, sizeof b);
    OUT("Title.pGetUpdateTimeFromC(%s) = 2000/01/01", b);
    return js(e, "2000/01/01");
}

API(jboolean) TI(pHasAutoStartPlayList)(JNIEnv *e, jclass c, jlong x, jint t)
{
    Title *p;
    int r;
    IN;
    p = ftitle(t);
    r = p && p->aut && p->npl;
    OUT("Title.pHasAutoStartPlayList(%d) = %s", t, B(r));
    return (jboolean)r;
}

API(jboolean) TI(pIsResumeStateAvailable)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pIsResumeStateAvailable() = false");
    return JNI_FALSE;
}

API(jboolean) TI(pIsTitleExist)(JNIEnv *e, jclass c, jlong x, jint t)
{
    Title *p;
    IN;
    p = ftitle(t);
    OUT("Title.pIsTitleExist(%d) = %s", t, B(p));
    return p != NULL;
}

API(void) TI(pNotifyInvalidOnlineCertificate)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Title.pNotifyInvalidOnlineCertificate() (host answers with command 21)");
}

/* the engine takes the title; the host then runs commands 3 and 5 */
API(jint) TI(pSentSelectTitle)(JNIEnv *e, jclass c, jlong x, jint t, jboolean restart)
{
    int r = -1;
    IN;
    if (ftitle(t)) {
        curtitle = t;
        r = 0;
    } else
        hres = -1;
    OUT("Title.pSentSelectTitle(%d, %s) = %d", t, B(restart), r);
    return r;
}

API(jint) TI(pStopTitleOfPDVD)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    setmt(mtime());
    pb.playing = 0;
    OUT("Title.pStopTitleOfPDVD() = 0");
    return 0;
}

/* =============== BDJVFSHelper (instance) =============== */

API(jboolean) VF(pCancelVFSUpdating)(JNIEnv *e, jobject o, jlong x)
{
    int r;
    IN;
    r = vfs == 2 || vfs == 3;
    if (r)
        vfs = 1;
    OUT("VFS.pCancelVFSUpdating() = %s", B(r));
    return (jboolean)r;
}

/* a file first used after a VFS update is whole when it is there and readable */
API(jboolean) VF(pCheckIntegrity)(JNIEnv *e, jobject o, jlong x, jstring f)
{
    char b[1024];
    int r;
    IN;
    r = cs(e, f, b, sizeof b) && !access(b, R_OK);
    OUT("VFS.pCheckIntegrity(%s) = %s", b, B(r));
    return (jboolean)r;
}

/* DER of bu.discroot.crt in the certificate folder, null when absent */
API(jbyteArray) VF(pGetBURootCert)(JNIEnv *e, jobject o, jlong x)
{
    char b[1100];
    long n;
    unsigned char *d;
    jbyteArray r;
    IN;
    d = slurp(cpath("bu.discroot.crt", b, sizeof b), &n);
    r = d ? barr(e, d, n) : NULL;
    free(d);
    OUT("VFS.pGetBURootCert() = %ld bytes", d ? n : -1);
    return r;
}

/* {total, free} KB (DataAreaInfo's int sizes) of the file system of root 3 (area 3) or root 2 (area 2) */
API(jlongArray) VF(pGetDataAreaInfo)(JNIEnv *e, jobject o, jlong x, jint a)
{
    struct statvfs s;
    jlong v[2] = {0, 0};
    jlongArray r;
    IN;
    if ((a == 2 || a == 3) && statvfs(root[a - 1], &s) == 0) {
        v[0] = (jlong)s.f_blocks * s.f_frsize / 1024;
        v[1] = (jlong)s.f_bavail * s.f_frsize / 1024;
    }
    if ((r = (*e)->NewLongArray(e, 2)))
        (*e)->SetLongArrayRegion(e, r, 0, 2, v);
    OUT("VFS.pGetDataAreaInfo(%d) = [%lld, %lld]", a, (long long)v[0], (long long)v[1]);
    return r;
}

API(jobjectArray) VF(pGetDisabledClips)(JNIEnv *e, jobject o, jlong x)
{
    char *v[32];
    int i;
    IN;
    for (i = 0; i < nclips; i++)
        v[i] = clips[i];
    OUT("VFS.pGetDisabledClips() = %d clips", nclips);
    return sarr(e, v, nclips);
}

API(jint) VF(pGetDiscType)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("VFS.pGetDiscType() = %d", disctype);
    return disctype;
}

API(jstring) VF(pGetStorageRoot)(JNIEnv *e, jobject o, jlong x, jint t)
{
    const char *r;
    IN;
    r = t >= 1 && t <= 4 ? root[t - 1] : NULL;
    OUT("VFS.pGetStorageRoot(%d) = %s", t, r ? r : "null");
    return js(e, r);
}

API(jint) VF(pGetVFSState)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("VFS.pGetVFSState() = %d", vfs);
    return vfs;
}

/* clip id = the file name without extension (".../BDMV/STREAM/00001.M2TS" -> "00001") */
static char *clipid(char *p)
{
    char *s = strrchr(p, '/'), *d;
    s = s ? s + 1 : p;
    if ((d = strchr(s, '.')))
        *d = 0;
    return s;
}

static int clipat(const char *id)
{
    int i;
    for (i = 0; i < nclips && strcmp(clips[i], id); i++)
        ;
    return i;
}

API(jboolean) VF(pIsClipEnable)(JNIEnv *e, jobject o, jlong x, jstring f)
{
    char b[1024], *id;
    int r;
    IN;
    cs(e, f, b, sizeof b);
    id = clipid(b);
    r = clipat(id) == nclips;
    OUT("VFS.pIsClipEnable(%s) = %s", id, B(r));
    return (jboolean)r;
}

/* a request with both paths prepares an update (PREPARED); null paths reset to STABLE */
API(jboolean) VF(pRequestVFSUpdating)(JNIEnv *e, jobject o, jlong x, jstring m, jstring s, jboolean flash)
{
    char b1[1024], b2[1024];
    int on;
    IN;
    on = cs(e, m, b1, sizeof b1) && cs(e, s, b2, sizeof b2);
    vfs = on ? 3 : 1;
    OUT("VFS.pRequestVFSUpdating(%s, %s, %s) = true (state %d)", b1, b2, B(flash), vfs);
    return JNI_TRUE;
}

API(jboolean) VF(pSetClipState)(JNIEnv *e, jobject o, jlong x, jstring f, jboolean on)
{
    char b[1024], *id;
    int i, r = 1;
    IN;
    cs(e, f, b, sizeof b);
    id = clipid(b);
    i = clipat(id);
    if (on && i < nclips)
        memcpy(clips[i], clips[--nclips], 16);
    else if (!on && i == nclips && (r = nclips < 32))
        snprintf(clips[nclips++], 16, "%s", id);
    OUT("VFS.pSetClipState(%s, %s) = %s", id, B(on), B(r));
    return (jboolean)r;
}

API(jint) VF(pSetVFSState)(JNIEnv *e, jobject o, jlong x, jint s)
{
    int c;
    IN;
    c = curtitle;
    vfs = s;
    if (s == 1) {
        load();
        curtitle = c;
    }
    OUT("VFS.pSetVFSState(%d) = 0", s);
    return 0;
}

/* =============== CUtil (static) =============== */

API(jbyteArray) CU(pGetDiscFileData)(JNIEnv *e, jclass c, jlong x, jstring p)
{
    char b[1024], f[1100];
    long n = -1;
    unsigned char *d = NULL;
    jbyteArray r = NULL;
    IN;
    if (cs(e, p, b, sizeof b) && (d = slurp(dpath(b, f, sizeof f), &n)))
        r = barr(e, d, n);
    free(d);
    OUT("CUtil.pGetDiscFileData(%s) = %ld bytes", b, d ? n : -1);
    return r;
}

API(jint) CU(pGetKeyEventModel)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("CUtil.pGetKeyEventModel() = 0");
    return 0;
}

static const char *reg(JNIEnv *e, jstring k, char *b, int n)
{
    char key[128], name[160];
    cs(e, k, key, sizeof key);
    snprintf(name, sizeof name, "BDJ_REG_%s", key);
    snprintf(b, n, "%s", key);
    return getenv(name);
}

API(jint) CU(pGetRegistryInt)(JNIEnv *e, jclass c, jlong x, jstring k, jint d)
{
    char b[128];
    const char *v = reg(e, k, b, sizeof b);
    int r = v ? atoi(v) : d;
    IN;
    OUT("CUtil.pGetRegistryInt(%s, %d) = %d", b, d, r);
    return r;
}

API(jstring) CU(pGetRegistryString)(JNIEnv *e, jclass c, jlong x, jstring k, jstring d)
{
    char b[128], db[256];
    const char *v = reg(e, k, b, sizeof b);
    IN;
    cs(e, d, db, sizeof db);
    OUT("CUtil.pGetRegistryString(%s, %s) = %s", b, db, v ? v : db);
    return v ? js(e, v) : d;
}

/* a disc font /BDMV/AUXDATA/<id>.otf becomes family "BDFont<id>"; null if the file is missing */
API(jobjectArray) CU(pInstallQtFont)(JNIEnv *e, jclass c, jlong x, jstring id)
{
    char b[64], f[1100], fam[80];
    int ok;
    IN;
    cs(e, id, b, sizeof b);
    snprintf(fam, sizeof fam, "/BDMV/AUXDATA/%.5s.otf", b);
    ok = fsize(dpath(fam, f, sizeof f)) >= 0;
    snprintf(fam, sizeof fam, "BDFont%.5s", b);
    if (ok)
        nfont++;
    OUT("CUtil.pInstallQtFont(%s) = %s", b, ok ? fam : "null");
    return ok ? oarr2(e, fam, NULL) : NULL;
}

API(jobjectArray) CU(pInstallQtFontFromData)(JNIEnv *e, jclass c, jlong x, jbyteArray d)
{
    char fam[32];
    IN;
    snprintf(fam, sizeof fam, "AppFont%d", ++nfont);
    OUT("CUtil.pInstallQtFontFromData(%d bytes) = [%s, %s]", alen(e, d), fam, fam);
    return oarr2(e, fam, fam);
}

/* platform code unless a protection domain of the context belongs to a disc app's class
   loader (com.cyvotor.context.GuardedClassLoader) */
API(jboolean) CU(pIsPrivileged)(JNIEnv *e, jclass c, jlong x, jobject acc)
{
    static jclass gl;
    static jfieldID f;
    static jmethodID m;
    jobjectArray a = NULL;
    int i, n = -1, r = 1;
    if (!gl) {
        jclass k = (*e)->FindClass(e, "com/cyvotor/context/GuardedClassLoader");
        f = (*e)->GetFieldID(e, (*e)->FindClass(e, "java/security/AccessControlContext"), "context", "[Ljava/security/ProtectionDomain;");
        m = (*e)->GetMethodID(e, (*e)->FindClass(e, "java/security/ProtectionDomain"), "getClassLoader", "()Ljava/lang/ClassLoader;");
        if (k && f && m)
            gl = (*e)->NewGlobalRef(e, k);
        (*e)->ExceptionClear(e);
    }
    if (acc && gl) {
        a = (*e)->GetObjectField(e, acc, f);
        n = alen(e, a);
        for (i = 0; r && i < n && !(*e)->ExceptionCheck(e); i++) {
            jobject d = (*e)->GetObjectArrayElement(e, a, i);
            jobject l = d ? (*e)->CallObjectMethod(e, d, m) : NULL;
            r = !(l && (*e)->IsInstanceOf(e, l, gl));
        }
        (*e)->ExceptionClear(e);
    }
    IN;
    OUT("CUtil.pIsPrivileged(%d domains%s) = %s", n, gl ? "" : ", no app class loader", B(r));
    return (jboolean)r;
}

API(void) CU(pSetJITOffClass)(JNIEnv *e, jclass c, jlong x, jstring s)
{
    char b[256];
    IN;
    cs(e, s, b, sizeof b);
    OUT("CUtil.pSetJITOffClass(%s)", b);
}

API(void) CU(pSetJITOffSwitch)(JNIEnv *e, jclass c, jlong x, jboolean on)
{
    IN;
    OUT("CUtil.pSetJITOffSwitch(%s)", B(on));
}

API(void) CU(pWinMessageBox)(JNIEnv *e, jclass c, jlong x, jstring a, jstring b)
{
    char s1[256], s2[1024];
    IN;
    cs(e, a, s1, sizeof s1);
    cs(e, b, s2, sizeof s2);
    OUT("CUtil.pWinMessageBox(\"%s\", \"%s\")", s1, s2);
}

/* =============== DxHelper (static): surfaces and fonts are sizes only =============== */

static Img *img(int id, int bg, int make)
{
    int i;
    for (i = 0; i < nimg; i++)
        if (imgs[i].id == id && imgs[i].bg == bg)
            return &imgs[i];
    if (!make)
        return NULL;
    if (nimg == cimg) {
        Img *n = realloc(imgs, (cimg * 2 + 16) * sizeof *imgs);
        if (!n)
            return NULL;
        imgs = n;
        cimg = cimg * 2 + 16;
    }
    memset(&imgs[nimg], 0, sizeof *imgs);
    imgs[nimg].id = id;
    imgs[nimg].bg = bg;
    return &imgs[nimg++];
}

static int be16(const unsigned char *b)
{
    return b[0] << 8 | b[1];
}

/* width and height from a PNG, GIF, JPEG or MPEG-2 I-frame header */
static int imgsize(const unsigned char *b, long n, int *w, int *h)
{
    long i = 2;
    if (n >= 24 && !memcmp(b, "\x89PNG", 4)) {
        *w = be16(b + 18);
        *h = be16(b + 22);
        return 1;
    }
    if (n >= 10 && !memcmp(b, "GIF8", 4)) {
        *w = b[6] | b[7] << 8;
        *h = b[8] | b[9] << 8;
        return 1;
    }
    if (n >= 8 && !memcmp(b, "\0\0\1\xB3", 4)) {
        *w = b[4] << 4 | b[5] >> 4;
        *h = (b[5] & 15) << 8 | b[6];
        return 1;
    }
    if (n < 4 || b[0] != 0xFF || b[1] != 0xD8)
        return 0;
    while (i + 9 < n && b[i] == 0xFF) {
        int m = b[i + 1];
        if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
            *h = be16(b + i + 5);
            *w = be16(b + i + 7);
            return 1;
        }
        i += 2 + be16(b + i + 2);
    }
    return 0;
}

static int decode(int id, int bg, const unsigned char *d, long n)
{
    int w, h;
    Img *p;
    if (!d || !imgsize(d, n, &w, &h) || !(p = img(id, bg, 1)))
        return 0;
    p->w = w;
    p->h = h;
    free(p->px);
    p->px = NULL;
    return 1;
}

static int bufdecode(JNIEnv *e, int id, int bg, jbyteArray a, int *n)
{
    jbyte *d;
    int r = 0;
    *n = alen(e, a);
    if (*n > 0 && (d = (*e)->GetByteArrayElements(e, a, NULL))) {
        r = decode(id, bg, (unsigned char *)d, *n);
        (*e)->ReleaseByteArrayElements(e, a, d, JNI_ABORT);
    }
    return r;
}

static int filedecode(JNIEnv *e, int id, int bg, jstring f, char *b, int bn)
{
    long n;
    unsigned char *d = slurp(cs(e, f, b, bn), &n);
    int r = decode(id, bg, d, n);
    free(d);
    return r;
}

static void imgwh(int id, int bg, int *w, int *h)
{
    Img *p = img(id, bg, 0);
    *w = p ? p->w : -1;
    *h = p ? p->h : -1;
}

static const char *cmdname(int c)
{
    static const char *n[] = {"clearRect", "drawImage", "drawImage(src)", "drawRect", "fillRect", "drawRoundRect",
                              "fillRoundRect", "drawArc", "fillArc", "drawOval", "fillOval", "drawPolygon",
                              "fillPolygon", "drawLine", "drawPolyline", "drawString"};
    return c == 5 ? "sync" : c == 129 ? "sceneLayout" : c >= 256 && c <= 271 ? n[c - 256] : "command";
}

API(void) DX(pAddCommand)(JNIEnv *e, jclass c, jlong x, jintArray a)
{
    char s[600];
    int n = alen(e, a), i, k = 0, l;
    jint *v = n > 0 ? (*e)->GetIntArrayElements(e, a, NULL) : NULL;
    IN;
    s[0] = 0;
    if (v && v[0] == 271 && n >= 14) {
        l = v[12] > 0 && 14 + v[12] + v[13] <= n ? v[12] : 0;
        k = snprintf(s, sizeof s, " img %d at %d,%d size %d style %d color #%08x font \"", v[1], v[8], v[9], v[10], v[11], v[6]);
        for (i = 0; i < l && k < 280; i++)
            s[k++] = (char)(v[14 + i] < 128 ? v[14 + i] : '?');
        k += snprintf(s + k, sizeof s - k, "\" text \"");
        for (i = 0; l + 14 + v[13] <= n && i < v[13] && k < 580; i++)
            s[k++] = (char)(v[14 + l + i] >= 32 && v[14 + l + i] < 128 ? v[14 + l + i] : '?');
        snprintf(s + k, sizeof s - k, "\"");
    } else {
        for (i = 1; v && i < n && k < 500; i++)
            k += snprintf(s + k, sizeof s - k, " %d", v[i]);
        if (v && i < n)
            snprintf(s + k, sizeof s - k, " ...");
    }
    OUT("Dx.pAddCommand(%s%s)", v ? cmdname(v[0]) : "null", s);
    if (v)
        (*e)->ReleaseIntArrayElements(e, a, v, JNI_ABORT);
}

API(void) DX(pCreateNativeImage)(JNIEnv *e, jclass c, jlong x, jboolean back, jint id, jint w, jint h)
{
    Img *p;
    IN;
    if ((p = img(id, 0, 1))) {
        p->w = w;
        p->h = h;
        free(p->px);
        p->px = NULL;
    }
    OUT("Dx.pCreateNativeImage(%s, img %d, %dx%d)", B(back), id, w, h);
}

API(void) DX(pDisposeBackgroundImage)(JNIEnv *e, jclass c, jlong x, jint id)
{
    Img *p;
    IN;
    if ((p = img(id, 1, 0))) {
        free(p->px);
        *p = imgs[--nimg];
    }
    OUT("Dx.pDisposeBackgroundImage(%d)", id);
}

API(jboolean) DX(pGetBackgroundImageFromBuffer)(JNIEnv *e, jclass c, jlong x, jint id, jbyteArray a)
{
    int n, r;
    IN;
    r = bufdecode(e, id, 1, a, &n);
    OUT("Dx.pGetBackgroundImageFromBuffer(%d, %d bytes) = %s", id, n, B(r));
    return (jboolean)r;
}

API(jboolean) DX(pGetBackgroundImageFromFile)(JNIEnv *e, jclass c, jlong x, jint id, jstring f)
{
    char b[1024];
    int r;
    IN;
    r = filedecode(e, id, 1, f, b, sizeof b);
    OUT("Dx.pGetBackgroundImageFromFile(%d, %s) = %s", id, b, B(r));
    return (jboolean)r;
}

API(jint) DX(pGetBackgroundImageHeight)(JNIEnv *e, jclass c, jlong x, jint id)
{
    int w, h;
    IN;
    imgwh(id, 1, &w, &h);
    OUT("Dx.pGetBackgroundImageHeight(%d) = %d", id, h);
    return h;
}

API(jint) DX(pGetBackgroundImageWidth)(JNIEnv *e, jclass c, jlong x, jint id)
{
    int w, h;
    IN;
    imgwh(id, 1, &w, &h);
    OUT("Dx.pGetBackgroundImageWidth(%d) = %d", id, w);
    return w;
}

/* a plain font: ascent 4/5 and descent 1/5 of the size, characters half the size wide */
API(jintArray) DX(pGetFontMetrics)(JNIEnv *e, jclass c, jlong x, jstring name, jint size, jint style, jboolean fm, jboolean aa, jint comp)
{
    char b[128];
    jint v[8];
    IN;
    cs(e, name, b, sizeof b);
    v[0] = v[4] = (size * 4 + 4) / 5;
    v[1] = v[5] = size / 5;
    v[2] = 0;
    v[3] = v[0] + v[1];
    v[6] = size;
    v[7] = 0;
    OUT("Dx.pGetFontMetrics(%s, size %d, style %d) = [%d, %d, 0, %d, %d, %d, %d, 0]", b, size, style, v[0], v[1], v[3], v[4], v[5], v[6]);
    return iarr(e, v, 8);
}

/* ARGB pixels, row-major, kept only once set */
static int pixels(JNIEnv *e, int id, int x0, int y0, int w, int h, jintArray a, int set)
{
    Img *p = img(id, 0, 0);
    int n = alen(e, a), y;
    if (!p || x0 < 0 || y0 < 0 || w < 0 || h < 0 || x0 + w > p->w || y0 + h > p->h || n < w * h)
        return 0;
    if (!p->px && set && !(p->px = calloc((size_t)p->w * p->h, sizeof *p->px)))
        return 0;
    for (y = 0; y < h; y++) {
        if (set)
            (*e)->GetIntArrayRegion(e, a, y * w, w, p->px + (y0 + y) * p->w + x0);
        else if (p->px)
            (*e)->SetIntArrayRegion(e, a, y * w, w, p->px + (y0 + y) * p->w + x0);
    }
    if (!set && !p->px) {
        jint *z = calloc(w * h + 1, sizeof *z);
        if (z)
            (*e)->SetIntArrayRegion(e, a, 0, w * h, z);
        free(z);
    }
    return 1;
}

API(jboolean) DX(pGetImageData)(JNIEnv *e, jclass c, jlong x, jint id, jint px, jint py, jint w, jint h, jint fmt, jint n, jintArray a)
{
    int r;
    IN;
    r = pixels(e, id, px, py, w, h, a, 0);
    OUT("Dx.pGetImageData(img %d, %d, %d, %dx%d, format %d, %d) = %s", id, px, py, w, h, fmt, n, B(r));
    return (jboolean)r;
}

API(jint) DX(pGetImageHeight)(JNIEnv *e, jclass c, jlong x, jint id)
{
    int w, h;
    IN;
    imgwh(id, 0, &w, &h);
    OUT("Dx.pGetImageHeight(%d) = %d", id, h);
    return h;
}

API(jint) DX(pGetImageWidth)(JNIEnv *e, jclass c, jlong x, jint id)
{
    int w, h;
    IN;
    imgwh(id, 0, &w, &h);
    OUT("Dx.pGetImageWidth(%d) = %d", id, w);
    return w;
}

API(jint) DX(pGetStringWidth)(JNIEnv *e, jclass c, jlong x, jstring t, jstring name, jint size, jint style, jboolean fm, jboolean aa, jint comp)
{
    char b[128], s[512];
    int r;
    IN;
    cs(e, name, b, sizeof b);
    cs(e, t, s, sizeof s);
    r = t ? (*e)->GetStringLength(e, t) * size / 2 : 0;
    OUT("Dx.pGetStringWidth(\"%s\", %s, size %d, style %d) = %d", s, b, size, style, r);
    return r;
}

API(jboolean) DX(pGetStaticImageFromBuffer)(JNIEnv *e, jclass c, jlong x, jint id, jbyteArray a)
{
    int n, r;
    IN;
    r = bufdecode(e, id, 0, a, &n);
    OUT("Dx.pGetStaticImageFromBuffer(%d, %d bytes) = %s", id, n, B(r));
    return (jboolean)r;
}

API(jboolean) DX(pGetStaticImageFromFile)(JNIEnv *e, jclass c, jlong x, jint id, jstring f)
{
    char b[1024];
    int r;
    IN;
    r = filedecode(e, id, 0, f, b, sizeof b);
    OUT("Dx.pGetStaticImageFromFile(%d, %s) = %s", id, b, B(r));
    return (jboolean)r;
}

API(void) DX(pImageCompleteLoadBuffer)(JNIEnv *e, jclass c, jlong x, jint id, jboolean back)
{
    IN;
    OUT("Dx.pImageCompleteLoadBuffer(%d, %s)", id, B(back));
}

API(jboolean) DX(pSetImageData)(JNIEnv *e, jclass c, jlong x, jint id, jint px, jint py, jint w, jint h, jint fmt, jint n, jintArray a)
{
    int r;
    IN;
    r = pixels(e, id, px, py, w, h, a, 1);
    OUT("Dx.pSetImageData(img %d, %d, %d, %dx%d, format %d, %d) = %s", id, px, py, w, h, fmt, n, B(r));
    return (jboolean)r;
}

static void setpx(JNIEnv *e, const char *name, int id, int px, int py, int w, int h, jarray a, int off, int scan)
{
    IN;
    OUT("Dx.%s(img %d, %d, %d, %dx%d, %d values, off %d, scan %d)", name, id, px, py, w, h, alen(e, a), off, scan);
}

API(void) DX(pSetColorModelBytePixels)(JNIEnv *e, jclass c, jlong x, jint id, jint px, jint py, jint w, jint h, jobject m, jbyteArray a, jint off, jint scan)
{
    setpx(e, "pSetColorModelBytePixels", id, px, py, w, h, a, off, scan);
}

API(void) DX(pSetColorModelIntPixels)(JNIEnv *e, jclass c, jlong x, jint id, jint px, jint py, jint w, jint h, jobject m, jintArray a, jint off, jint scan)
{
    setpx(e, "pSetColorModelIntPixels", id, px, py, w, h, a, off, scan);
}

API(void) DX(pSetDirectColorModelPixels)(JNIEnv *e, jclass c, jlong x, jint id, jint px, jint py, jint w, jint h, jobject m, jintArray a, jint off, jint scan, jint size)
{
    setpx(e, "pSetDirectColorModelPixels", id, px, py, w, h, a, off, scan);
}

API(void) DX(pSetIndexColorModelBytePixels)(JNIEnv *e, jclass c, jlong x, jint id, jint px, jint py, jint w, jint h, jobject m, jbyteArray a, jint off, jint scan)
{
    setpx(e, "pSetIndexColorModelBytePixels", id, px, py, w, h, a, off, scan);
}

API(void) DX(pSetIndexColorModelIntPixels)(JNIEnv *e, jclass c, jlong x, jint id, jint px, jint py, jint w, jint h, jobject m, jintArray a, jint off, jint scan)
{
    setpx(e, "pSetIndexColorModelIntPixels", id, px, py, w, h, a, off, scan);
}

/* =============== FAAManager (instance): handles 1..16 =============== */

static Faa *fa(int h)
{
    return h >= 1 && h <= 16 && faa[h - 1].used ? &faa[h - 1] : NULL;
}

static int faanew(int sync, int im, int nbuf, int w, int h, int mode)
{
    int i;
    for (i = 0; i < 16 && faa[i].used; i++)
        ;
    if (i == 16)
        return -1;
    memset(&faa[i], 0, sizeof faa[i]);
    faa[i].used = 1;
    faa[i].sync = sync;
    faa[i].img = im;
    faa[i].nbuf = nbuf;
    faa[i].w = faa[i].bw = w;
    faa[i].h = faa[i].bh = h;
    faa[i].mode = mode;
    return i + 1;
}

/* frames shown so far: counted per command buffer for sync objects, from the clock otherwise */
static jlong faaframes(Faa *f)
{
    return !f ? -1 : f->sync || !f->run ? f->frames : f->frames + (jlong)((now() - f->t0) / 1e9 * faarate);
}

API(jint) FA(pCreateImageFAAObject)(JNIEnv *e, jobject o, jlong x, jint nbuf, jint w, jint h, jint mode, jboolean locked)
{
    int r;
    IN;
    r = faanew(0, -1, nbuf, w, h, mode);
    OUT("FAA.pCreateImageFAAObject(%d buffers, %dx%d, mode %d, locked %s) = %d", nbuf, w, h, mode, B(locked), r);
    return r;
}

API(jint) FA(pCreateSyncFAAObject)(JNIEnv *e, jobject o, jlong x, jint im, jint nbuf, jint w, jint h)
{
    int r;
    IN;
    r = faanew(1, im, nbuf, w, h, 0);
    OUT("FAA.pCreateSyncFAAObject(img %d, %d buffers, %dx%d) = %d", im, nbuf, w, h, r);
    return r;
}

API(jboolean) FA(pDestroyFAAObject)(JNIEnv *e, jobject o, jlong x, jint h)
{
    Faa *f;
    IN;
    if ((f = fa(h)))
        f->used = 0;
    OUT("FAA.pDestroyFAAObject(%d) = %s", h, B(f));
    return f != NULL;
}

API(jint) FA(pGetBufferCount)(JNIEnv *e, jobject o, jlong x, jint h)
{
    Faa *f;
    IN;
    f = fa(h);
    OUT("FAA.pGetBufferCount(%d) = %d", h, f ? f->nbuf : -1);
    return f ? f->nbuf : -1;
}

API(jlong) FA(pGetCompletedFrameCount)(JNIEnv *e, jobject o, jlong x, jint h)
{
    jlong r;
    IN;
    r = faaframes(fa(h));
    OUT("FAA.pGetCompletedFrameCount(%d) = %lld", h, (long long)r);
    return r;
}

API(jfloat) FA(pGetDefaultFrameRate)(JNIEnv *e, jobject o, jlong x)
{
    IN;
    OUT("FAA.pGetDefaultFrameRate() = %g", faarate);
    return faarate;
}

API(jboolean) FA(pImageSetImageIndices)(JNIEnv *e, jobject o, jlong x, jint h, jintArray a)
{
    Faa *f;
    int n = alen(e, a), r;
    IN;
    f = fa(h);
    if ((r = f && n >= 0 && n <= 64))
        (*e)->GetIntArrayRegion(e, a, 0, n, f->idx);
    OUT("FAA.pImageSetImageIndices(%d, %d images) = %s", h, n, B(r));
    return (jboolean)r;
}

API(jboolean) FA(pIsAnimated)(JNIEnv *e, jobject o, jlong x, jint h)
{
    Faa *f;
    IN;
    f = fa(h);
    OUT("FAA.pIsAnimated(%d) = %s", h, B(f && f->run));
    return f && f->run;
}

API(jboolean) FA(pSetDefaultFrameRate)(JNIEnv *e, jobject o, jlong x, jfloat r)
{
    int ok = r > 0;
    IN;
    if (ok)
        faarate = r;
    OUT("FAA.pSetDefaultFrameRate(%g) = %s", r, B(ok));
    return (jboolean)ok;
}

API(jint) FA(pSetDisplayState)(JNIEnv *e, jobject o, jlong x, jint h, jboolean on)
{
    Faa *f;
    IN;
    if ((f = fa(h)))
        f->shown = on;
    OUT("FAA.pSetDisplayState(%d, %s) = %d", h, B(on), f ? 0 : -1);
    return f ? 0 : -1;
}

API(jint) FA(pImageGetPosition)(JNIEnv *e, jobject o, jlong x, jint h)
{
    Faa *f;
    int r = -1;
    IN;
    if ((f = fa(h)))
        r = f->nbuf > 0 ? (int)((f->pos + faaframes(f)) % f->nbuf) : f->pos;
    OUT("FAA.pImageGetPosition(%d) = %d", h, r);
    return r;
}

API(jboolean) FA(pImageSetPosition)(JNIEnv *e, jobject o, jlong x, jint h, jint p)
{
    Faa *f;
    IN;
    if ((f = fa(h))) {
        f->pos = p;
        f->frames = 0;
        f->t0 = now();
    }
    OUT("FAA.pImageSetPosition(%d, %d) = %s", h, p, B(f));
    return f != NULL;
}

API(jint) FA(pImageGetPlayMode)(JNIEnv *e, jobject o, jlong x, jint h)
{
    Faa *f;
    IN;
    f = fa(h);
    OUT("FAA.pImageGetPlayMode(%d) = %d", h, f ? f->mode : -1);
    return f ? f->mode : -1;
}

API(jboolean) FA(pImageSetPlayMode)(JNIEnv *e, jobject o, jlong x, jint h, jint m)
{
    Faa *f;
    IN;
    if ((f = fa(h)))
        f->mode = m;
    OUT("FAA.pImageSetPlayMode(%d, %d) = %s", h, m, B(f));
    return f != NULL;
}

API(void) FA(pSetFAABounds)(JNIEnv *e, jobject o, jlong x, jint h, jint bx, jint by, jint bw, jint bh)
{
    Faa *f;
    IN;
    if ((f = fa(h))) {
        f->x = bx;
        f->y = by;
        f->bw = bw;
        f->bh = bh;
    }
    OUT("FAA.pSetFAABounds(%d, %d, %d, %dx%d)", h, bx, by, bw, bh);
}

API(void) FA(pSetFAAPosition)(JNIEnv *e, jobject o, jlong x, jint h, jint px, jint py)
{
    Faa *f;
    IN;
    if ((f = fa(h))) {
        f->x = px;
        f->y = py;
    }
    OUT("FAA.pSetFAAPosition(%d, %d, %d)", h, px, py);
}

API(jboolean) FA(pSetRepeatCount)(JNIEnv *e, jobject o, jlong x, jint h, jintArray a)
{
    Faa *f;
    IN;
    f = fa(h);
    OUT("FAA.pSetRepeatCount(%d, %d counts) = %s", h, alen(e, a), B(f));
    return f != NULL;
}

API(jboolean) FA(pSetStartStopTime)(JNIEnv *e, jobject o, jlong x, jint h, jlong a, jlong z)
{
    Faa *f;
    IN;
    if ((f = fa(h))) {
        f->start = a;
        f->stop = z;
    }
    OUT("FAA.pSetStartStopTime(%d, %lld, %lld) = %s", h, (long long)a, (long long)z, B(f));
    return f != NULL;
}

API(jboolean) FA(pStartFAA)(JNIEnv *e, jobject o, jlong x, jint h)
{
    Faa *f;
    IN;
    if ((f = fa(h)) && !f->run) {
        f->run = 1;
        f->t0 = now();
    }
    OUT("FAA.pStartFAA(%d) = %s", h, B(f));
    return f != NULL;
}

API(jboolean) FA(pStopFAA)(JNIEnv *e, jobject o, jlong x, jint h)
{
    Faa *f;
    IN;
    if ((f = fa(h)) && f->run) {
        f->frames = faaframes(f);
        f->run = 0;
    }
    OUT("FAA.pStopFAA(%d) = %s", h, B(f));
    return f != NULL;
}

API(jint) FA(pSyncWaitFAA)(JNIEnv *e, jobject o, jlong x, jint h, jint n)
{
    Faa *f;
    IN;
    f = fa(h);
    OUT("FAA.pSyncWaitFAA(%d, frame %d) = %d", h, n, f ? 1 : 0);
    return f ? 1 : 0;
}

API(jboolean) FA(pSyncSetNextCommandBuffer)(JNIEnv *e, jobject o, jlong x, jint h, jintArray a, jint n)
{
    Faa *f;
    IN;
    if ((f = fa(h)))
        f->frames++;
    OUT("FAA.pSyncSetNextCommandBuffer(%d, %d of %d ints) = %s", h, n, alen(e, a), B(f));
    return f != NULL;
}

/* =============== RegisterAccessHelper (static) =============== */

API(jint) RA(pGetGPR)(JNIEnv *e, jclass c, jlong x, jint n)
{
    int r;
    IN;
    r = n >= 0 && n < 4096 ? gpr[n] : 0;
    OUT("Reg.pGetGPR(%d) = %d", n, r);
    return r;
}

API(jint) RA(pGetPSR)(JNIEnv *e, jclass c, jlong x, jint n)
{
    int r;
    IN;
    r = getpsr(n);
    OUT("Reg.pGetPSR(%d) = %d", n, r);
    return r;
}

API(void) RA(pSetGPR)(JNIEnv *e, jclass c, jlong x, jint n, jint v)
{
    IN;
    if (n >= 0 && n < 4096)
        gpr[n] = v;
    OUT("Reg.pSetGPR(%d, %d)", n, v);
}

API(void) RA(pSetPSR)(JNIEnv *e, jclass c, jlong x, jint n, jint v)
{
    IN;
    if (n >= 0 && n < 128)
        psr[n] = v;
    OUT("Reg.pSetPSR(%d, %d)", n, v);
}

API(void) RA(pTriggerPSR103change)(JNIEnv *e, jclass c, jlong x)
{
    IN;
    OUT("Reg.pTriggerPSR103change()");
}
