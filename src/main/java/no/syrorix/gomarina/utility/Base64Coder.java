package no.syrorix.gomarina.utility;

/**
 * Encodes bytes to standard Base64 with the +/ alphabet and '=' padding.
 */
public class Base64Coder {

    private Base64Coder() {}

    // Mapping table from 6-bit nibbles to Base64 characters.
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static int[] toInt = new int[128];

    static { // create look-up table for transforming Base64 characters => 6-bit values
        for (int i=0; i< ALPHABET.length; i++) {
            toInt[ALPHABET[i]]= i;
        }
    }

    /**
     * Translates the specified byte array into Base64 string.
     *
     * @param buf the byte array (not null)
     * @return the translated Base64 string (not null)
     */
    public static String encode(byte[] buf){
        int size= buf.length;
        // The output length rounds up to whole groups of 4 characters. For example, 4 bytes give
        // ((4+2)/3)*4 = 8 characters.
        char[] ar= new char[((size + 2) / 3) * 4];
        int a= 0;
        int i= 0;
        while(i < size){
            byte b0= buf[i++];
            // Missing trailing bytes are read as 0. The characters they produce are overwritten by
            // padding below.
            byte b1= (i < size) ? buf[i++] : 0;
            byte b2= (i < size) ? buf[i++] : 0;

            int mask= 0x3F;
            // Each mask keeps 6 bits. b1 and b2 are widened with & 0xFF before right shifts so
            // negative bytes do not shift in sign bits.
            ar[a++]= ALPHABET[(b0 >> 2) & mask];
            ar[a++]= ALPHABET[((b0 << 4) | ((b1 & 0xFF) >> 4)) & mask];
            ar[a++]= ALPHABET[((b1 << 2) | ((b2 & 0xFF) >> 6)) & mask];
            ar[a++]= ALPHABET[b2 & mask];
        }
        // Replace the padding characters; case 1 falls through to write two of them.
        switch(size % 3){
            case 1: ar[--a]  = '=';
            case 2: ar[--a]  = '=';
        }
        return new String(ar);
    }

 }
