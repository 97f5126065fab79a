// Stand-in for JAI's com.sun.media.jai.codec.ImageDecoder: only the page count is used.
package com.sun.media.jai.codec;

import java.io.IOException;

public interface ImageDecoder {
    int getNumPages() throws IOException;
}
