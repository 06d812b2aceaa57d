/*
 * Stand-in for Play services' HintRequest: asks the hint picker for a phone number.
 */
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    private HintRequest() {
    }

    public static final class Builder {
        private boolean phone;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phone = supported;
            return this;
        }

        public HintRequest build() {
            if (!phone) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            return new HintRequest();
        }
    }
}
