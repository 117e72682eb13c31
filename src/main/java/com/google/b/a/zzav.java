/*
 * Holds a protobuf-lite message made of four optional nested messages: a zzm in field 1, two zzp
 * values in fields 2 and 3, and a zzah in field 4. dynamicMethod parses them from a stream and
 * merges any repeated occurrence of a field into the value already held. writeTo and
 * getSerializedSize emit only the fields that are set. The private getters substitute each type's
 * default instance for null, so serialization never passes null to writeMessage. A frozen default
 * instance created at class load serves as the builder prototype and as the base of the parser.
 */
package com.google.b.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class zzav extends GeneratedMessageLite<zzav, zzav.zza> implements com.google.firebase.firestore.e.zzb {
    /**
     * Shared immutable default instance, also returned for IS_INITIALIZED and
     * GET_DEFAULT_INSTANCE.
     */
    private static final zzav zze;
    private static volatile Parser<zzav> zzf;
    /**
     * Field 2. zzc below has the same type but is field 3, and the getters zzd() and zze() map to
     * them in that order, so swapping them would swap their wire numbers.
     */
    private zzp zzb;
    private zzah zzd;
    /**
     * Field 1; null means the field is absent.
     */
    private zzm zza;
    private zzp zzc;

    public static final class zza extends GeneratedMessageLite.Builder<zzav, zza>
            implements com.google.firebase.firestore.e.zzb {
        private zza() {
            super(zzav.zze);
        }
    }

    private zzav() {
    }

    /**
     * Returns zzm.zze() when field 1 is unset; it is used only as a fallback value, since presence
     * is always decided by the raw field.
     */
    private zzm zzc() {
        return this.zza == null ? zzm.zze() : this.zza;
    }

    private zzp zzd() {
        return this.zzb == null ? zzp.zzc() : this.zzb;
    }

    private zzp zze() {
        return this.zzc == null ? zzp.zzc() : this.zzc;
    }

    private zzah zzf() {
        return this.zzd == null ? zzah.zze() : this.zzd;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending number order and only when non-null; a field set to an
        // empty message still costs its tag and a zero length byte.
        if (this.zza != null) {
            output.writeMessage(1, zzc());
        }
        if (this.zzb != null) {
            output.writeMessage(2, zzd());
        }
        if (this.zzc != null) {
            output.writeMessage(3, zze());
        }
        if (this.zzd != null) {
            output.writeMessage(4, zzf());
        }
    }

    @Override
    public final int getSerializedSize() {
        // Returns the cached size if it was already computed; -1 means it was not.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        if (this.zza != null) {
            // Each computeMessageSize counts the tag, the length varint and the nested message
            // size. Example: a 5-byte nested message in field 1 costs 1 + 1 + 5 = 7 bytes.
            size = 0 + CodedOutputStream.computeMessageSize(1, zzc());
        }
        if (this.zzb != null) {
            size += CodedOutputStream.computeMessageSize(2, zzd());
        }
        if (this.zzc != null) {
            size += CodedOutputStream.computeMessageSize(3, zze());
        }
        if (this.zzd != null) {
            size += CodedOutputStream.computeMessageSize(4, zzf());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            // A non-null result reports the message as initialized, since there are no required
            // fields to check.
            case IS_INITIALIZED:
                return zze;
            case NEW_MUTABLE_INSTANCE:
                return new zzav();
            case NEW_BUILDER:
                return new zza();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                zzav other = (zzav) arg1;
                // All four fields go through the same visitor in field order; no presence bits are
                // kept, because null already marks an absent field.
                this.zza = (zzm) visitor.visitMessage(this.zza, other.zza);
                this.zzb = (zzp) visitor.visitMessage(this.zzb, other.zzb);
                this.zzc = (zzp) visitor.visitMessage(this.zzc, other.zzc);
                this.zzd = (zzah) visitor.visitMessage(this.zzd, other.zzd);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    return this;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2
                        // (length-delimited); for example, 26 is 3 times 8 plus 2.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            zzm.zza subBuilder = null;
                            // A field seen twice is merged: a builder made from the earlier value
                            // absorbs the newly read one, and buildPartial produces the result
                            // without checking required fields.
                            if (this.zza != null) {
                                subBuilder = this.zza.toBuilder();
                            }
                            this.zza = (zzm) input.readMessage(zzm.zzf(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.zza);
                                this.zza = (zzm) subBuilder.buildPartial();
                            }
                        } else if (tag == 18) {
                            zzp.zza subBuilder2 = null;
                            if (this.zzb != null) {
                                subBuilder2 = this.zzb.toBuilder();
                            }
                            // Fields 2 and 3 are read with the same parser but are stored in
                            // separate fields.
                            this.zzb = (zzp) input.readMessage(zzp.zzd(), extensionRegistry);
                            if (subBuilder2 != null) {
                                subBuilder2.mergeFrom(this.zzb);
                                this.zzb = (zzp) subBuilder2.buildPartial();
                            }
                        } else if (tag == 26) {
                            zzp.zza subBuilder3 = null;
                            if (this.zzc != null) {
                                subBuilder3 = this.zzc.toBuilder();
                            }
                            this.zzc = (zzp) input.readMessage(zzp.zzd(), extensionRegistry);
                            if (subBuilder3 != null) {
                                subBuilder3.mergeFrom(this.zzc);
                                this.zzc = (zzp) subBuilder3.buildPartial();
                            }
                        } else if (tag == 34) {
                            zzah.zza subBuilder4 = null;
                            if (this.zzd != null) {
                                subBuilder4 = this.zzd.toBuilder();
                            }
                            this.zzd = (zzah) input.readMessage(zzah.zzf(), extensionRegistry);
                            if (subBuilder4 != null) {
                                subBuilder4.mergeFrom(this.zzd);
                                this.zzd = (zzah) subBuilder4.buildPartial();
                            }
                        } else if (!input.skipField(tag)) {
                            // An end-group tag stops the loop; unknown fields are skipped and not
                            // kept.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly parsed message to the error before rethrowing it
                        // unchecked.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking on the class object, relying on the volatile field for
                // safe publication.
                if (zzf == null) {
                    synchronized (zzav.class) {
                        if (zzf == null) {
                            zzf = new DefaultInstanceBasedParser<>(zze);
                        }
                    }
                }
                return zzf;
            case MAKE_IMMUTABLE:
                // Nothing to freeze, since there are no repeated fields.
                return null;
            default:
                throw new UnsupportedOperationException();
        }
        return zze;
    }

    /**
     * Returns the shared default instance; all of its fields are null, so every getter on it
     * yields the nested defaults.
     */
    public static zzav zza() {
        return zze;
    }

    static {
        // Created and frozen during class initialization, so the builder's super call and the
        // parser always see a ready instance.
        zzav instance = new zzav();
        zze = instance;
        instance.makeImmutable();
    }
}
