// Stand-in for the PayUmoney plug-n-play SDK's PayUmoneySdkInitializer (com.payumoney.sdkui:plug-n-play, a jcenter artifact no registry serves): holds the payment parameters.
package com.payumoney.core;

import java.math.BigDecimal;
import java.util.HashMap;

/** The PayUmoney SDK's entry holder: a payment's parameters, built by PaymentParam.Builder. */
public class PayUmoneySdkInitializer {

    /** One payment's parameters under the SDK's keys (key, merchantId, txnid, amount, productInfo, firstName, email, phone, surl, furl, udf1..udf10, hash). */
    public static class PaymentParam {

        private final HashMap<String, String> mParams;

        private PaymentParam(HashMap<String, String> params) {
            mParams = params;
        }

        /** The hash the merchant's server computed over the parameters; the gateway checks it. */
        public void setMerchantHash(String hash) {
            mParams.put("hash", hash);
        }

        public HashMap<String, String> getParams() {
            return mParams;
        }

        /** Collects the parameters; build() refuses a payment without key, txnid or a positive amount. */
        public static class Builder {

            private final HashMap<String, String> mParams = new HashMap<>();

            public Builder setKey(String key) {
                mParams.put("key", key);
                return this;
            }

            public Builder setMerchantId(String merchantId) {
                mParams.put("merchantId", merchantId);
                return this;
            }

            public Builder setAmount(String amount) {
                mParams.put("amount", amount);
                return this;
            }

            public Builder setTxnId(String txnId) {
                mParams.put("txnid", txnId);
                return this;
            }

            public Builder setPhone(String phone) {
                mParams.put("phone", phone);
                return this;
            }

            public Builder setProductName(String productName) {
                mParams.put("productInfo", productName);
                return this;
            }

            public Builder setFirstName(String firstName) {
                mParams.put("firstName", firstName);
                return this;
            }

            public Builder setEmail(String email) {
                mParams.put("email", email);
                return this;
            }

            public Builder setsUrl(String sUrl) {
                mParams.put("surl", sUrl);
                return this;
            }

            public Builder setfUrl(String fUrl) {
                mParams.put("furl", fUrl);
                return this;
            }

            public Builder setUdf1(String udf) {
                mParams.put("udf1", udf);
                return this;
            }

            public Builder setUdf2(String udf) {
                mParams.put("udf2", udf);
                return this;
            }

            public Builder setUdf3(String udf) {
                mParams.put("udf3", udf);
                return this;
            }

            public Builder setUdf4(String udf) {
                mParams.put("udf4", udf);
                return this;
            }

            public Builder setUdf5(String udf) {
                mParams.put("udf5", udf);
                return this;
            }

            public Builder setUdf6(String udf) {
                mParams.put("udf6", udf);
                return this;
            }

            public Builder setUdf7(String udf) {
                mParams.put("udf7", udf);
                return this;
            }

            public Builder setUdf8(String udf) {
                mParams.put("udf8", udf);
                return this;
            }

            public Builder setUdf9(String udf) {
                mParams.put("udf9", udf);
                return this;
            }

            public Builder setUdf10(String udf) {
                mParams.put("udf10", udf);
                return this;
            }

            /** Test or production gateway; there is no gateway here, so it changes nothing. */
            public Builder setIsDebug(boolean isDebug) {
                return this;
            }

            public PaymentParam build() {
                require("key");
                require("txnid");
                require("amount");
                BigDecimal amount;
                try {
                    amount = new BigDecimal(mParams.get("amount").trim());
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("amount is not a number: " + mParams.get("amount"));
                }
                if (amount.signum() <= 0) {
                    throw new IllegalArgumentException("amount must be more than 0: " + mParams.get("amount"));
                }
                return new PaymentParam(new HashMap<>(mParams));
            }

            private void require(String name) {
                String value = mParams.get(name);
                if (value == null || value.trim().isEmpty()) {
                    throw new IllegalArgumentException(name + " is mandatory");
                }
            }
        }
    }
}
