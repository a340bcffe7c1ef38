// Part of the stand-in server for tests and the start: images, uploaded ones or a generated plain PNG.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {
    private Images() {
    }

    /** An uploaded file at this path if it is a PNG/JPEG/GIF, else a generated PNG. */
    static Body answer(String path) {
        byte[] up = State.get().uploads.get(path);
        if (up != null && up.length > 3) {
            if ((up[0] & 0xff) == 0x89 && up[1] == 'P') return Body.bytes("image/png", up);
            if ((up[0] & 0xff) == 0xff && (up[1] & 0xff) == 0xd8) return Body.bytes("image/jpeg", up);
            if (up[0] == 'G' && up[1] == 'I' && up[2] == 'F') return Body.bytes("image/gif", up);
        }
        return Body.bytes("image/png", png(path.hashCode()));
    }

    /** 200x200, one light colour from the seed, with a darker rectangle inside. */
    static byte[] png(int seed) {
        int w = 200, h = 200;
        int[] light = {120 + (seed & 0x7f), 120 + ((seed >> 8) & 0x7f), 120 + ((seed >> 16) & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try {
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    boolean inner = x >= 50 && x < 150 && y >= 60 && y < 140;
                    for (int c : light) z.write(inner ? c * 3 / 5 : c);
                }
            }
            z.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
