package com.bellato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class HashTest {

    @Test
    public void fingerprintsAreStableAndAgreeAcrossTypes() {
        assertEquals(new Hash("fingerprint"), new Hash("fingerprint"));
        assertNotEquals(new Hash("fingerprint"), new Hash("fingerprinT"));
        assertNotEquals(new Hash("ab"), new Hash("ba"));
        assertNotEquals(new Hash(true), new Hash(false));
        assertEquals(new Hash((short) -1), new Hash(-1));
        assertEquals(new Hash(-1), new Hash(-1L));
        assertEquals(new Hash("fingerprint"), new Hash(new StringBuffer("fingerprint")));
        // An empty string keeps the seed, the same in every run.
        assertEquals((int) -2223765811167872118L, new Hash("").hashCode());

        Set<Hash> bytes = new HashSet<Hash>();
        for (int b = Byte.MIN_VALUE; b <= Byte.MAX_VALUE; b++) {
            bytes.add(new Hash((byte) b));
        }
        assertEquals(256, bytes.size());
    }

    @Test
    public void bagLiesBelowTheAbsoluteBound() {
        Hash hash = new Hash("bag");
        int bagged = hash.bag(7);
        assertTrue(bagged >= 0 && bagged < 7);
        assertEquals(bagged, hash.bag(-7));
        assertEquals((long) bagged, hash.bag(7L));
        byte smallest = hash.bag(Byte.MIN_VALUE);
        assertTrue(smallest >= 0);
        assertTrue(hash.bag(Integer.MIN_VALUE) >= 0);
        assertThrows(ArithmeticException.class, () -> hash.bag(0));
    }

    @Test
    public void combineDependsOnOrderAndAllBits() {
        Hash a = new Hash("a");
        Hash b = new Hash("b");
        assertEquals(a.combine(b), new Hash("a").combine(new Hash("b")));
        assertNotEquals(a.combine(b), b.combine(a));
        // These two differ only in their upper 32 bits.
        Hash x = new Hash("x");
        assertNotEquals(new Hash("k364645").combine(x), new Hash("k502013").combine(x));
    }
}
