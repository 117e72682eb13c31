// Stand-in for com.google.rpc.Status (google/rpc/status.proto) in protobuf-lite 3.0 generated form: no registry serves it in that form (protolite-well-known-types is not served).
package com.google.rpc;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/** An error: its code (field 1, int32), message (field 2, string) and details (field 3, repeated Any). */
public final class Status extends GeneratedMessageLite<Status, Status.Builder> {

    private static final Status DEFAULT_INSTANCE;
    private static volatile Parser<Status> PARSER;
    private int code_;
    private String message_ = "";
    private Internal.ProtobufList<Any> details_ = emptyProtobufList();

    /** Builder that starts from the default instance as its prototype. */
    public static final class Builder extends GeneratedMessageLite.Builder<Status, Builder> {
        /**
         * This builder has no setters, unlike the generated Status.Builder, which offers setCode,
         * setMessage and addDetails. In this stub, a Status gets its code, message and details
         * only by being parsed or merged from another message.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private Status() {
    }

    public int getCode() {
        return code_;
    }

    public String getMessage() {
        return message_;
    }

    public List<Any> getDetailsList() {
        return details_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (code_ != 0) {
            output.writeInt32(1, code_);
        }
        if (!message_.isEmpty()) {
            output.writeString(2, message_);
        }
        for (int i = 0; i < details_.size(); i++) {
            output.writeMessage(3, details_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (code_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, code_);
        }
        if (!message_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, message_);
        }
        for (int i = 0; i < details_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(3, details_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Status();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                details_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Status other = (Status) arg1;
                code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
                message_ = visitor.visitString(!message_.isEmpty(), message_, !other.message_.isEmpty(), other.message_);
                details_ = visitor.visitList(details_, other.details_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            code_ = input.readInt32();
                        } else if (tag == 18) {
                            message_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            if (!details_.isModifiable()) {
                                details_ = GeneratedMessageLite.mutableCopy(details_);
                            }
                            details_.add(input.readMessage(Any.parser(), extensionRegistry));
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
                    synchronized (Status.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static Status getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Status> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new Status();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
