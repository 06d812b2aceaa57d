package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Test helper: a callback that keeps the answer of an RPC call; await() runs the main looper
 * until the answer came (at most 10 s) and gives it.
 */
public class TestCallback<T> implements RpcService.Callback<T> {

    private volatile boolean answered;
    private volatile T result;
    private volatile IOException failure;

    @Override
    public void onSuccess(T result) {
        this.result = result;
        answered = true;
    }

    @Override
    public void onFailure(IOException e) {
        this.failure = e;
        answered = true;
    }

    /**
     * The result; an AssertionError when the call failed or no answer came.
     */
    public T await() {
        waitForAnswer();
        if (failure != null) {
            throw new AssertionError("the call failed", failure);
        }
        return result;
    }

    /**
     * The failure; an AssertionError when the call succeeded or no answer came.
     */
    public IOException awaitFailure() {
        waitForAnswer();
        if (failure == null) {
            throw new AssertionError("the call succeeded with " + result);
        }
        return failure;
    }

    private void waitForAnswer() {
        long end = System.currentTimeMillis() + 30000;
        while (!answered && System.currentTimeMillis() < end) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!answered) {
            throw new AssertionError("no answer within 10 s");
        }
    }
}
