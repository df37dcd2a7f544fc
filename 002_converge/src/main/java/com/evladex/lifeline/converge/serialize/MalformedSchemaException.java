/*
 * Unchecked exception that the codec and record metas throw when Avro reading, writing or
 * conversion fails, so callers need not declare it.
 */
package com.evladex.lifeline.converge.serialize;

public class MalformedSchemaException extends RuntimeException {
    public MalformedSchemaException(){}

    public MalformedSchemaException(String message){
        super(message);
    }

    public MalformedSchemaException(String message, Throwable ex){
        super(message, ex);
    }

    public MalformedSchemaException(Throwable cause){
        super(cause);
    }
}
