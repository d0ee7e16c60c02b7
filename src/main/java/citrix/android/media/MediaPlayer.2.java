package citrix.android.media;

import citrix.CtxPluginAnnotation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxMediaMonitor")
public class MediaPlayer {
    /**
     * Every field here stays null until initJoinPoints has run, so any read before that sees null.
     * The field order is only grouping and does not need to match the assignment order in
     * initJoinPoints.
     */
    private static JoinPoint.StaticPart createObjectJoinPoint = null;
    private static JoinPoint.StaticPart setDisplayJoinPoint = null;
    /**
     * Overloads of one method get separate fields because they share the join point kind and the
     * method name. Only the parameter type list in each signature tells them apart.
     */
    private static JoinPoint.StaticPart setDataSourceFromUriWithHeadersJoinPoint = null;
    private static JoinPoint.StaticPart setDataSourceFromPathJoinPoint = null;
    private static JoinPoint.StaticPart setDataSourceFromDescriptorJoinPoint = null;
    private static JoinPoint.StaticPart setDataSourceFromDescriptorRangeJoinPoint = null;
    private static JoinPoint.StaticPart setDataSourceFromMediaDataSourceJoinPoint = null;
    private static JoinPoint.StaticPart prepareJoinPoint = null;
    private static JoinPoint.StaticPart prepareAsyncJoinPoint = null;
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static JoinPoint.StaticPart stopJoinPoint = null;
    private static JoinPoint.StaticPart pauseJoinPoint = null;
    private static JoinPoint.StaticPart setWakeModeJoinPoint = null;
    private static JoinPoint.StaticPart setScreenOnWhilePlayingJoinPoint = null;
    private static JoinPoint.StaticPart getVideoWidthJoinPoint = null;
    private static JoinPoint.StaticPart getVideoHeightJoinPoint = null;
    private static JoinPoint.StaticPart isPlayingJoinPoint = null;
    private static JoinPoint.StaticPart setPlaybackParamsJoinPoint = null;
    private static JoinPoint.StaticPart getPlaybackParamsJoinPoint = null;
    private static JoinPoint.StaticPart setSyncParamsJoinPoint = null;
    private static JoinPoint.StaticPart getSyncParamsJoinPoint = null;
    private static JoinPoint.StaticPart seekToJoinPoint = null;
    private static JoinPoint.StaticPart setSurfaceJoinPoint = null;
    private static JoinPoint.StaticPart setVideoScalingModeJoinPoint = null;
    private static JoinPoint.StaticPart getTimestampJoinPoint = null;
    private static JoinPoint.StaticPart getCurrentPositionJoinPoint = null;
    private static JoinPoint.StaticPart getDurationJoinPoint = null;
    private static JoinPoint.StaticPart setNextMediaPlayerJoinPoint = null;
    private static JoinPoint.StaticPart releaseJoinPoint = null;
    private static JoinPoint.StaticPart resetJoinPoint = null;
    private static JoinPoint.StaticPart setAudioStreamTypeJoinPoint = null;
    private static JoinPoint.StaticPart setAudioAttributesJoinPoint = null;
    private static JoinPoint.StaticPart setLoopingJoinPoint = null;
    private static JoinPoint.StaticPart isLoopingJoinPoint = null;
    private static JoinPoint.StaticPart createFromUriJoinPoint = null;
    private static JoinPoint.StaticPart setVolumeJoinPoint = null;
    private static JoinPoint.StaticPart setAudioSessionIdJoinPoint = null;
    private static JoinPoint.StaticPart getAudioSessionIdJoinPoint = null;
    private static JoinPoint.StaticPart attachAuxEffectJoinPoint = null;
    private static JoinPoint.StaticPart setAuxEffectSendLevelJoinPoint = null;
    private static JoinPoint.StaticPart getTrackInfoJoinPoint = null;
    private static JoinPoint.StaticPart addTimedTextSourceFromPathJoinPoint = null;
    private static JoinPoint.StaticPart addTimedTextSourceFromUriJoinPoint = null;
    private static JoinPoint.StaticPart addTimedTextSourceFromDescriptorJoinPoint = null;
    private static JoinPoint.StaticPart addTimedTextSourceFromDescriptorRangeJoinPoint = null;
    private static JoinPoint.StaticPart createFromUriWithDisplayJoinPoint = null;
    private static JoinPoint.StaticPart createFromUriWithDisplayAndAttributesJoinPoint = null;
    private static JoinPoint.StaticPart createFromResourceJoinPoint = null;
    private static JoinPoint.StaticPart createFromResourceWithAttributesJoinPoint = null;
    private static JoinPoint.StaticPart setDataSourceFromUriJoinPoint = null;
    private static JoinPoint.StaticPart getSelectedTrackJoinPoint = null;
    private static JoinPoint.StaticPart selectTrackJoinPoint = null;
    private static JoinPoint.StaticPart deselectTrackJoinPoint = null;
    private static JoinPoint.StaticPart setOnPreparedListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnCompletionListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnBufferingUpdateListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnSeekCompleteListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnVideoSizeChangedListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnTimedTextListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnTimedMetaDataAvailableListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnErrorListenerJoinPoint = null;
    private static JoinPoint.StaticPart setOnInfoListenerJoinPoint = null;

