/*
 * Holds a protobuf-lite message of the obfuscated Firestore SDK (field 4 of zzav). Its field numbers and
 * types are not known here, so it declares none: every field it is given is kept as an unknown
 * field (proto2-lite style), so a parse and write round trip gives back the same bytes, and a
 * merge (toBuilder().mergeFrom(...)) joins the unknown fields of both messages. A frozen default
 * instance created at class load serves as the builder prototype and as the base of the parser.
 */
package com.google.b.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class zzah extends GeneratedMessageLite<zzah, zzah.zza> {
    /**
     * Shared immutable default instance, also returned for IS_INITIALIZED and
     * GET_DEFAULT_INSTANCE.
     */
    private static final zzah zzb;
    private static volatile Parser<zzah> zzc;

    /**
     * Builder that starts from the default instance as its prototype.
     */
    public static final class zza extends GeneratedMessageLite.Builder<zzah, zza> {
        private zza() {
            super(zzah.zzb);
        }
    }

    private zzah() {
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // All fields are unknown fields; they are written back as they were read.
        this.unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks the size as not yet computed.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            // There are no required fields, so the message is always initialized.
            case IS_INITIALIZED:
                return zzb;
            case NEW_MUTABLE_INSTANCE:
                return new zzah();
            case NEW_BUILDER:
                return new zza();
            case VISIT:
                // No declared fields to visit; GeneratedMessageLite.visit merges the unknown fields.
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // A tag of 0 means end of input; parseUnknownField keeps any other field
                        // and returns false on an end-group tag, which ends this message.
                        if (tag == 0 || !parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking so that concurrent callers share one parser instance.
                if (zzc == null) {
                    synchronized (zzah.class) {
                        if (zzc == null) {
                            zzc = new DefaultInstanceBasedParser<>(zzb);
                        }
                    }
                }
                return zzc;
            case MAKE_IMMUTABLE:
                // Nothing of its own to freeze; makeImmutable freezes the unknown fields.
                return null;
            default:
                throw new UnsupportedOperationException();
        }
        return zzb;
    }

    public static zzah zze() {
        return zzb;
    }

    /**
     * Reaches the GET_PARSER branch through getParserForType on the default instance.
     */
    public static Parser<zzah> zzf() {
        return zzb.getParserForType();
    }

    static {
        // Builds and freezes the default instance when the class loads, before any builder or
        // parser can reference it.
        zzah instance = new zzah();
        zzb = instance;
        instance.makeImmutable();
    }
}
