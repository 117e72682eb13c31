/*
 * Holds one protobuf-lite message with five fields and its binary encoding: an enum kept as its
 * raw number (field 1), a repeated int32 list (field 2), a nested Status (field 3), a byte string
 * (field 4) and a nested Timestamp (field 6). Parsing runs through the MERGE_FROM_STREAM branch of
 * dynamicMethod, which fills a fresh mutable instance one tag at a time. Writing goes through
 * writeTo, which first calls getSerializedSize so that the cached sizes are in place. A single
 * frozen default instance, built in the static block, backs the builder, the parser and the
 * IS_INITIALIZED check.
 */
package com.google.b.a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.rpc.Status;

import java.io.IOException;
import java.util.List;

public final class zzaq extends GeneratedMessageLite<zzaq, zzaq.zza> implements zzar {
    /**
     * Shared default instance; it is frozen once the static initializer has run, so it must never
     * be mutated.
     */
    private static final zzaq zzg;
    /**
     * Parser created on first request; it is volatile so the double-checked locking in GET_PARSER
     * publishes a fully built object.
     */
    private static volatile Parser<zzaq> zzh;
    private int zza;
    /**
     * Null means field 3 is absent. zzd() hides this from readers, but writeTo and
     * getSerializedSize test the raw field, so a Status that is set but empty is still encoded.
     */
    private Status zzd;
    private Timestamp zzf;
    private ByteString zze = ByteString.EMPTY;
    /**
     * Raw wire number of field 1, stored without validation so that values outside zzb survive a
     * parse and write round trip.
     */
    private int zzb_3;
    /**
     * Starts as the shared immutable empty list; parsing swaps in a mutable copy before the first
     * add.
     */
    private Internal.IntList zzc = emptyIntList();

    /**
     * Values of field 1; UNRECOGNIZED (-1) is what zza() returns for any stored number that cannot
     * be mapped.
     */
    public enum zzb implements Internal.EnumLite {
        NO_CHANGE(0),
        ADD(1),
        REMOVE(2),
        CURRENT(3),
        RESET(4),
        UNRECOGNIZED(-1);
        
        private final int zzg;

        static {
            new Internal.EnumLiteMap<zzb>() {
                @Override
                public final zzb findValueByNumber(int number) {
                    return zzb.zza(number);
                }
            };
        }

        @Override
        public final int getNumber() {
            return this.zzg;
        }

        /**
         * Maps a wire number to a constant and returns null for anything outside 0 to 4, including
         * -1, so UNRECOGNIZED is never produced here.
         */
        public static zzb zza(int value) {
            switch (value) {
                case 0:
                    return NO_CHANGE;
                case 1:
                    return ADD;
                case 2:
                    return REMOVE;
                case 3:
                    return CURRENT;
                case 4:
                    return RESET;
                default:
                    return null;
            }
        }

        private zzb(int value) {
            this.zzg = value;
        }
    }

    /**
     * Builder that starts from the default instance as its prototype.
     */
    public static final class zza extends GeneratedMessageLite.Builder<zzaq, zza> implements zzar {
        private zza() {
            super(zzaq.zzg);
        }
    }

    private zzaq() {
    }

    /**
     * Example: a stored 7 makes zzb.zza return null, so callers get UNRECOGNIZED rather than null,
     * while writeTo still writes the raw 7 back out.
     */
    public final zzb zza() {
        zzb result = zzb.zza(this.zzb_3);
        return result == null ? zzb.UNRECOGNIZED : result;
    }

    /**
     * Returns the backing list itself; once the message has been made immutable the list rejects
     * changes.
     */
    public final List<Integer> zzb() {
        return this.zzc;
    }

    public final int zzc() {
        return this.zzc.size();
    }

    /**
     * Returns Status.getDefaultInstance() when field 3 is unset, so callers never see null but
     * also cannot tell an unset field from an empty one.
     */
    public final Status zzd() {
        return this.zzd == null ? Status.getDefaultInstance() : this.zzd;
    }

    public final ByteString zze() {
        return this.zze;
    }

