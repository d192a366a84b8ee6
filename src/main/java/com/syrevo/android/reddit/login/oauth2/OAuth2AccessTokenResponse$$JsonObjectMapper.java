/*
 * Maps the token endpoint's snake_case JSON fields to and from the OAuth2AccessTokenResponse
 * setters and getters. parse walks one JSON object field by field and hands each value to
 * parseField, which ignores unknown names. serialize writes only non-null strings, but always
 * writes expires_in.
 */
package com.syrevo.android.reddit.login.oauth2;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OAuth2AccessTokenResponse$$JsonObjectMapper extends JsonMapper<OAuth2AccessTokenResponse> {

	@Override
	public OAuth2AccessTokenResponse parse(JsonParser jsonParser) throws IOException {
		OAuth2AccessTokenResponse instance = new OAuth2AccessTokenResponse();
		// A parser that has not been advanced yet has no current token, so it is moved onto the
		// first one.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// A root that is not an object, such as an array or a scalar, is skipped and gives null
		// rather than an empty instance.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		// Each pass reads a field name, steps to its value and parses it. skipChildren then jumps
		// past any object or array value that parseField did not consume, so an unknown nested
		// field cannot derail the loop.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(OAuth2AccessTokenResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("access_token".equals(fieldName)) {
			// getValueAsString(null) gives null for a JSON null or a non-scalar value.
			instance.setAccessToken(jsonParser.getValueAsString(null));
		} else if ("expires_in".equals(fieldName)) {
			// A missing or non-numeric expires_in leaves getValueAsLong at its default of 0; a
			// missing field means setExpiresIn is never called.
			instance.setExpiresIn(jsonParser.getValueAsLong());
		} else if ("refresh_token".equals(fieldName)) {
			instance.setRefreshToken(jsonParser.getValueAsString(null));
		} else if ("scope".equals(fieldName)) {
			instance.setScope(jsonParser.getValueAsString(null));
		} else if ("token_type".equals(fieldName)) {
			instance.setTokenType(jsonParser.getValueAsString(null));
		}
	}

	@Override
	public void serialize(OAuth2AccessTokenResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// With writeStartAndEnd false, only the fields are written, into an object the caller has
		// already opened.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.getAccessToken() != null) {
			jsonGenerator.writeStringField("access_token", object.getAccessToken());
		}
		// expires_in is a primitive, so it is always written, as 0 when unset.
		jsonGenerator.writeNumberField("expires_in", object.getExpiresIn());
		if (object.getRefreshToken() != null) {
			jsonGenerator.writeStringField("refresh_token", object.getRefreshToken());
		}
		if (object.getScope() != null) {
			jsonGenerator.writeStringField("scope", object.getScope());
		}
		if (object.getTokenType() != null) {
			jsonGenerator.writeStringField("token_type", object.getTokenType());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
