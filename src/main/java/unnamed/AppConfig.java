package unnamed;

/** The Atom gateway SDK's settings: the gateway's base URL and whether its answer has come. */
public final class AppConfig {

    /** Atom's gateway; TransactionVerifier posts to baseUrl + "paynetz/vfts". */
    public static String baseUrl = "https://payment.atomtech.in/";

    /** Set once the gateway's answer page has been read (PaymentResponseHandler.processHTML). */
    public static boolean responseReceived = false;

    private AppConfig() {
    }
}