    /**
     * Same presence rule as zzd(): an absent field 6 reads as the default Timestamp.
     */
    public final Timestamp zzf() {
        return this.zzf == null ? Timestamp.getDefaultInstance() : this.zzf;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computes and caches the sizes of this message and, through computeMessageSize, of the
        // nested messages before writeMessage needs their length prefixes.
        getSerializedSize();
        // NO_CHANGE (0) is omitted, so a message with no field 1 and one holding NO_CHANGE encode
        // identically.
        if (this.zzb_3 != zzb.NO_CHANGE.getNumber()) {
            output.writeEnum(1, this.zzb_3);
        }
        // Each element is written unpacked with its own tag 16, though the parser also accepts the
        // packed form.
        for (int i = 0; i < this.zzc.size(); i++) {
            output.writeInt32(2, this.zzc.getInt(i));
        }
        if (this.zzd != null) {
            output.writeMessage(3, zzd());
        }
        if (!this.zze.isEmpty()) {
            output.writeBytes(4, this.zze);
        }
        if (this.zzf != null) {
            output.writeMessage(6, zzf());
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks the size as not yet computed; the cache stays valid only because the message is
        // not changed after it is built.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        if (this.zzb_3 != zzb.NO_CHANGE.getNumber()) {
            size = 0 + CodedOutputStream.computeEnumSize(1, this.zzb_3);
        }
        int dataSize = 0;
        for (int i2 = 0; i2 < this.zzc.size(); i2++) {
            dataSize += CodedOutputStream.computeInt32SizeNoTag(this.zzc.getInt(i2));
        }
        // Adds one byte per element for tag 16, which fits in a single varint byte. Example: the
        // list [5, 300] has data sizes 1 and 2, so 3 plus 2 tag bytes gives 5; a negative int32
        // costs 10 data bytes.
        int size2 = size + dataSize + (zzb().size() * 1);
        if (this.zzd != null) {
            size2 += CodedOutputStream.computeMessageSize(3, zzd());
        }
        if (!this.zze.isEmpty()) {
            size2 += CodedOutputStream.computeBytesSize(4, this.zze);
        }
        if (this.zzf != null) {
            size2 += CodedOutputStream.computeMessageSize(6, zzf());
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            // Returning the non-null default instance reports the message as initialized, since it
            // has no required fields.
            case IS_INITIALIZED:
                return zzg;
            case NEW_MUTABLE_INSTANCE:
                return new zzaq();
            case NEW_BUILDER:
                return new zza();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                zzaq other = (zzaq) arg1;
                // The presence flags treat 0 as unset, matching writeTo, so during a merge a
                // nonzero value from other overrides this one, while a 0 in other leaves this one
                // as it is.
                this.zzb_3 = visitor.visitInt(this.zzb_3 != 0, this.zzb_3, other.zzb_3 != 0, other.zzb_3);
                this.zzc = visitor.visitIntList(this.zzc, other.zzc);
                this.zzd = (Status) visitor.visitMessage(this.zzd, other.zzd);
                this.zze = visitor.visitByteString(this.zze != ByteString.EMPTY, this.zze, other.zze != ByteString.EMPTY, other.zze);
                this.zzf = (Timestamp) visitor.visitMessage(this.zzf, other.zzf);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    this.zza |= other.zza;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number times 8 plus the wire type: 8 is field 1 as a
                        // varint, 16 and 18 are field 2 unpacked or packed, and 26, 34 and 50 are
                        // fields 3, 4 and 6, all length-delimited. A tag of 0 means end of input.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.zzb_3 = input.readEnum();
                        } else if (tag == 16) {
                            // The list may still be the shared empty list or one frozen by
                            // MAKE_IMMUTABLE, so it is copied before any write.
                            if (!this.zzc.isModifiable()) {
                                this.zzc = GeneratedMessageLite.mutableCopy(this.zzc);
                            }
                            this.zzc.addInt(input.readInt32());
                        } else if (tag == 18) {
                            // Packed form of field 2
                            int limit = input.pushLimit(input.readRawVarint32());
                            // Copying is skipped for an empty packed run, so a zero-length payload
                            // leaves the list untouched.
                            if (!this.zzc.isModifiable() && input.getBytesUntilLimit() > 0) {
                                this.zzc = GeneratedMessageLite.mutableCopy(this.zzc);
                            }
                            // pushLimit confines reads to the packed payload, and popLimit
                            // restores the outer limit so later tags are read normally.
                            while (input.getBytesUntilLimit() > 0) {
                                this.zzc.addInt(input.readInt32());
                            }
                            input.popLimit(limit);
                        } else if (tag == 26) {
                            Status.Builder subBuilder = null;
                            // If field 3 has already been seen, the new occurrence is merged into
                            // the earlier one rather than replacing it.
                            if (this.zzd != null) {
                                subBuilder = this.zzd.toBuilder();
                            }
                            this.zzd = (Status) input.readMessage(Status.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.zzd);
                                this.zzd = (Status) subBuilder.buildPartial();
                            }
                        } else if (tag == 34) {
                            // A repeated field 4 simply replaces the earlier bytes.
                            this.zze = input.readBytes();
                        } else if (tag == 50) {
                            com.google.protobuf.Timestamp.Builder subBuilder2 = null;
                            if (this.zzf != null) {
                                subBuilder2 = this.zzf.toBuilder();
                            }
                            this.zzf = (Timestamp) input.readMessage(Timestamp.parser(), extensionRegistry);
                            if (subBuilder2 != null) {
                                subBuilder2.mergeFrom(this.zzf);
                                this.zzf = (Timestamp) subBuilder2.buildPartial();
                            }
                        } else if (!input.skipField(tag)) {
                            // skipField returns false on an end-group tag, which ends this
                            // message.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps parse failures in an unchecked exception that carries the partly
                        // filled message.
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
                if (zzh == null) {
                    synchronized (zzaq.class) {
                        if (zzh == null) {
                            zzh = new DefaultInstanceBasedParser<>(zzg);
                        }
                    }
                }
                return zzh;
            case MAKE_IMMUTABLE:
                // Freezes the repeated list, the only collection field here.
                this.zzc.makeImmutable();
                return null;
            default:
                throw new UnsupportedOperationException();
        }
        return zzg;
    }

    public static zzaq zzg() {
        return zzg;
    }

    /**
     * Reaches the GET_PARSER branch through getParserForType on the default instance.
     */
    public static Parser<zzaq> zzh() {
        return zzg.getParserForType();
    }

    static {
        // Builds and freezes the default instance when the class loads, before any builder or
        // parser can reference it.
        zzaq instance = new zzaq();
        zzg = instance;
        instance.makeImmutable();
    }
}
