/*
 * Stands in for the platform media recorder with static methods that take the recorder as a plain
 * Object plus the original arguments. Four query methods (createObject, getAudioSourceMax,
 * getMaxAmplitude, getSurface) hand nine empty typed arrays to JniStubHelper and return or cast
 * what comes back, with no policy check. Every other public method passes its arguments, the
 * APIAspect singleton, a null closure and a prebuilt join point to an advice method. The advice
 * method asks PolicyManager whether a resource is blocked and, only when it is not, reaches an
 * Impl method that packs the arguments into the typed arrays. A blocked call returns quietly with
 * no exception, so a caller cannot tell a dropped call from an applied one.
 */
package beltaNix.android.media;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.Log;
import android.view.Surface;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;

import java.io.FileDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Has no instance fields or constructors of its own. Every member is static, and the only shared
 * state is the set of constants, most of them join point descriptors assigned once when the class
 * initializes.
 */
public class MediaRecorder {
    /**
     * Obtains a recorder by handing nine empty typed arrays to JniStubHelper.i and casting the
     * result. No PolicyManager query runs, so creation is never gated by this class.
     */
    @InterceptMethod
    public static android.media.MediaRecorder createObject(){
        // The cast passes a null result through as null and throws ClassCastException for any
        // object that is not a platform MediaRecorder.
        return (android.media.MediaRecorder) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0],
                new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

	/**
	 * Returns the int from JniStubHelper.e unchanged. Like the other query methods, it packs no
	 * arguments and skips PolicyManager entirely.
	 */
	@InterceptMethod
	public static final int getAudioSourceMax() {
		return JniStubHelper.e(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
	}
	
	/**
	 * Reads an int through JniStubHelper.e with all nine arrays empty and no PolicyManager query,
	 * so the value comes back whatever the current policy is.
	 */
	@InterceptMethod
	public static int getMaxAmplitude(Object obj) {
		return JniStubHelper.e(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
	}
	
	/**
	 * Casts the object from JniStubHelper.b to Surface. Null is returned as null, and any other
	 * type raises ClassCastException before the caller sees it.
	 */
	@InterceptMethod
	public static Surface getSurface(Object obj) {
		return (Surface) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0],
				new int[0], new long[0], new float[0], new double[0]);
	}
	/**
	 * The gated wrappers from here on share one shape. Each fetches the aspect singleton, passes a
	 * null closure and the join point built for its own name, and discards the advice's null
	 * return, so callers see a void method in both the allowed and blocked cases.
	 */
	@InterceptMethod
	public static void prepare(Object obj) {
		// prepare is one of only two paths that query PolicyManager with true as the second
		// argument and that write a Blocked feature log line; see prepareAdvice.
		prepareAdvice(obj, APIAspect.aspectOf(), null, PREPARE_JOIN_POINT);
	}
	/**
	 * Gated by the microphone resource like the other lifecycle calls. When that resource is
	 * blocked, release returns without reaching releaseImpl and without logging the block.
	 */
	@InterceptMethod
	public static void release(Object obj) {
		releaseAdvice(obj, APIAspect.aspectOf(), null, RELEASE_JOIN_POINT);
	}
	/**
	 * A blocked reset is dropped without a trace in the return value. A caller reusing the
	 * recorder afterwards therefore cannot learn from this call that the reset did not reach
	 * resetImpl.
	 */
	@InterceptMethod
	public static void reset(Object obj) {
		resetAdvice(obj, APIAspect.aspectOf(), null, RESET_JOIN_POINT);
	}
	/**
	 * The channel count is forwarded as a single int. Zero or negative counts are passed on
	 * unchecked, and the microphone check is the only gate.
	 */
	@InterceptMethod

