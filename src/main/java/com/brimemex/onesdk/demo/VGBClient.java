/*
 * Keeps one client that connects to the local socket named by VIVO_SERVER. It writes outgoing
 * strings to that socket on a dedicated handler thread and reads JSON objects back on a separate
 * reader thread. Received objects are passed as text to the activity's UnitySendMessage. Calls
 * must follow the order init, then start. send drops messages unless init has succeeded and start
 * is in effect, and received objects are forwarded only while started. close releases the streams,
 * socket and send thread and clears the init flag, so a later init connects afresh.
 */
package com.brimemex.onesdk.demo;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VGBClient {
    private static final String Tag = VGBClient.class.getSimpleName();

    private MainActivity mContext;

    /**
     * Volatile because the reader thread checks it while start and stop are called from other
     * threads.
     */
    private volatile boolean mStarted;
    private HandlerThread mHandlerThread;
    private SendHandler mSendHandler;
    private static final int MSG_HANDLE_SEND = 1000;
    private static final String VIVO_SERVER = "perfsdkmon";

    private LocalSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Set only after the socket has connected and both threads have started, so send cannot reach
     * a null handler before a successful init.
     */
    private boolean mInited;

    private static VGBClient sVGBClient;

    private VGBClient() {

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized VGBClient getInstance() {
        if (sVGBClient == null)
            sVGBClient = new VGBClient();
        return sVGBClient;
    }

    /**
     * A second call while initialized is ignored. If connect throws, no thread has started yet,
     * and close undoes the partial setup, which leaves mInited false so init can be retried.
     */
    public void init(MainActivity mainActivity) {
        if (mInited) {
            Log.d(Tag,  "VGBClient has been initialized");
            return;
        }
        mContext = mainActivity;
        try {
            Log.d(Tag,  "VGBClient init");
            socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(VIVO_SERVER));

            mHandlerThread = new HandlerThread("send_thread");
            mHandlerThread.start();
            mSendHandler = new SendHandler(mHandlerThread.getLooper());

            // The reader thread stays blocked in accept for as long as the socket keeps delivering
            // data.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            }).start();
            mInited = true;
            Log.d(Tag,  "VGBClient init success");
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    public void start() {
        Log.d(Tag,  "start");
        mStarted = true;
    }

    public void stop() {
        Log.d(Tag,  "stop");
        mStarted = false;
    }

    /**
     * Each step is guarded by a null check, so calling close before init or after a previous close
     * does nothing harmful. An exception in one step is printed and skips the steps after it.
     */
    public void close() {
        Log.d(Tag,  "close");
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            // The next init connects again.
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
            mInited = false;
            Log.d(Tag,  "closed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to the send thread keeps socket writes off the caller's thread, and the Looper
     * delivers the messages in the order send was called.
     */
    public void send(String message) {
        if (!mInited || !mStarted) {
            return;
        }
        Log.d(Tag,  "VGBClient send: " + message);
        Message msg = mSendHandler.obtainMessage(MSG_HANDLE_SEND);
        msg.obj = message;
        mSendHandler.sendMessage(msg);
    }

    private void handleSend(String message) {
        try {
            // Stored in the field so that close can close it as well.
            outputStream = socket.getOutputStream();
            if (outputStream != null) {
                // The bytes use the platform default charset and no delimiter is added, so
                // consecutive messages reach the peer back to back. A failed write is printed and
                // that message is lost.
                outputStream.write(message.getBytes());
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accept() {
        try {
            inputStream = socket.getInputStream();
            byte[] recvData;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            recvData = new byte[502];
            int recvLen = -1;
            String recvString = "";
            // Reads of up to 502 bytes are gathered until they parse as one complete JSON object, so
            // a longer message or one split across reads is handled once it is whole.
            while ((recvLen = inputStream.read(recvData)) != -1){
                baos.write(recvData,0,recvLen);
                // The whole accumulated buffer is decoded again after each read, using the default
                // charset.
                recvString=new String(baos.toByteArray());
                JSONObject message;
                try {
                    message = new JSONObject(recvString);
                } catch (JSONException e) {
                    // An incomplete object keeps its bytes in baos and waits for the next read to
                    // complete it.
                    continue;
                }
                // Cleared only after a successful parse, so the next message starts from an empty
                // buffer.
                baos.reset();
                handleAcceptMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcceptMessage(JSONObject message) {
        String msg = message.toString();
        Log.d("gamesdk",  "handleAcceptMessage: " + msg);
        Log.d(Tag,  "handleAcceptMessage: " + msg);
        // Logged even while stopped, but forwarded only when started and when init was given an
        // activity.
        if (!mStarted) {
            return;
        }
        if (mContext != null) {
            mContext.UnitySendMessage("OneSDKListener", "VGBCallBack", msg);
        }
    }

    /**
     * Bound to the send_thread looper, so handleSend calls run one at a time on that thread.
     * Messages with any other what value are ignored.
     */
    private final class SendHandler extends Handler {
        SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HANDLE_SEND) {
                String message = (String) msg.obj;
                handleSend(message);
            }
        }
    }
}