    // Builds the static join point descriptors for every advised method of this class.
    private static void initJoinPoints() {
        // The file name labels every join point made here. Type names in the signature strings are
        // resolved against this class, so each type must be spelled fully qualified.
        Factory factory = new Factory("MediaPlayer.java", MediaPlayer.class);
        // Every signature has the same layout: modifiers, method name, declaring type, parameter
        // types, parameter names, declared exceptions, return type. Lists are colon-separated, and
        // an empty string means none, as for this method's parameters and exceptions. The
        // modifiers value 9 is Modifier.PUBLIC (1) plus Modifier.STATIC (8).
        createObjectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "citrix.android.media.MediaPlayer", "", "", "", "android.media.MediaPlayer"), 0);
        // The parameter type list and the parameter name list must have the same length. Here that
        // is two types and arg0:arg1.
        setDisplayJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDisplay", "citrix.android.media.MediaPlayer", "java.lang.Object:android.view.SurfaceHolder", "arg0:arg1", "", "void"), 0);
        // The exception list repeats the advised method's throws clause. The path and Uri forms of
        // setDataSource include SecurityException. The descriptor and MediaDataSource forms omit
        // it.
        setDataSourceFromUriWithHeadersJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:android.net.Uri:java.util.Map", "arg0:arg1:arg2:arg3", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.SecurityException:java.lang.IllegalStateException", "void"), 0);
        setDataSourceFromPathJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.lang.String", "arg0:arg1", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.SecurityException:java.lang.IllegalStateException", "void"), 0);
        setDataSourceFromDescriptorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor", "arg0:arg1", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        // The range form adds two longs after the FileDescriptor. Only that longer type list
        // separates it from the single-descriptor form above.
        setDataSourceFromDescriptorRangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor:long:long", "arg0:arg1:arg2:arg3", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        // The MediaDataSource form declares no IOException, unlike the other setDataSource
        // overloads.
        setDataSourceFromMediaDataSourceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaDataSource", "arg0:arg1", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        // prepare declares IOException, while prepareAsync below declares only
        // IllegalStateException. Each signature must keep its own list.
        prepareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "prepare", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.io.IOException:java.lang.IllegalStateException", "void"), 0);
        prepareAsyncJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "prepareAsync", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        stopJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "stop", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        pauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "pause", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "void"), 0);
        setSurfaceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setSurface", "citrix.android.media.MediaPlayer", "java.lang.Object:android.view.Surface", "arg0:arg1", "", "void"), 0);
        setWakeModeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setWakeMode", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:int", "arg0:arg1:arg2", "", "void"), 0);
        setScreenOnWhilePlayingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setScreenOnWhilePlaying", "citrix.android.media.MediaPlayer", "java.lang.Object:boolean", "arg0:arg1", "", "void"), 0);
        getVideoWidthJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getVideoWidth", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        getVideoHeightJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getVideoHeight", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        isPlayingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isPlaying", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "boolean"), 0);
        setPlaybackParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setPlaybackParams", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.PlaybackParams", "arg0:arg1", "", "void"), 0);
        getPlaybackParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getPlaybackParams", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "android.media.PlaybackParams"), 0);
        setSyncParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setSyncParams", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.SyncParams", "arg0:arg1", "", "void"), 0);
        getSyncParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getSyncParams", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "android.media.SyncParams"), 0);
        // seekTo is recorded with a single int parameter. Any other seekTo overload would need its
        // own descriptor, because the type list is part of the match.
        seekToJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "seekTo", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        setVideoScalingModeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setVideoScalingMode", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        getTimestampJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getTimestamp", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "android.media.MediaTimestamp"), 0);
        getCurrentPositionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getCurrentPosition", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        getDurationJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getDuration", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        setNextMediaPlayerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setNextMediaPlayer", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer", "arg0:arg1", "", "void"), 0);
        releaseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "release", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "void"), 0);
        resetJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "reset", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "void"), 0);
        setAudioStreamTypeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAudioStreamType", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        setAudioAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAudioAttributes", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.AudioAttributes", "arg0:arg1", "java.lang.IllegalArgumentException", "void"), 0);
        setLoopingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setLooping", "citrix.android.media.MediaPlayer", "java.lang.Object:boolean", "arg0:arg1", "", "void"), 0);
        isLoopingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isLooping", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "boolean"), 0);
        // This is a static factory with no Object receiver, so its parameter list starts at the
        // Context and arg0 is the Context.
        createFromUriJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:android.net.Uri", "arg0:arg1", "", "android.media.MediaPlayer"), 0);
        setVolumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setVolume", "citrix.android.media.MediaPlayer", "java.lang.Object:float:float", "arg0:arg1:arg2", "", "void"), 0);
        setAudioSessionIdJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAudioSessionId", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        getAudioSessionIdJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getAudioSessionId", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "", "int"), 0);
        attachAuxEffectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "attachAuxEffect", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "", "void"), 0);
        setAuxEffectSendLevelJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setAuxEffectSendLevel", "citrix.android.media.MediaPlayer", "java.lang.Object:float", "arg0:arg1", "", "void"), 0);
        // The return type uses JVM array descriptor syntax: "[L...;" is an array of
        // android.media.MediaPlayer.TrackInfo. In type names, "$" separates a nested type from its
        // outer class.
        getTrackInfoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getTrackInfo", "citrix.android.media.MediaPlayer", "java.lang.Object", "arg0", "java.lang.IllegalStateException", "[Landroid.media.MediaPlayer$TrackInfo;"), 0);
        addTimedTextSourceFromPathJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.lang.String:java.lang.String", "arg0:arg1:arg2", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        addTimedTextSourceFromUriJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:android.net.Uri:java.lang.String", "arg0:arg1:arg2:arg3", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        addTimedTextSourceFromDescriptorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor:java.lang.String", "arg0:arg1:arg2", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        addTimedTextSourceFromDescriptorRangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "addTimedTextSource", "citrix.android.media.MediaPlayer", "java.lang.Object:java.io.FileDescriptor:long:long:java.lang.String", "arg0:arg1:arg2:arg3:arg4", "java.lang.IllegalArgumentException:java.lang.IllegalStateException", "void"), 0);
        // Four create overloads share the name with the plain Uri form. They differ only by type
        // list: Uri with SurfaceHolder; Uri with SurfaceHolder, AudioAttributes and int; resource
        // int; and resource int with AudioAttributes and int.
        createFromUriWithDisplayJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:android.net.Uri:android.view.SurfaceHolder", "arg0:arg1:arg2", "", "android.media.MediaPlayer"), 0);
        getSelectedTrackJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getSelectedTrack", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "int"), 0);
        selectTrackJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "selectTrack", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        deselectTrackJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "deselectTrack", "citrix.android.media.MediaPlayer", "java.lang.Object:int", "arg0:arg1", "java.lang.IllegalStateException", "void"), 0);
        // Listener setters take nested interfaces, so their parameter types use the "$" binary
        // form, not a dot.
        setOnPreparedListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnPreparedListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnPreparedListener", "arg0:arg1", "", "void"), 0);
        setOnCompletionListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnCompletionListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnCompletionListener", "arg0:arg1", "", "void"), 0);
        setOnBufferingUpdateListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnBufferingUpdateListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnBufferingUpdateListener", "arg0:arg1", "", "void"), 0);
        setOnSeekCompleteListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnSeekCompleteListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnSeekCompleteListener", "arg0:arg1", "", "void"), 0);
        setOnVideoSizeChangedListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnVideoSizeChangedListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnVideoSizeChangedListener", "arg0:arg1", "", "void"), 0);
        setOnTimedTextListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnTimedTextListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnTimedTextListener", "arg0:arg1", "", "void"), 0);
        setOnTimedMetaDataAvailableListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnTimedMetaDataAvailableListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnTimedMetaDataAvailableListener", "arg0:arg1", "", "void"), 0);
        createFromUriWithDisplayAndAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:android.net.Uri:android.view.SurfaceHolder:android.media.AudioAttributes:int", "arg0:arg1:arg2:arg3:arg4", "", "android.media.MediaPlayer"), 0);
        setOnErrorListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnErrorListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnErrorListener", "arg0:arg1", "", "void"), 0);
        setOnInfoListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setOnInfoListener", "citrix.android.media.MediaPlayer", "java.lang.Object:android.media.MediaPlayer$OnInfoListener", "arg0:arg1", "", "void"), 0);
        createFromResourceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:int", "arg0:arg1", "", "android.media.MediaPlayer"), 0);
        createFromResourceWithAttributesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "create", "citrix.android.media.MediaPlayer", "android.content.Context:int:android.media.AudioAttributes:int", "arg0:arg1:arg2:arg3", "", "android.media.MediaPlayer"), 0);
        // The plain Uri form of setDataSource is assigned last, apart from its sibling overloads.
        // Each assignment is independent, so the order here has no effect on the result.
        setDataSourceFromUriJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setDataSource", "citrix.android.media.MediaPlayer", "java.lang.Object:android.content.Context:android.net.Uri", "arg0:arg1:arg2", "java.io.IOException:java.lang.IllegalArgumentException:java.lang.SecurityException:java.lang.IllegalStateException", "void"), 0);
    }

}
