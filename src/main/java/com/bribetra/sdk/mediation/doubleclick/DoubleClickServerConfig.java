/*
 * Parses the DoubleClick credentials. The families and child-directed flags are required, while
 * the two optional values stay null when their keys are absent.
 */
package com.bribetra.sdk.mediation.doubleclick;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.mediation.MediationCredentials;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoubleClickServerConfig extends MediationCredentials {

    public Boolean designedForFamilies;
    public Boolean childDirectedTreatment;
    public Boolean optionalBoolean;
    public Float optionalFloat;

    public DoubleClickServerConfig(JSONObject json) throws CredentialsParseException {
        super(json);

        try {
            // Both keys are required. A missing key, or a value org.json cannot read as a boolean,
            // throws JSONException, which becomes CredentialsParseException, so a built config
            // always has both flags non-null.
            this.designedForFamilies = json.getBoolean("dff");
            this.childDirectedTreatment = json.getBoolean("cdt");

            if (json.has("m")) {
                this.optionalBoolean = json.getBoolean("m");
            }

            if (json.has("v")) {
                // The double is narrowed to float, so a value such as 0.1 keeps only float
                // precision.
                this.optionalFloat = (float) json.getDouble("v");
            }

        } catch (JSONException e) {
            throw new CredentialsParseException("DoubleClick", e);
        }

    }

    @Override
    protected String getName() {
        return "DoubleClick";
    }

}