	public static void setAudioChannels(Object obj, int numChannels) {
		setAudioChannelsAdvice(obj, numChannels, APIAspect.aspectOf(), null, SET_AUDIO_CHANNELS_JOIN_POINT);
	}
	/**
	 * The encoder code is not validated in this class. When the microphone is not blocked, it
	 * reaches setAudioEncoderImpl unchanged.
	 */
	@InterceptMethod
	public static void setAudioEncoder(Object obj, int encoder) {
		setAudioEncoderAdvice(obj, encoder, APIAspect.aspectOf(), null, SET_AUDIO_ENCODER_JOIN_POINT);
	}
	/**
	 * The audio bit rate travels as one int in the int array slot of setAudioEncodingBitRateImpl,
	 * with no range check on the way.
	 */
	@InterceptMethod
	public static void setAudioEncodingBitRate(Object obj, int bitRate) {
		setAudioEncodingBitRateAdvice(obj, bitRate, APIAspect.aspectOf(), null, SET_AUDIO_ENCODING_BIT_RATE_JOIN_POINT);
	}
	/**
	 * The sampling rate is passed through as an int. No range check happens here, and the
	 * microphone check is the only gate.
	 */
	@InterceptMethod
	public static void setAudioSamplingRate(Object obj, int samplingRate) {
		setAudioSamplingRateAdvice(obj, samplingRate, APIAspect.aspectOf(), null, SET_AUDIO_SAMPLING_RATE_JOIN_POINT);
	}
	/**
	 * The join point for this method lists IllegalStateException, but the wrapper itself declares
	 * no exception.
	 */
	@InterceptMethod
	public static void setAudioSource(Object obj, int audio_source) {
		setAudioSourceAdvice(obj, audio_source, APIAspect.aspectOf(), null, SET_AUDIO_SOURCE_JOIN_POINT);
	}
	/**
	 * This is the only setter gated by two resources. setCameraAdvice checks the camera first and
	 * only then hands off to the microphone check.
	 */
	@InterceptMethod
	public static void setCamera(Object obj, Camera c) {
		setCameraAdvice(obj, c, APIAspect.aspectOf(), null, SET_CAMERA_JOIN_POINT);
	}
	/**
	 * The fps value is the only one in the class sent through the double array, so fractional
	 * rates such as 0.5 keep their full precision.
	 */
	@InterceptMethod
	public static void setCaptureRate(Object obj, double fps) {
		setCaptureRateAdvice(obj, fps, APIAspect.aspectOf(), null, SET_CAPTURE_RATE_JOIN_POINT);
	}
	
	/**
	 * The surface travels in the Object array. A null surface is packed as a null element rather
	 * than rejected.
	 */
	@InterceptMethod
	public static void setInputSurface(Object obj, Surface surface) {
		setInputSurfaceAdvice(obj, surface, APIAspect.aspectOf(), null, SET_INPUT_SURFACE_JOIN_POINT);
	}
	/**
	 * Both coordinates go on as floats, latitude first. The resource name checked for this call is
	 * Microphone.
	 */
	@InterceptMethod
	public static void setLocation(Object obj, float latitude, float longitude) {
		setLocationAdvice(obj, latitude, longitude, APIAspect.aspectOf(), null, SET_LOCATION_JOIN_POINT);
	}
	/**
	 * IllegalArgumentException is unchecked, so this throws clause places no obligation on
	 * callers. The same exception is mirrored in the join point's exception list.
	 */
	@InterceptMethod
	public static void setMaxDuration(Object obj, int max_duration_ms) throws IllegalArgumentException {
		setMaxDurationAdvice(obj, max_duration_ms, APIAspect.aspectOf(), null, SET_MAX_DURATION_JOIN_POINT);
	}
	/**
	 * The byte limit is the only value sent through the long array, so sizes above
	 * Integer.MAX_VALUE are not truncated on the way.
	 */
	@InterceptMethod
	public static void setMaxFileSize(Object obj, long max_filesize_bytes) throws IllegalArgumentException {
		setMaxFileSizeAdvice(obj, max_filesize_bytes, APIAspect.aspectOf(), null, SET_MAX_FILE_SIZE_JOIN_POINT);
	}
	
	/**
	 * Registering the listener is itself gated. While the microphone is blocked, the listener is
	 * dropped, not stored for a later retry.
	 */
	@InterceptMethod
	public static void setOnErrorListener(Object obj, android.media.MediaRecorder.OnErrorListener l) {
		setOnErrorListenerAdvice(obj, l, APIAspect.aspectOf(), null, SET_ON_ERROR_LISTENER_JOIN_POINT);
	}
	/**
	 * Same gating and null handling as setOnErrorListener, with the info listener packed as the
	 * sole Object element.
	 */
	@InterceptMethod
	public static void setOnInfoListener(Object obj, android.media.MediaRecorder.OnInfoListener listener) {
		setOnInfoListenerAdvice(obj, listener, APIAspect.aspectOf(), null, SET_ON_INFO_LISTENER_JOIN_POINT);
	}
	/**
	 * Degrees go through unchanged. No normalisation to 0, 90, 180 or 270 happens here.
	 */
	@InterceptMethod
	public static void setOrientationHint(Object obj, int degrees) {
		setOrientationHintAdvice(obj, degrees, APIAspect.aspectOf(), null, SET_ORIENTATION_HINT_JOIN_POINT);
	}
	/**
	 * Two setOutputFile overloads exist, and the compiler picks one by the static type of the
	 * second argument. A literal null there is ambiguous between FileDescriptor and String and
	 * will not compile without a cast.
	 */
	@InterceptMethod
	public static void setOutputFile(Object obj, FileDescriptor fd) {
		setOutputFileDescriptorAdvice(obj, fd, APIAspect.aspectOf(), null, SET_OUTPUT_FILE_DESCRIPTOR_JOIN_POINT);
	}
	/**
	 * The path string is packed as-is. Nothing here checks that it names a writable location.
	 */
	@InterceptMethod
	public static void setOutputFile(Object obj, String path) {
		setOutputFilePathAdvice(obj, path, APIAspect.aspectOf(), null, SET_OUTPUT_FILE_PATH_JOIN_POINT);
	}
	/**
	 * The output format code is forwarded unchanged as one int once the microphone check passes.
	 */
	@InterceptMethod
	public static void setOutputFormat(Object obj, int output_format) {
		setOutputFormatAdvice(obj, output_format, APIAspect.aspectOf(), null, SET_OUTPUT_FORMAT_JOIN_POINT);
	}
	/**
	 * Passes the microphone check like the audio setters, then sends the surface as the sole
	 * Object element.
	 */
	@InterceptMethod

