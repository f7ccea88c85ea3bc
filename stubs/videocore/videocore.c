/*
 * Stand-in for the native player library of the device (libVideoCore-17.so): JNI for the native
 * methods of com.obralix.player.core.VideoCore. It hands decoding to FFmpeg (libavformat,
 * libavcodec, libswscale); playback is a clock, and attach draws nothing, so the video mode
 * changes nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <string.h>
#include <time.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define MAX_FILES 64
#define FN(name) JNICALL Java_com_obralix_player_core_VideoCore_##name

typedef struct {
	AVFormatContext *fmt;
	AVCodecContext *dec;
	int vidx, video, width, height, running;
	double duration, pos, started; /* pos: position when the clock last stopped or started */
} Core;

static Core cores[MAX_FILES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static double now(void) {
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

/* Locks and returns the open file of the handle, or NULL (unlocked) for a bad handle. */
static Core *get(jint handle) {
	pthread_mutex_lock(&lock);
	if (handle >= 1 && handle <= MAX_FILES && cores[handle - 1].fmt)
		return &cores[handle - 1];
	pthread_mutex_unlock(&lock);
	return NULL;
}

static void release(void) {
	pthread_mutex_unlock(&lock);
}

static double position(Core *c) {
	double p = c->pos + (c->running ? now() - c->started : 0);
	return p > c->duration ? c->duration : (p < 0 ? 0 : p);
}

static void set_position(Core *c, double p) {
	c->pos = p;
	c->started = now();
}

JNIEXPORT jint FN(open)(JNIEnv *env, jobject self, jstring name, jint ea, jint ev, jint es) {
	const char *path;
	AVFormatContext *fmt = NULL;
	int i, slot = -1, ok, audio = 0;
	Core c;

	path = (*env)->GetStringUTFChars(env, name, NULL);
	av_log_set_level(AV_LOG_QUIET);
	ok = avformat_open_input(&fmt, path, NULL, NULL) == 0;
	(*env)->ReleaseStringUTFChars(env, name, path);
	if (!ok)
		return -1;
	if (avformat_find_stream_info(fmt, NULL) < 0) {
		avformat_close_input(&fmt);
		return -1;
	}
	memset(&c, 0, sizeof c);
	c.fmt = fmt;
	c.vidx = -1;
	for (i = 0; i < (int) fmt->nb_streams; i++) {
		AVCodecParameters *par = fmt->streams[i]->codecpar;
		if (par->codec_type == AVMEDIA_TYPE_AUDIO)
			audio++;
		else if (par->codec_type == AVMEDIA_TYPE_VIDEO && !(fmt->streams[i]->disposition & AV_DISPOSITION_ATTACHED_PIC)) {
			c.video++;
			if (c.vidx < 0) {
				c.vidx = i;
				c.width = par->width;
				c.height = par->height;
			}
		}
	}
	if (audio + c.video == 0) { /* not a media file */
		avformat_close_input(&fmt);
		return -1;
	}
	if (fmt->duration != AV_NOPTS_VALUE && fmt->duration > 0)
		c.duration = fmt->duration / (double) AV_TIME_BASE;
	else if (c.vidx >= 0 && fmt->streams[c.vidx]->duration != AV_NOPTS_VALUE)
		c.duration = fmt->streams[c.vidx]->duration * av_q2d(fmt->streams[c.vidx]->time_base);
	if (c.vidx >= 0 && ev >= 0) {
		AVCodecParameters *par = fmt->streams[c.vidx]->codecpar;
		const AVCodec *codec = avcodec_find_decoder(par->codec_id);
		if (codec && (c.dec = avcodec_alloc_context3(codec))
				&& (avcodec_parameters_to_context(c.dec, par) < 0 || avcodec_open2(c.dec, codec, NULL) < 0))
			avcodec_free_context(&c.dec);
	}
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_FILES && slot < 0; i++)
		if (!cores[i].fmt)
			slot = i;
	if (slot >= 0)
		cores[slot] = c;
	pthread_mutex_unlock(&lock);
	if (slot < 0) {
		avcodec_free_context(&c.dec);
		avformat_close_input(&fmt);
		return -1;
	}
	return slot + 1;
}

JNIEXPORT void FN(close)(JNIEnv *env, jobject self, jint handle) {
	Core *c = get(handle);
	if (!c)
		return;
	avcodec_free_context(&c->dec);
	avformat_close_input(&c->fmt);
	memset(c, 0, sizeof *c);
	release();
}

JNIEXPORT jint FN(play)(JNIEnv *env, jobject self, jint handle) {
	Core *c = get(handle);
	if (!c)
		return -1;
	if (!c->running) {
		set_position(c, c->pos);
		c->running = 1;
	}
	release();
	return 0;
}

JNIEXPORT void FN(pause)(JNIEnv *env, jobject self, jint handle) {
	Core *c = get(handle);
	if (!c)
		return;
	set_position(c, position(c));
	c->running = 0;
	release();
}

JNIEXPORT void FN(resume)(JNIEnv *env, jobject self, jint handle) {
	Java_com_obralix_player_core_VideoCore_play(env, self, handle);
}

JNIEXPORT jint FN(seek)(JNIEnv *env, jobject self, jint handle, jdouble second) {
	Core *c = get(handle);
	if (!c)
		return -1;
	set_position(c, second < 0 ? 0 : (second > c->duration ? c->duration : second));
	c->running = 1;
	release();
	return 0;
}

#define INT_GETTER(name, field) \
	JNIEXPORT jint FN(name)(JNIEnv *env, jobject self, jint handle) { \
		Core *c = get(handle); \
		jint v; \
		if (!c) \
			return 0; \
		v = c->field; \
		release(); \
		return v; \
	}

INT_GETTER(getVideoStreamCount, video)
INT_GETTER(getVideoWidth, width)
INT_GETTER(getVideoHeight, height)

JNIEXPORT jdouble FN(getCurrentTime)(JNIEnv *env, jobject self, jint handle) {
	Core *c = get(handle);
	double t;
	if (!c)
		return 0;
	t = position(c);
	release();
	return t;
}

JNIEXPORT jdouble FN(getDuration)(JNIEnv *env, jobject self, jint handle) {
	Core *c = get(handle);
	double d;
	if (!c)
		return 0;
	d = c->duration;
	release();
	return d;
}

JNIEXPORT jint FN(attach)(JNIEnv *env, jobject self, jint handle, jobject surface) {
	return 0;
}

JNIEXPORT void FN(detach)(JNIEnv *env, jobject self, jint handle) {
}

JNIEXPORT jint FN(setVideoMode)(JNIEnv *env, jobject self, jint handle, jint mode) {
	Core *c = get(handle);
	if (!c)
		return -1;
	release();
	return 0;
}

/* Decodes the last frame shown at time t (the first one if t is before it) into out. */
static int decode_at(Core *c, double t, AVFrame *out) {
	AVStream *st = c->fmt->streams[c->vidx];
	double tb = av_q2d(st->time_base);
	int64_t ts = (int64_t) (t / tb + 0.5) + (st->start_time != AV_NOPTS_VALUE ? st->start_time : 0);
	AVPacket *pkt = av_packet_alloc();
	AVFrame *f = av_frame_alloc();
	int have = 0, done = 0, eof = 0;

	av_seek_frame(c->fmt, c->vidx, ts, AVSEEK_FLAG_BACKWARD);
	avcodec_flush_buffers(c->dec);
	while (!done && pkt && f) {
		if (!eof) {
			if (av_read_frame(c->fmt, pkt) < 0) {
				eof = 1;
				avcodec_send_packet(c->dec, NULL);
			} else {
				if (pkt->stream_index == c->vidx)
					avcodec_send_packet(c->dec, pkt);
				av_packet_unref(pkt);
			}
		}
		while (!done && avcodec_receive_frame(c->dec, f) == 0) {
			int64_t p = f->best_effort_timestamp;
			int later = p != AV_NOPTS_VALUE && p > ts;
			if (later && have) {
				done = 1;
			} else {
				av_frame_unref(out);
				av_frame_move_ref(out, f);
				have = 1;
				done = later;
			}
		}
		if (eof && !done)
			done = 1;
	}
	av_packet_free(&pkt);
	av_frame_free(&f);
	avcodec_flush_buffers(c->dec);
	return have;
}

JNIEXPORT jintArray FN(getCurrentFrameBitmap)(JNIEnv *env, jobject self, jint handle) {
	Core *c = get(handle);
	jintArray result = NULL;
	AVFrame *frame;
	if (!c)
		return NULL;
	frame = av_frame_alloc();
	if (c->dec && c->width > 0 && c->height > 0 && frame && decode_at(c, position(c), frame)) {
		int w = c->width, h = c->height;
		uint8_t *buf = av_malloc((size_t) w * h * 4);
		struct SwsContext *sws = sws_getContext(frame->width, frame->height, frame->format,
				w, h, AV_PIX_FMT_RGB32, SWS_BILINEAR, NULL, NULL, NULL);
		if (buf && sws) {
			/* RGB32: one native-endian 0xAARRGGBB int per pixel, as Bitmap wants them */
			uint8_t *dst[4] = { buf };
			int stride[4] = { w * 4 };
			sws_scale(sws, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height, dst, stride);
			result = (*env)->NewIntArray(env, w * h);
			if (result)
				(*env)->SetIntArrayRegion(env, result, 0, w * h, (jint *) buf);
		}
		sws_freeContext(sws);
		av_free(buf);
	}
	av_frame_free(&frame);
	release();
	return result;
}
