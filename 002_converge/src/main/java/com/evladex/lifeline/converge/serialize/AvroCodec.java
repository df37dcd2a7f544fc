/*
 * Turns annotated Java objects into Avro binary data and back, with no schema written beside the
 * bytes. Each public entry point wraps its sink or source in an Avro binary encoder or decoder. It
 * then calls one of the two package-level methods, which fetch the class's meta and cached schema
 * from AvroMeta and let that meta convert between the object and a generic record. The reader must
 * use the same schema as the writer, since nothing in the bytes identifies it, and IO failures
 * surface as unchecked exceptions.
 */
package com.evladex.lifeline.converge.serialize;

import com.evladex.lifeline.converge.InvalidStateException;
import com.evladex.lifeline.converge.core.ByteBufReader;
import com.evladex.lifeline.converge.serialize.avro.AvroMeta;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.Decoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;

public final class AvroCodec {
    private AvroCodec(){}

    public static <T> void encode(T entity, ByteBuf buffer){
        // Bytes are appended to the caller's buffer at its writer index, and the inner encode
        // flushes the encoder so that they reach it.
        AvroCodec.encode(entity, EncoderFactory.get().binaryEncoder(new ByteBufOutputStream(buffer), null));
    }

    public static <T> byte[] encode(T entity){
        try(ByteArrayOutputStream bos=new ByteArrayOutputStream()){
            encode(entity, EncoderFactory.get().binaryEncoder(bos, null));
            bos.flush();
            return bos.toByteArray();
        }
        catch(IOException ex){
            throw new InvalidStateException(ex.getMessage(), ex);
        }
    }

    public static <T> T decode(Class<T> clazz, ByteBuf buffer) throws Exception{
        ByteBufReader bufReader=new ByteBufReader(buffer);
        try {
            return decode(clazz, bufReader.read());
        }finally{
            bufReader.close();
        }
    }

    public static <T> T decode(Class<T> clazz, byte[] data){
        return decode(clazz, DecoderFactory.get().binaryDecoder(data, null));
    }

    public static <T> T decode(Class<T> clazz, InputStream stream) throws Exception{
        return decode(clazz, DecoderFactory.get().binaryDecoder(stream, null));
    }

    static <T> T decode(Class<T> clazz, Decoder decoder){
        try {
            AvroMeta meta = AvroMeta.meta(clazz);
            DatumReader<GenericRecord> reader = new GenericDatumReader(meta.schema());
            GenericRecord record = reader.read(null, decoder);
            return (T)meta.decode(meta.schema(), record, clazz);
        }
        catch (IOException ex){
            throw new MalformedSchemaException(ex);
        }
    }

    static <T> void encode(T entry, Encoder encoder){
        try {
            // The meta follows the entity's runtime class, so a subclass needs its own @AvroRecord
            // annotation, and the entity must not be null.
            Class clazz = entry.getClass();
            Schema schema = AvroMeta.meta(clazz).schema();
            DatumWriter writer = new GenericDatumWriter(schema);
            writer.write(AvroMeta.meta(clazz).encode(schema, entry, clazz), encoder);
            // The binary encoder buffers internally, so without this flush the bytes would stay in
            // it and the byte-array overload would return too few.
            encoder.flush();
        }
        catch (IOException ex){
            throw new MalformedSchemaException(ex.getMessage(), ex);
        }
    }
}
