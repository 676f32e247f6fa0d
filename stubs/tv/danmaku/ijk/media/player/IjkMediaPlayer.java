/*
 * Stand-in for ijkplayer's IjkMediaPlayer (not served; its decoders are native). A player is a
 * renderer: this one keeps its state (source, prepared, playing) and reports it to its listeners
 * on the main thread as the real one does, and decodes and shows nothing, so no video size is
 * ever known and a stream never completes.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    /**
     * Does nothing here, whereas ijkplayer loads its native libraries in this call.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    /**
     * The holder is ignored, unlike ijkplayer, which renders the video onto that holder's surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDataSource(String path) throws IOException {
        if (dataSource != null) {
            throw new IllegalStateException("setDataSource in state of a set source");
        }
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Prepares on the main thread; a source with no scheme or file path reports an error. */
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("prepareAsync with no source");
        }
        final String source = dataSource;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released || !source.equals(dataSource)) {
                    return;
                }
                if (!source.contains("://") && !source.startsWith("/")) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, 1, -1004);
                    }
                    return;
                }
                prepared = true;
                Long startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
                playing = startOnPrepared == null || startOnPrepared != 0;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        dataSource = null;
        prepared = false;
        playing = false;
    }

    public void release() {
        reset();
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * The listener is dropped, unlike ijkplayer, which keeps it and calls it when playback ends;
     * the four setters below drop their listeners the same way, while ijkplayer calls each on its
     * own event.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
