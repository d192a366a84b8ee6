package com.syrevo.android.reddit.http;

import com.syrevo.android.reddit.captcha.CaptchaRequest;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.things.ThingObjectMapper;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.InputStream;

public class JsonStreams {

    /**
     * Extracts the "data" object from the Reddit JSON reply if one exists.
     * Otherwise, throws a {@link ApiException} or
     * {@link CaptchaRequest} if the reply indicates an error.
     */
    public static JsonNode extractData(JsonNode jsonRoot) throws ApiException {
        // The expected shape is {"json": {"errors": [...], "data": {...}}}; any other root yields
        // null.
        if (!jsonRoot.isObject()) {
            // The reply does not contain "json" as root JSON object
            return null;
        }
        JsonNode jsonNode = jsonRoot.get("json");
        if (jsonNode == null || !jsonNode.isObject()) {
            // The reply does not contain "json" as root JSON object
            return null;
        }
        JsonNode errors = jsonNode.get("errors");
        if (errors != null && errors.isArray()) {
            // Each error is an array of code, message and field. The first entry is thrown, so
            // later errors are never reported.
            for (JsonNode errorInfo : errors) {
                String errCode = errorInfo.get(0).asText();
                String errMessage = errorInfo.get(1).asText();
                JsonNode errField = errorInfo.get(2);
                if ("BAD_CAPTCHA".equals(errCode)) {
                    // A BAD_CAPTCHA error carries the captcha iden taken from the "captcha"
                    // sibling of "errors".
                    String captchaIden = jsonNode.get("captcha").asText();
                    throw new CaptchaRequest(errCode, errMessage, errField, captchaIden);
                } else {
                    throw new ApiException(errCode, errMessage, errField);
                }
            }
        }
        // Null when "data" is absent, even if the errors array was empty.
        return jsonNode.get("data");
    }

    public static JsonNode readData(InputStream in) throws ApiException, IOException {
        final JsonNode jsonRoot = ThingObjectMapper.getMapper().readTree(in);
        return extractData(jsonRoot);
    }
}
