/*
 * Maps java.util.List fields to Avro arrays, using the list's single type argument to find the
 * element meta. One shared instance, registered under "array", serves every list type, so it holds
 * no class and works only from the field or generic type handed in.
 */
package com.evladex.lifeline.converge.serialize.avro;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;

public class ArrayMeta extends AvroMeta{
    public ArrayMeta(){
        super(null);
    }

    @Override
    protected Schema schema(Field field) {
        Type type=field.getGenericType();
        if(ParameterizedType.class.isAssignableFrom(type.getClass())) {
            Type actualType=((ParameterizedType) type).getActualTypeArguments()[0];
            // The element schema is built with no field, so elements never get a null branch; for
            // example, List<Integer> gives an array of int.
            return createUnion(Schema.createArray(meta((Class)actualType).schema(null)), field);
        }
        else{
            throw new AvroRuntimeException("Unable generate schema for field '" + field.getName() + "' in '" + field.getDeclaringClass().getName() + "'.");
        }
    }

    @Override
    public Object decode(Schema schema, Object data, Type type) {
        // This always yields an ArrayList, so the target field's declared type must accept one
        // when it is set by reflection.
        List<Object> rtnData=new ArrayList<>();
        Type actualType=((ParameterizedType) type).getActualTypeArguments()[0];
        AvroMeta meta=meta((Class)actualType);

        for(Object item:(List)data)
            rtnData.add(meta.decode(schema.getElementType(), item, actualType));

        return rtnData;
    }

    @Override
    public Object encode(Schema schema, Object data, Type type) {
        List<Object> rtnData=new ArrayList<>();
        Type actualType=((ParameterizedType) type).getActualTypeArguments()[0];
        AvroMeta meta=meta((Class)actualType);

        for(Object item:(List)data)
            rtnData.add(meta.encode(schema.getElementType(), item, type));

        return rtnData;
    }
}
