package com.bellato;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * An immutable 16-byte unique identifier (GUID).     <br> <br>
 * When the native library <tt>natvuuid</tt> can be loaded, identifiers are created by the
 * operating system; otherwise a time-based identifier is built from the system clock, a
 * clock sequence and the address of the local host.  <br> <br>
 * 
 * The string form is 36 characters long, optionally enclosed in braces, with the first
 * three groups written in little-endian byte order.
 */

public class UID implements Serializable, Comparable {
    
    public static final byte GUID_BYTE_SIZE        = 0x10;
    /**
     * Serialization uses this field whatever its access modifier; changing the value makes earlier
     * serialized UIDs unreadable.
     */
    protected static final long serialVersionUID   = -559038737L;

    /**
     * Order in which the bytes appear in the string form.
     */
    private static final int[] order = {
                                         3,  2,  1,  0,
                                         5,  4,     
                                         7,  6,     
                                         8,  9,     
                                        10, 11, 12, 13, 14, 15
                                       };  
    
    /**
     * Looked up once at class initialization, so later address changes are not seen.
     */
    private static final byte addr[] = getAddr();    
    
    private static byte[] getAddr() {
        try {
            // InetAddress yields 4 bytes for IPv4 and 16 for IPv6. newInstance() copies only 4- or
            // 6-byte addresses and otherwise leaves bytes 10 to 15 zero.
            return InetAddress.getLocalHost().getAddress();
        } catch (UnknownHostException uhe) {
        
            // fall back to the loopback address
        
            return new byte[]{127,0,0,1};
        }
    }

    /**
     * Adding 0x100 turns a negative byte into its unsigned value, e.g. -1 into 255.
     */
    private static final int INVERTER       = 0x100;

        
    private static final String L_BRACKET   = "{",
                                R_BRACKET   = "}";
                                
    /**
     * Transient caches start as null or 0 after deserialization and are rebuilt on first use.
     */
    private transient String guidStr;

    /*
     * 0 means the hash code has not been computed yet.
     */
    private transient int hashcode;

    /**
     * Set only in the constructor from a copy and handed out only as a copy, so an instance never
     * changes.
     */
    private byte[] bytes = null;

    /**
     * Only newInstance() sets this; instances from valueOf() always report false.
     */
    private boolean isUniversal = false;

    
    private static boolean initJNI() {
        
        // Catching Throwable covers UnsatisfiedLinkError, so a missing library selects the Java
        // fallback instead of failing class initialization.
        try {        
        System.loadLibrary("natvuuid");        
        return true;   
        }
        catch (Throwable err) {
            System.out.println("initJNI() failed");
            return false;
        } 
    }
    
    private static native int osCreate(byte[] bytes);    

    
    /**
     * Static fields initialize in textual order: addr is resolved before the library load, and
     * rnd, last and clockSeq after it.
     */
    private static final boolean canDefer = initJNI();

    /**
     * rnd also serves as the lock for last and clockSeq in newInstance().
     */
    private static final Random rnd                     = new Random(System.currentTimeMillis()^2);
    private static volatile long last                   = System.currentTimeMillis();
    private static volatile int clockSeq                = rnd.nextInt();

/**
 * Not supported; instances are created through the static factory methods.
 */

    private UID() throws UnsupportedOperationException {

        throw new UnsupportedOperationException("Default constructor called!");
    }

    /**
     *  The given array is copied, so later changes to it do not affect this UID.
     */

    private UID(byte[] uuidBytes) throws NullPointerException, IllegalArgumentException {
          
        if (uuidBytes == null)
            {  throw new NullPointerException(); }            
            if (uuidBytes.length != GUID_BYTE_SIZE)
                {  throw new IllegalArgumentException("Invalid UID byte array"); }
            else
                {  bytes = uuidBytes.clone(); }    
    }
         
    public static UID valueOf(byte[] uuidBytes) throws NullPointerException, IllegalArgumentException
    {
        return new UID(uuidBytes);        
    }
    
