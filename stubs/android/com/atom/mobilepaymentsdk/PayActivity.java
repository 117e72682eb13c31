// Stand-in for the Atom mobile payment SDK's PayActivity (a hand-shipped jar with no Maven coordinates; payment gateways are not rebuilt): it is the SDK's own unnamed.PaymentActivity, which answers unpaid.
package com.atom.mobilepaymentsdk;

import unnamed.PaymentActivity;

/** The Atom payment screen apps start for result; all of it is unnamed.PaymentActivity. */
public class PayActivity extends PaymentActivity {
}
