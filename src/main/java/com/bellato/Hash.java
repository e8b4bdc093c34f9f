package com.bellato;

import java.io.Serializable;

/**
 * A 64-bit hash value for primitives, strings and string buffers.
 *
 * <P>The value is computed with a fixed lookup table, so it does not change between
 *    executions of an application, unlike {@link Object#hashCode()}, which may be
 *    overridden at will.</P>
 *
 * <P>Hash values can be combined with {@link #combine(Hash)} and reduced to a
 *    non-negative value below a given bound with the <CODE>bag()</CODE> methods.</P>
 */
public final class Hash implements Serializable {

// INSTANCE VARIABLES         

    /**
     * The "fingerprint" value of the hashed value.
     */

    private long hash;    
        

// CLASS VARIABLES        

    private static final long INITIAL_HASH = -2223765811167872118L;
    /**
     * Fixed constants, so a boolean hashes to the same value in every run; neither value goes
     * through genHash().
     */
    private static final long HASH_TRUE    = -8854698493505410316L;
    private static final long HASH_FALSE   = 1943385064118322679L;

    /**
     * Lookup table of 0x100 long values used by <CODE>genHash()</CODE> and the byte
     * constructor.
     */
    private static final long HASH_TABLE[] = 
    {
        4933139351476610159L, 5005341462544428057L, -1453159914355205806L,
        8281325462521708801L, 4607748714844293732L, -3764111934339875086L, 8320409100192189548L,
        8420247983362759768L, -7597847052445934233L, -3173910141822783079L, -7688989699042292238L,
        3429396389939155751L, -5062430034552481777L, -5823362867119656213L, -8801844128422882523L,
        -5052715516771863111L, -870733797230659614L, -362319592869525219L, 4788732200433335801L,
        4548830613927191315L, 7544806401538812819L, 7586374831082653871L, -1239807311421564983L,
        -1025074758523306758L, -6461364975704083531L, 4980358060886603154L, 4930714604177104463L,
        2056556441885503234L, 6415600006540841207L, 5752606625249102471L, -6901047628927138211L,
        4380804002232388461L, 2136177531279569616L, -349124148475530926L, 5812918152301571081L,
        2653996859211630983L, -8964669850071968930L, -4437664257013106290L, -4451793919529815848L,
        -6106447162657623665L, -2784513668583920662L, -8414094705339005679L, -2207660270505147217L,
        6507182462343745303L, 3998020595653193692L, -4905660070025874796L, 8975096142356144569L,
        -5041136955134566960L, 6326461847893020390L, -8334182183764239684L, 8556220744479549098L,
        5952375207892112881L, -7978188702101473111L, 3429112276528980994L, -1988898937000646866L,
        2486915316353720383L, 2757556857947252991L, -8035426787455266998L, -5909132100679174360L,
        -6318099829270576077L, 3275413890805227550L, 8566783651680167794L, -8052141503744051402L,
        6010845682144071745L, -8304400873715963628L, -5908078436425678820L, 2008553160573808559L,
        -2819166021021999412L, 5382424027072043613L, 4009717960598662055L, 1847990988848319135L,
        1553736051808583315L, 859749159554435887L, 7617586268418296496L, 1137154929561829007L, 5852822296314685177L,
        -4508192713666290713L, -5301006392906118754L, 1288351301968457687L, -8732661820775296997L,
        3743401301997395901L, -2419474111827280115L, 7681208082025123430L, 3296754401383622098L,
        -7619743871140571789L, -5444468319237031174L, -1826393263972127734L, 7226290837104890605L,
        -5114545287089190416L, -864060354928875654L, -8684023854450108313L, -5194241922878987455L,
        -4591192147793544772L, 1234006919577364415L, -3936336625490884591L, -6593724713396498301L,
        2779431284120425192L, 6701924018397514024L, -8377286492131653356L, -3036688545137929654L,
        3532479440175035477L, -2486020288450892679L, 2250253404502830513L, -2809438569251519750L,
        4756054313855198704L, 1049792658466837024L, 6008045257375748577L, -6694551306109829524L,
        1436162486427990919L, 1953260999445835298L, -9096306926072925342L, -4447170959021479724L,
        2281765276900129197L, 7018045439268088125L, 3530326859556441572L, 8928500367007969872L,
        -7548504910768415306L, 8491174918848727063L, 2725427544642412950L, -1846557650567198975L,
        7692844570254237316L, -2329275471928509258L, -6598670108873750485L, 7286879004720242648L,
        1262623724617059856L, -244363932095942076L, 724052077250196479L, 7172078234317036693L, 6811892593491539548L,
        -1152819477767237299L, 5138119163643488320L, 3665390357066136642L, 3191793013164901058L,
        -3685846739734149158L, 3982065459219965474L, 4822562617140336199L, -7365836214641480259L,
        3271367842686489154L, 8724038983453203841L, -5457652260866279808L, -7732217390738789556L,
        6693059324359418400L, -1682134157496827727L, 2418769104580471956L, 8879551251272072751L,
        -4997356740189703104L, -9071099120143888272L, -680892989853392074L, 1739587042988643069L,
        3373404624189000959L, 5680319921195915068L, -200507342791498747L, -9024929211895825182L,
        -5932255459591969881L, 6490413647370805508L, -1547832658927226783L, 5735044581415517929L,
        -7479951246403808438L, 5523990179621710356L, 218706823903385161L, 7226912064490112629L,
        -6484667915835023296L, 3807960521479491588L, -6480648837128221188L, -4423332479301058453L,
        -4129662350876414705L, -3595141808378884930L, -418947722213327333L, -2844517618114579613L,
        232829063699966274L, 8466137507511586716L, -1118264937587278139L, 1543018742721807459L,
        -417715424100470517L, 7978015287561484139L, 1544841464337700354L, 2730772503959541077L,
        6769471625959199573L, 2547724611065914717L, -1940936672524046959L, 5025251617293336350L,
        7320004681537167149L, -3912074961302627416L, 7320690559666328252L, 5383105008300071328L,
        -174245335696147700L, -3487002892556502424L, -7875405188139200998L, -4846224533375351692L,
        -8233369710693908789L, -2513185776770054861L, 7044164889131634069L, -989536329366695740L,
        -2653183515149969267L, -6050910942263229355L, -6767225479892761414L, -8730286237691595927L,
        -7012453055387909991L, 1133255728415756315L, 6499423626313885142L, -8300437812355002225L,
        9084539283118027484L, -6585717722744514702L, 4401193149167703339L, -6984141159414974299L,
        6813307151674075053L, -3736939605366610537L, 2230231106005033322L, 7182850806518785871L,
        6609805295487548421L, -6053556321550009287L, -7101717864338141727L, -2748614509684029005L,
        -2214104135226745859L, 1458022522121146992L, -6277575509698422280L, -3752164500142762032L,
        -7386173236844847452L, 72421085476613114L, 8124536607956790703L, -543955773244899281L,
        -8431654451114250658L, 1016600102774762451L, 5528967934420998822L, -3124619278526463133L,
        -2661902829300881246L, 4614101272245083638L, 7665806731349260979L, -502154115469221375L,
        -2229763030801674433L, -5656627420725844516L, 7754751075884126842L, -8397886589148919922L,
        178266931321858041L, -3426667875362162740L, -894029959067713205L, 424720112276865871L, 3940003122762310991L,
        6952877505786372216L, -5316198582568905216L, -3412595509278337916L, 4377191117302511558L,
        5078204108498312433L, -5686359500817622618L, -5011364611249461122L, -5411888686611253299L,
        -3917988986397697302L, 3323582688409225420L, -709625314233156680L, 4388451852439127499L,
        5109473580125722386L, -8350301363804656390L, 8883392537907563280L, 2983318135082155233L,
        -4968080463103317282L, 959966860625488182L
    };

