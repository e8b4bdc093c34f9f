package com.bellato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Runs without natvuuid on the library path, so newInstance() takes the clock path.
 */
public class UIDTest {

    private static final String TEXT = "33221100-5544-7766-8899-aabbccddeeff";

    private static byte[] ascending() {
        byte[] bytes = new byte[UID.GUID_BYTE_SIZE];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 0x11);
        }
        return bytes;
    }

    private static long gregorianLow32() {
        return (System.currentTimeMillis() + 12219292800000L) & 0xFFFFFFFFL;
    }

    @Test
    public void newInstanceOnTheClockPath() {
        long before = gregorianLow32();
        UID first = UID.newInstance();
        long after = gregorianLow32();
        UID second = UID.newInstance();

        assertFalse(first.isDeferred());
        assertFalse(first.isUUID());
        assertNotEquals(first, second);
        assertTrue(first.toString(),
                   first.toString().matches("[0-9a-f]{8}-[0-9a-f]{4}-1000-[0-9a-f]{4}-[0-9a-f]{12}"));
        long time = Long.parseLong(first.toString().substring(0, 8), 16);
        assertTrue(before <= time && time <= after);
    }

    @Test
    public void valueOfStringRoundTrips() {
        assertEquals(TEXT, UID.valueOf(TEXT).toString());
        assertEquals(TEXT, UID.valueOf("{" + TEXT + "}").toString());
    }

    @Test
    public void valueOfStringRejectsMalformedText() {
        assertThrows(IllegalArgumentException.class, () -> UID.valueOf(TEXT.substring(1)));
        assertThrows(IllegalArgumentException.class, () -> UID.valueOf("{" + TEXT));
        assertThrows(IllegalArgumentException.class, () -> UID.valueOf(TEXT.replace('a', 'g')));
        assertThrows(NullPointerException.class, () -> UID.valueOf((String) null));
    }

    @Test
    public void valueOfBytesCopiesInAndOut() {
        byte[] bytes = ascending();
        UID uid = UID.valueOf(bytes);
        assertEquals(TEXT, uid.toString());
        bytes[0] = 1;
        uid.getBytes()[1] = 1;
        assertArrayEquals(ascending(), uid.getBytes());
        assertThrows(IllegalArgumentException.class, () -> UID.valueOf(new byte[15]));
    }

    @Test
    public void equalityAndOrder() {
        UID fromText = UID.valueOf(TEXT);
        UID fromBytes = UID.valueOf(ascending());
        assertEquals(fromText, fromBytes);
        assertEquals(fromText.hashCode(), fromBytes.hashCode());
        assertEquals(0, fromText.compareTo(fromBytes));

        UID lower = UID.valueOf("00000001-0000-0000-0000-000000000000");
        UID higher = UID.valueOf("00000002-0000-0000-0000-000000000000");
        assertEquals(-1, lower.compareTo(higher));
        assertEquals(1, higher.compareTo(lower));
        assertNotEquals(lower, higher);
        // Bytes compare as signed values.
        assertEquals(-1, UID.valueOf("80000000-0000-0000-0000-000000000000").compareTo(lower));
    }

    @Test
    public void serializationReadsBackEqual() throws Exception {
        UID uid = UID.valueOf(TEXT);
        Hash hash = new Hash("serial");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(uid);
        objects.writeObject(hash);
        objects.close();

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()));
        UID readUid = (UID) in.readObject();
        assertEquals(uid, readUid);
        assertEquals(TEXT, readUid.toString());
        assertEquals(hash, in.readObject());
    }
}
