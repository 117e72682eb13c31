package com.google.firebase.firestore.e;

import com.google.protobuf.MessageLiteOrBuilder;

/** What the message com.google.b.a.zzav and its builder zzav.zza share. */
public interface zzb extends MessageLiteOrBuilder {
}