    /**
     * This method generates a "fingerprint" value for a given 
     * <CODE>StringBuffer</CODE> by folding along the given <CODE>StringBuffer</CODE>'s
     * elements: the running value is rotated left by one bit and exclusive-or'ed with
     * a table entry selected by the current character.<P>
     * 
     * @param  buffer_c A <CODE>StringBuffer</CODE> representing all the important information 
     * about a given object.
     * @return     The fingerprint value derived from the input.
     */
     
    private static long genHash(StringBuffer buffer_c) {
     
        // An empty buffer returns this seed unchanged, the same value the private constructor
        // holds.
        long hash = INITIAL_HASH;

        // A null buffer fails here with NullPointerException.
        for (int i = 0; i < buffer_c.length(); i++) {

            // The two shifts rotate the value left by one bit, so the same characters in another
            // order give another result. The index folds the high byte of the 16-bit char onto its
            // low byte, so both bytes count and the index stays in 0..255. For example, 0x4142
            // selects entry 0x42 ^ 0x41 = 3. Chars whose two bytes are equal, such as 0x0000 and
            // 0x0101, select the same entry.
            hash = ((hash << 1) ^ (hash >>> 63))
                   ^ HASH_TABLE[(buffer_c.charAt(i) ^ (buffer_c.charAt(i) >>> 8)) & 0xFF];
               
        }

        return hash;

    } // genHash() */


