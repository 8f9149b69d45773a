package stub.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.caldalor.player.coreview.NativePlayer;
import com.caldalor.player.coreview.SWPlayProperty;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for libplayview-engine, the native half of NativePlayer that streams a game from the
 * cloud phone: a Robolectric shadow of NativePlayer's native methods (registered in
 * robolectric.properties). On start it plays the cloud phone's part from the session info and play
 * settings it was given, on its own thread: state changes, the video size of the resolution level,
 * one H.264 SPS, PPS and IDR, a few ADTS AAC frames, then each second the network delay and the
 * stream's details. setProperty is answered with the property change; what sendMessage sent is
 * kept in {@link #sentMessages}. Static state is cleared by {@link #reset()}.
 * It also plays the cloud phone's relay for the interflow SDK, whose cloud side runs in this same app:
 * a sendBroadCast envelope becomes that broadcast (extra message_body), and the cloud side's
 * APP_MESSAGE broadcast comes back as the remote message {"action", "body"}.
 */
@Implements(NativePlayer.class)
public class ShadowNativePlayer {

    public static final String VERSION_NAME = "1.0.0-standin";
    public static final int VERSION_CODE = 100;
    public static final int STATE_CONNECTING = 1;
    /**
     * The state AdLivePlayView reads as playing again after a reconnect.
     */
    public static final int STATE_PLAYING = 7;
    public static final int NETWORK_DELAY_MS = 40;

    /**
     * {cmd, args} of every sendMessage, of all players, in order.
     */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1f, (byte) 0xda, 0x01, 0x40, 0x16, (byte) 0xe8};
    static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) 0xff};

    public volatile NativePlayer.NativePlayerListener listener;
    /**
     * Values set through setProperty.
     */
    public final Map<String, Integer> properties = new ConcurrentHashMap<>();
    public volatile String sessionId;
    public volatile Thread session;
    private BroadcastReceiver appMessages;

    public static void reset() {
        sentMessages.clear();
    }

    @Implementation
    protected static boolean globalNativeInit() {
        return true;
    }

    @Implementation
    protected static int nativeGetVersionCode() {
        return VERSION_CODE;
    }

    @Implementation
    protected static String nativeGetVersionName() {
        return VERSION_NAME;
    }

    @Implementation
    protected long nativeInit() {
        return nextHandle.getAndIncrement();
    }

    @Implementation
    protected void nativeSetListener(NativePlayer.NativePlayerListener listener, long ptr) {
        this.listener = listener;
    }

    /**
     * Refuses (-1) a session info without sessionId, or a second start.
     */
    @Implementation
    protected int nativeStart(String url, String sessionInfo, SWPlayProperty property, long ptr) {
        try {
            sessionId = new JSONObject(sessionInfo).optString("sessionId");
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
        if (sessionId.isEmpty() || session != null || listener == null) {
            return -1;
        }
        session = new Thread(() -> play(property), "playview-engine " + sessionId);
        session.start();
        appMessages = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NativePlayer.NativePlayerListener l = listener;
                if (l != null) {
                    l.onRemoteMessage(0, relayed(intent.getAction(), intent.getStringExtra("message_body")), 0, "");
                }
            }
        };
        RuntimeEnvironment.getApplication().registerReceiver(appMessages, new IntentFilter("caldalor.intent.action.APP_MESSAGE"));
        return 0;
    }

    @Implementation
    protected int nativeStop(long ptr) {
        Thread t = session;
        session = null;
        if (appMessages != null) {
            RuntimeEnvironment.getApplication().unregisterReceiver(appMessages);
            appMessages = null;
        }
        if (t != null) {
            t.interrupt();
        }
        return 0;
    }

    @Implementation
    protected int nativeSetProperty(String name, int value, long ptr) {
        NativePlayer.NativePlayerListener l = listener;
        if (session == null || l == null) {
            return -1;
        }
        properties.put(name, value);
        l.onPlayPropertyChanged(name, value, 0);
        return 0;
    }

    @Implementation
    protected int nativeSendMessage(String cmd, String args, long ptr) {
        sentMessages.add(new String[]{cmd, args});
        try {
            JSONObject envelope = new JSONObject(args);
            if ("sendBroadCast".equals(envelope.optString("opType"))) {
                JSONObject extras = envelope.optJSONObject("extras");
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(envelope.optString("action"))
                        .putExtra("message_body", extras == null ? null : extras.optString("message_body")));
            }
        } catch (JSONException e) {
            // not an envelope: kept only
        }
        return 0;
    }

    private static String relayed(String action, String body) {
        try {
            return new JSONObject().put("action", action).put("body", body).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void play(SWPlayProperty property) {
        Thread self = Thread.currentThread();
        NativePlayer.NativePlayerListener l = listener;
        l.onPlayStateChanged(STATE_CONNECTING);
        int[] size = videoSize(property.resolutionLevel);
        l.onUpdateVideoSize(size[0], size[1]);
        l.onScreenOrientationChanged(size[1] >= size[0]);
        l.onPlayStateChanged(STATE_PLAYING);
        if (property.enableVideo) {
            l.onVideoDataReceived(SPS, 3);
            l.onVideoDataReceived(PPS, 2);
            l.onVideoDataReceived(IDR, 0);
        }
        if (property.enableAudio) {
            for (int i = 0; i < 3; i++) {
                l.onAudioDataReceived(adtsFrame(64));
            }
        }
        while (session == self) {
            if (property.enableShowDelay) {
                l.onUpdateNetworkDelay(NETWORK_DELAY_MS);
            }
            if (property.enableAVDetail) {
                int fps = properties.getOrDefault(SWPlayProperty.KEY_FPS, property.fps > 0 ? property.fps : 30);
                int bitrate = properties.getOrDefault(SWPlayProperty.KEY_BITRATE, property.bitrate);
                l.onUpdateAVDetail(bitrate, property.enableAudio ? 128 : 0, fps, property.enableAudio ? 44100 : 0);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Width and height of SWPlayProperty's RESOLUTION_LEVEL_*; 720x1280 by default.
     */
    static int[] videoSize(int level) {
        switch (level) {
            case SWPlayProperty.RESOLUTION_LEVEL_480_800:
                return new int[]{480, 800};
            case SWPlayProperty.RESOLUTION_LEVEL_366_610:
                return new int[]{366, 610};
            case SWPlayProperty.RESOLUTION_LEVEL_288_480:
                return new int[]{288, 480};
            case SWPlayProperty.RESOLUTION_LEVEL_1080_1920:
                return new int[]{1080, 1920};
            default:
                return new int[]{720, 1280};
        }
    }

    /**
     * An AAC-LC 44.1 kHz stereo ADTS frame: the 7-byte header, then silent payload.
     */
    static byte[] adtsFrame(int payload) {
        int len = 7 + payload;
        byte[] frame = new byte[len];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xf1;
        frame[2] = (byte) 0x50;
        frame[3] = (byte) (0x80 | (len >> 11));
        frame[4] = (byte) (len >> 3);
        frame[5] = (byte) (((len & 7) << 5) | 0x1f);
        frame[6] = (byte) 0xfc;
        return frame;
    }
}
