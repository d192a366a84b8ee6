// Stand-in for the JsonMapperLoader interface that older LoganSquare versions had (1.3.7 finds
// mappers by reflection instead). It holds exactly the methods JsonMapperLoaderImpl overrides.
package com.bluelinelabs.logansquare.internal;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

public interface JsonMapperLoader {
    void putAllJsonMappers(SimpleArrayMap<Class, JsonMapper> mappers);

    <T> JsonMapper<T> mapperFor(ParameterizedType<T> type, SimpleArrayMap<ParameterizedType, JsonMapper> genericMappers);
}