    /**
     * Creates a new UID from the given String literal.
     * 
     * @param  uuidStr   The uuidStr string
     * @throws NullPointerException if uuidStr is null
     * @throws IllegalArgumentException if uuidStr does not conform to the described syntax
     */
    
    public static UID valueOf(String uuidStr) throws NullPointerException, IllegalArgumentException {
        
        if (uuidStr == null) {throw new NullPointerException();}
            
        // Braces are removed only as a pair; a lone brace remains and fails the length check.
        if (uuidStr.startsWith(L_BRACKET) && uuidStr.endsWith(R_BRACKET)) {
            uuidStr = uuidStr.substring(1, uuidStr.length()-1);
        }
            
        // 36 = 32 hex digits plus four dashes.
        if (uuidStr.length() != 0x24) {
            throw new IllegalArgumentException("Invalid UID String length");
        }
        
        byte[] uuid_t = new byte[GUID_BYTE_SIZE];
        
        try {
            
            int dashes = 0, pairValue;
            
            // Byte i is read from hex pair order[i]. Since order only swaps bytes within each
            // dash-separated group, it is its own inverse, which matches toString(). For the same
            // reason, the dash count kept per byte index equals that of the pair.
            // "{33221100-5544-7766-8899-aabbccddeeff}" gives the bytes 0x00, 0x11 ... 0xff in
            // ascending order. Only hex pairs are parsed; the separator positions are skipped.
            for (int i = 0; i < uuid_t.length; i++) {
                pairValue = Integer.parseInt(uuidStr.substring((order[i] * 2) + dashes, 
                                                        (order[i] * 2) + dashes + 2
                                      ),0x10);
                
                // Maps 0..255 to a signed byte, e.g. 0xC8 (200) to -56.
                uuid_t[i] = (byte)(pairValue > 0x7F ? pairValue - INVERTER : pairValue);

                switch (i)
                {
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                
                        dashes++;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Parse and index errors both surface as IllegalArgumentException.
            throw new IllegalArgumentException("Invalid UID string format");
        }

        return new UID(uuid_t);
    }

    /**
     * Creates a new UID, using the native generator when it is available and a
     * time-based value built from the clock, a clock sequence and the host address
     * otherwise.
     */
    public static UID newInstance() {

        byte[] uuid_t = new byte[GUID_BYTE_SIZE];
        boolean universal = false;
         
        if (canDefer) {
            
            // A native result of 0 marks the UID as universal; any other result still returns the
            // bytes as filled.
            universal = (UID.osCreate(uuid_t) == 0);       
        }       
        else {                

            /**
             * Milliseconds since the start of the Gregorian calendar (15 Oct 1582).
             */

            long time = System.currentTimeMillis() + 12219292800000L;

            // Only the low 32 bits of the millisecond count are stored, low byte first. toString()
            // prints bytes 3..0, so a count ending in 0x12345678 shows as "12345678-".
            uuid_t[0] = (byte)time;
            uuid_t[1] = (byte)(time >> 8);
            uuid_t[2] = (byte)(time >> 16);
            uuid_t[3] = (byte)(time >> 24);

            // version 1 (time-based)
            uuid_t[6] = 0; 
            // Printed as the third group "1000", since byte 7 comes before byte 6.
            uuid_t[7] = 0x10; 


            synchronized (rnd) {              
            
                // Bytes 4, 5 and 8 use clockSeq before the update below, and byte 9 uses it after.
                // Byte 8 holds bits 8..15 of clockSeq with its top bit forced on.
                uuid_t[4] = (byte)(clockSeq >> 16);
                uuid_t[5] = (byte)(clockSeq >> 24);
                uuid_t[8] = (byte)(((clockSeq << 2) >> 10) | 0x80);

                // Within one millisecond the sequence is incremented, so consecutive ids get
                // successive values in byte 9; a new millisecond draws a fresh random sequence.
                if (last == time)
                {   clockSeq++; }
                else
                {   
                    last = time;
                    clockSeq = rnd.nextInt();                  
                }    
                
                uuid_t[9] = (byte)clockSeq;
            }


            if (addr.length == 0x6) {

                // GUID_BYTE_SIZE - 0xA = 6 bytes fill positions 10..15.
                System.arraycopy(addr, 0, uuid_t, 10, GUID_BYTE_SIZE - 0xA);

            }
            else if (addr.length == 0x4) {

                // 4 bytes fill positions 10..13, and 14 and 15 stay zero.
                System.arraycopy(addr, 0, uuid_t, 0xA, GUID_BYTE_SIZE - 0xC);
                uuid_t[0xE] = 0;
                uuid_t[0xF] = 0;
                }

        }
        
        UID uuid = new UID(uuid_t);
        // UIDs from the fallback path always report false.
        uuid.isUniversal = universal;        
        
        return uuid;
    }
    
    
    public boolean isUUID () {

        return isUniversal;
    }

    /**
     * Reports whether the library loaded for the class, the same for every instance, including
     * those from valueOf().
     */
    public boolean isDeferred () {        
        return canDefer;
    }


    public int hashCode()
    {
        // Zero doubles as "not computed", so a UID whose hash is 0 recomputes it on every call.
        if (hashcode == 0) {

            int result = 17;
            // Zero bytes are skipped, so only the sequence of non-zero bytes counts: a single 1 in
            // byte 0 or in byte 1 both give 17 * 37 + 1 = 630. Bytes are added as signed values.
            for (int i = 0; i < bytes.length; i++)
                if (bytes[i] != 0) {result = 37 * result + bytes[i];}
            hashcode = result;
        }
        return hashcode;
    }


    public boolean equals(Object uuidObj) {

        if (uuidObj instanceof UID) {
        
            if (this == uuidObj) {return true;}
            // Equal exactly when all 16 bytes match, which keeps hashCode() consistent.
            return this.compareTo(uuidObj) == 0;
            
        }
        
        return false;          
    }
     
     /**
     * Compares the bytes of this UID with those of the given one as signed values,
     * in the order of the string form.   <br><br>
     * 
     * @param  uuidObj The UID to be compared.
     * @return 1 if this UID is greater, -1 if it is smaller, 0 if both are equal.
     * @throws ClassCastException if uuidObj is not a UID.
     * @throws NullPointerException if uuidObj is null.
     */             
        
    public int compareTo(Object uuidObj) {

        UID uuid = (UID)uuidObj;
        for (int i=0; i < GUID_BYTE_SIZE;i++) {                
            // Bytes compare as signed values, so 0x80..0xFF sort before 0x00..0x7F, and the order
            // differs from the text order of toString().
            if (bytes[order[i]] > uuid.bytes[order[i]]) {return  1;}
            if (bytes[order[i]] < uuid.bytes[order[i]]) {return -1;}
        } 
        return 0;
    }
    
     /**
     * Returns a copy of the 16 bytes of this UID.
     */
        
    public byte[] getBytes() {
   
        // Returns a copy so callers cannot change this UID.
        return bytes.clone();
    }
   
   
    public String toString()   
    {
                
        // Built lazily; concurrent callers may each build it and get equal strings.
        if (guidStr == null)
        {      
            StringBuffer guidStr_b = new StringBuffer(0x24);
            int unsignedByteValue;
            for (int i = 0; i < order.length ; i++)
            {
                unsignedByteValue = (bytes[order[i]] >= 0 ? bytes[order[i]]:bytes[order[i]] + INVERTER);
                // toHexString() drops the leading zero, so without this 0x0A would print as "a".
                if (unsignedByteValue < 0x10) {guidStr_b.append('0');}
                guidStr_b.append(Integer.toHexString(unsignedByteValue));
                
                // Dashes after pairs 3, 5, 7 and 9 give the 8-4-4-4-12 layout without braces,
                // which valueOf() accepts.
                switch (i) { 
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                        guidStr_b.append('-'); 
                        break;
                    default:
                        break;
                }
            }
                                                                                
            guidStr = guidStr_b.toString();
        }
        
        return guidStr;
    }
}