    /**
     * This method generates a "fingerprint" value for a given Long Integer by dividing it up
     * into 4 16-bit characters, lowest first, and adding these characters to a String Buffer.<P>
     * 
     * <I>The method <CODE>genHash()</CODE> is then called with this <CODE>StringBuffer
     * </CODE> as the parameter, and its returned fingerprint is outputted.</I></P>
     * 
     * @param  value_i A Long Integer representing all the important information 
     * about a given object.
     * @return     The fingerprint value derived from the input.
     */
     
    private static long lhv(long value_i) {
     
        long temp = value_i;
        StringBuffer buffer_c = new StringBuffer(4);
        buffer_c.setLength(4);
        // Lowest 16 bits come first, so 0x0001000200030004L becomes the chars 0x0004, 0x0003,
        // 0x0002, 0x0001. The result equals the hash of a four-character string holding those
        // chars.
        for (int i=0 ; i<4 ; i++){
            buffer_c.setCharAt(i,(char)temp);
            temp = temp >>> 16;
        }
        return genHash(buffer_c);
     
    } // lhv() */
        
// CONSTRUCTORS            
    
    /**
     * Creates a Hash holding the initial hash value; used internally by
     * <CODE>combine()</CODE>.
     */
    private Hash() {
        // The seed is only a placeholder; combine() overwrites it before returning the object.
        hash = INITIAL_HASH;
    } // Hash() */

    
    /**
     * This constructor method generates a "fingerprint" hashcode for a given boolean 
     * value by using a pre-created value for that particular boolean.<P> 
     * 
     * @param  b_b A Boolean value.
     */
    
    public Hash (boolean b_b) {
        this.hash = (b_b == true) ? HASH_TRUE : HASH_FALSE;
    } // Hash() */


    /**
     * This constructor method generates a "fingerprint" hashcode for a given byte 
     * value by taking the entry at <CODE>(value + 183) &amp; 0xFF</CODE> of the Hash
     * class' hashtable. The fingerprint value is stored in the class' hash field.<P>
     * 
     * @param  b_b A byte value.
     */
     
    public Hash (byte b_b) {
        // Adding 183 and masking maps -128..72 to entries 55..255 and 73..127 to entries 0..54, so
        // every byte value gets its own entry. This is a raw table entry, not folded by genHash()
        // like the other integral constructors.
        this.hash = HASH_TABLE[(b_b + 183) & 0xFF];
    } // Hash() */


    /**
     * This constructor method generates a "fingerprint" hashcode for a given short 
     * integer value by extending it to a long integer and using it as the input for the Hash 
     * class' <CODE>lhv()</CODE> method, whose output it stores in the hash field.<P>
     * 
     * @param  s_s A short integer value.
     */
     
    public Hash (short s_s) {
        // A short is sign-extended to long, so equal numeric values of short, int and long give
        // equal hashes; -1 becomes four 0xFFFF chars in each case.
        this.hash = lhv(s_s);
    } // Hash() */


    /**
     * This constructor method generates a "fingerprint" hashcode for a given char 
     * value by extending it to a long integer and using it as the input for the Hash 
     * class' <CODE>lhv()</CODE> method, whose output it stores in the hash field.<P>
     * 
     * @param  c_c A char value.
     */
     
    public Hash (char c_c) {
        // A char widens without sign, so (char)0xFFFF gives the chars 0xFFFF, 0, 0, 0, unlike
        // (short)-1.
        this.hash = lhv(c_c);
    } // Hash() */
    
    
    /**
     * This constructor method generates a "fingerprint" hashcode for a given int 
     * value by extending it to a long integer and using it as the input for the Hash 
     * class' <CODE>lhv()</CODE> method, whose output it stores in the hash field.<P>
     * 
     * @param  i_i An int value.
     */
     
    public Hash (int i_i) {
        this.hash = lhv(i_i);
    } // Hash() */


    /**
     * This constructor method generates a "fingerprint" hashcode for a given long int 
     * value by using it as the input for the Hash class' <CODE>lhv()</CODE> method, whose output 
     * is stored in the hash field.<P>
     * 
     * @param  l_l A long int value.
     */
     
    public Hash (long l_l) {
        this.hash = lhv(l_l);
    } // Hash() */
    

    /**
     * This constructor method generates a "fingerprint" hashcode for a given string by 
     * copying it into a new string buffer and then passing the copied string buffer as the input 
     * for the Hash class' <CODE>genHash()</CODE> method, whose output is stored in the hash 
     * field.<P>
     * 
     * @param  s_s A character string.
     */

    public Hash (String s_s) {
        // new StringBuffer(null) throws NullPointerException. For any string the result equals
        // that of the StringBuffer constructor on the same characters.
        this.hash = genHash(new StringBuffer(s_s));
    } // Hash() */
    
    
    /**
     * This constructor method generates a "fingerprint" hashcode for a given string buffer 
     * by using it, without alteration, as the input for the Hash class' <CODE>genHash()</CODE> 
     * method, whose output is stored in the hash field.<P>
     * 
     * @param  buffer_c A string buffer.
     */
     
