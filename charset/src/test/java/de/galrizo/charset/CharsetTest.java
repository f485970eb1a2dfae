/*
 * Round-trip tests for the MAB2, PICA, cp-850 and eight-bit charsets. Text is encoded with
 * String.getBytes, decoded with new String or a Reader, and then compared after NFC composition,
 * because the MAB decoder returns base letters followed by separate combining marks. Further tests
 * check lookup by canonical name and by alias.
 */
package de.galrizo.charset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.Normalizer;

import org.junit.Test;

public class CharsetTest {

    private static final String GERMAN = "Größe Müßiggang Ärger Œuvre Café crème naïve Øresund ČSSR";

    /**
     * Recomposes decoded text, so that e followed by U+0301 compares equal to the precomposed é in
     * the expected strings.
     */
    private static String nfc(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    @Test
    public void mabWritesDiacriticBeforeBaseLetter() throws Exception {
        Charset mab = CharsetUtil.getMabCharset();
        byte[] bytes = "é".getBytes(mab);
        // The encoder decomposes é into e plus U+0301, maps the mark to 0xC2 and writes it ahead
        // of the base letter 0x65.
        assertArrayEquals(new byte[] {(byte) 0xC2, 0x65}, bytes);
        assertEquals("é", nfc(new String(bytes, mab)));
    }

    @Test
    public void germanTextSurvivesMabAndPica() {
        for (Charset charset : new Charset[] {CharsetUtil.getMabCharset(), CharsetUtil.getPicaCharset()}) {
            byte[] bytes = GERMAN.getBytes(charset);
            assertEquals(charset.name(), GERMAN, nfc(new String(bytes, charset)));
        }
    }

    @Test
    public void readerDecodesCombiningSequenceOneCharAtATime() throws Exception {
        // The bytes are a, then mark 0xC9, held back until its base u arrives, then marks 0xC2 and
        // 0xC3, held back until e. The expected text therefore puts each mark after its base.
        Reader reader = new InputStreamReader(
                new ByteArrayInputStream(new byte[] {0x61, (byte) 0xC9, 0x75, (byte) 0xC2, (byte) 0xC3, 0x65}), CharsetUtil.getMabCharset());
        StringBuilder text = new StringBuilder();
        char[] one = new char[1];
        while (reader.read(one) != -1) {
            text.append(one[0]);
        }
        assertEquals("au\u0308e\u0301\u0302", text.toString());
    }

    @Test
    public void mabDisketteRoundTrip() {
        Charset diskette = Charset.forName("cp-850");
        byte[] bytes = "Mu\u0308ller".getBytes(diskette);
        // The decomposed u plus U+0308 is written as the single byte 0x81, and decoding that byte
        // yields the composed ü.
        assertArrayEquals(new byte[] {'M', (byte) 0x81, 'l', 'l', 'e', 'r'}, bytes);
        assertEquals("Müller", new String(bytes, diskette));
        assertArrayEquals(new byte[] {'"'}, "\u02BA".getBytes(diskette));
    }

    @Test
    public void charsetsAreFoundByNameAndAlias() {
        assertSame(CharsetUtil.getMabCharset(), CharsetUtil.forName("MAB2"));
        assertSame(CharsetUtil.getMabCharset(), CharsetUtil.forName("MAB"));
        assertSame(CharsetUtil.getPicaCharset(), CharsetUtil.forName("PICA+"));
        assertEquals("cp-850", CharsetUtil.forName("CP850").name());
        assertEquals("UTF-8", CharsetUtil.forName("UTF-8").name());
        // assertSame shows that Charset.forName returns the same instances that CharsetUtil hands
        // out.
        assertSame(CharsetUtil.getMabCharset(), Charset.forName("MAB"));
        assertSame(CharsetUtil.getPicaCharset(), Charset.forName("PICA"));
        try {
            // MAB3 is neither a name nor an alias, so the lookup must throw.
            CharsetUtil.forName("MAB3");
            fail("unknown charset found");
        } catch (IllegalArgumentException expected) {
            // UnsupportedCharsetException
        }
    }

    @Test
    public void eightBitCharsetMapsEachByteToItself() {
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        EightBitCharset charset = new EightBitCharset();
        String text = charset.decode(ByteBuffer.wrap(bytes)).toString();
        for (int i = 0; i < bytes.length; i++) {
            assertEquals(i, text.charAt(i));
        }
        // Encoding the 256 decoded chars must reproduce the byte values 0 to 255 in order.
        assertArrayEquals(bytes, text.getBytes(charset));
    }
}
