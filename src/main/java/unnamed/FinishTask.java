package unnamed;

/** Ends the Atom payment screen once the gateway's answer has been shown: hands the result back through PaymentResponseHandler.finishActivity(). */
final class FinishTask implements Runnable {

    private final PaymentResponseHandler mResponseHandler;

    FinishTask(PaymentResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
    }

    @Override
    public void run() {
        mResponseHandler.finishActivity();
    }
}
