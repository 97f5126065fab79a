// Stand-in for JAI's com.sun.media.jai.codec.SeekableStream (the JAI jar is not on Maven Central):
// an input stream that a TIFF decoder reads.
package com.sun.media.jai.codec;

import java.io.InputStream;

public abstract class SeekableStream extends InputStream {
}
