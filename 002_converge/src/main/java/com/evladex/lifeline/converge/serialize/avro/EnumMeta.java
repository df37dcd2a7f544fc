/*
 * Maps a Java enum to an Avro enum whose symbols are the constant names in declaration order, and
 * converts constants to and from symbols by name.
 */
package com.evladex.lifeline.converge.serialize.avro;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;

public class EnumMeta extends AvroMeta {
    public EnumMeta(Class<?> clazz) {
        super(clazz);
    }

    @Override
    protected Schema schema(Field field) {
        List<String> values=new ArrayList<>();

        try {
            for (Object item : clazz.getEnumConstants()) {
                // name() is looked up on each constant's own class, which for a constant with a
                // body is its anonymous subclass.
                Method method = item.getClass().getMethod("name");
                method.setAccessible(true);
                values.add(method.invoke(item).toString());
            }
        }
        catch (Exception ex){
            throw new AvroRuntimeException(ex.getMessage(), ex);
        }

        return createUnion(Schema.createEnum(clazz.getSimpleName(), "Enum '"+clazz.getSimpleName()+"'", clazz.getPackage().getName(), values), field);
    }

    @Override
    public Object encode(Schema schema, Object data, Type type) {
        // The symbol is the constant name, as in the schema.
        return new GenericData.EnumSymbol(unwrapUnion(schema), ((Enum<?>)data).name());
    }

    @Override
    public Object decode(Schema schema, Object data, Type type) {
        // Since the symbols are constant names, valueOf on the declared type restores the
        // constant; a symbol with no matching constant throws IllegalArgumentException.
        if(data==null)
            return null;
        GenericData.EnumSymbol symbol=(GenericData.EnumSymbol)data;
        return Enum.valueOf((Class)type, symbol.toString());
    }
}
