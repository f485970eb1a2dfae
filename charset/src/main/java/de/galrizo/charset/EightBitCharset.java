/*
 * Converts between bytes and chars one to one: decoding maps each byte to the char with the same
 * unsigned value (0 to 255), and encoding keeps only the low 8 bits of each char. Chars above
 * U+00FF therefore lose their high byte, e.g. U+0141 encodes to 0x41. Both coders stop with
 * OVERFLOW when the output buffer is full, leaving the unconsumed input in place for the next
 * call.
 */
package de.galrizo.charset;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public class EightBitCharset extends Charset {

    public EightBitCharset() {
        super("8-Bit-Charset", null);
    }


    public boolean contains(Charset charset) {
        return charset instanceof EightBitCharset;
    }

    public CharsetDecoder newDecoder() {
        return new ByteToCharConverter(this);
    }

    public CharsetEncoder newEncoder() {
        return new CharToByteConverter(this);
    }

    /**
     * This class converts Java 16 bit chars to single byte chars
     */
    class CharToByteConverter extends CharsetEncoder {
        protected CharToByteConverter(Charset cs) {
            super(cs, 1.0F, 1.0F);
        }

        protected CoderResult encodeLoop(CharBuffer cb, ByteBuffer bb) {
            while (cb.remaining() > 0) {
                try {
                    char c = cb.get();
                    // The cast drops the high byte of the char, so every char yields exactly one
                    // byte and nothing is ever reported as unmappable.
                    bb.put((byte) c);
                } catch (BufferOverflowException x) {
                    // cb.get already advanced the position, so stepping back one keeps the char
                    // that did not fit for the caller's retry.
                    cb.position(cb.position() - 1);
                    return CoderResult.OVERFLOW;
                }
            }

            return CoderResult.UNDERFLOW;
        }
    }

    /**
     * This class converts single byte chars to Java 16 bit chars
     */
    class ByteToCharConverter extends CharsetDecoder {

        protected ByteToCharConverter(Charset cs) {
            super(cs, 1.0F, 1.0F);
        }

        protected CoderResult decodeLoop(ByteBuffer bb, CharBuffer cb) {
            while (bb.remaining() > 0) {
                try {
                    byte b = bb.get();
                    // Masking with 0xff stops sign extension, e.g. byte 0xE4 becomes U+00E4
                    // instead of U+FFE4.
                    cb.put((char) (b & 0xff));
                } catch (BufferOverflowException x) {
                    bb.position(bb.position() - 1);
                    return CoderResult.OVERFLOW;
                }
            }

            return CoderResult.UNDERFLOW;
        }
    }


}