	public static void setPreviewDisplay(Object obj, Surface sv) {
		setPreviewDisplayAdvice(obj, sv, APIAspect.aspectOf(), null, SET_PREVIEW_DISPLAY_JOIN_POINT);
	}
	/**
	 * A CamcorderProfile bundles several settings, but here it is gated once and travels as a
	 * single object in the Object array.
	 */
	@InterceptMethod
	public static void setProfile(Object obj, CamcorderProfile profile) {
		setProfileAdvice(obj, profile, APIAspect.aspectOf(), null, SET_PROFILE_JOIN_POINT);
	}
	/**
	 * The video encoder code is gated by the Microphone resource, the same resource name used by
	 * every gated call except setCamera's first stage.
	 */
	@InterceptMethod
	public static void setVideoEncoder(Object obj, int video_encoder) {
		setVideoEncoderAdvice(obj, video_encoder, APIAspect.aspectOf(), null, SET_VIDEO_ENCODER_JOIN_POINT);
	}
	/**
	 * The video bit rate is forwarded as one int. Values outside any encoder's range are not
	 * filtered here.
	 */
	@InterceptMethod
	public static void setVideoEncodingBitRate(Object obj, int bitRate) {
		setVideoEncodingBitRateAdvice(obj, bitRate, APIAspect.aspectOf(), null, SET_VIDEO_ENCODING_BIT_RATE_JOIN_POINT);
	}
	/**
	 * The frame rate travels as one int, so fractional rates cannot be expressed through this
	 * setter; setCaptureRate takes a double instead.
	 */
	@InterceptMethod
	public static void setVideoFrameRate(Object obj, int rate) {
		setVideoFrameRateAdvice(obj, rate, APIAspect.aspectOf(), null, SET_VIDEO_FRAME_RATE_JOIN_POINT);
	}
	/**
	 * Width and height stay separate ints all the way to setVideoSizeImpl, where they are packed
	 * in that order.
	 */
	@InterceptMethod
	public static void setVideoSize(Object obj, int width, int height) {
		setVideoSizeAdvice(obj, width, height, APIAspect.aspectOf(), null, SET_VIDEO_SIZE_JOIN_POINT);
	}
	/**
	 * The video source code is forwarded as one int under the same microphone gate as the audio
	 * source.
	 */
	@InterceptMethod
	public static void setVideoSource(Object obj, int video_source) {
		setVideoSourceAdvice(obj, video_source, APIAspect.aspectOf(), null, SET_VIDEO_SOURCE_JOIN_POINT);
	}
	/**
	 * PolicyManager is queried on each call, not cached. A recorder prepared while the microphone
	 * was allowed can still have start dropped if the policy has changed by then.
	 */
	@InterceptMethod
	public static void start(Object obj) {
		startAdvice(obj, APIAspect.aspectOf(), null, START_JOIN_POINT);
	}
	/**
	 * stop is gated like start. A blocked stop returns normally, and stopImpl is not reached.
	 */
	@InterceptMethod
	public static void stop(Object obj) {
		stopAdvice(obj, APIAspect.aspectOf(), null, STOP_JOIN_POINT);
	}
	
	/**
	 * MEDIA_RECORDER_ERROR_UNKNOWN and MEDIA_RECORDER_INFO_UNKNOWN are both 1. A code on its own
	 * therefore cannot tell an error from an info event; only the listener that received it can.
	 */
	public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_RECORDER_ERROR_UNKNOWN = 1;
    /**
     * The two info codes are adjacent: 800 is named for the duration limit and 801 for the file
     * size limit, matching setMaxDuration and setMaxFileSize.
     */
    public static final int MEDIA_RECORDER_INFO_MAX_DURATION_REACHED = 800;
    public static final int MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED = 801;
    public static final int MEDIA_RECORDER_INFO_UNKNOWN = 1;

