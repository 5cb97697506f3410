/*
 * Asks a list of ImageHeaderParser instances, in list order, for an image's orientation or type,
 * and returns the first answer that is not the "don't know" value (-1 or UNKNOWN). That value is
 * also returned for null input or when no parser knows. A stream is marked once and reset after
 * every parser, and a buffer is rewound after every parser, so each parser reads the header from
 * the same start. A stream without mark support is first wrapped in a
 * RecyclableBufferedInputStream backed by the shared ArrayPool.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

public final class ImageHeaderParsers {
    public static int getOrientation(ArrayPool arrayPool, InputStream stream, List<ImageHeaderParser> parsers) throws IOException {
        if (stream == null) {
            return -1;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        }
        // The mark stays valid for 5,242,880 bytes (5 × 1024 × 1024). Under the InputStream
        // contract, a parser that reads further can make the reset below fail with an IOException.
        stream.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                int orientation = parser.getOrientation(stream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // This runs in finally, so the stream goes back to the mark even after the winning
                // parser returns or a parser throws. A thrown IOException still ends the loop, and
                // later parsers are not tried.
                stream.reset();
            }
        }
        // Also reached when the parser list is empty.
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(buffer);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // This runs after every parser, including the one whose answer is returned, so the
                // caller never gets the buffer left where a parser stopped.
                ByteBufferUtil.rewind(buffer);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getType(ArrayPool arrayPool, InputStream stream, List<ImageHeaderParser> parsers) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        }
        stream.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(stream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                stream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
