package com.didi.sdk.push.tencent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What the native push layer reports to the app (through Push.callback). Events that carry data
 * hand it over as a little-endian record, read by the fromBytes of the types below.
 */
public interface IPushCallback {

    void onConnection(int retCode);

    void onRequested(int retCode, int msgType, byte[] seqId);

    void onReceive(int msgType, byte[] seqId, byte[] data);

    void onProgress(byte[] seqId, int state, int percent);

    void onLog(int level, String message);

    void onStatistics(Stats stats);

    /** the header to send with a request, made from the native one; null keeps it */
    byte[] onHandleHeader(byte[] header);

    boolean onApolloSwitch(String name);

    void onTrackTransaction(SocketTransactionEvent event);

    void onTrackConnection(SocketConnectionEvent event);

    /**
     * A message: int type, int length and the sequence id, int length and the body.
     */
    class Message {
        public int msgType;
        public byte[] seqId;
        public byte[] body;

        public static Message fromBytes(byte[] bytes) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            Message message = new Message();
            message.msgType = buffer.getInt();
            message.seqId = readBytes(buffer);
            message.body = buffer.hasRemaining() ? readBytes(buffer) : new byte[0];
            return message;
        }

        public byte[] toBytes() {
            ByteBuffer buffer = ByteBuffer.allocate(12 + seqId.length + body.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(msgType).putInt(seqId.length).put(seqId).putInt(body.length).put(body);
            return buffer.array();
        }
    }

    /**
     * A file transfer's progress: int length and the sequence id, int state, int percent.
     */
    class Progress {
        public byte[] seqId;
        public int state;
        public int percent;

        public static Progress fromBytes(byte[] bytes) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            Progress progress = new Progress();
            progress.seqId = readBytes(buffer);
            progress.state = buffer.getInt();
            progress.percent = buffer.getInt();
            return progress;
        }
    }

    /**
     * The connection's traffic since the last report: long sent bytes, int failed sends, long
     * received bytes, int failed receives, long connected and disconnected time (ms), int
     * disconnections, int heartbeats sent, int heartbeats answered, int mean heartbeat lag (ms).
     */
    class Stats {
        public long sendBytes;
        public int sendPacketsFailCount;
        public long recvBytes;
        public int recvPacketsFailCount;
        public long connectedDuration;
        public long disconnectedDuration;
        public int disconnectedErrorCount;
        public int heartbeatSendReqCount;
        public int heartbeatRecvRspCount;
        public int heartbeatResponseAverageLag;

        public static Stats fromBytes(byte[] bytes) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            Stats stats = new Stats();
            stats.sendBytes = buffer.getLong();
            stats.sendPacketsFailCount = buffer.getInt();
            stats.recvBytes = buffer.getLong();
            stats.recvPacketsFailCount = buffer.getInt();
            stats.connectedDuration = buffer.getLong();
            stats.disconnectedDuration = buffer.getLong();
            stats.disconnectedErrorCount = buffer.getInt();
            stats.heartbeatSendReqCount = buffer.getInt();
            stats.heartbeatRecvRspCount = buffer.getInt();
            stats.heartbeatResponseAverageLag = buffer.getInt();
            return stats;
        }

        @Override
        public String toString() {
            return "Stats{send=" + sendBytes + "/" + sendPacketsFailCount + ", recv=" + recvBytes + "/"
                    + recvPacketsFailCount + ", connected=" + connectedDuration + ", disconnected="
                    + disconnectedDuration + "/" + disconnectedErrorCount + ", heartbeat="
                    + heartbeatSendReqCount + "/" + heartbeatRecvRspCount + " lag " + heartbeatResponseAverageLag + "}";
        }
    }

    /**
     * One request and its answer: long sequence id, long bytes up, long bytes down, long time
     * (ms), int message type.
     */
    class SocketTransactionEvent {
        public long seqId;
        public long up;
        public long down;
        public long time;
        public int msgType;

        public static SocketTransactionEvent fromBytes(byte[] bytes) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            SocketTransactionEvent event = new SocketTransactionEvent();
            event.seqId = buffer.getLong();
            event.up = buffer.getLong();
            event.down = buffer.getLong();
            event.time = buffer.getLong();
            event.msgType = buffer.getInt();
            return event;
        }

        @Override
        public String toString() {
            return "SocketTransactionEvent{seqId=" + seqId + ", up=" + up + ", down=" + down + ", time=" + time
                    + ", msgType=" + msgType + "}";
        }
    }

    /**
     * One connection attempt: int result code, long time it took (ms), long time since the first
     * attempt (ms), int failed attempts.
     */
    class SocketConnectionEvent {
        public int code;
        public long costTime;
        public long diffStartTime;
        public int failCount;

        public static SocketConnectionEvent fromBytes(byte[] bytes) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            SocketConnectionEvent event = new SocketConnectionEvent();
            event.code = buffer.getInt();
            event.costTime = buffer.getLong();
            event.diffStartTime = buffer.getLong();
            event.failCount = buffer.getInt();
            return event;
        }

        @Override
        public String toString() {
            return "SocketConnectionEvent{code=" + code + ", costTime=" + costTime + ", diffStartTime="
                    + diffStartTime + ", failCount=" + failCount + "}";
        }
    }

    /** an int length and that many bytes */
    static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }
}
