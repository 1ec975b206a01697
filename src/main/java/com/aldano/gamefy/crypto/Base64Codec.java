/*
 * Implements standard Base64 with the + and / alphabet and = padding, built on two lookup tables
 * that a static initializer fills once when the class loads. encode turns each three input bytes
 * into four characters, then emits two or three characters plus padding for a one- or two-byte
 * tail. decode first compacts out spaces, tabs, CR and LF and requires a multiple of four
 * characters. It returns null for any invalid character, misplaced padding or nonzero leftover
 * bits, and null input gives null in both directions.
 */
package com.aldano.gamefy.crypto;

public final class Base64Codec
{
    // ======================================================================
    // Constants
    // ======================================================================
    // Decode table
    private static byte [] DECODE_TABLE = new byte[128];
    // Encode table
    private static char [] ENCODE_TABLE = new char[64];
    // Pad character
    private static char PAD_CHAR = '=';
    // Size of the alphabet
    private static final int BASE64_ALPHABET_SIZE = 64;
    // Number of bits in an encoded block
    private static final int BITS_PER_BLOCK = 24;
    // Number of bits in a Byte
    private static final int BITS_PER_BYTE = 8;
    // Number of bits in two bytes
    private static final int BITS_PER_SHORT_PAIR = 16; 
    // Size of block encoding array
    private static final int CHARS_PER_QUAD = 4;
    // Top bit in a byte
    private static final int HIGH_BIT_BYTE = -128; 
    // Size of lookup array
    private static final int ASCII_SIZE = 128; 
    