    public Hash (StringBuffer buffer_c) {
        // The buffer is read in place, not copied, and its contents are left unchanged.
        this.hash = genHash(buffer_c);
    } // Hash() */
            
// METHODS    
    
    /**
     * This method is overriden to return the 32 least significant bits of the hash value.<P>
     * 
     * @return A 32 bit hash value derived from the low-order bits of the Hash class' hash 
     *         field.
     */

    public int hashCode() {
        // Equal hash fields always give equal results, which keeps this consistent with equals().
        return (int)hash;    
    } // hashCode() */
        
        
    /**
     * This method compares the object it was called upon with a generic (i.e. <i>Any</i>)
     * object and returns true if it is a Hash with the same hash value - false otherwise.<P>
     * 
     * @param  compOb_c Argument to be compared with object the method is called upon.
     * @return True if this object is equal to the compOb_c argument; false otherwise.
     */


    public boolean equals(Object compOb_c) {


        if (compOb_c != null && compOb_c instanceof Hash) {

            Hash o = (Hash)compOb_c;
            // Equality depends only on the 64-bit value, not on what was hashed, so a string and a
            // long with the same fingerprint compare equal.
            return o.hash == this.hash;
        }
        
        return false;
        
    } // equals() */


    /**
     * This method generates a new Hash from this Hash and the given one by interlacing
     * the four 16-bit parts of each object's hash field, lowest first, into an eight
     * character string buffer and then using this string buffer as the input for the Hash
     * class' <CODE>genHash()</CODE> method.<P>
     * 
     * The result depends on the order of the two Hash objects.
     * 
     * @param  hash_c A Hash object.
     * @return A new Hash object holding the combined hash value.
     */


        public Hash combine (Hash hash_c) {


                Hash combined_c;
                StringBuffer buffer_c = new StringBuffer(8);
                combined_c = new Hash();
                long hash1;
                long hash2;
                hash1 = this.hash;
                // A null argument throws NullPointerException here.
                hash2 = hash_c.hash;
                buffer_c.setLength(8);
                // All 64 bits of each hash are used. With this = 0xAAAABBBBCCCCDDDD and the
                // other = 0xEEEEFFFFGGGGHHHH, the buffer becomes DDDD, HHHH, CCCC, GGGG, BBBB,
                // FFFF, AAAA, EEEE, and swapping the operands changes the result.
                for (int i = 0; i < 8; i += 2) {
                        buffer_c.setCharAt(i,(char)hash1);
                        hash1 = hash1 >>> 16;
                        buffer_c.setCharAt(i+1,(char)hash2);
                        hash2 = hash2 >>> 16;
                }
                combined_c.hash = genHash(buffer_c);
                return combined_c;
     
        }
    
    
    /**
     * Mask that clears the sign bit of the hash value, so the <CODE>bag()</CODE>
     * methods never return a negative value. Each <CODE>bag()</CODE> method reduces
     * the hash to a value below the absolute value of its argument.
     */
     
     
     private static long NOSIGN  = 0x7FFFFFFFFFFFFFFFL;
         
     
     public byte bag (byte bagcount_by) {         
         // Masking the sign bit leaves a value in 0..Long.MAX_VALUE, so the remainder lies in
         // 0..|n|-1, and a bound of zero throws ArithmeticException. The minus promotes to int, so
         // -128 becomes 128 and results stay within 0..127.
         return (byte)((hash & NOSIGN) % (bagcount_by < 0 ? -bagcount_by : bagcount_by));
     }


     public short bag (short bagcount_s) {         
         // Same rule for short: -32768 negates to 32768 as an int, and results fit in 0..32767.
         return (short)((hash & NOSIGN) % (bagcount_s < 0 ? -bagcount_s : bagcount_s));
     }


     public char bag (char bagcount_c) {         
         // char is unsigned, so no absolute value is needed; zero still throws
         // ArithmeticException.
         return (char)((hash & NOSIGN) % bagcount_c);
     }


     public int bag (int bagcount_i) {         
         // For Integer.MIN_VALUE the negation overflows back to MIN_VALUE. The long remainder by
         // that negative divisor keeps the sign of the non-negative dividend, so the result still
         // lies in 0..2^31-1.
         return (int)((hash & NOSIGN) % (bagcount_i < 0 ? -bagcount_i : bagcount_i));
     }


     public long bag (long bagcount_l) {         
         // With Long.MIN_VALUE the divisor stays negative and exceeds every masked hash in
         // magnitude, so the masked hash itself is returned.
         return (hash & NOSIGN) % (bagcount_l < 0 ? -bagcount_l : bagcount_l);
     }
     
     
} // Hash{} */
