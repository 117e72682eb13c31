// Stand-in for com.google.protobuf.Any (google/protobuf/any.proto) in protobuf-lite 3.0 generated form, for com.google.rpc.Status's details: protobuf-lite 3.0.1 ships no well-known types and no registry serves them in that form.
package com.google.protobuf;

import java.io.IOException;

/** A packed message: its type URL (field 1, string) and its bytes (field 2, bytes). */
public final class Any extends GeneratedMessageLite<Any, Any.Builder> {

    private static final Any DEFAULT_INSTANCE;
    private static volatile Parser<Any> PARSER;
    private String typeUrl_ = "";
    private ByteString value_ = ByteString.EMPTY;

    /** Builder that starts from the default instance as its prototype. */
    public static final class Builder extends GeneratedMessageLite.Builder<Any, Builder> {
        /**
         * This builder has no setters, unlike the generated Any.Builder, which offers setTypeUrl
         * and setValue. In this stub, an Any gets its type URL and bytes only by being parsed or
         * merged from another message.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private Any() {
    }

    public String getTypeUrl() {
        return typeUrl_;
    }

    public ByteString getValue() {
        return value_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!typeUrl_.isEmpty()) {
            output.writeString(1, typeUrl_);
        }
        if (!value_.isEmpty()) {
            output.writeBytes(2, value_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!typeUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, typeUrl_);
        }
        if (!value_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, value_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Any();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Any other = (Any) arg1;
                typeUrl_ = visitor.visitString(!typeUrl_.isEmpty(), typeUrl_, !other.typeUrl_.isEmpty(), other.typeUrl_);
                value_ = visitor.visitByteString(value_ != ByteString.EMPTY, value_, other.value_ != ByteString.EMPTY, other.value_);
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
                        } else if (tag == 10) {
                            typeUrl_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            value_ = input.readBytes();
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
                    synchronized (Any.class) {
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

    public static Any getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Any> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new Any();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
