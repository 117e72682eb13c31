/*
 * A protobuf-lite message carrying two 32-bit integers as fields 1 and 2, where a zero value is
 * never written to the wire. writeTo and getSerializedSize apply the same zero-skipping rule, so
 * the size they report matches the bytes written. dynamicMethod is the single entry point the
 * protobuf runtime uses to create instances and builders, merge from another message or a stream,
 * and get the shared parser.
 */
package com.google.firebase.firestore.proto;

import com.google.firebase.firestore.proto.MessageOrBuilder;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TwoIntMessage
  extends GeneratedMessageLite<TwoIntMessage, TwoIntMessage.Builder>
  implements MessageOrBuilder
{
  /**
   * Frozen by the static block below; it backs parser(), builders and several dynamicMethod
   * results.
   */
  private static final TwoIntMessage defaultInstance = new TwoIntMessage();
  /**
   * Built lazily under double-checked locking in GET_PARSER; volatile lets other threads see the
   * finished parser.
   */
  private static volatile Parser<TwoIntMessage> PARSER;
  private int firstValue_;
  private int secondValue_;
  
  static
  {
    defaultInstance.makeImmutable();
  }
  
  private TwoIntMessage() {}
  
  public static TwoIntMessage getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public static Parser<TwoIntMessage> parser()
  {
    return getDefaultInstance().getParserForType();
  }
  
  public final int getFirstValue()
  {
    return firstValue_;
  }
  
  public final int getSecondValue()
  {
    return secondValue_;
  }
  
  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    int i = firstValue_;
    if (i != 0) {
      output.writeInt32(1, i);
    }
    i = secondValue_;
    if (i != 0) {
      output.writeInt32(2, i);
    }
  }
  
  @Override
  public final int getSerializedSize()
  {
    // A value of -1 means no size has been cached yet; after the first computation the stored
    // value is returned.
    int i2 = memoizedSerializedSize;
    if (i2 != -1) {
      return i2;
    }
    int j = firstValue_;
    int i = 0;
    // Example: firstValue_ = 5 costs one tag byte plus one varint byte, so 2; a negative value
    // costs 11 because it is sign-extended to a 10-byte varint.
    if (j != 0) {
      i = 0 + CodedOutputStream.computeInt32Size(1, j);
    }
    j = secondValue_;
    if (j != 0) {
      i += CodedOutputStream.computeInt32Size(2, j);
    }
    memoizedSerializedSize = i;
    return i;
  }
  
  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1)
  {
    switch (method)
    {
    case NEW_MUTABLE_INSTANCE: 
      return new TwoIntMessage();
    case IS_INITIALIZED: 
      return defaultInstance;
    case MAKE_IMMUTABLE: 
      return null;
    case NEW_BUILDER: 
      return new Builder((byte) 0);
    case VISIT: 
    {
      GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
      TwoIntMessage other = (TwoIntMessage)arg1;
      int i = firstValue_;
      int j = other.firstValue_;
      // Presence is inferred from a nonzero value, since these int fields keep no separate
      // presence flag.
      firstValue_ = visitor.visitInt(i != 0, i, j != 0, j);
      i = secondValue_;
      j = other.secondValue_;
      secondValue_ = visitor.visitInt(i != 0, i, j != 0, j);
      GeneratedMessageLite.MergeFromVisitor localMergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
      return this;
    }
    case MERGE_FROM_STREAM: 
    {
      CodedInputStream input = (CodedInputStream)arg0;
      boolean done = false;
      while (!done)
      {
        try
        {
          // Tags are field number shifted left by 3, OR'd with wire type 0 for varints, hence 8
          // and 16; readTag returns 0 at end of input, which ends the loop.
          int tag = input.readTag();
          if (tag != 0)
          {
            // field 1, varint
            if (tag == 8)
            {
              firstValue_ = input.readInt32();
              continue;
            }
            // field 2, varint
            if (tag == 16)
            {
              secondValue_ = input.readInt32();
              continue;
            }
            // Unknown fields are skipped; a false result from skipField also ends parsing.
            if (input.skipField(tag)) {
              continue;
            }
          }
          done = true;
        }
        catch (InvalidProtocolBufferException e)
        {
          // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped, with the
          // partly filled message attached.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        }
        catch (IOException e)
        {
          throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // After the loop, control falls to the final return of the default instance.
      break;
    }
    case GET_DEFAULT_INSTANCE: 
      break;
    case GET_PARSER: 
      if (PARSER == null) {
        synchronized (TwoIntMessage.class)
        {
          if (PARSER == null) {
            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
          }
        }
      }
      return PARSER;
    default: 
      throw new UnsupportedOperationException();
    }
    return defaultInstance;
  }
  
  public static final class Builder
    extends GeneratedMessageLite.Builder<TwoIntMessage, Builder>
    implements MessageOrBuilder
  {
    /**
     * The byte argument only gives NEW_BUILDER a package-visible way to reach the private
     * constructor.
     */
    Builder(byte b)
    {
      this();
    }
    
    private Builder()
    {
      super(TwoIntMessage.defaultInstance);
    }
  }
}