    /**
     * Each join point field pairs with exactly one gated wrapper, 29 fields for 29 wrappers. Both
     * setOutputFile overloads have their own field because their parameter types differ even
     * though their names match.
     */
    private static final JoinPoint.StaticPart SET_CAMERA_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_INPUT_SURFACE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_PREVIEW_DISPLAY_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_AUDIO_SOURCE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_VIDEO_SOURCE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_PROFILE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_CAPTURE_RATE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_ORIENTATION_HINT_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_LOCATION_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_OUTPUT_FORMAT_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_VIDEO_SIZE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_VIDEO_FRAME_RATE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_MAX_DURATION_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_MAX_FILE_SIZE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_AUDIO_ENCODER_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_VIDEO_ENCODER_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_AUDIO_SAMPLING_RATE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_AUDIO_CHANNELS_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_AUDIO_ENCODING_BIT_RATE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_VIDEO_ENCODING_BIT_RATE_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_OUTPUT_FILE_DESCRIPTOR_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_OUTPUT_FILE_PATH_JOIN_POINT;
    /**
     * These fields are blank finals assigned in the static block below. Java allows this only if
     * each is assigned exactly once there, so a missed or repeated assignment fails to compile.
     */
    private static final JoinPoint.StaticPart PREPARE_JOIN_POINT;
    private static final JoinPoint.StaticPart START_JOIN_POINT;
    private static final JoinPoint.StaticPart STOP_JOIN_POINT;
    private static final JoinPoint.StaticPart RESET_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_ON_ERROR_LISTENER_JOIN_POINT;
    private static final JoinPoint.StaticPart SET_ON_INFO_LISTENER_JOIN_POINT;
    private static final JoinPoint.StaticPart RELEASE_JOIN_POINT;

