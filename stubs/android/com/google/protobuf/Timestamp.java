// Stand-in for com.google.protobuf.Timestamp (google/protobuf/timestamp.proto) in protobuf-lite 3.0 generated form: protobuf-lite 3.0.1 ships no well-known types and no registry serves them in that form.
package com.google.protobuf;

import java.io.IOException;

/** A point in time: seconds since the Unix epoch (field 1, int64) and nanoseconds within that second (field 2, int32). */
public final class Timestamp extends GeneratedMessageLite<Timestamp, Timestamp.Builder> {

    private static final Timestamp DEFAULT_INSTANCE;
    private static volatile Parser<Timestamp> PARSER;
    private long seconds_;
    private int nanos_;

    /** Builder that starts from the default instance as its prototype. */
    public static final class Builder extends GeneratedMessageLite.Builder<Timestamp, Builder> {
        /**
         * This builder has no setters, unlike the generated Timestamp.Builder, which offers
         * setSeconds and setNanos. In this stub, a Timestamp gets its seconds and nanos only by
         * being parsed or merged from another message.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private Timestamp() {
    }

    public long getSeconds() {
        return seconds_;
    }

    public int getNanos() {
        return nanos_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // proto3: zero values are not written.
        if (seconds_ != 0L) {
            output.writeInt64(1, seconds_);
        }
        if (nanos_ != 0) {
            output.writeInt32(2, nanos_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (seconds_ != 0L) {
            size += CodedOutputStream.computeInt64Size(1, seconds_);
        }
        if (nanos_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, nanos_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Timestamp();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Timestamp other = (Timestamp) arg1;
                seconds_ = visitor.visitLong(seconds_ != 0L, seconds_, other.seconds_ != 0L, other.seconds_);
                nanos_ = visitor.visitInt(nanos_ != 0, nanos_, other.nanos_ != 0, other.nanos_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            seconds_ = input.readInt64();
                        } else if (tag == 16) {
                            nanos_ = input.readInt32();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Timestamp.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static Timestamp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Timestamp> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new Timestamp();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
