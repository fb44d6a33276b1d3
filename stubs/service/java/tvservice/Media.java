/*
 * Part of the TV service stand-in: the small files it serves, made on the fly.
 */
package tvservice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {
    private static final int TS_PACKET = 188;

    private Media() {
    }

    /** A 160x90 PNG of one solid colour. */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * An MPEG transport stream of the given number of packets: a PAT, a PMT of one program without
     * elementary streams, then null packets.
     */
    static byte[] transportStream(int packets) {
        byte[] stream = new byte[packets * TS_PACKET];
        for (int i = 0; i < packets; i++) {
            int pid = i == 0 ? 0 : i == 1 ? 0x100 : 0x1FFF;
            int offset = i * TS_PACKET;
            java.util.Arrays.fill(stream, offset, offset + TS_PACKET, (byte) 0xFF);
            stream[offset] = 0x47;
            stream[offset + 1] = (byte) ((i < 2 ? 0x40 : 0) | (pid >> 8));
            stream[offset + 2] = (byte) pid;
            stream[offset + 3] = 0x10;
            if (i < 2) {
                stream[offset + 4] = 0; // pointer field
                byte[] section = i == 0
                        // PAT: program 1 has its PMT on PID 0x100.
                        ? new byte[]{0x00, (byte) 0xB0, 13, 0x00, 0x01, (byte) 0xC1, 0, 0, 0x00, 0x01, (byte) 0xE1, 0x00}
                        // PMT of program 1: no PCR PID, no program info, no streams.
                        : new byte[]{0x02, (byte) 0xB0, 13, 0x00, 0x01, (byte) 0xC1, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x00};
                System.arraycopy(section, 0, stream, offset + 5, section.length);
                int crc = crc32(section);
                for (int b = 0; b < 4; b++) {
                    stream[offset + 5 + section.length + b] = (byte) (crc >>> (24 - 8 * b));
                }
            }
        }
        return stream;
    }

    /** The MPEG-2 CRC-32 of PSI sections. */
    private static int crc32(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (byte value : data) {
            crc ^= (value & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /** The update download: a zip archive, as an APK is, of about 256 KB. */
    static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] block = new byte[1024];
            for (int i = 0; i < 256; i++) {
                java.util.Arrays.fill(block, (byte) i);
                zip.write(block);
            }
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
