/*
 * Writes protobuf wire bytes by hand with CodedOutputStream, parses them with the message classes,
 * and checks the fields that are read back. In most tests it also checks that reserializing gives
 * the very same bytes.
 */
package com.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.b.a.zzaq;
import com.google.b.a.zzav;
import com.google.firebase.firestore.proto.TwoIntMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The message classes' binary form: written bytes parse back to the same fields and bytes. */
public class ProtoMessagesTest {

    interface Writer {
        void write(CodedOutputStream out) throws Exception;
    }

    /**
     * Runs the writer on a fresh stream; flush() is needed because CodedOutputStream buffers, and
     * without it the array can come back short or empty.
     */
    static byte[] encode(Writer writer) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        writer.write(out);
        out.flush();
        return bytes.toByteArray();
    }

    @Test
    public void aTargetChangeRoundTripsItsFields() throws Exception {
        byte[] status = encode(out -> { out.writeInt32(1, 5); out.writeString(2, "gone"); });
        byte[] time = encode(out -> { out.writeInt64(1, 1766050000L); out.writeInt32(2, 42); });
        // Field 2 is written twice as unpacked int32 entries (5 takes one varint byte, 300 takes
        // two), nested messages go in as length-delimited bytes, and field 5 is left unset.
        byte[] wire = encode(out -> {
            out.writeEnum(1, 2);
            out.writeInt32(2, 5);
            out.writeInt32(2, 300);
            out.writeByteArray(3, status);
            out.writeBytes(4, ByteString.copyFromUtf8("token"));
            out.writeByteArray(6, time);
        });
        zzaq change = zzaq.zzh().parseFrom(wire);
        assertEquals(zzaq.zzb.REMOVE, change.zza());
        assertEquals(Arrays.asList(5, 300), change.zzb());
        assertEquals(5, change.zzd().getCode());
        assertEquals("gone", change.zzd().getMessage());
        assertEquals("token", change.zze().toStringUtf8());
        assertEquals(1766050000L, change.zzf().getSeconds());
        assertEquals(42, change.zzf().getNanos());
        // Byte equality also checks the order and encoding of every field, not just the values.
        assertArrayEquals(wire, change.toByteArray());
    }

    @Test
    public void anUnknownChangeTypeSurvivesARoundTrip() throws Exception {
        // Enum number 7 has no name, so the getter reports UNRECOGNIZED, while the raw number is
        // kept and written back.
        byte[] wire = encode(out -> out.writeEnum(1, 7));
        zzaq change = zzaq.zzh().parseFrom(wire);
        assertEquals(zzaq.zzb.UNRECOGNIZED, change.zza());
        assertArrayEquals(wire, change.toByteArray());
    }

    @Test
    public void aPackedTargetListIsReadAsTheSameIds() throws Exception {
        // A tag with wire type 2, a length of 2, then ids 1 and 2 as one-byte varints forms a
        // packed list, which must parse to the same ids as the unpacked form.
        byte[] packed = encode(out -> { out.writeTag(2, 2); out.writeUInt32NoTag(2); out.writeInt32NoTag(1); out.writeInt32NoTag(2); });
        assertEquals(Arrays.asList(1, 2), zzaq.zzh().parseFrom(packed).zzb());
    }

    @Test
    public void aMessageOfFourNestedMessagesRoundTrips() throws Exception {
        byte[] inner = encode(out -> out.writeInt32(1, 9));
        byte[] wire = encode(out -> {
            out.writeByteArray(1, inner);
            out.writeByteArray(2, inner);
            // An empty nested message still writes its tag and a zero length, and the round trip
            // must keep it.
            out.writeByteArray(3, new byte[0]);
            out.writeByteArray(4, inner);
        });
        assertArrayEquals(wire, zzav.zza().getParserForType().parseFrom(wire).toByteArray());
    }

    @Test
    public void twoIntsRoundTrip() throws Exception {
        // A negative int32 is written as a ten-byte sign-extended varint, so -4 checks that this
        // width survives the round trip.
        byte[] wire = encode(out -> { out.writeInt32(1, 3); out.writeInt32(2, -4); });
        TwoIntMessage message = TwoIntMessage.parser().parseFrom(wire);
        assertEquals(3, message.getFirstValue());
        assertEquals(-4, message.getSecondValue());
        assertArrayEquals(wire, message.toByteArray());
    }
}