    // Join point descriptors handed to the policy checks, which read the method name from them
    static {
        // The Factory is a local tied to this class and a source file name. It is used only to
        // build the descriptors in this block.
        Factory factory = new Factory("MediaRecorder.java", MediaRecorder.class);
        // Each makeMethodSig call takes, in order: modifier bits, method name, declaring type,
        // colon-separated parameter types, matching parameter names, colon-separated declared
        // exceptions (empty for none) and return type. The string 9 is public (1) plus static (8)
        // in java.lang.reflect.Modifier bits.
        SET_CAMERA_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setCamera", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:android.hardware.Camera", "arg0:arg1", "", "void"), 0);
        // Parameter names are recorded as arg0 and arg1, so anything reading names from this
        // signature sees those rather than recorder and surface.
        SET_INPUT_SURFACE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setInputSurface", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:android.view.Surface", "arg0:arg1", "", "void"), 0);
        // The three-parameter form lists one entry per parameter, in the wrapper's order, in both
        // the type list and the name list.
        SET_VIDEO_SIZE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setVideoSize", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int:int", "arg0:arg1:arg2", "java.lang.IllegalStateException", "void"), 0);
        SET_VIDEO_FRAME_RATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setVideoFrameRate", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        // setMaxDuration and setMaxFileSize list IllegalArgumentException, matching their
        // wrappers' throws clauses. Every other descriptor lists IllegalStateException or nothing,
        // and the wrappers behind the IllegalStateException lists declare no exception themselves.
        SET_MAX_DURATION_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setMaxDuration", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalArgumentException", "void"), 0);
        // The parameter type long here matches the wrapper's long argument, which keeps this
        // descriptor in step with the long array used by setMaxFileSizeImpl.
        SET_MAX_FILE_SIZE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setMaxFileSize", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:long", "arg0:arg1", "java.lang.IllegalArgumentException", "void"), 0);
        SET_AUDIO_ENCODER_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setAudioEncoder", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        SET_VIDEO_ENCODER_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setVideoEncoder", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        SET_AUDIO_SAMPLING_RATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setAudioSamplingRate", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        SET_AUDIO_CHANNELS_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setAudioChannels", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        SET_AUDIO_ENCODING_BIT_RATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setAudioEncodingBitRate", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        SET_VIDEO_ENCODING_BIT_RATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setVideoEncodingBitRate", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        SET_PREVIEW_DISPLAY_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setPreviewDisplay", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:android.view.Surface", "arg0:arg1", "", "void"), 0);
        // Both setOutputFile descriptors carry the same name, so a log line built from getName
        // reads setOutputFile for either. Only the parameter types, FileDescriptor versus String,
        // tell them apart.
        SET_OUTPUT_FILE_DESCRIPTOR_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setOutputFile", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:java.io.FileDescriptor", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        SET_OUTPUT_FILE_PATH_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setOutputFile", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:java.lang.String", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        // prepare is the only descriptor with two declared exceptions, separated by a colon in the
        // same way as parameter types.
        PREPARE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "prepare", "beltaNix.android.media.MediaRecorder", "java.lang.Object",
                "arg0", "java.lang.IllegalStateException:java.io.IOException", "void"), 0);
        START_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "beltaNix.android.media.MediaRecorder", "java.lang.Object", "arg0",
                "java.lang.IllegalStateException", "void"), 0);
        STOP_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "stop", "beltaNix.android.media.MediaRecorder", "java.lang.Object", "arg0",
                "java.lang.IllegalStateException", "void"), 0);
        RESET_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "reset", "beltaNix.android.media.MediaRecorder", "java.lang.Object", "arg0",
                "", "void"), 0);
        // Nested listener types use the binary name with a dollar sign and refer to the platform
        // MediaRecorder, not this class.
        SET_ON_ERROR_LISTENER_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setOnErrorListener", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:android.media.MediaRecorder$OnErrorListener", "arg0:arg1", "", "void"), 0);
        SET_ON_INFO_LISTENER_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setOnInfoListener", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:android.media.MediaRecorder$OnInfoListener", "arg0:arg1", "", "void"), 0);
        RELEASE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "release", "beltaNix.android.media.MediaRecorder", "java.lang.Object",
                "arg0", "", "void"), 0);
        // Assignment order in this block differs from field declaration order. That does not
        // matter, since no descriptor reads another.
        SET_AUDIO_SOURCE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setAudioSource", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        SET_VIDEO_SOURCE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setVideoSource", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        SET_PROFILE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setProfile", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:android.media.CamcorderProfile", "arg0:arg1", "", "void"), 0);
        // The parameter type double here matches the only wrapper whose value goes through the
        // double array.
        SET_CAPTURE_RATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setCaptureRate", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:double", "arg0:arg1", "", "void"), 0);
        SET_ORIENTATION_HINT_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setOrientationHint", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        // The two float entries, latitude then longitude, match the order in which setLocationImpl
        // packs them.
        SET_LOCATION_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setLocation", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:float:float", "arg0:arg1:arg2", "", "void"), 0);
        SET_OUTPUT_FORMAT_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setOutputFormat", "beltaNix.android.media.MediaRecorder",
                "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
    }

    /**
     * Packs the camera as the sole Object element, leaves all eight primitive arrays empty, and
     * passes them to JniStubHelper.a. Any value it returns is discarded.
     */
    private static final void setCameraImpl(Object recorder, Camera c){
		JniStubHelper.a(new Object[]{c}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    // The camera policy is checked first, then the microphone policy
    private static final Object setCameraAdvice(final Object recorder, final Camera c, APIAspect aspect, final AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		// Entry is logged before the policy decision, so the log shows the attempt even when the
		// camera is blocked.
		Log.d(TAG, "Entering aspect: camera");
		// For this path the signature always names setCamera, because setCamera is the only caller
		// and always passes SET_CAMERA_JOIN_POINT.
		MethodSignature signature = (MethodSignature) part.getSignature();
		// Queried with true, like prepare's microphone check. Those are the only two true queries
		// in the class.
		boolean resourceBlocked = PolicyManager.isBlocked("Camera", true);
		if (resourceBlocked){
			// Writes a line such as Camera setCamera under the tag Blocked feature, then returns
			// null without reaching the microphone stage.
			Log.d("Blocked feature", "Camera " + signature.getName());
		} else {
			// Worked case: with Camera allowed and Microphone blocked, setCameraImpl is never
			// reached, and the only trace is the two entry log lines.
			setCameraMicrophoneAdvice(recorder, c, APIAspect.aspectOf(), null, SET_CAMERA_JOIN_POINT);
		}
		// Always null in both branches; setCamera discards it.
		return null;
    }
    /**
     * Second stage of setCamera. It applies the same microphone rule as the audio setters, so a
     * camera reaches setCameraImpl only when both the Camera and Microphone resources are
     * unblocked.
     */
    private static final Object setCameraMicrophoneAdvice(Object recorder, Camera c, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		// Queried with false, as in every microphone check except prepare's.
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		// A blocked microphone drops the camera silently here: no Blocked feature line is written.
		if (resourceBlocked){
		} else {
			setCameraImpl(recorder, c);
		}
		return null;
    }

    /**
     * Sends the surface as the sole Object element, with every primitive array empty.
     */
    private static final void setInputSurfaceImpl(Object recorder, Surface surface){
		JniStubHelper.a(new Object[]{surface}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * Follows the template most advice methods below share: log entry, cast the join point
     * signature, ask PolicyManager about Microphone with false, and call the Impl only when not
     * blocked. Null is returned in both cases.
     */
    private static final Object setInputSurfaceAdvice(Object recorder, Surface surface, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		// This entry message is shared by most advice methods, so the log alone does not show
		// which setter ran.
		Log.d(TAG, "Entering aspect: misc audio methods");
		// The cast holds because every descriptor in the static block was built with
		// makeMethodSig.
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		// The empty blocked branch makes a denied call a silent no-op, with no log line and no
		// exception.
		if (resourceBlocked){
		} else {
			setInputSurfaceImpl(recorder, surface);
		}
		return null;
    }

    /**
     * Width and height go into one int array in parameter order, index 0 then index 1. For
     * example, 1920 by 1080 becomes {1920, 1080}; keep this order when changing the method.
     */
    private static final void setVideoSizeImpl(Object recorder, int width, int height){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{width, height},
				new long[0], new float[0], new double[0]);
    }
    /**
     * Width and height pass through untouched. Zero or negative sizes are not rejected here.
     */
    private static final Object setVideoSizeAdvice(Object recorder, int width, int height, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setVideoSizeImpl(recorder, width, height);
		}
		return null;
    }

    /**
     * Packs the rate as a one-element int array; for example, 30 becomes {30}.
     */
    private static final void setVideoFrameRateImpl(Object recorder, int rate){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{rate},
				new long[0], new float[0], new double[0]);
    }
    /**
     * A blocked frame rate change leaves no record, so a later setVideoFrameRate call is the only
     * way to apply it.
     */
    private static final Object setVideoFrameRateAdvice(Object recorder, int rate, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setVideoFrameRateImpl(recorder, rate);
		}
		return null;
    }

    /**
     * The duration travels as an int of milliseconds. The largest expressible limit is therefore
     * Integer.MAX_VALUE, 2147483647 ms, about 24.8 days.
     */
    private static final void setMaxDurationImpl(Object recorder, int max_duration_ms){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{max_duration_ms},
				new long[0], new float[0], new double[0]);
    }
    /**
     * No IllegalArgumentException is raised in this method for any value; a negative limit is
     * passed on like any other.
     */
    private static final Object setMaxDurationAdvice(Object recorder, int max_duration_ms, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setMaxDurationImpl(recorder, max_duration_ms);
		}
		return null;
    }

    /**
     * Uses the long array. For example, a 4 GiB limit of 4294967296 bytes survives intact, which
     * an int slot could not hold.
     */
    private static final void setMaxFileSizeImpl(Object recorder, long max_filesize_bytes){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[]{max_filesize_bytes}, new float[0], new double[0]);
    }
    /**
     * The long value is handed to the Impl only after the microphone check, with no bounds check
     * of its own.
     */
    private static final Object setMaxFileSizeAdvice(Object recorder, long max_filesize_bytes, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setMaxFileSizeImpl(recorder, max_filesize_bytes);
		}
		return null;
    }

    /**
     * Packs the encoder code as {audio_encoder}, with every other array empty.
     */
    private static final void setAudioEncoderImpl(Object recorder, int audio_encoder){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{audio_encoder},
				new long[0], new float[0], new double[0]);
    }
    /**
     * Gated by the same microphone query as the other audio setters, and equally silent when
     * blocked.
     */
    private static final Object setAudioEncoderAdvice(Object recorder, int audio_encoder, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setAudioEncoderImpl(recorder, audio_encoder);
		}
		return null;
    }

    /**
     * Packs the video encoder code as a one-element int array.
     */
    private static final void setVideoEncoderImpl(Object recorder, int encoder){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{encoder},
				new long[0], new float[0], new double[0]);
    }
    /**
     * A video encoder choice is gated by the Microphone resource, like the rest of the false-flag
     * advice methods.
     */
    private static final Object setVideoEncoderAdvice(Object recorder, int encoder, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setVideoEncoderImpl(recorder, encoder);
		}
		return null;
    }

    /**
     * For example, a rate of 44100 becomes {44100}.
     */
    private static final void setAudioSamplingRateImpl(Object recorder, int samplingRate){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{samplingRate},
				new long[0], new float[0], new double[0]);
    }
    /**
     * The sampling rate reaches the Impl unchanged when allowed and is dropped without a log line
     * when blocked.
     */
    private static final Object setAudioSamplingRateAdvice(Object recorder, int samplingRate, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setAudioSamplingRateImpl(recorder, samplingRate);
		}
		return null;
    }

    /**
     * For example, two channels become {2}; no clamp to a supported count happens here.
     */
    private static final void setAudioChannelsImpl(Object recorder, int numChannels){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{numChannels},
				new long[0], new float[0], new double[0]);
    }
    /**
     * Same microphone gate and null return as the other single-int setters.
     */
    private static final Object setAudioChannelsAdvice(Object recorder, int numChannels, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setAudioChannelsImpl(recorder, numChannels);
		}
		return null;
    }

    /**
     * For example, 128000 becomes {128000} in the int array.
     */
    private static final void setAudioEncodingBitRateImpl(Object recorder, int bitRate){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{bitRate},
				new long[0], new float[0], new double[0]);
    }
    /**
     * The audio bit rate is gated and forwarded exactly like the other single-int audio settings.
     */
    private static final Object setAudioEncodingBitRateAdvice(Object recorder, int bitRate, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setAudioEncodingBitRateImpl(recorder, bitRate);
		}
		return null;
    }

    /**
     * Uses the same one-element int packing as the audio bit rate, so the two differ only in which
     * Impl and join point carry them.
     */
    private static final void setVideoEncodingBitRateImpl(Object recorder, int bitRate){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{bitRate},
				new long[0], new float[0], new double[0]);
    }
    /**
     * Video bit rate changes are dropped silently while the microphone is blocked.
     */
    private static final Object setVideoEncodingBitRateAdvice(Object recorder, int bitRate, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setVideoEncodingBitRateImpl(recorder, bitRate);
		}
		return null;
    }

    /**
     * The preview surface travels by reference as the sole Object element.
     */
    private static final void setPreviewDisplayImpl(Object recorder, Surface sv){
		JniStubHelper.a(new Object[]{sv}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * Preview display follows the microphone gate. Blocking it leaves the preview surface unset by
     * this path.
     */
    private static final Object setPreviewDisplayAdvice(Object recorder, Surface sv, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setPreviewDisplayImpl(recorder, sv);
		}
		return null;
    }

    /**
     * The descriptor is packed by reference in the Object array. Nothing here closes or duplicates
     * it, so the caller keeps ownership as far as this code goes.
     */
    private static final void setOutputFileDescriptorImpl(Object recorder, FileDescriptor fd){
		JniStubHelper.a(new Object[]{fd}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * The descriptor overload has its own advice and join point, separate from the path overload.
     */
    private static final Object setOutputFileDescriptorAdvice(Object recorder, FileDescriptor fd, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setOutputFileDescriptorImpl(recorder, fd);
		}
		return null;
    }

    /**
     * The path string is packed as the sole Object element. An empty or null string is packed like
     * any other value.
     */
    private static final void setOutputFilePathImpl(Object recorder, String path){
		JniStubHelper.a(new Object[]{path}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * Same gate as the descriptor overload, so both routes to an output file are blocked or
     * allowed together.
     */
    private static final Object setOutputFilePathAdvice(Object recorder, String path, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setOutputFilePathImpl(recorder, path);
		}
		return null;
    }

    /**
     * All arrays are empty: apart from the recorder, prepare has no arguments to pack.
     */
    private static final void prepareImpl(Object recorder){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * Unlike the other lifecycle calls, prepare uses the plain audio entry message and logs
     * blocked attempts.
     */
    private static final Object prepareAdvice(Object recorder, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: audio");
		MethodSignature signature = (MethodSignature) part.getSignature();
		// true here, versus false in start, stop, reset and release. What the flag changes is
		// decided inside PolicyManager.
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", true);
		if (resourceBlocked){
			// Example log text: Microphone prepare, under the tag Blocked feature.
			Log.d("Blocked feature", "Microphone " + signature.getName());
		} else {
			prepareImpl(recorder);
		}
		return null;
    }

    /**
     * Nothing is packed beyond the empty arrays, as with prepare, stop, reset and release.
     */
    private static final void startImpl(Object recorder){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * start is gated without a block log, unlike prepare, so a denied start shows only its entry
     * line.
     */
    private static final Object startAdvice(Object recorder, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			startImpl(recorder);
		}
		return null;
    }

    /**
     * Sends nine empty arrays, the same call shape as startImpl.
     */
    private static final void stopImpl(Object recorder){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * The policy is read again here, so the outcome of stop does not depend on whether start was
     * allowed.
     */
    private static final Object stopAdvice(Object recorder, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			stopImpl(recorder);
		}
		return null;
    }

    /**
     * Sends nine empty arrays, as the other no-argument lifecycle Impls do.
     */
    private static final void resetImpl(Object recorder){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * A denied reset returns null like every advice method; nothing marks the recorder as unreset.
     */
    private static final Object resetAdvice(Object recorder, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			resetImpl(recorder);
		}
		return null;
    }

    /**
     * A null listener is packed as a null element, not filtered out.
     */
    private static final void setOnErrorListenerImpl(Object recorder, 
                                                   android.media.MediaRecorder.OnErrorListener l){
		JniStubHelper.a(new Object[]{l}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * Listener registration is gated by the microphone, so whether a listener is registered
     * follows the policy at the moment of the call.
     */
    private static final Object setOnErrorListenerAdvice(Object recorder,
                                                           android.media.MediaRecorder.OnErrorListener l, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setOnErrorListenerImpl(recorder, l);
		}
		return null;
    }

    /**
     * The info listener goes in the Object array with every primitive array empty.
     */
    private static final void setOnInfoListenerImpl(Object recorder, 
                                                  android.media.MediaRecorder.OnInfoListener listener){
		JniStubHelper.a(new Object[]{listener}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * Same gate and silent drop as setOnErrorListenerAdvice.
     */
    private static final Object setOnInfoListenerAdvice(Object recorder, 
                                                          android.media.MediaRecorder.OnInfoListener listener, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setOnInfoListenerImpl(recorder, listener);
		}
		return null;
    }

    /**
     * Sends nine empty arrays; nothing about the recorder is passed on this path.
     */
    private static final void releaseImpl(Object recorder){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * release is gated like the other lifecycle calls, so a blocked release also returns normally.
     */
    private static final Object releaseAdvice(Object recorder, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			releaseImpl(recorder);
		}
		return null;
    }

    /**
     * For example, an audio source code of 1 becomes {1}.
     */
    private static final void setAudioSourceImpl(Object recorder, int audio_source) {
        JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{audio_source},
                new long[0], new float[0], new double[0]);
    }
    /**
     * The audio source is the same resource category the Microphone query names, and it uses the
     * same false flag as the other setters.
     */
    private static final Object setAudioSourceAdvice(Object recorder, int audio_source, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part) {
        String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
        Log.d(TAG, "Entering aspect: misc audio methods");
        MethodSignature signature = (MethodSignature) part.getSignature();
        boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
        if (resourceBlocked){
        } else {
            setAudioSourceImpl(recorder, audio_source);
        }
        return null;
    }

    /**
     * Packs the video source code as a one-element int array.
     */
    private static final void setVideoSourceImpl(Object recorder, int video_source){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{video_source},
				new long[0], new float[0], new double[0]);
    }
    /**
     * The video source shares the microphone gate with its audio counterpart.
     */
    private static final Object setVideoSourceAdvice(Object recorder, int video_source, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setVideoSourceImpl(recorder, video_source);
		}
		return null;
    }

    /**
     * The profile object is packed whole, and none of its fields are copied out into the primitive
     * arrays.
     */
    private static final void setProfileImpl(Object recorder, CamcorderProfile profile){
		JniStubHelper.a(new Object[]{profile}, new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
    }
    /**
     * One gate decides the entire profile, so parts of it cannot be applied while others are
     * blocked.
     */
    private static final Object setProfileAdvice(Object recorder, CamcorderProfile profile, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setProfileImpl(recorder, profile);
		}
		return null;
    }

    /**
     * For example, 0.5 becomes {0.5}. The value is kept at full precision because no conversion to
     * float or int happens.
     */
    private static final void setCaptureRateImpl(Object recorder, double fps){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[]{fps});
    }
    /**
     * The capture rate is gated by the microphone check like every setter that is not setCamera.
     */
    private static final Object setCaptureRateAdvice(Object recorder, double fps, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setCaptureRateImpl(recorder, fps);
		}
		return null;
    }

    /**
     * For example, 90 becomes {90}.
     */
    private static final void setOrientationHintImpl(Object recorder, int degrees){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{degrees},
				new long[0], new float[0], new double[0]);
    }
    /**
     * The orientation hint reaches the Impl only when the microphone is not blocked.
     */
    private static final Object setOrientationHintAdvice(Object recorder, int degrees, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setOrientationHintImpl(recorder, degrees);
		}
		return null;
    }

    /**
     * Latitude goes at index 0 and longitude at index 1; for example, 48.85f and 2.35f become
     * {48.85f, 2.35f}.
     */
    private static final void setLocationImpl(Object recorder, float latitude, float longitude){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[]{latitude, longitude}, new double[0]);
    }
    /**
     * Location is gated by the Microphone resource name, with the same silent drop when blocked.
     */
    private static final Object setLocationAdvice(Object recorder, float latitude, float longitude, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setLocationImpl(recorder, latitude, longitude);
		}
		return null;
    }

    /**
     * Packs the format code as a one-element int array.
     */
    private static final void setOutputFormatImpl(Object recorder, int output_format){
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{output_format},
				new long[0], new float[0], new double[0]);
    }
    /**
     * The last of the microphone-gated pairs; like the rest, it returns null whatever the policy.
     */
    private static final Object setOutputFormatAdvice(Object recorder, int output_format, APIAspect aspect, AroundClosure scope, JoinPoint.StaticPart part){
		String TAG = com.pelvaro.APIContainment.aspects.APIAspect.TAG;
		Log.d(TAG, "Entering aspect: misc audio methods");
		MethodSignature signature = (MethodSignature) part.getSignature();
		boolean resourceBlocked = PolicyManager.isBlocked("Microphone", false);
		if (resourceBlocked){
		} else {
			setOutputFormatImpl(recorder, output_format);
		}
		return null;
    }
}
