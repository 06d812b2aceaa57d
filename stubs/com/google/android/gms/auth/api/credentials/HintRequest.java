/*
 * Stand-in for Play services' HintRequest: asks the hint picker for a phone number and/or e-mail.
 */
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    private final boolean phoneNumberIdentifierSupported;
    private final boolean emailAddressIdentifierSupported;

    private HintRequest(boolean phone, boolean email) {
        phoneNumberIdentifierSupported = phone;
        emailAddressIdentifierSupported = email;
    }

    public boolean isPhoneNumberIdentifierSupported() {
        return phoneNumberIdentifierSupported;
    }

    public boolean isEmailAddressIdentifierSupported() {
        return emailAddressIdentifierSupported;
    }

    public static final class Builder {
        private boolean phone;
        private boolean email;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phone = supported;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            email = supported;
            return this;
        }

        public HintRequest build() {
            if (!phone && !email) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            return new HintRequest(phone, email);
        }
    }
}
