/*
 * Stand-in for the pedometer's native library libmcube_lib_ped_jni, which can't be had here.
 * It implements PedProcessor's native methods (open, close, isOpen, nativeDetectStep) with its own
 * step detection on the accelerometer samples and calls back PedProcessor's private
 * onStepDetected(count, state), onStateChanged(state) and onCadenceChanged(cadence).
 *
 * Detection: the magnitude of each sample is smoothed lightly (time constant 40 ms) and compared
 * with a slow baseline (time constant 1 s, the gravity part). A step is a peak that rises more than
 * 1.2 m/s^2 above the baseline and falls back below it, at least 250 ms after the previous step.
 * Each step is reported alone (count 1); PedService adds them up.
 * Cadence: from the mean interval of the last four steps, reported in hundreds of steps per minute
 * (the app multiplies it by 100 to show steps per minute), and 0 once no step came for 2 s.
 * State: walking below 140 steps per minute, running from there, stationary after 2 s without a
 * step. The detector keeps one state for the process; open() starts it afresh.
 *
 * Built by gcc during the Maven build into target/native (see pom.xml).
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define STATE_STATIONARY 0
#define STATE_WALKING 1
#define STATE_RUNNING 2

#define NS_PER_S 1000000000.0
#define SMOOTH_TAU_S 0.04
#define BASE_TAU_S 1.0
#define PEAK_RISE 1.2f
#define MIN_STEP_INTERVAL_NS 250000000LL
#define STATIONARY_AFTER_NS 2000000000LL
#define RUNNING_STEPS_PER_MIN 140.0f
#define INTERVALS 4

static struct {
    int opened;
    int started;
    jlong last_sample_ns;
    double smooth;
    double base;
    int above;
    double peak;
    jlong peak_ns;
    jlong last_step_ns;
    jlong intervals[INTERVALS];
    int interval_count;
    int state;
    float cadence;
} ped;

static void call(JNIEnv *env, jobject thiz, const char *name, const char *sig, jvalue *args) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID method = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (method != NULL) {
        (*env)->CallVoidMethodA(env, thiz, method, args);
    }
}

static void set_state(JNIEnv *env, jobject thiz, int state) {
    jvalue args[1];
    if (state == ped.state) {
        return;
    }
    ped.state = state;
    args[0].i = state;
    call(env, thiz, "onStateChanged", "(I)V", args);
}

static void set_cadence(JNIEnv *env, jobject thiz, float cadence) {
    jvalue args[1];
    if (fabsf(cadence - ped.cadence) < 0.005f) {
        return;
    }
    ped.cadence = cadence;
    args[0].f = cadence;
    call(env, thiz, "onCadenceChanged", "(F)V", args);
}

static void reset(void) {
    memset(&ped, 0, sizeof(ped));
    ped.state = STATE_STATIONARY;
}

static void on_step(JNIEnv *env, jobject thiz, jlong step_ns) {
    jvalue args[2];
    float steps_per_min = 0;
    int i;

    if (ped.last_step_ns != 0) {
        memmove(ped.intervals + 1, ped.intervals, sizeof(jlong) * (INTERVALS - 1));
        ped.intervals[0] = step_ns - ped.last_step_ns;
        if (ped.interval_count < INTERVALS) {
            ped.interval_count++;
        }
    }
    ped.last_step_ns = step_ns;

    if (ped.interval_count > 0) {
        jlong sum = 0;
        for (i = 0; i < ped.interval_count; i++) {
            sum += ped.intervals[i];
        }
        steps_per_min = (float) (60.0 * NS_PER_S * ped.interval_count / (double) sum);
    }
    set_state(env, thiz, steps_per_min >= RUNNING_STEPS_PER_MIN ? STATE_RUNNING : STATE_WALKING);
    args[0].i = 1;
    args[1].i = ped.state;
    call(env, thiz, "onStepDetected", "(II)V", args);
    if (ped.interval_count > 0) {
        set_cadence(env, thiz, steps_per_min / 100.0f);
    }
}

JNIEXPORT jboolean JNICALL Java_com_ixvirex_pedometer_sdk_PedProcessor_open(JNIEnv *env, jobject thiz) {
    reset();
    ped.opened = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirex_pedometer_sdk_PedProcessor_close(JNIEnv *env, jobject thiz) {
    int was_open = ped.opened;
    reset();
    return was_open ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirex_pedometer_sdk_PedProcessor_isOpen(JNIEnv *env, jobject thiz) {
    return ped.opened ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixvirex_pedometer_sdk_PedProcessor_nativeDetectStep(JNIEnv *env,
        jobject thiz, jlong timestamp_ns, jfloat x, jfloat y, jfloat z) {
    double magnitude = sqrt((double) x * x + (double) y * y + (double) z * z);
    double dt;
    jboolean stepped = JNI_FALSE;

    if (!ped.opened) {
        return JNI_FALSE;
    }
    if (!ped.started || timestamp_ns <= ped.last_sample_ns) {
        /* First sample, or the clock went back: start the filters here. */
        ped.started = 1;
        ped.last_sample_ns = timestamp_ns;
        ped.smooth = magnitude;
        ped.base = magnitude;
        ped.above = 0;
        return JNI_FALSE;
    }
    dt = (timestamp_ns - ped.last_sample_ns) / NS_PER_S;
    ped.last_sample_ns = timestamp_ns;
    ped.smooth += (magnitude - ped.smooth) * dt / (SMOOTH_TAU_S + dt);
    ped.base += (magnitude - ped.base) * dt / (BASE_TAU_S + dt);

    if (ped.smooth - ped.base > PEAK_RISE) {
        if (!ped.above || ped.smooth > ped.peak) {
            ped.peak = ped.smooth;
            ped.peak_ns = timestamp_ns;
        }
        ped.above = 1;
    } else if (ped.above && ped.smooth < ped.base) {
        ped.above = 0;
        if (ped.last_step_ns == 0 || ped.peak_ns - ped.last_step_ns >= MIN_STEP_INTERVAL_NS) {
            on_step(env, thiz, ped.peak_ns);
            stepped = JNI_TRUE;
        }
    }

    if (ped.last_step_ns != 0 && timestamp_ns - ped.last_step_ns >= STATIONARY_AFTER_NS
            && ped.state != STATE_STATIONARY) {
        ped.interval_count = 0;
        ped.last_step_ns = 0;
        set_state(env, thiz, STATE_STATIONARY);
        set_cadence(env, thiz, 0.0f);
    }
    return stepped;
}
