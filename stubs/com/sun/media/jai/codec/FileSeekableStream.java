// Stand-in for JAI's com.sun.media.jai.codec.FileSeekableStream: a SeekableStream over a file.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads forward only, unlike JAI's FileSeekableStream, which can also seek within the file.
 */
public class FileSeekableStream extends SeekableStream {
    private final RandomAccessFile file;

    public FileSeekableStream(String name) throws IOException {
        file = new RandomAccessFile(name, "r");
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
