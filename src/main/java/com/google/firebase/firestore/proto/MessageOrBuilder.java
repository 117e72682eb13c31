package com.google.firebase.firestore.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/** What TwoIntMessage and its Builder share. */
public interface MessageOrBuilder extends MessageLiteOrBuilder {
}