    static {
    	//decode_table
		int i;
		int j;
		// Every ASCII slot starts at -1 so that isData can reject any character outside the
		// alphabet.
		for (i = 0; i < ASCII_SIZE; ++i) {
			DECODE_TABLE[i] = -1;
		}	
		
        // Letters and digits map to their Base64 values: 'A'..'Z' to 0..25, 'a'..'z' to 26..51 and
        // '0'..'9' to 52..61. For example, 'c' gives 2 + 26 = 28.
        i = 'Z';
        while (i >= 'A') {
        	DECODE_TABLE[i] = (byte)(i-'A');
        	--i;
        }
        i = 'z';
        while (i >= 'a') {
        	DECODE_TABLE[i] = (byte)(i-'a'+26);
        	--i;
        }
        i = '9';
        while (i >= '0') {
        	DECODE_TABLE[i] = (byte)(i - '0' + 52);
        	--i;
        }
        // '+' and '/' complete the 64 values. '=' stays -1, so padding is detected by isPad, not
        // by the table.
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        
        //encode_table
        for (i = 0; i <= 25; ++i) {
			// The encode table is the inverse of the decode table, so ENCODE_TABLE[28] is 'c'.
			ENCODE_TABLE[i] = (char)('A'+i);
        }     
        
        for (i = 26, j = 0; i <= 51; ++i, ++j) {
			ENCODE_TABLE[i] = (char)('a'+j);
        }
        
        for (i = 52, j = 0; i <= 61; ++i, ++j) {
			ENCODE_TABLE[i] = (char)('0'+j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
        
    }
    // ======================================================================
    // Methods
    // ======================================================================
    private static boolean isWhiteSpace(char octect)
    {
    	// Only space, CR, LF and tab count as whitespace; other control characters stay in and
    	// later fail isData.
    	return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }
    
    private static boolean isPad(char octect)
    {
    	return (octect == PAD_CHAR);
    }
    
    private static boolean isData(char octect)
    {
    	// The range check comes first, so a char of 128 or more never indexes past DECODE_TABLE.
    	return (octect < ASCII_SIZE && DECODE_TABLE[octect] != -1);
    }
    
    public static String encode(byte [] rawData) 
    {
		if (rawData == null) {		
			return null;
		}

		int rawDataLength = rawData.length;
		// The remainder in bits is 0, 8 or 16, which tells whether the tail has 0, 1 or 2 bytes.
		// For example, 5 bytes give 40 bits and 40 % 24 = 16, so there is one full triplet plus a
		// two-byte tail.
		int rawDataLengthToConvert = (BITS_PER_BYTE * rawDataLength) % BITS_PER_BLOCK;
		int numberTriplets = (BITS_PER_BYTE * rawDataLength) / BITS_PER_BLOCK;
		int base64chunks;
		// Any tail gets a whole padded quad, so the output length is 4 * ceil(n / 3). For 5 bytes
		// that is 8 characters, and an empty array gives an empty string.
		if (rawDataLengthToConvert != 0) {
			base64chunks = ((BITS_PER_BYTE * rawDataLength) / BITS_PER_BLOCK) + 1;
		} else {
			base64chunks = ((BITS_PER_BYTE * rawDataLength) / BITS_PER_BLOCK);
		}

		char [] rawDataEncodedArray = new char[base64chunks * CHARS_PER_QUAD];

		int encodingArrayByteIndex = 0;
		int encodingArrayCharBlockIndex = 0;
		byte  x, y, z;
		byte lowX, lowY, highX, highY, highZ;
		int charBlockIndex;
		int rawDataByteIndex;

		// -- Convert all full 3-byte blocks
		for (charBlockIndex = 0; charBlockIndex < numberTriplets; charBlockIndex++) {
		   //-- Take 3 bytes and turn it into 4 sextets representing 4 characters
		   x = rawData[encodingArrayByteIndex++];
		   y = rawData[encodingArrayByteIndex++];
		   z = rawData[encodingArrayByteIndex++];

		   lowY = (byte) (y & 0xf);
		   lowX = (byte) (x & 3);

		   // Emulate unsigned right shift
		   highX = (x & HIGH_BIT_BYTE) == 0 ? (byte) (x >> 2) : (byte) (x >> 2 ^ 0xc0);
		   // Java's >> copies the sign bit, so for a negative byte the XOR clears the copied high
		   // bits. For example, (byte)0xFF >> 2 is still all ones, and XOR with 0xC0 then the byte
		   // cast leaves 0x3F = 63, a valid table index.
		   highY = (y & HIGH_BIT_BYTE) == 0 ? (byte) (y >> 4) : (byte) (y >> 4 ^ 0xf0);
		   highZ = (z & HIGH_BIT_BYTE) == 0 ? (byte) (z >> 6) : (byte) (z >> 6 ^ 0xfc);

		   //-- The six high bits of the first byte form the first int.
		   rawDataByteIndex = highX;
		   rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

		   //-- The 2 remaining bits of the first byte and the 4 high bits of
		   //   the second byte form the second int.
		   rawDataByteIndex = highY | lowX << 4;
		   rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

		   //-- The 4 remaining bits of the second byte and the two
		   //high bits of the third byte forms the third int.
		   rawDataByteIndex = highZ | lowY << 2;
		   rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

		   //-- The 6 remaining bits of the third byte form the last int.
		   rawDataByteIndex = z &  63;
		   rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];
		}

		//-- Convert remaining bytes and then add pad bytes
		if (rawDataLengthToConvert == BITS_PER_BYTE) {

			//-- 8 bits to convert -> only 1 byte left.
			x = rawData[encodingArrayByteIndex++];
			// With one byte left, its 8 bits fill one full sextet and 2 bits of a second. Those 2
			// bits are shifted left 4 so the low bits are zero, and then two '=' fill the quad.
			lowX = (byte) (x & 3);
			highX = (x & HIGH_BIT_BYTE) == 0 ? (byte) (x >> 2) : (byte) (x >> 2 ^ 0xc0);

			rawDataByteIndex = highX;
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

			rawDataByteIndex = lowX << 4;
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

			//-- two final pad bytes is equal.
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = PAD_CHAR;
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = PAD_CHAR;

		} else if (rawDataLengthToConvert == BITS_PER_SHORT_PAIR) {

			// -- 16 bits to convert -> only 2 bytes left.
			x = rawData[encodingArrayByteIndex++];
			y = rawData[encodingArrayByteIndex++];
			// With two bytes left, the 16 bits give two full sextets and 4 bits of a third, which
			// are shifted left 2 and followed by one '='.
			lowY = (byte) (y & 15) ;
			lowX = (byte) (x & 3);
			highX = (x & HIGH_BIT_BYTE) == 0 ? (byte) (x >> 2) : (byte) (x >> 2 ^ 0xc0);
			highY = (y & HIGH_BIT_BYTE) == 0 ? (byte) (y >> 4) : (byte) (y >> 4 ^ 0xf0);

			rawDataByteIndex = highX;
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

			rawDataByteIndex = highY | lowX << 4;
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

			rawDataByteIndex = lowY << 2;
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = ENCODE_TABLE[rawDataByteIndex];

			//-- one final pad byte is equal.
			rawDataEncodedArray[encodingArrayCharBlockIndex++] = PAD_CHAR;
		}

		return new String(rawDataEncodedArray);
    }
    
    public static byte[] decode(String encode)
    {
        if (encode == null)
        {
            return null;
        }
        char[] base64Data = encode.toCharArray();
        // Whitespace is squeezed out in place, so len counts only the remaining characters and all
        // later indexing stays below it.
        int len = removeWhitespace(base64Data);
        if (len % CHARS_PER_QUAD != 0)
        {
            return null;// should be divisible by four
        }
        int numberQuadruple = (len / CHARS_PER_QUAD); 
        // An empty or all-whitespace string yields an empty array, not null.
        if (numberQuadruple == 0)
        {
            return new byte[0];
        }
        char diff;
        byte one;   
        byte two;
        byte three;
        byte four;   
        byte[] decodedData = new byte[(numberQuadruple) * 3];
        int encodedIndex = 0;
        int dataIndex = 0;
        
        // Every quad except the last must hold four data characters, so an '=' anywhere before the
        // final quad makes decode return null.
        for (int i = 0; i < numberQuadruple - 1; i++)
        {
            if (!isData(base64Data[encodedIndex])||!isData(base64Data[encodedIndex + 1]))
            {
            	return null;
            }
            else
            {
                diff = base64Data[encodedIndex++];    
                one = DECODE_TABLE[diff]; 
                diff = base64Data[encodedIndex++];            
                two = DECODE_TABLE[diff];                
            } 
            if (!isData(base64Data[encodedIndex])||!isData(base64Data[encodedIndex + 1]))
            {
            	return null;
            }
            else
            {
                diff = base64Data[encodedIndex++];     
                three = DECODE_TABLE[diff];                
                diff = base64Data[encodedIndex++];     
                four = DECODE_TABLE[diff];               
             }        
             // Each quad of four 6-bit values packs into 3 bytes, and the & 0xf on three >> 2
             // keeps only its top four bits. For example, 'AQAA' has values 0, 16, 0, 0 and gives
             // the bytes 0x01, 0x00, 0x00.
             decodedData[dataIndex++] = (byte) (one << 2 | two >> 4);
             decodedData[dataIndex++] = (byte) ((two & 0xf) << 4 | three >> 2 & 0xf);
             decodedData[dataIndex++] = (byte) (three << 6 | four);
        }
        // The last quad is handled separately, because only it may end with one or two '='
        // characters.
        if (!isData(base64Data[encodedIndex])||!isData(base64Data[encodedIndex + 1]))
        {
        	return null;
        }
        diff = base64Data[encodedIndex++];        
        one =  DECODE_TABLE[diff];     
        diff = base64Data[encodedIndex++];        
        two =  DECODE_TABLE[diff];          
    
        // last quadruple without padding
        if (isData(base64Data[encodedIndex]) && isData(base64Data[encodedIndex + 1]))
        {
            diff = base64Data[encodedIndex++];            
            three = DECODE_TABLE[diff];
            diff = base64Data[encodedIndex++];    
            four = DECODE_TABLE[diff];                
            decodedData[dataIndex++] = (byte) (one << 2 | two >> 4);
            decodedData[dataIndex++] = (byte) ((two & 0xf) << 4 | three >> 2 & 0xf);
            decodedData[dataIndex++] = (byte) (three << 6 | four);
            
            return decodedData;
        }

        if ((isPad(base64Data[encodedIndex]))&&isPad(base64Data[encodedIndex + 1]))
        {
            // With '==' the second character may carry only 2 useful bits, so any nonzero low 4
            // bits make the input invalid.
            if ((two & 0xf) != 0)
            {
            	return null;
            }
            byte[] validArray = new byte[(numberQuadruple - 1) * 3 + 1];        //if there are 2 equal sign
            System.arraycopy(decodedData, 0, validArray, 0, (numberQuadruple - 1) * 3);
            // dataIndex equals (numberQuadruple - 1) * 3 here, which is the first slot after the
            // copied full quads.
            validArray[dataIndex] = (byte) (one << 2 | two >> 4);
            
            return validArray;
        }

        // Any other final pair is valid only as a data character followed by '='; patterns such as
        // '=A' return null.
        if (!isData(base64Data[encodedIndex]) || !isPad(base64Data[encodedIndex + 1]))
        {
        	return null;
        }

        diff = base64Data[encodedIndex++];        
        three = DECODE_TABLE[diff]; 
        // With one '=' the third character's low 2 bits fall outside the 2 decoded bytes, so they
        // must be zero.
        if ((three & 0x03) != 0)
        {
        	return null;
        }

        byte[] validArray = new byte[(numberQuadruple - 1) * 3 + 2];        //if there is 1 equal sign
        System.arraycopy(decodedData, 0, validArray, 0, (numberQuadruple - 1) * 3);
        validArray[dataIndex++] = (byte) (one << 2 | two >> 4);
        validArray[dataIndex] = (byte) ((two & 0xf) << 4 | three >> 2 & 0xf);
        
        return validArray;
    }
    
    private static int removeWhitespace(char[] data)
    {
        if (data == null)
        {
            return 0;
        }
        // Shifts the kept characters to the front of the same array and returns the new logical
        // length. Slots past that length keep stale characters and are never read.
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++)
        {
            if (!isWhiteSpace(data[i]))
            {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
}
