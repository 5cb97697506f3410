/*
 * Checks ImageHeaderParsers, which asks each parser in a list in turn for an image's type or
 * orientation, from a stream or from a ByteBuffer. The first parser, Skimmer, always reads past
 * the header and reports nothing. The JPEG and PNG answers therefore pass only if the helper gives
 * DefaultImageHeaderParser the data again from its start.
 */
package com.bumptech.glide.load;

import static com.bumptech.glide.load.ImageHeaderParser.ImageType.JPEG;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG_A;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderTest {

    private static final byte[] EXIF_JPEG = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0x00, 0x2A, 0, 0, 0, 8, 0x00, 0x01, 0x01, 0x12, 0x00, 0x03, 0, 0, 0, 1, 0x00, 0x06, 0, 0,
            0, 0, 0, 0, 0xFF, 0xD9);
    private static final byte[] PNG_RGBA = bytes(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D,
            'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0);

    /**
     * Passed into every stream call and on to the parsers' getOrientation.
     */
    private final ArrayPool pool = new LruArrayPool();
    private final List<ImageHeaderParser> parsers = List.of(new Skimmer(), new DefaultImageHeaderParser());

    @Test
    public void exifJpegStreamGivesTypeAndOrientation() throws IOException {
        assertEquals(JPEG, ImageHeaderParsers.getType(pool, oneWay(EXIF_JPEG), parsers));
        // Each call gets a fresh stream, because the previous one has been read.
        assertEquals(6, ImageHeaderParsers.getOrientation(pool, oneWay(EXIF_JPEG), parsers));

        assertEquals(-1, ImageHeaderParsers.getOrientation(pool, oneWay(PNG_RGBA), parsers));
        // A null stream gives -1 or UNKNOWN rather than an exception.
        assertEquals(-1, ImageHeaderParsers.getOrientation(pool, null, parsers));
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(pool, null, parsers));
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(pool, oneWay(bytes('G', 'I', 'X', '8', 0, 0, 0, 0)), parsers));
    }

    @Test
    public void bufferTypeIsReadAndBufferRewound() throws IOException {
        ByteBuffer png = ByteBuffer.wrap(PNG_RGBA);
        assertEquals(PNG_A, ImageHeaderParsers.getType(parsers, png));
        // The helper leaves the buffer at position 0, even though Skimmer moved it to 8.
        assertEquals(0, png.position());

        assertEquals(UNKNOWN, ImageHeaderParsers.getType(parsers, ByteBuffer.wrap(bytes('G', 'I', 'X', '8', 0, 0, 0, 0))));
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(parsers, null));
    }

    private static InputStream oneWay(byte[] data) {
        // PushbackInputStream does not support mark and reset, so the stream cannot rewind itself;
        // any rewinding has to come from the helper.
        return new PushbackInputStream(new ByteArrayInputStream(data));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // The narrowing cast keeps the low eight bits, so values such as 0xFF become negative
        // bytes and the tables can be written unsigned.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** A parser that knows no image but reads past the header, as a failing parser may. */
    private static final class Skimmer implements ImageHeaderParser {
        /**
         * Consuming 8 bytes of the stream, or moving the buffer to position 8, is what the helper
         * has to undo before the next parser runs.
         */
        @Override public ImageType getType(InputStream is) throws IOException { is.skip(8); return UNKNOWN; }
        @Override public ImageType getType(ByteBuffer bb) { bb.position(8); return UNKNOWN; }
        @Override public int getOrientation(InputStream is, ArrayPool p) throws IOException { is.skip(8); return -1; }
        @Override public int getOrientation(ByteBuffer bb, ArrayPool p) { return -1; }
    }
}
