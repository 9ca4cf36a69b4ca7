package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Simple gzip utility to decompress byte array to string
 */
public class GzipUtil {

    /**
     * Decompress from byte[] to a string
     */
    public static String decompress(byte[] bytes) throws IOException  {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // The constructor reads the gzip header, so empty or non-gzip input throws IOException
        // here.
        GZIPInputStream gzipInStream = new GZIPInputStream(bais,32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buf = new byte[32];
        int nb ;

        // Reads to the end of the stream; decoded once so multi-byte characters are not split
        while( (nb = gzipInStream.read(buf)) != -1)
        {
            out.write(buf, 0 ,nb);
        }

        gzipInStream.close();
        bais.close();

        // Decodes with the platform default charset.
        return new String(out.toByteArray());

    }



}
