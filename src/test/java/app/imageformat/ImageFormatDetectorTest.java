/*
 * Checks format detection from a stream's leading bytes and the byte pattern helpers. Detection
 * must leave the stream at its start, recognise the two sample headers and return UNKNOWN for
 * plain text. In its unchecked form, a read failure must come back as a RuntimeException.
 */
package app.imageformat;

import static org.junit.Assert.*;

import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFormatDetectorTest {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0};

    @Test
    public void namesFormatsFromTheirBytesAndRewindsTheStream() throws IOException {
        InputStream png = new ByteArrayInputStream(PNG);
        assertSame(DefaultImageFormats.PNG, ImageFormatDetector.getFormat(png));
        // Reading the first byte again shows that getFormat reset the stream after peeking at the
        // header.
        assertEquals(0x89, png.read());
        assertSame(DefaultImageFormats.JPEG, ImageFormatDetector.getFormatUnchecked(new ByteArrayInputStream(JPEG)));
        assertSame(ImageFormat.UNKNOWN, ImageFormatDetector.getInstance().detectFormat(new ByteArrayInputStream("hello".getBytes())));

        // Every read fails, so getFormatUnchecked must wrap the IOException as the cause of a
        // RuntimeException.
        InputStream broken = new InputStream() {
            @Override public int read() throws IOException { throw new IOException("gone"); }
        };
        assertTrue(assertThrows(RuntimeException.class, () -> ImageFormatDetector.getFormatUnchecked(broken)).getCause() instanceof IOException);
    }

    @Test
    public void bytePatternsMatchAtAnOffset() {
        byte[] png = BytePatterns.toAsciiBytes("PNG");
        // The pattern matches from index 1 of PNG but not from index 0; on the three-byte array
        // itself, offset 1 leaves two bytes, too few for the three-byte pattern, so the match
        // fails.
        assertTrue(BytePatterns.startsWithAt(PNG, png, 1));
        assertFalse(BytePatterns.startsWith(PNG, png));
        assertFalse(BytePatterns.startsWithAt(png, png, 1));
    }
}
