/*
 * Maps java.util.Map fields with String keys to Avro maps, using the second type argument to find
 * the value meta. One shared instance, registered under "map", serves every such type. Keys are
 * carried as text, and values are converted by the value meta.
 */
package com.evladex.lifeline.converge.serialize.avro;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;

public class MapMeta extends AvroMeta{
    public MapMeta(){
        super(null);
    }

    @Override
    protected Schema schema(Field field) {
        Type type=field.getGenericType();
        if(ParameterizedType.class.isAssignableFrom(type.getClass())) {
            Type[] actualTypes = ((ParameterizedType) type).getActualTypeArguments();
            // Only String itself passes this test, since String is final. The value schema gets no
            // null branch; for example, Map<String, Long> gives a map of long.
            if(String.class.isAssignableFrom((Class)actualTypes[0]))
                return createUnion(Schema.createMap(meta((Class)actualTypes[1]).schema(null)), field);
            else
                throw new AvroRuntimeException("The key of field '" + field.getName() + "' must be a string in '"+field.getDeclaringClass().getName()+"'.");
        }
        else{
            throw new AvroRuntimeException("");
        }
    }

    @Override
    public Object decode(Schema schema, Object data, Type type) {
        // Avro gives keys as CharSequence, such as Utf8, so they become String. An absent map
        // yields an empty map rather than null, and entry order is not kept.
        Map<String, Object> rtnData=new HashMap<>();
        Type actualType=((ParameterizedType) type).getActualTypeArguments()[1];
        AvroMeta meta=meta((Class)actualType);

        if(data!=null) {
            for (Map.Entry<CharSequence, Object> entry : ((Map<CharSequence, Object>) data).entrySet())
                rtnData.put(entry.getKey().toString(), meta.decode(super.getValueType(schema, Schema.Type.MAP), entry.getValue(), actualType));
        }

        return rtnData;
    }

    @Override
    public Object encode(Schema schema, Object data, Type type) {
        Map<String, Object> rtnData=new HashMap<>();
        Type actualType=((ParameterizedType) type).getActualTypeArguments()[1];
        AvroMeta meta=meta((Class)actualType);

        for(Map.Entry<String, Object> entry:((Map<String, Object>)data).entrySet())
            rtnData.put(entry.getKey(), meta.encode(super.getValueType(schema, Schema.Type.MAP), entry.getValue(), actualType));

        return rtnData;
    }
}
