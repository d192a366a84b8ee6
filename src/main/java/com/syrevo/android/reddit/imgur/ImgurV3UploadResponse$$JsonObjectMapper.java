/*
 * Reads and writes ImgurV3UploadResponse JSON for LoganSquare, handling only the "data" field and
 * passing its value to the shared ImgurV3ImageItem mapper.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ImgurV3UploadResponse$$JsonObjectMapper extends JsonMapper<ImgurV3UploadResponse> {

	@Override
	public ImgurV3UploadResponse parse(JsonParser jsonParser) throws IOException {
		ImgurV3UploadResponse instance = new ImgurV3UploadResponse();
		// Primes a parser that has not started yet; any value other than an object is skipped and
		// yields null.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Steps past any value parseField did not consume, so unknown fields, including nested
			// objects or arrays, are ignored.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(ImgurV3UploadResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("data".equals(fieldName)) {
			instance.setData(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER.parse(jsonParser));
		}
	}

	@Override
	public void serialize(ImgurV3UploadResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// Passing false lets a caller embed these fields inside an object it has already opened; a
		// null data field is left out.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.getData() != null) {
			jsonGenerator.writeFieldName("data");
			JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
