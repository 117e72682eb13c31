package com.google.b.a;

import com.google.protobuf.MessageLiteOrBuilder;

/** What zzaq (Firestore's TargetChange message) and its builder zzaq.zza share. */
public interface zzar extends MessageLiteOrBuilder {
}
